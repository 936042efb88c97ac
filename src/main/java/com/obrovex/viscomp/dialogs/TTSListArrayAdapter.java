/*
 * Backs a spinner that lists TTS voices, reading the voices, imageid and config arrays in parallel
 * by position, so imageid and config need at least as many entries as voices. getView draws the
 * collapsed spinner row and shows the icon only for the font_icon_public id. getDropDownView draws
 * each row of the open list with its icon always shown, and colours and underlines the row whose
 * config entry equals the stored ttsVoice.
 */
package com.obrovex.viscomp.dialogs;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;

public class TTSListArrayAdapter extends ArrayAdapter<String> {
	/**
	 * The dialog supplies both the Context passed to super and the inflater used for every row.
	 */
	private final TBaseDialog context;
	private final String[] voices;
	/**
	 * Voice identifiers compared against mainApp.pref.intopt.ttsVoice to find the selected row;
	 * the names in voices are only displayed.
	 */
	private final String[] config;
	private final int[] imageid;
	private final int menuTextColor;
	private final int menuAccentColor;

	public TTSListArrayAdapter(TBaseDialog context, String[] voices, int[] imageid, String[] config, int menuTextColor, int menuAccentColor) {
		super(context.getContext(), R.layout.spinner_tts_item2, voices);
		this.context = context;
		this.voices = voices;
		this.imageid = imageid;
		this.config = config;
		this.menuTextColor = menuTextColor;
		this.menuAccentColor = menuAccentColor;
	}
 	
	@NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A recycled row is reused as is, so every property set below must be set on every call,
		// in both branches.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_tts_item2, null, true);
		} 

		final MenuButton icon = convertView.findViewById(R.id.expandable_icon);
		final TextView txtTitle = (MyTextView) convertView.findViewById(R.id.label1);
        icon.setVisibility(View.VISIBLE);

		// The scale is stored as a percentage: 80 becomes 0.8f, and 100 leaves the view's own
		// scale untouched.
		if (mainApp.pref.options.dialogTextScaleX != 100)
			txtTitle.setTextScaleX(mainApp.pref.options.dialogTextScaleX/100.f);
		icon.setTextColor(menuAccentColor);
		// the currently selected voice is highlighted and underlined
		boolean ss =  config[position].contentEquals(mainApp.pref.intopt.ttsVoice);
		txtTitle.setTextColor((ss ? menuAccentColor : menuTextColor));
		// The underline bit is cleared first because a recycled row may still carry it from a
		// previously selected voice.
		int pf = (txtTitle.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
		if (ss)
			pf = pf | Paint.UNDERLINE_TEXT_FLAG;
		txtTitle.setPaintFlags(pf);
		icon.setText(imageid[position]);
		txtTitle.setText(voices[position]);

		return convertView;		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_tts_item2, null, true);
		} 


		final MenuButton icon = convertView.findViewById(R.id.expandable_icon);
		final TextView txtTitle = (MyTextView) convertView.findViewById(R.id.label1);

		if (mainApp.pref.options.dialogTextScaleX != 100)
			txtTitle.setTextScaleX(mainApp.pref.options.dialogTextScaleX/100.f);
		icon.setTextColor(menuAccentColor);
		txtTitle.setTextColor(menuTextColor);
		// Any icon other than the public one is hidden with GONE, so the title takes its space in
		// the collapsed spinner.
		if (imageid[position] != R.string.font_icon_public) {
			icon.setText("");
			icon.setVisibility(View.GONE);
		} else {
			icon.setText(imageid[position]);
			icon.setVisibility(View.VISIBLE);
		}

		txtTitle.setText(voices[position]);

		return convertView;
	}
}
