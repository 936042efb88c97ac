/*
 * A distinct adapter type that keeps all OPDS adapter behavior, passing each constructor argument
 * straight through and overriding nothing.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.content.Context;

import com.obrovex.viscomp.dialogs.BaseGridView;

public class AdapterWebDav extends AdapterOPDS {

	public AdapterWebDav(final Context context,
            BaseGridView gv,
            UnitOpenBase unit, 
            String catalog,
            StateAdapter stateAdapter) {
		super(context, gv, unit, catalog, stateAdapter);
		
	}


	

}
