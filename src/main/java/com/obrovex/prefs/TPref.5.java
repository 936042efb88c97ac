package com.obrovex.prefs;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlPublicProfileColors;
import com.obrovex.engbook.forpublic.AlPublicProfileFonts;
import com.obrovex.engbook.forpublic.AlPublicProfileMargins;
import com.obrovex.engbook.forpublic.AlPublicProfileOptions;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.TMemIniFile2;
import com.obrovex.utils.finit;
import java.io.Serializable;

/**
 * Holds the reading profile and the app options; both are filled from the ini file.
 */
public class TPref implements Serializable {
	
	public TOneProfile profile = new TOneProfile();
	public TOptions options = new TOptions();


	/**
	 * Reads the day (index 0, mostly "PROFILE" and "DAY" keys) and night (index 1, "NIGHT" keys)
	 * settings from the ini file. Every read falls back to the field's current value, so a missing
	 * key keeps whatever default was set before.
	 */
	private void loadProfile(final TMemIniFile2 iniFile) {

		int i,j;

		String ts, value;

		// Must run first: the reads below use these defaults as fallbacks.
		loadDefaultProfileColors();

		finit.DEVICE_TYPE dType = mainApp.device.deviceType;

		AlPublicProfileColors dAC = profile.colors[0].colors;
		AlPublicProfileColors nAC = profile.colors[1].colors;
		TProfileColors dPC = profile.colors[0];
		TProfileColors nPC = profile.colors[1];

		// Color keys are read only on these device types. On any other device the ini colors are
		// ignored and the defaults stay.
		if (dType == finit.DEVICE_TYPE.devAll0 ||
				dType == finit.DEVICE_TYPE.devEinkColor ||
				dType == finit.DEVICE_TYPE.devOnyxColor
				) {
			dAC.colorText = iniFile.ReadInteger("DAY", "colortext", dAC.colorText);
			dAC.colorBack = iniFile.ReadInteger("DAY", "colorbg", dAC.colorBack);
			dAC.colorFlet = iniFile.ReadInteger("DAY", "colorfletter", dAC.colorFlet);
			dAC.colorTitle = iniFile.ReadInteger("DAY", "colortitle", dAC.colorTitle);
			dAC.colorLink = iniFile.ReadInteger("DAY", "colorlink", dAC.colorLink);
			dPC.colorStatus = iniFile.ReadInteger("DAY", "colorstatus", dPC.colorStatus);
			dPC.overrideColorStatusBack = iniFile.ReadInteger("DAY", "ovrstatusback", dPC.overrideColorStatusBack);
			dPC.colorStatusBack = iniFile.ReadInteger("DAY", "colorstatusback", dPC.colorStatusBack);
			dPC.colorLine = iniFile.ReadInteger("DAY", "colorline", dPC.colorLine);
			dAC.colorBold = iniFile.ReadInteger("DAY", "colorcustom1", dAC.colorBold);
			dAC.colorItalic = iniFile.ReadInteger("DAY", "colorcustom2", dAC.colorItalic);
			dAC.colorBoldItalic = iniFile.ReadInteger("DAY", "colorcustom3", dAC.colorBoldItalic);
			dAC.colorCode = iniFile.ReadInteger("DAY", "colorcustom4", dAC.colorCode);
			dAC.overrideColorBold = iniFile.ReadBool("DAY", "ovrbold", dAC.overrideColorBold);
			dAC.overrideColorItalic = iniFile.ReadBool("DAY", "ovritalic", dAC.overrideColorItalic);
			dAC.overrideColorBoldItalic = iniFile.ReadBool("DAY", "ovrbolditalic", dAC.overrideColorBoldItalic);
			dAC.overrideColorCode = iniFile.ReadBool("DAY", "ovrcode", dAC.overrideColorCode);

			nAC.colorText = iniFile.ReadInteger("NIGHT", "colortext", nAC.colorText);
			nAC.colorBack = iniFile.ReadInteger("NIGHT", "colorbg", nAC.colorBack);
			nAC.colorLink = iniFile.ReadInteger("NIGHT", "colorlink", nAC.colorLink);
			nAC.colorFlet = iniFile.ReadInteger("NIGHT", "colorfletter", nAC.colorFlet);
			nAC.colorTitle = iniFile.ReadInteger("NIGHT", "colortitle", nAC.colorTitle);
			nPC.colorStatus = iniFile.ReadInteger("NIGHT", "colorstatus", nPC.colorStatus);
			nPC.overrideColorStatusBack = iniFile.ReadInteger("NIGHT", "ovrstatusback", nPC.overrideColorStatusBack);
			nPC.colorStatusBack = iniFile.ReadInteger("NIGHT", "colorstatusback", nPC.colorStatusBack);
			nPC.colorLine = iniFile.ReadInteger("NIGHT", "colorline", nPC.colorLine);
			nAC.colorBold = iniFile.ReadInteger("NIGHT", "colorcustom1", nAC.colorBold);
			nAC.colorItalic = iniFile.ReadInteger("NIGHT", "colorcustom2", nAC.colorItalic);
			nAC.colorBoldItalic = iniFile.ReadInteger("NIGHT", "colorcustom3", nAC.colorBoldItalic);
			nAC.colorCode = iniFile.ReadInteger("NIGHT", "colorcustom4", nAC.colorCode);
			nAC.overrideColorBold = iniFile.ReadBool("NIGHT", "ovrbold", nAC.overrideColorBold);
			nAC.overrideColorItalic = iniFile.ReadBool("NIGHT", "ovritalic", nAC.overrideColorItalic);
			nAC.overrideColorBoldItalic = iniFile.ReadBool("NIGHT", "ovrbolditalic", nAC.overrideColorBoldItalic);
			nAC.overrideColorCode = iniFile.ReadBool("NIGHT", "ovrcode", nAC.overrideColorCode);
		}

		// Unlike the colors above, this is read on every device type.
		dAC.clockUnderText =  iniFile.ReadBool("DAY", "clockut", dAC.clockUnderText);
		nAC.clockUnderText =  iniFile.ReadBool("NIGHT", "clockut", nAC.clockUnderText);

		if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) {
			ts = iniFile.ReadString("DAY", "bgname", profile.colors[0].backgrndName1);
			// An empty stored name is kept as null, the same as no background.
			profile.colors[0].backgrndName1 = ts == null || ts.length() == 0 ? null : ts;
			ts = iniFile.ReadString("DAY", "bgnametwopage", profile.colors[0].backgrndName2);
			profile.colors[0].backgrndName2 = ts == null || ts.length() == 0 ? null : ts;
			dAC.backgroundMode = iniFile.ReadInteger("DAY", "bgtype", dAC.backgroundMode);


			ts = iniFile.ReadString("NIGHT", "bgname", profile.colors[1].backgrndName1);
			profile.colors[1].backgrndName1 = ts == null || ts.length() == 0 ? null : ts;
			ts = iniFile.ReadString("NIGHT", "bgnametwopage", profile.colors[1].backgrndName2);
			profile.colors[1].backgrndName2 = ts == null || ts.length() == 0 ? null : ts;
			nAC.backgroundMode = iniFile.ReadInteger("NIGHT", "bgtype", nAC.backgroundMode);
		}

