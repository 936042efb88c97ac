package com.obrovex.prefs;

import com.obrovex.engbook.forpublic.AlPublicProfileColors;

import java.io.Serializable;

/**
 * Colours of one profile half (day or night): the engine's colours plus the service colours of
 * the status line, the background image names (one page / two pages) and the autoscroll time.
 */
public class TProfileColors implements Serializable {
    public AlPublicProfileColors colors = new AlPublicProfileColors();

    public int colorLine = 0;
    public int colorStatus = 0;
    public int colorStatusBack = 0xffffff;
    public int overrideColorStatusBack = 0;
    public int autoscrollTime1 = 15000;

    public String backgrndName1 = null;
    public String backgrndName2 = null;
}
