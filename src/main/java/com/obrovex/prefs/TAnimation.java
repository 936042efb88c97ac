package com.obrovex.prefs;

import java.io.Serializable;

/**
 * Page turn animation. type: the low three bits select the kind (0 and 1 are the OpenGL page
 * curl, bit 0 giving its list mode; 2..5 are the 2D shifts of TScrollPage), bit 0x10 forces the
 * curl direction. time is the turn duration in ms (100..1500), always 0..2.
 */
public class TAnimation implements Serializable {
    public int type = 0;
    public int time = 400;
    public int always = 1;
    public boolean useBackPage1 = false;

    public boolean useOpenGLScroll() {
        return (type & 7) < 2;
    }
}
