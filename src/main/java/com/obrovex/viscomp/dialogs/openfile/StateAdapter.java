/*
 * Serializable record of where an open-file dialog stands: search and archive browsing, the last
 * and selected files, two indices starting at -1, and one sub-state per dialog kind.
 * UnitLibrarySimple serializes it whole with Java serialization.
 */
package com.obrovex.viscomp.dialogs.openfile;

import com.obrovex.engbook.forpublic.AlArchiveFileEntry;
import com.obrovex.libservice.LibraryStateOld;
import com.obrovex.libservice.LibraryStateSimple;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Browsing state of an open dialog: kept in the dialog's Bundle and, for the library, in conflibr.db.
 */
public class StateAdapter implements Serializable {
    public boolean isSearch = false;
    public boolean isArchive = false;
    public String archiveName = null;
    public String archiveDir = null;
    public long archiveSize = 0;
    public ArrayList<AlArchiveFileEntry> archiveList = null;
    public String lastFilePath = null;
    public String selectFilePath = null;
    public int getLastVisible1 = -1;
    public int getLastClicked1 = -1;
    /**
     * The sub-states start null; UnitLibrarySimple saves this object, and accepts a saved copy,
     * only when libraryStateSimple is set.
     */
    public LibraryStateOld libraryStateOld = null;
    public LibraryStateSimple libraryStateSimple = null;
    public OPDSState opdsState = null;

    public StateAdapter() {
    }
}
