package com.obrovex.viscomp;

import com.obrovex.utils.finit.ECOMMANDS;

/**
 * One assignable command: its number in the tap tables, its title and icon (string resources, 0 for none)
 * and the command it runs. titleStr is filled from titleId by TTapCommand.
 */
public class TTAPInfo {
    public int num;
    public int titleId;
    public ECOMMANDS comm;
    public int icon;
    public String titleStr;

    public static TTAPInfo add(int num, int titleId, ECOMMANDS comm) {
        return add(num, titleId, comm, 0);
    }

    public static TTAPInfo add(int num, int titleId, ECOMMANDS comm, int icon) {
        TTAPInfo t = new TTAPInfo();
        t.num = num;
        t.titleId = titleId;
        t.comm = comm;
        t.icon = icon;
        return t;
    }
}