		// The resource default is set before the read. A stored value outside 3000..120000
		// therefore falls back to that default, not to the earlier field value.
		profile.colors[0].autoscrollTime1 = mainApp.globalRes.getInteger(R.integer.default_autoscrolltime);
		i = iniFile.ReadInteger("DAY", "autoscrolltime", profile.colors[0].autoscrollTime1);
		if (i>=3000 && i<=120000) {
			profile.colors[0].autoscrollTime1 = i;
		}

		profile.colors[1].autoscrollTime1 = mainApp.globalRes.getInteger(R.integer.default_autoscrolltime);
		i = iniFile.ReadInteger("NIGHT", "autoscrolltime", profile.colors[1].autoscrollTime1);
		if (i>=3000 && i<=120000) {
			profile.colors[1].autoscrollTime1 = i;
		}

		AlPublicProfileOptions pPR = profile.prf;

		pPR.emptyLineHeight1 = iniFile.ReadInteger("PROFILE", "heightemptyline", pPR.emptyLineHeight1);

/*
 ************************* fonts
 */
		j = 1;
		// Outside pro mode only the base font slot 0 is read. Pro mode reads eight slots, with key
		// suffixes "", "mono", "title", "fletter", then "4".."7" (for example i = 5 gives
		// "fontbold5").
		if (mainApp.proMode) j = 8;

