/*
 * Declares an empty abstract class with no members, usable only as a superclass.
 */
package com.obrovex.viscomp;

public abstract class ViscompPlaceholderAlt {
}
