package com.obrovex.viscomp.dialogs.settings;

import java.io.Serializable;

/**
 * State of the settings search, kept across a re-created dialog: the text searched for, the
 * index of the found option that is open (-1 while the result list is shown) and how many
 * levels were entered below it.
 */
public class SettingSearchData implements Serializable {
	public String str = "";
	public int index = -1;
	public int level = 0;
}
