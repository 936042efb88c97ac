/*
 * Declares an abstract class with no fields, methods or constructors of its own.
 */
package com.obrovex.utils;

public abstract class EmptyMarkerEcho {
}
