/*
 * Builds the rows of one settings page from a list of ListSettingsBaseType items. getView keeps
 * one inflated row per item in the rows map. The first request for an item inflates the layout
 * that layoutFor picks for its kind and calls the owner's matching load method with init true.
 * Every later request reuses that row and calls the same method with init false. After each load
 * the owner recolours the row; getView ignores convertView, so an item's row stays bound to that
 * item for the adapter's life.
 */
package com.obrovex.viscomp.dialogs.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.viscomp.dialogs.BaseGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of one page of the settings. Each setting has a row of its own: the first load wires the
 * row's controls to that setting (load* with init true), later loads only show the current value
 * and enabled state, so rows are never handed from one setting to another.
 */
public class ListSettingsAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList<ListSettingsBaseType> items;
	private final TBaseSettingDialog owner;
	private final BaseGridView grid;
	/**
	 * One row per item, added on the item's first getView and never removed, so it lives as long
	 * as the adapter.
	 */
	private final HashMap<ListSettingsBaseType, ViewGroup> rows = new HashMap<>();

	/**
	 * grid may be null; inflated rows then take their layout parameters from the list that asks
	 * for them.
	 */
	public ListSettingsAdapter(Context context, ArrayList<ListSettingsBaseType> items, TBaseSettingDialog owner, BaseGridView grid) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.owner = owner;
		this.grid = grid;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Marks every row as one the list must not recycle; getView ignores convertView and takes
		// rows from the map instead.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	/**
	 * tList and tFonts use the popup spinner on touch devices and the dialog spinner otherwise;
	 * kinds with no case here, tSimpleText among them, get settings_text.
	 */
	private static int layoutFor(ListSettingsBaseType.OPTIONS_SHORT kind) {
		switch (kind) {
			case tDir: return R.layout.settings_list_header;
			case tSearchRes: return R.layout.settings_searchres;
			case tBool: return R.layout.settings_swith;
			case tList:
			case tFonts: return mainApp.device.supportTouch ? R.layout.settings_spinner_popup : R.layout.settings_spinner_dialog;
			case tSkin1:
			case tPath: return R.layout.settings_spinner_popup;
			case tInt:
			case tFloat: return R.layout.settings_integer;
			case tColor: return R.layout.settings_color;
			case tString: return R.layout.settings_string;
			case tStringPass: return R.layout.settings_password;
			case tAction: return R.layout.settings_action;
			case tActionList: return R.layout.settings_actionlist;
			default: return R.layout.settings_text;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListSettingsBaseType item = items.get(position);
		ViewGroup row = rows.get(item);
		final boolean init = row == null;
		if (init) {
			// With attachToRoot false the parent only supplies layout parameters; the list adds
			// the row itself.
			row = (ViewGroup) inflater.inflate(layoutFor(item.kind), grid != null ? grid : parent, false);
			rows.put(item, row);
		}

		switch (item.kind) {
			// tDir rows set their title and folder icon on every call, whatever init is.
			case tDir:
				((TextView) row.findViewById(R.id.label1)).setText(item.title);
				((TextView) row.findViewById(R.id.expandable_icon)).setText(R.string.font_icon_folder);
				break;
			case tSearchRes:
				owner.loadSearchResult(init, row, item.parent);
				break;
			case tBool:
				owner.loadBoolean(init, row, item.title, item.optionsType, item.isEnabled, this);
				break;
			case tList:
				owner.loadSpinnerForList(init, row, item.title, item.optionsType, item.isEnabled, this);
				break;
			case tFonts:
				owner.loadSpinnerForFont(init, row, item.title, item.optionsType);
				break;
			case tSkin1:
				owner.loadSpinnerForSkin(init, row, item.title, item.optionsType, this);
				break;
			case tPath:
				owner.loadSpinnerForPath(init, row, item.title, item.optionsType, item.isEnabled);
				break;
			case tInt:
				owner.loadInteger(init, row, item.title, item.optionsType, item.valMin, item.valMax, item.fieldLength);
				break;
			case tFloat:
				owner.loadFloat(init, row, item.title, item.optionsType, item.valMin, item.valMax, item.fieldLength);
				break;
			case tColor:
				owner.loadColor(init, row, item.title, item.optionsType, item.isEnabled, this);
				break;
			case tString:
			case tStringPass:
				owner.loadString(init, row, item.title, item.optionsType);
				break;
			case tAction:
				owner.loadAction(init, row, item.title, item.optionsType, this);
				break;
			case tActionList:
				owner.loadActionList(init, row, item.title, item.optionsType, this);
				break;
			case tSimpleText:
				owner.loadText(init, row, item.optionsType);
				break;
		}

		// Runs on every call, for new and reused rows alike, after the load has filled the row.
		owner.setSettingsColorForView(row, false);
		return row;
	}
}
