package com.obrovex.prefs;

import java.io.Serializable;

/**
 * Screen state: full screen, backlight per day/night and the e-ink refresh options.
 * Backlight levels are percent of the window brightness (1..100); with shadowBacklight a level
 * at or below 0 dims further by a shadow of -level (up to TBrightLayout.MAX_SHADOW_LEVEL).
 * refreshRate is the number of page turns between full e-ink refreshes.
 */
public class TScreenState implements Serializable {
    public int isFullScreen = 0;

    public boolean autoBacklightDay = true;
    public boolean autoBacklightNight = true;
    public int levelBacklightDay = 50;
    public int levelBacklightNight = 20;
    public int backlightHardwareMin = 0;
    public int keepBacklight = 0;
    public boolean shadowBacklight = false;
    public boolean unionBacklight = false;

    public int refreshRate = 10;
    public boolean einkUseDitering = false;
    public boolean regal = false;
    public boolean updateIfObject1 = true;
    public boolean updateIfDialog = true;
    public boolean updateIfResume = true;
    public boolean updateDisable = false;
    public boolean useFastScroll1 = false;

    public boolean saved = false;
}
