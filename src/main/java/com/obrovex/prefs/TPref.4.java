package com.obrovex.prefs;
import android.os.Build;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.finit;
import java.io.Serializable;
import java.util.Locale;

/**
 * Serializable holder of the current profile. Its defaults depend on the device type, pro mode and
 * the interface language.
 */
public class TPref implements Serializable {

	public TOneProfile profile = new TOneProfile();

	/**
	 * Overwrites the defaults in place on the existing profile, so fonts1, colors and margins must
	 * each hold at least two entries. Font set 1 repeats set 0 except for the pro-mode fallback
	 * name.
	 */
	private void loadDefaultProfile() {
		// true when the interface language gets the Inglobal/Philosopher font set
		boolean isLang = false;

		try {
			String currentLang = appUseLocale();
			// If the locale lookup throws, isLang stays false and the PT Serif set is used.
			isLang = currentLang.contentEquals(new Locale("ru").getLanguage());
			isLang |= currentLang.contentEquals(new Locale("uk").getLanguage());
			isLang |= currentLang.contentEquals(new Locale("bg").getLanguage());
			isLang |= currentLang.contentEquals(new Locale("be").getLanguage());
			isLang |= currentLang.contentEquals(new Locale("en").getLanguage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mainApp.proMode) {
			profile.fonts1[0].font_names[1] = "Monospace";
			if (isLang) {
				profile.fonts1[0].font_names[0] = "Inglobal";
				profile.fonts1[0].font_names[2] = "Philosopher";
				profile.fonts1[0].font_names[3] = "Philosopher";
			} else {
				profile.fonts1[0].font_names[0] = "PT Serif";
				// Chained assignment: slots 2 and 3 both take slot 0's value, so all three read
				// "PT Serif".
				profile.fonts1[0].font_names[3] = profile.fonts1[0].font_names[2] = profile.fonts1[0].font_names[0];
			}
			profile.fonts1[0].font_names[4] = "PT Serif";
			profile.fonts1[0].font_names[5] = "PT Serif";
			profile.fonts1[0].font_names[6] = "PT Serif";
			profile.fonts1[0].font_names[7] = "PT Serif";
		} else {
			if (isLang) {
				profile.fonts1[0].font_names[0] = "Inglobal";
			} else {
				profile.fonts1[0].font_names[0] = "PT Serif";
			}
			// Without pro mode only slot 0 names a font, and slots 1 to 7 are cleared to null.
			profile.fonts1[0].font_names[1] = null;
			profile.fonts1[0].font_names[2] = null;
			profile.fonts1[0].font_names[3] = null;
			profile.fonts1[0].font_names[4] = null;
			profile.fonts1[0].font_names[5] = null;
			profile.fonts1[0].font_names[6] = null;
			profile.fonts1[0].font_names[7] = null;
		}

		// These loops assume every per-slot array in the font set holds at least 8 entries,
		// matching font_names slots 0 to 7.
		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_bolds[i] = false;

		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_italics[i] = false;

		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_interlines[i] = 10;

		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_widths[i] = 100;

		for (int i = 0; i < 8; i++)
			profile.fonts1[0].font_weight[i] = 0;

		// Slot 0 is the only size taken from resources: 18 times default_fontsize divided by 10,
		// cut to an int, so 15 gives 27. The device correction is cut to an int again, so slot 0
		// never keeps a fraction.
		profile.fonts1[0].font_sizes[0] = (int) (18 * (float) mainApp.globalRes.getInteger(R.integer.default_fontsize) / 10f);
		profile.fonts1[0].font_sizes[0] = (int) mainApp.device.correctFontSize(profile.fonts1[0].font_sizes[0]);

		// Slots 1 to 3 are fixed values, the same on every device.
		profile.fonts1[0].font_sizes[1] = 90f;
		profile.fonts1[0].font_sizes[2] = 100f;
		profile.fonts1[0].font_sizes[3] = 86f;

		profile.fonts1[0].notes_size = 65;
		profile.fonts1[0].first_letter_shift = 0;
		profile.fonts1[0].cleartype = true;

        if (mainApp.proMode) {
		    profile.fonts1[1].font_names[1] = "Monospace";
			if (isLang) {
				profile.fonts1[1].font_names[0] = "Inglobal";
				profile.fonts1[1].font_names[2] = "Philosopher";
				profile.fonts1[1].font_names[3] = "Philosopher";
			} else {
				// In pro mode this font set falls back to "Serif" for slots 0, 2 and 3, while
				// fonts1[0] uses "PT Serif" there.
				profile.fonts1[1].font_names[0] = "Serif";
				profile.fonts1[1].font_names[2] = "Serif";
				profile.fonts1[1].font_names[3] = "Serif";
			}
			profile.fonts1[1].font_names[4] = "PT Serif";
			profile.fonts1[1].font_names[5] = "PT Serif";
			profile.fonts1[1].font_names[6] = "PT Serif";
			profile.fonts1[1].font_names[7] = "PT Serif";
		} else {
			if (isLang) {
				profile.fonts1[1].font_names[0] = "Inglobal";
			} else {
				profile.fonts1[1].font_names[0] = "PT Serif";
			}
			profile.fonts1[1].font_names[1] = null;
			profile.fonts1[1].font_names[2] = null;
			profile.fonts1[1].font_names[3] = null;
			profile.fonts1[1].font_names[4] = null;
			profile.fonts1[1].font_names[5] = null;
			profile.fonts1[1].font_names[6] = null;
			profile.fonts1[1].font_names[7] = null;
		}
		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_bolds[i] = false;

		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_italics[i] = false;

		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_interlines[i] = 10;

		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_widths[i] = 100;

		for (int i = 0; i < 8; i++)
			profile.fonts1[1].font_weight[i] = 0;

		profile.fonts1[1].font_sizes[0] = (int) (18 * (float) mainApp.globalRes.getInteger(R.integer.default_fontsize) / 10f);
		profile.fonts1[1].font_sizes[0] = (int) mainApp.device.correctFontSize(profile.fonts1[1].font_sizes[0]);

		profile.fonts1[1].font_sizes[1] = 90f;
		profile.fonts1[1].font_sizes[2] = 100f;
		profile.fonts1[1].font_sizes[3] = 86f;

		profile.fonts1[1].notes_size = 65;
		profile.fonts1[1].first_letter_shift = 0;
		profile.fonts1[1].cleartype = true;

        profile.prf.emptyLineHeight1 = 100;

		profile.colors[0].colors.overrideColorCode = false;
		profile.colors[0].colors.overrideColorBoldItalic = false;
		profile.colors[0].colors.overrideColorItalic = false;
		profile.colors[0].colors.overrideColorBold = false;

		profile.colors[1].colors.overrideColorCode = false;
		profile.colors[1].colors.overrideColorBoldItalic = false;
		profile.colors[1].colors.overrideColorItalic = false;
		profile.colors[1].colors.overrideColorBold = false;

		loadDefaultProfileColors();

		profile.prf.sectionNewScreen = mainApp.proMode;

		profile.prf.twoColumn = true;
		profile.prf.paragraphSpacing = 20;
		profile.prf.justify = true;
		profile.prf.verticalAlign = mainApp.proMode;
		profile.prf.sectionNewScreen = mainApp.proMode;

		profile.margins[0].marginLeft = (int) mainApp.globalRes.getDimension(R.dimen.horizontal_text_margin);
		// Right mirrors left and bottom mirrors top. getDimension returns pixels as a float, which
		// the cast truncates.
		profile.margins[0].marginRight = profile.margins[0].marginLeft;
		profile.margins[0].marginTop = (int) mainApp.globalRes.getDimension(R.dimen.vertical_text_margin);
		profile.margins[0].marginBottom = profile.margins[0].marginTop;

		profile.margins[1].marginLeft = (int) mainApp.globalRes.getDimension(R.dimen.horizontal_text_margin);
		profile.margins[1].marginRight = profile.margins[1].marginLeft;
		profile.margins[1].marginTop = (int) mainApp.globalRes.getDimension(R.dimen.vertical_text_margin);
		profile.margins[1].marginBottom = profile.margins[1].marginTop;
	}

	private void loadDefaultProfileColors() {
		// Colors are 0xRRGGBB with no alpha byte. In every branch set 0 has a light background and
		// set 1 a black one. Only devAll0 gives each text style its own tint.
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
			profile.colors[0].colors.colorText = 0x202020;
			profile.colors[0].colors.colorTitle = 0x2e7244;
			profile.colors[0].colors.colorBold = 0x080080;
			profile.colors[0].colors.colorBoldItalic = 0x0020ff;
			profile.colors[0].colors.colorItalic = 0x10ff00;
			profile.colors[0].colors.colorCode = 0x00ffe6;
			profile.colors[0].colors.colorBack = 0xEFEFDF;
			profile.colors[0].colors.colorLink = 0x0024f4;
			profile.colors[0].colors.colorFlet = 0xFF5722;
			profile.colors[0].colorStatus = 0x606060;
			profile.colors[0].colorStatusBack = 0xEFEFEF;
			profile.colors[0].colorLine = 0x4992b6;
			profile.colors[1].colors.colorText = 0xEFEFEF;
			profile.colors[1].colors.colorTitle = 0xCCCCFF;
			profile.colors[1].colors.colorBold = 0xefd78f;
			profile.colors[1].colors.colorBoldItalic = 0xa7ef8f;
			profile.colors[1].colors.colorItalic = 0x8fd7ef;
			profile.colors[1].colors.colorCode = 0xEFA78F;
			profile.colors[1].colors.colorBack = 0x000000;
			profile.colors[1].colors.colorLink = 0x80CBF3;
			profile.colors[1].colors.colorFlet = 0xFF5722;
			profile.colors[1].colorStatus = 0xB0B0B0;
			profile.colors[1].colorStatusBack = 0x000000;
			profile.colors[1].colorLine = 0x00e0c7;
		} else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit
				.DEVICE_TYPE.devEinkColor) {
			profile.colors[0].colors.colorText = 0;
			profile.colors[0].colors.colorTitle = 0;
			profile.colors[0].colors.colorBold = 0;
			profile.colors[0].colors.colorBoldItalic = 0;
			profile.colors[0].colors.colorItalic = 0;
			profile.colors[0].colors.colorCode = 0;
			profile.colors[0].colors.colorBack = 0xffffff;
			profile.colors[0].colors.colorLink = 0x0000ff;
			profile.colors[0].colors.colorFlet = 0;
			profile.colors[0].colorStatus = 0;
			profile.colors[0].colorStatusBack = 0xffffff;
			profile.colors[0].colorLine = 0;
			profile.colors[1].colors.colorText = 0xffffff;
			profile.colors[1].colors.colorTitle = 0xffffff;
			profile.colors[1].colors.colorBold = 0xffffff;
			profile.colors[1].colors.colorBoldItalic = 0xffffff;
			profile.colors[1].colors.colorItalic = 0xffffff;
			profile.colors[1].colors.colorCode = 0xffffff;
			profile.colors[1].colors.colorBack = 0x000000;
			profile.colors[1].colors.colorLink = 0x0000ff;
			profile.colors[1].colors.colorFlet = 0xffffff;
			profile.colors[1].colorStatus = 0xffffff;
			profile.colors[1].colorStatusBack = 0x000000;
			profile.colors[1].colorLine = 0xffffff;
		} else {
			profile.colors[0].colors.colorText = 0;
			profile.colors[0].colors.colorTitle = 0;
			profile.colors[0].colors.colorBold = 0;
			profile.colors[0].colors.colorBoldItalic = 0;
			profile.colors[0].colors.colorItalic = 0;
			profile.colors[0].colors.colorCode = 0;
			profile.colors[0].colors.colorBack = 0xffffff;
			profile.colors[0].colors.colorLink = 0x404040;
			profile.colors[0].colors.colorFlet = 0;
			profile.colors[0].colorStatus = 0;
			profile.colors[0].colorStatusBack = 0xffffff;
			profile.colors[0].colorLine = 0;
			profile.colors[1].colors.colorText = 0xffffff;
			profile.colors[1].colors.colorTitle = 0xffffff;
			profile.colors[1].colors.colorBold = 0xffffff;
			profile.colors[1].colors.colorBoldItalic = 0xffffff;
			profile.colors[1].colors.colorItalic = 0xffffff;
			profile.colors[1].colors.colorCode = 0xffffff;
			profile.colors[1].colors.colorBack = 0x000000;
			profile.colors[1].colors.colorLink = 0xc0c0c0;
			profile.colors[1].colors.colorFlet = 0xffffff;
			profile.colors[1].colorStatus = 0xffffff;
			profile.colors[1].colorStatusBack = 0x000000;
			profile.colors[1].colorLine = 0xffffff;
		}
		// Background images are set only in pro mode on devAll0 with API 23 or later. The skin
		// flag picks separate one-page and two-page images; otherwise one texture serves both.
		if (!mainApp.proMode) {
			profile.colors[0].backgrndName1 = null;
			profile.colors[0].backgrndName2 = null;
		} else {
			if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) &&
					mainApp.globalRes.getBoolean(R.bool.default_use_skin) && Build.VERSION.SDK_INT >= 23) {
				profile.colors[0].backgrndName1 = "DefaultDay_OnePage.png";
				profile.colors[0].backgrndName2 = "DefaultDay_TwoPages.png";
			} else if ((mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) && Build.VERSION.SDK_INT >= 23) {
				profile.colors[0].backgrndName1 = "SimpleDay_texture.png";
				profile.colors[0].backgrndName2 = "SimpleDay_texture.png";
			} else {
				profile.colors[0].backgrndName1 = null;
				profile.colors[0].backgrndName2 = null;
			}
		}
		profile.colors[0].colors.backgroundMode = 3;

		// The second color set never gets a background image, whatever the mode or device.
		profile.colors[1].backgrndName1 = null;
		profile.colors[1].backgrndName2 = null;
		profile.colors[1].colors.backgroundMode = 3;
	}

	/**
	 * Slots 0 to 4 depend on the device type, while slot 5 is the same on every device, so
	 * selectionColor needs at least six entries.
	 */
	private void loadDefaultSelectionColors() {
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
			profile.selectionColor[0] = 0x90a4ae;
			profile.selectionColor[1] = 0x004ae5;
			profile.selectionColor[2] = 0xe53935;
			profile.selectionColor[3] = 0xfdd835;
			profile.selectionColor[4] = 0x43a047;
		} else if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor || mainApp.device.deviceType == finit
				.DEVICE_TYPE.devEinkColor) {
			profile.selectionColor[0] = 0xc0c0c0;
			profile.selectionColor[1] = 0xc0c0c0;
			profile.selectionColor[2] = 0xff8080;
			profile.selectionColor[3] = 0xffff80;
			profile.selectionColor[4] = 0x00ff00;
		} else {
			profile.selectionColor[0] = 0x808080;
			profile.selectionColor[1] = 0x606060;
			profile.selectionColor[2] = 0x606060;
			profile.selectionColor[3] = 0xa0a0a0;
			profile.selectionColor[4] = 0xc0c0c0;
		}
		profile.selectionColor[5] = 0x000080;
	}
}
