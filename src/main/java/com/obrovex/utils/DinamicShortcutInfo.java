package com.obrovex.utils;

/**
 * One recent book offered as a dynamic launcher shortcut.
 */
public class DinamicShortcutInfo {
    public String fileName;
    public String title;
    public long id;
}
