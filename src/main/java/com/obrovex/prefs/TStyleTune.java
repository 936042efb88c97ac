package com.obrovex.prefs;

import java.io.Serializable;

/**
 * Tuning of one named book style (TOptions.STR_STYLE); only the on/off switch is kept.
 */
public class TStyleTune implements Serializable {
    public boolean enable = false;

    public TStyleTune() {
    }
}
