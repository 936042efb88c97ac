/*
 * Declares a public class with no fields, methods or behavior.
 */
package com.obrovex.viscomp.dialogs.info;

public class InfoOneFragmentTops {
}
