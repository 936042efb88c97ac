/*
 * An empty class with no fields or methods.
 */
package com.obrovex.utils.SyncAll;

public class SyncSMB 

{
 
}
