package com.obrovex.prefs;
import com.obrovex.mainApp;
import com.obrovex.utils.TMemIniFile2;
import com.obrovex.utils.finit;

import java.io.File;
import java.io.Serializable;

/**
 * Holds the reader preferences in four groups: profile, screen state, options and internal
 * options. The profile is written into the DAY, NIGHT and PROFILE sections of an ini file.
 */
public class TPref implements Serializable {
	private String fileNamePortable = null;

	public TOneProfile profile = new TOneProfile();
	public TScreenState screen = new TScreenState();
	public TOptions options = new TOptions();
	public TInternalOptions intopt = new TInternalOptions();

	private void log (String str) {
		log(str, false);
	}


	/**
	 * Moves restored settings into place from device.restorePath: first the ini file into
	 * fileNamePortable, then up to ten profiles named alrx0.profile to alrx9.profile into
	 * configPath. A source file is used only if it exists, is a readable and writable regular
	 * file, and is not empty. It is deleted only after its copy succeeds, so a failed copy leaves
	 * it for the next start.
	 */
	private void replaceFileBeforeStart() {
		File f = new File(fileNamePortable);
		File f1 = null;

		f1 = new File(mainApp.device.restorePath + "alrxsettings.ini");
		if (f1.exists() && f1.canRead() && f1.canWrite() && f1.isFile() && f1.length() > 0) {
			if (!mainApp.device.copyFileToFile(f1.getAbsolutePath(), f.getAbsolutePath()))
				log("restore ini error " + f1.getAbsolutePath(), true); else if (!f1.delete())
				log("delete after restore ini error " + f1.getAbsolutePath(), true);
		}


		for (int i = 0; i < 10; i++) {
			f1 = new File(mainApp.device.restorePath + "alrx" + Integer.toString(i) + ".profile");
			if (f1.exists() && f1.canRead() && f1.canWrite() && f1.isFile() && f1.length() > 0) {
				if (!mainApp.device.copyFileToFile(f1.getAbsolutePath(), mainApp.device.configPath + mainApp.device.exeName + "." + Integer.toString(i) + ".profile"))
					log("restore profile " + i + " error ", true); else if (!f1.delete())
					log("delete after restore profile " + i + " error " + f1.getAbsolutePath(), true);
			}
		}
	}

	private void saveProfile(TMemIniFile2 f) {
		String ind_s = null;

		//Save DAY/NIGHT settings
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 ||
				mainApp.device.deviceType == finit.DEVICE_TYPE.devEinkColor ||
				mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
			// The mask keeps only the RGB bits and drops alpha, e.g. 0xFF336699 is stored as
			// 0x336699. The colorcustom and ovrstatusback values below are written as full ints
			// without the mask.
			f.WriteInteger("DAY", "colortext", profile.colors[0].colors.colorText & 0xffffff);
			f.WriteInteger("DAY", "colorbg", profile.colors[0].colors.colorBack & 0xffffff);
			f.WriteInteger("DAY", "colorlink", profile.colors[0].colors.colorLink & 0xffffff);
			f.WriteInteger("DAY", "colorfletter", profile.colors[0].colors.colorFlet & 0xffffff);
			f.WriteInteger("DAY", "colortitle", profile.colors[0].colors.colorTitle & 0xffffff);
			f.WriteInteger("DAY", "colorstatus", profile.colors[0].colorStatus & 0xffffff);
			f.WriteInteger("DAY", "ovrstatusback", profile.colors[0].overrideColorStatusBack);
			f.WriteInteger("DAY", "colorstatusback", profile.colors[0].colorStatusBack & 0xffffff);
			f.WriteInteger("DAY", "colorline", profile.colors[0].colorLine & 0xffffff);
			f.WriteInteger("DAY", "colorcustom1", profile.colors[0].colors.colorBold);
			f.WriteInteger("DAY", "colorcustom2", profile.colors[0].colors.colorItalic);
			f.WriteInteger("DAY", "colorcustom3", profile.colors[0].colors.colorBoldItalic);
			f.WriteInteger("DAY", "colorcustom4", profile.colors[0].colors.colorCode);
			f.WriteBool("DAY", "ovrbold", profile.colors[0].colors.overrideColorBold);
			f.WriteBool("DAY", "ovritalic", profile.colors[0].colors.overrideColorItalic);
			f.WriteBool("DAY", "ovrbolditalic", profile.colors[0].colors.overrideColorBoldItalic);
			f.WriteBool("DAY", "ovrcode", profile.colors[0].colors.overrideColorCode);

			f.WriteInteger("NIGHT", "colortext", profile.colors[1].colors.colorText & 0xffffff);
			f.WriteInteger("NIGHT", "colorbg", profile.colors[1].colors.colorBack & 0xffffff);
			f.WriteInteger("NIGHT", "colorlink", profile.colors[1].colors.colorLink & 0xffffff);
			f.WriteInteger("NIGHT", "colorfletter", profile.colors[1].colors.colorFlet & 0xffffff);
			f.WriteInteger("NIGHT", "colortitle", profile.colors[1].colors.colorTitle & 0xffffff);
			f.WriteInteger("NIGHT", "colorstatus", profile.colors[1].colorStatus & 0xffffff);
			f.WriteInteger("NIGHT", "ovrstatusback", profile.colors[1].overrideColorStatusBack);
			f.WriteInteger("NIGHT", "colorstatusback", profile.colors[1].colorStatusBack & 0xffffff);
			f.WriteInteger("NIGHT", "colorline", profile.colors[1].colorLine & 0xffffff);
			f.WriteInteger("NIGHT", "colorcustom1", profile.colors[1].colors.colorBold);
			f.WriteInteger("NIGHT", "colorcustom2", profile.colors[1].colors.colorItalic);
			f.WriteInteger("NIGHT", "colorcustom3", profile.colors[1].colors.colorBoldItalic);
			f.WriteInteger("NIGHT", "colorcustom4", profile.colors[1].colors.colorCode);
			f.WriteBool("NIGHT", "ovrbold", profile.colors[1].colors.overrideColorBold);
			f.WriteBool("NIGHT", "ovritalic", profile.colors[1].colors.overrideColorItalic);
			f.WriteBool("NIGHT", "ovrbolditalic", profile.colors[1].colors.overrideColorBoldItalic);
			f.WriteBool("NIGHT", "ovrcode", profile.colors[1].colors.overrideColorCode);
		}

