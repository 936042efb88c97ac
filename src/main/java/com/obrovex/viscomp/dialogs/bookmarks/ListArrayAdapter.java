/*
 * An ArrayAdapter over a String array. It recolours each row the base class builds, both the
 * closed spinner view and the drop-down rows, using one colour fixed at construction.
 */
package com.obrovex.viscomp.dialogs.bookmarks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Spinner adapter of plain strings drawn in the dialog's text colour.
 */
public class ListArrayAdapter extends ArrayAdapter<String> {
	private final int textColor;

	public ListArrayAdapter(Context context, int resource, String[] items, int textColor) {
		super(context, resource, items);
		this.textColor = textColor;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Rows whose layout root is not a TextView keep their own colour.
		if (v instanceof TextView)
			((TextView) v).setTextColor(textColor);
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		if (v instanceof TextView)
			((TextView) v).setTextColor(textColor);
		return v;
	}
}
