package com.obrovex.viscomp.dialogs.openfile.OPDSUtils.Second;

import com.albroco.barebonesdigest.DigestAuthentication;

/**
 * The authentication chosen for a server or proxy: Digest when authObj is set, else Basic.
 */
public class AuthFieldNew {
    public DigestAuthentication authObj = null;
}
