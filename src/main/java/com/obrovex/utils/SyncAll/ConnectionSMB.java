/*
 * Declares an empty class with no fields, methods or superclass of its own.
 */
package com.obrovex.utils.SyncAll;

public class ConnectionSMB {
}
