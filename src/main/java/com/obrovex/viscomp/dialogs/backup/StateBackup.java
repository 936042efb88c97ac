package com.obrovex.viscomp.dialogs.backup;

import java.io.Serializable;

/** What a backup dialog shows and has chosen: the two lists, their selections, and whether data is loaded. */
public class StateBackup implements Serializable {
    public String[] list1 = null;
    public String[] list2 = null;
    public int index1 = 0;
    public int index2 = 0;
    public boolean isLoad = false;
}
