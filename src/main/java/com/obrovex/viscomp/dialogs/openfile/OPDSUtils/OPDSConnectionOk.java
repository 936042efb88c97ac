/*
 * A connection variant whose every operation is empty: connect always yields null, length is
 * always -1, close does nothing.
 */
package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import java.io.InputStream;
import java.net.Proxy;

public class OPDSConnectionOk extends OPDSConnectionBase {
    
	public OPDSConnectionOk() {
		super();
	}
	

	@Override
	void close() {

	}
	
	private Proxy getProxy(OPDSCatalogData data) {
		return null;
	}

	@Override
	InputStream connect(OPDSCatalogData data, String url) {

		return null;
	}
	
	@Override
	int getDataLength() {
		return -1;
		
	} 
}
