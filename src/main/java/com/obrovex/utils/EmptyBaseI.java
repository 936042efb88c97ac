/*
 * An abstract class with no declared members; it holds no state or behaviour.
 */
package com.obrovex.utils;

public abstract class EmptyBaseI {
}
