/*
 * Defines a member-less abstract type; only concrete subclasses can be instantiated.
 */
package com.obrovex.viscomp;

public abstract class ViscompPlaceholderBase {
}
