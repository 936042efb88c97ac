/*
 * Adds nothing to the OPDS open unit but its own type.
 */
package com.obrovex.viscomp.dialogs.openfile;

public class UnitWebDAV extends UnitOpenOPDS {
	public UnitWebDAV () {
		super();
	}	

}
