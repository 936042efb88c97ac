/*
 * Empty subclass of TBaseActivity; it inherits all of its behavior.
 */
package com.obrovex.viscomp;

public class BackupActivity extends TBaseActivity {
	
}