		AlPublicProfileFonts pFT;
		ts = null;
		for (i = 0; i < j; i++) {

			if (i == 0) ts = "";
			else if (i == 1) ts = "mono";
			else if (i == 2) ts = "title";
			else if (i == 3) ts = "fletter";
			else if (i > 3) ts = Integer.toString(i);

			pFT = profile.fonts1[0];
			pFT.font_bolds[i] = iniFile.ReadBool("PROFILE", "fontbold" + ts, pFT.font_bolds[i]);
			pFT.font_italics[i] = iniFile.ReadBool("PROFILE", "fontitalic" + ts, pFT.font_italics[i]);
			pFT.font_widths[i] = iniFile.ReadInteger("PROFILE", "fontwidth" + ts, pFT.font_widths[i]);
/* интерлиньяж у fletter отсутствует
*/
			if (i != 3)
				pFT.font_interlines[i] = iniFile.ReadInteger("PROFILE", "interline" + ts, pFT.font_interlines[i]);
// имя шрифта
			value = iniFile.ReadString("PROFILE", "fontname" + ts, pFT.font_names[i]);
			// Cleared first so that an empty or whitespace-only name ends up as null rather than a
			// blank string.
			pFT.font_names[i] = null;
			if (value.trim().length() > 0) pFT.font_names[i] = value;

			if (i == 0) {
				// Only the base size is stored as a string, so it can hold a fraction such as
				// "12.5". A value that cannot be parsed keeps the previous size.
				value = iniFile.ReadString("PROFILE", "fontsize", Float.toString(pFT.font_sizes[i]));
				pFT.font_sizes[i] = finit.customStringToFloat(value,pFT.font_sizes[i]);
			} else {
				// Other slots are read as integers, and the fallback is the truncated current
				// size. A current 12.5 therefore becomes 12 even when the key is absent.
				pFT.font_sizes[i] = iniFile.ReadInteger("PROFILE", "fontsize" + ts, (int) pFT.font_sizes[i]);
			}

			pFT.font_weight[i] = iniFile.ReadInteger("PROFILE", "fontweight" + ts, pFT.font_weight[i]);
			pFT.font_letterspacing[i] = iniFile.ReadInteger("PROFILE", "fontletspace" + ts, pFT.font_letterspacing[i]);
			pFT.font_spacewidths[i] = iniFile.ReadInteger("PROFILE", "fontspacewidth" + ts, pFT.font_spacewidths[i]);
			// An out-of-range width is reset to 10, not clamped. For example, 4 and 14 both become
			// 10.
			if (pFT.font_spacewidths[i] < 5 || pFT.font_spacewidths[i] > 13) pFT.font_spacewidths[i] = 10;
		}

		// Points back at the day font set for the per-profile font options below.
		pFT = profile.fonts1[0];

		dAC.statusTopMargin = iniFile.ReadInteger("PROFILE", "statustop", dAC.statusTopMargin);
		dAC.statusBottomMargin = iniFile.ReadInteger("PROFILE", "statusbottom", dAC.statusBottomMargin);

		pFT.first_letter_shift = iniFile.ReadInteger("PROFILE", "fontshiftfleta", pFT.first_letter_shift);
		pFT.notes_size = iniFile.ReadInteger("PROFILE", "fontsizenotes", pFT.notes_size);
		pFT.cleartype = iniFile.ReadBool("PROFILE", "fontcleartype", pFT.cleartype);

//-------------- night
		ts = null;
		for (i = 0; i < j; i++) {

			if (i == 0) ts = "";
			else if (i == 1) ts = "mono";
			else if (i == 2) ts = "title";
			else if (i == 3) ts = "fletter";
			else if (i > 3) ts = Integer.toString(i);

			pFT = profile.fonts1[1];
			pFT.font_bolds[i] = iniFile.ReadBool("NIGHT", "fontbold" + ts, pFT.font_bolds[i]);
			pFT.font_italics[i] = iniFile.ReadBool("NIGHT", "fontitalic" + ts, pFT.font_italics[i]);
			pFT.font_widths[i] = iniFile.ReadInteger("NIGHT", "fontwidth" + ts, pFT.font_widths[i]);
/* интерлиньяж у fletter отсутствует
*/
			if (i != 3)
				pFT.font_interlines[i] = iniFile.ReadInteger("NIGHT", "interline" + ts, pFT.font_interlines[i]);
			value = iniFile.ReadString("NIGHT", "fontname" + ts, pFT.font_names[i]);
			pFT.font_names[i] = null;
			if (value.trim().length() > 0) pFT.font_names[i] = value;

			if (i == 0) {
				value = iniFile.ReadString("NIGHT", "fontsize", Float.toString(pFT.font_sizes[i]));
				pFT.font_sizes[i] = finit.customStringToFloat(value,pFT.font_sizes[i]);
			} else {
				pFT.font_sizes[i] = iniFile.ReadInteger("NIGHT", "fontsize" + ts, (int) pFT.font_sizes[i]);
			}

			pFT.font_weight[i] = iniFile.ReadInteger("NIGHT", "fontweight" + ts, pFT.font_weight[i]);
			pFT.font_letterspacing[i] = iniFile.ReadInteger("NIGHT", "fontletspace" + ts, pFT.font_letterspacing[i]);
			pFT.font_spacewidths[i] = iniFile.ReadInteger("NIGHT", "fontspacewidth" + ts, pFT.font_spacewidths[i]);
			if (pFT.font_spacewidths[i] < 5 || pFT.font_spacewidths[i] > 13) pFT.font_spacewidths[i] = 10;
		}

		// Points back at the night font set for the night-only options below.
		pFT = profile.fonts1[1];

		nAC.statusTopMargin = iniFile.ReadInteger("NIGHT", "statustop", nAC.statusTopMargin);
		nAC.statusBottomMargin = iniFile.ReadInteger("NIGHT", "statusbottom", nAC.statusBottomMargin);

