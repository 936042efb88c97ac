package com.obrovex.viscomp.dialogs.openfile.OPDSUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One loaded page: main holds the feed's own title and links, entries its rows.
 */
public class OneFeed implements Serializable {
    public final OPDSCatalogData catalog;
    public final OneHistory history;
    public OneEntry main = null;
    public ArrayList<OneEntry> entries = new ArrayList<>();

    public OneFeed(OPDSCatalogData catalog, OneHistory history) {
        this.catalog = catalog;
        this.history = history;
    }
}