		// Background names and modes are written only for devAll0 in pro mode. The clock and
		// autoscroll keys that follow are written on every device.
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && mainApp.proMode) {
			f.WriteString("DAY", "bgname", profile.colors[0].backgrndName1);
			f.WriteString("DAY", "bgnametwopage", profile.colors[0].backgrndName2);
			f.WriteInteger("DAY", "bgtype", profile.colors[0].colors.backgroundMode);
			f.WriteString("NIGHT", "bgname", profile.colors[1].backgrndName1);
			f.WriteString("NIGHT", "bgnametwopage", profile.colors[1].backgrndName2);
			f.WriteInteger("NIGHT", "bgtype", profile.colors[1].colors.backgroundMode);
		}
		f.WriteBool("DAY", "clockut", profile.colors[0].colors.clockUnderText);
		f.WriteBool("NIGHT", "clockut", profile.colors[1].colors.clockUnderText);
		f.WriteInteger("DAY", "autoscrolltime", profile.colors[0].autoscrollTime1);
		f.WriteInteger("NIGHT", "autoscrolltime", profile.colors[1].autoscrollTime1);

		int count0;
		// Pro mode saves 8 font slots and otherwise only slot 0. The key suffix loop below must
		// stay in step with this count.
		if (mainApp.proMode) count0 = 8; else count0 = 1;

		//Save PROFILE settings
		for (int i = 0; i < count0; i++) {
			// Slot suffixes are "" for 0, "mono" for 1, "title" for 2 and "fletter" for 3, then
			// the plain index for 4 to 7, e.g. "fontname5". Keys from fonts1[0] go into PROFILE
			// and keys from fonts1[1] go into NIGHT.
			if (i == 0)
				ind_s = "";
			else if (i == 1)
				ind_s = "mono";
			else if (i == 2)
				ind_s = "title";
			else if (i == 3)
				ind_s = "fletter";
			else if (i > 3)
				ind_s = Integer.toString(i);

			f.WriteBool("PROFILE", "fontbold" + ind_s, profile.fonts1[0].font_bolds[i]);
			f.WriteBool("PROFILE", "fontitalic" + ind_s, profile.fonts1[0].font_italics[i]);
			f.WriteInteger("PROFILE", "fontwidth" + ind_s, profile.fonts1[0].font_widths[i]);
			f.WriteString("PROFILE", "fontname" + ind_s, profile.fonts1[0].font_names[i]);
			f.WriteInteger("PROFILE", "fontweight" + ind_s, profile.fonts1[0].font_weight[i]);
			f.WriteInteger("PROFILE", "fontletspace" + ind_s, profile.fonts1[0].font_letterspacing[i]);
			f.WriteInteger("PROFILE", "fontspacewidth" + ind_s, profile.fonts1[0].font_spacewidths[i]);
			// Slot 3 (fletter) has no interline key.
			if (i != 3) f.WriteInteger("PROFILE", "interline" + ind_s, profile.fonts1[0].font_interlines[i]);

			// Only slot 0 stores its size as a float under the bare key "fontsize". Other slots
			// are truncated to int, e.g. 12.7 becomes 12.
			if (i == 0)
				f.WriteFloat("PROFILE", "fontsize", profile.fonts1[0].font_sizes[i]);
			else
				f.WriteInteger("PROFILE", "fontsize" + ind_s, (int) profile.fonts1[0].font_sizes[i]);
		}

		f.WriteInteger("PROFILE", "heightemptyline", profile.prf.emptyLineHeight1);
		f.WriteInteger("PROFILE", "statustop", profile.colors[0].colors.statusTopMargin);
		f.WriteInteger("PROFILE", "statusbottom", profile.colors[0].colors.statusBottomMargin);
		f.WriteInteger("PROFILE", "fontshiftfleta", profile.fonts1[0].first_letter_shift);
		f.WriteInteger("PROFILE", "fontsizenotes", profile.fonts1[0].notes_size);
		f.WriteBool("PROFILE", "fontcleartype", profile.fonts1[0].cleartype);

		for (int i = 0; i < count0; i++) {
			if (i == 0)
				ind_s = "";
			else if (i == 1)
				ind_s = "mono";
			else if (i == 2)
				ind_s = "title";
			else if (i == 3)
				ind_s = "fletter";
			else if (i > 3)
				ind_s = Integer.toString(i);

			f.WriteBool("NIGHT", "fontbold" + ind_s, profile.fonts1[1].font_bolds[i]);
			f.WriteBool("NIGHT", "fontitalic" + ind_s, profile.fonts1[1].font_italics[i]);
			f.WriteInteger("NIGHT", "fontwidth" + ind_s, profile.fonts1[1].font_widths[i]);
			f.WriteString("NIGHT", "fontname" + ind_s, profile.fonts1[1].font_names[i]);
			f.WriteInteger("NIGHT", "fontweight" + ind_s, profile.fonts1[1].font_weight[i]);
			f.WriteInteger("NIGHT", "fontletspace" + ind_s, profile.fonts1[1].font_letterspacing[i]);
			f.WriteInteger("NIGHT", "fontspacewidth" + ind_s, profile.fonts1[1].font_spacewidths[i]);
			if (i != 3) f.WriteInteger("NIGHT", "interline" + ind_s, profile.fonts1[1].font_interlines[i]);

			if (i == 0)
				f.WriteFloat("NIGHT", "fontsize", profile.fonts1[1].font_sizes[i]);
			else
				f.WriteInteger("NIGHT", "fontsize" + ind_s, (int) profile.fonts1[1].font_sizes[i]);
		}
		f.WriteInteger("NIGHT", "statustop", profile.colors[1].colors.statusTopMargin);
		f.WriteInteger("NIGHT", "statusbottom", profile.colors[1].colors.statusBottomMargin);
		f.WriteInteger("NIGHT", "fontshiftfleta", profile.fonts1[1].first_letter_shift);
		f.WriteInteger("NIGHT", "fontsizenotes", profile.fonts1[1].notes_size);
		f.WriteBool("NIGHT", "fontcleartype", profile.fonts1[1].cleartype);
		f.WriteBool("PROFILE", "fontunion", profile.fontUnion);
		f.WriteBool("PROFILE", "marginunion", profile.marginUnion);
		f.WriteInteger("NIGHT", "fontshiftfleta", profile.fonts1[1].first_letter_shift);


		f.WriteInteger("PROFILE", "twocolumn", options.autoTwoColumns);

		f.WriteInteger("PROFILE", "mtop", profile.margins[0].marginTop);
		f.WriteInteger("PROFILE", "mleft", profile.margins[0].marginLeft);
		f.WriteInteger("PROFILE", "mright", profile.margins[0].marginRight);
		f.WriteInteger("PROFILE", "mbottom", profile.margins[0].marginBottom);
		f.WriteBool("PROFILE", "percentmargin", profile.margins[0].marginInPercent1);

		f.WriteInteger("NIGHT", "mtop", profile.margins[1].marginTop);
		f.WriteInteger("NIGHT", "mleft", profile.margins[1].marginLeft);
		f.WriteInteger("NIGHT", "mright", profile.margins[1].marginRight);
		f.WriteInteger("NIGHT", "mbottom", profile.margins[1].marginBottom);
		f.WriteBool("NIGHT", "percentmargin", profile.margins[1].marginInPercent1);

		f.WriteBool("PROFILE", "justify", profile.prf.justify);
		f.WriteInteger("PROFILE", "minimizehyph", profile.prf.minimizeHyph);
		f.WriteInteger("PROFILE", "firstletter", profile.prf.first_letter_mode);
		f.WriteBool("PROFILE", "handgingpunctuation", profile.prf.handingPunctuation);
		f.WriteInteger("PROFILE", "paragraphspacing", profile.prf.paragraphSpacing);
		f.WriteBool("PROFILE", "verticalalign", profile.prf.verticalAlign);
		f.WriteBool("PROFILE", "engtextident", profile.prf.englishIdent);
		f.WriteBool("PROFILE", "sectiononnewpage", profile.prf.sectionNewScreen);
		f.WriteBool("PROFILE", "keeponeitem", profile.prf.keepOneItem);
	}

	/**
	 * Encodes each char as four zero-padded hex digits, e.g. "A" becomes "0041", so the output
	 * length is always 4 times the input length. Null gives "".
	 */
	private String str2hex(String in) {
		if (in == null) return "";

		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		sb.setLength(0);
		for (int i = 0; i < in.length(); i++) {
			sb1.setLength(0);
			sb1.append(Integer.toHexString(in.charAt(i)));
			while (sb1.length() < 4) sb1.insert(0,'0');
			sb.append(sb1);
		}
		return sb.toString();
	}

	public String appUseLocale() {
		String lang = mainApp.appInstance.getBaseContext().getResources().getConfiguration().locale.getLanguage();

		// A null language is treated as "", so callers always get a lower-case string.
		if (lang == null) lang = "";
		return lang.toLowerCase();
	}

	/**
	 * Works only in auto mode (autoTwoColumns == -1). Stores the new two-column decision and
	 * returns true only when it differs from the previous one.
	 */
	public boolean calculateAutoColumn(int dx, int dy) {
		if (options.autoTwoColumns != -1)
			return false;

		boolean s = false;
		boolean s1 = options.autoTwoColumnsValue;
		int sizeText = (int) (getActiveProfileFont1().font_sizes[0] * mainApp.dpiMultiplier);

		int marLR = finit.MARGINS_VALUE;
		// Falls back to half the width or the height, whichever is smaller, when MARGINS_VALUE is
		// not positive.
		if (marLR <= 0) marLR = Math.min(dx >> 1, dy);

		int marL = getActiveProfileMargins().marginLeft;
		int marR = getActiveProfileMargins().marginRight;
		// Margins are scaled by marLR/50. With marLR=100, dx=1000 and left/right margins of 20,
		// l=2 and the text width is 1000-40-40=920. A 30px font with scale 25 gives 750 < 920, and
		// 920 > 600, so two columns are used.
		float l = (float) (marLR) / 50;

		int l1 = (dx - (int)(marL*l) - (int)(marR*l));
		if (sizeText * options.autoTwoColumnsScale<l1 && l1>dx*0.6) s = true;

		options.autoTwoColumnsValue = s;

		return s!=s1;
	}

	public void changeFullScreen() {
		// Any nonzero value counts as on and toggles to 0. The device applies the new state
		// afterwards.
		if (screen.isFullScreen != 0) screen.isFullScreen = 0; else screen.isFullScreen = 1;

		mainApp.device.setFullScreen();
	}

	public boolean clearProfile(TInternalOptions.PROFILE_NUMS nProfile) {
		boolean result = false;
		try {
			if (lock()) {
				// The currently loaded profile is never deleted. This check runs before the null
				// check, so null fails here when lastLoadedProfile is also null.
				if (nProfile == intopt.lastLoadedProfile) { result = false; return result; }
				if (nProfile == null) { result = true; return result; }
				final String s = profileExists1(nProfile);
				if (s != null) {
					final File f = new File(s);
					// The file is deleted only if writable. The result is false if the lock fails,
					// the file is missing, or the delete fails.
					if (f.canWrite()) result = f.delete();
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			unlock();
		}
		return false;
	}

	// swaps list view modes when favorites are the default: 1->3, 2->1, 3->4, 4->2
	public int convertFavor2List(int t) {
		// Values outside 1 to 4, or any value when favorIsDefault is off, are returned unchanged.
		if (mainApp.pref.options.favorIsDefault) {
			if (t == 1) return 3; else
			if (t == 2) return 1; else
			if (t == 3) return 4; else
			if (t == 4) return 2;
		}
		return t;
	}

	// inverse mapping of convertFavor2List: 1->2, 2->4, 3->1, 4->3
	public int convertList2Favor(int t) {
		if (mainApp.pref.options.favorIsDefault) {
			if (t == 1) return 2; else
			if (t == 2) return 4; else
			if (t == 3) return 1; else
			if (t == 4) return 3;
		}
		return t;
	}

}