		pFT.first_letter_shift = iniFile.ReadInteger("NIGHT", "fontshiftfleta", pFT.first_letter_shift);
		pFT.notes_size = iniFile.ReadInteger("NIGHT", "fontsizenotes", pFT.notes_size);
		pFT.cleartype = iniFile.ReadBool("NIGHT", "fontcleartype", pFT.cleartype);

//-------------- profile
		profile.fontUnion = iniFile.ReadBool("PROFILE", "fontunion", profile.fontUnion);
		profile.marginUnion = iniFile.ReadBool("PROFILE", "marginunion", profile.marginUnion);

		options.autoTwoColumns = iniFile.ReadInteger("PROFILE", "twocolumn", options.autoTwoColumns);
		// A column scale outside 25..80 is ignored and the previous value stays.
		i = iniFile.ReadInteger("PROFILE", "twocolumncount", options.autoTwoColumnsScale);
		if (i>=25 && i<=80) options.autoTwoColumnsScale =i;

		// Day margins come from the "PROFILE" section and night margins from "NIGHT".
		AlPublicProfileMargins margC = profile.margins[0];


		margC.marginTop = iniFile.ReadInteger("PROFILE", "mtop", margC.marginTop);
		// The top, left and bottom margins are never negative.
		if (margC.marginTop < 0) margC.marginTop = 0;

		margC.marginLeft = iniFile.ReadInteger("PROFILE", "mleft", margC.marginLeft);
		if (margC.marginLeft < 0) margC.marginLeft = 0;

		margC.marginRight = iniFile.ReadInteger("PROFILE", "mright", margC.marginRight);
		// The right margin has a floor of 2, not 0. For example, a stored 0 becomes 2.
		if (margC.marginRight < 2) margC.marginRight = 2;

		margC.marginBottom = iniFile.ReadInteger("PROFILE", "mbottom", margC.marginBottom);
		if (margC.marginBottom < 0) margC.marginBottom = 0;

		margC.marginInPercent1 = iniFile.ReadBool("PROFILE", "percentmargin", margC.marginInPercent1);
//-------------------------------------------
		margC = profile.margins[1];
//-------------------------------------------
		margC.marginTop = iniFile.ReadInteger("NIGHT", "mtop", margC.marginTop);
		if (margC.marginTop < 0) margC.marginTop = 0;

		margC.marginLeft = iniFile.ReadInteger("NIGHT", "mleft", margC.marginLeft);
		if (margC.marginLeft < 0) margC.marginLeft = 0;

		margC.marginRight = iniFile.ReadInteger("NIGHT", "mright", margC.marginRight);
		if (margC.marginRight < 2) margC.marginRight = 2;

		margC.marginBottom = iniFile.ReadInteger("NIGHT", "mbottom", margC.marginBottom);
		if (margC.marginBottom < 0) margC.marginBottom = 0;

		margC.marginInPercent1 = iniFile.ReadBool("NIGHT", "percentmargin", margC.marginInPercent1);

//-------------- profile

		pPR.minimizeHyph = iniFile.ReadInteger("PROFILE", "minimizehyph", pPR.minimizeHyph);
		// Anything outside 3..6 becomes 0, including a stored 0.
		if (pPR.minimizeHyph < 3 || pPR.minimizeHyph > 6) pPR.minimizeHyph = 0;

		pPR.justify = iniFile.ReadBool("PROFILE", "justify", pPR.justify);

		pPR.first_letter_mode = iniFile.ReadInteger("PROFILE", "firstletter", pPR.first_letter_mode);
		pPR.first_letter_extened = iniFile.ReadInteger("PROFILE", "firstletternum", pPR.first_letter_extened);

		// The key string must match the one in the file exactly. Any other spelling reads nothing
		// and keeps the default.
		pPR.handingPunctuation = iniFile.ReadBool("PROFILE", "handgingpunctuation", pPR.handingPunctuation);

		pPR.paragraphSpacing = iniFile.ReadInteger("PROFILE", "paragraphspacing", pPR.paragraphSpacing);

		// Read only in pro mode. Otherwise the current value is kept whatever the file says.
		if (mainApp.proMode) pPR.verticalAlign = iniFile.ReadBool("PROFILE", "verticalalign", pPR.verticalAlign);

		pPR.englishIdent = iniFile.ReadBool("PROFILE", "engtextident", pPR.englishIdent);
		pPR.sectionNewScreen = iniFile.ReadBool("PROFILE", "sectiononnewpage", pPR.sectionNewScreen);
		pPR.keepOneItem = iniFile.ReadBool("PROFILE", "keeponeitem", pPR.keepOneItem);

		// Called only after every field has been read, so it sees the final loaded values.
		initializeProfile();
	}

}
