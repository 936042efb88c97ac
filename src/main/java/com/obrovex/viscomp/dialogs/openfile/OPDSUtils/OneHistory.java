package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import java.io.Serializable;

/**
 * One visited page of a catalog: its address, its title and the first visible row.
 */
public class OneHistory implements Serializable {
    public String address = null;
    public String titles = null;
    public int logicLevel = 0;
    public int startPosition1 = -1;
}
