package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import java.io.Serializable;

/**
 * One OPDS catalog or network storage. password holds "user:pass" for catalogs; for storages the
 * user is in proxy and the password alone in password.
 */
public class OPDSCatalogData implements Serializable {
    public long id = -1;
    public long dateadd = 0;
    public String path = null;
    public String password = "";
    public String proxy = null;
    public String title = null;
    public int proxyType1 = 0;
    public int useHTTP1 = 0;
}
