package com.obrovex.prefs;

import android.view.KeyEvent;

import java.io.Serializable;

/**
 * Command numbers (TTapCommand) bound to keys, tap zones, swipes and the quick panel.
 * Tap zones are a 3x3 grid by rows: 0 1 2 / 3 4 5 / 6 7 8. Swipes are indexed by
 * TTapCommand.TO_LEFT, TO_RIGHT, TO_TOP, TO_DOWN. keys is indexed by the key code.
 */
public class TTaps implements Serializable {
    public static final int KEYCODE_SUPPORTED_MAX = 320;

    private static final int CMD_NEXT_PAGE = 1;
    private static final int CMD_PREV_PAGE = 2;
    private static final int CMD_MAIN_MENU = 5;
    private static final int CMD_QUICKPANEL = 16;

    public int[] keys = new int[KEYCODE_SUPPORTED_MAX];
    public int[] shortTaps = new int[9];
    public int[] longTaps = new int[9];
    public int[] singleSwipe = new int[4];
    public int[] doubleSwipe = new int[4];
    public int[] quickPanel1 = new int[10];

    public int shortDoubleTap = 0;
    public int longDoubleTap = 0;
    public int thirdTap = 0;
    public int status = 0;
    public int header = 0;
    public int verticalSwipe = 0;
    public boolean horizontalSwipeDisable1 = false;

    public void setDefault() {
        for (int i = 0; i < KEYCODE_SUPPORTED_MAX; i++)
            keys[i] = 0;
        keys[KeyEvent.KEYCODE_VOLUME_UP] = CMD_PREV_PAGE;
        keys[KeyEvent.KEYCODE_VOLUME_DOWN] = CMD_NEXT_PAGE;
        keys[KeyEvent.KEYCODE_PAGE_UP] = CMD_PREV_PAGE;
        keys[KeyEvent.KEYCODE_PAGE_DOWN] = CMD_NEXT_PAGE;
        keys[KeyEvent.KEYCODE_DPAD_LEFT] = CMD_PREV_PAGE;
        keys[KeyEvent.KEYCODE_DPAD_RIGHT] = CMD_NEXT_PAGE;
        keys[KeyEvent.KEYCODE_DPAD_UP] = CMD_PREV_PAGE;
        keys[KeyEvent.KEYCODE_DPAD_DOWN] = CMD_NEXT_PAGE;
        keys[KeyEvent.KEYCODE_MENU] = CMD_MAIN_MENU;

        // left column and top middle go back, right column and bottom middle go forward,
        // the centre opens the main menu
        shortTaps[0] = CMD_PREV_PAGE; shortTaps[1] = CMD_PREV_PAGE; shortTaps[2] = CMD_NEXT_PAGE;
        shortTaps[3] = CMD_PREV_PAGE; shortTaps[4] = CMD_MAIN_MENU; shortTaps[5] = CMD_NEXT_PAGE;
        shortTaps[6] = CMD_PREV_PAGE; shortTaps[7] = CMD_NEXT_PAGE; shortTaps[8] = CMD_NEXT_PAGE;

        for (int i = 0; i < 9; i++)
            longTaps[i] = 0;
        longTaps[4] = CMD_QUICKPANEL;

        singleSwipe[0] = CMD_NEXT_PAGE;
        singleSwipe[1] = CMD_PREV_PAGE;
        singleSwipe[2] = CMD_NEXT_PAGE;
        singleSwipe[3] = CMD_PREV_PAGE;
        // double swipes: next/previous contents entry
        doubleSwipe[0] = 12;
        doubleSwipe[1] = 13;
        doubleSwipe[2] = 0;
        doubleSwipe[3] = 0;

        shortDoubleTap = 0;
        longDoubleTap = 0;
        thirdTap = 0;
        status = 0;
        header = 0;
        verticalSwipe = 0;
        horizontalSwipeDisable1 = false;

        // day/night, open book, full screen, back, forward, contents, options, search,
        // go to percent, autoscroll
        int[] qp = {6, 7, 8, 9, 10, 11, 14, 20, 21, 44};
        System.arraycopy(qp, 0, quickPanel1, 0, quickPanel1.length);
    }
}
