/*
 * Builds, once per process, the static tree of settings entries for a settings dialog. The tree is
 * stored as a flat list of ListSettingsBaseType nodes, each linked upward by its parent reference.
 * makeMenu appends folders (tDir nodes with a null options type) and leaf options in depth-first
 * order. Which entries it adds depends on mainApp.proMode, the device type and capability flags,
 * the SDK level and a few preferences, all read at build time. addValue creates each node, fixing
 * its kind, options type, numeric range and depth, while addEnabled attaches a callback that reads
 * live preference fields each time it is asked whether the entry is usable. A final pass renumbers
 * every node from its list position, so list order alone defines the indexes.
 */
package com.obrovex.viscomp.dialogs.settings;

import android.os.Build;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.OnyxUtils;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;

import java.util.ArrayList;

/**
 * One node of the settings tree: a title, a kind, the options type it edits, an optional numeric
 * range and a link to its parent folder. The static members hold the single shared list and the
 * code that fills it, so every node the dialog sees comes from makeMenu.
 */
public class ListSettingsBaseType {
    /**
     * Kind of entry a node represents. In makeMenu every tDir node is created with a null options
     * type and acts only as a folder, so code reading optionsType must expect null there. tInt and
     * tFloat nodes are the ones given a non-zero range through the seven-argument addValue. The
     * two tSimpleText nodes under the info folder are the only ones with title 0.
     */
    public enum OPTIONS_SHORT {
        tDir,
        tFonts,
        tColor,
        tSkin1,
        tPath,
        tInt,
        tFloat,
        tList,
        tBool,
        tString,
        tStringPass,
        tActionList,
        tAction,
        tSimpleText,
        tSearchRes
    }


    /**
     * Callback that decides whether an entry is currently usable. It has a single abstract method,
     * so makeMenu can supply it either as a lambda or as an anonymous class; both forms appear
     * below and behave the same.
     */
    public interface isOptionsEnabled {
        boolean isEnabled();
    }

    /**
     * Shared list filled by makeMenu in depth-first order: a folder always precedes its children,
     * and a later sibling follows the whole subtree of an earlier one. The capacity of 512 only
     * presizes the backing array; the list grows past it if more entries are added. Its emptiness
     * is the guard that makes makeMenu run only once.
     */
    public static ArrayList<ListSettingsBaseType> settingsList = new ArrayList(512);
	/**
	 * Title value passed to addValue. It stays 0 for the two tSimpleText entries, whose text comes
	 * from their options type rather than from a title.
	 */
	public int title = 0;
	
	/**
	 * Starts as tDir and is overwritten by addValue, so a node created only through the
	 * constructor looks like a folder.
	 */
	public OPTIONS_SHORT kind = OPTIONS_SHORT.tDir;
	
	/**
	 * Option this node edits. It is null for every folder node created by makeMenu, and for nodes
	 * made directly with the constructor.
	 */
	public TBaseSettingDialog.OPTIONS_TYPE optionsType = null;
	
	/**
	 * Enclosing folder, or null for a top-level section. addValue walks these links to compute
	 * level, so each chain must end in null.
	 */
	public ListSettingsBaseType parent = null;
	
	/**
	 * One-based position of the node in settingsList once makeMenu has finished. addValue sets a
	 * provisional value from the global counter, and the last loop of makeMenu replaces it.
	 */
	public int index = 0;
	/**
	 * Number of ancestors: 0 for a root section, 1 for a direct child, and so on. It is derived
	 * once in addValue and not updated if parent changes later.
	 */
	public int level = 0;
	/**
	 * Lower bound given to numeric entries. It is 0 for every entry created through the
	 * four-argument addValue, where no range applies.
	 */
	public int valMin;
	/**
	 * Upper bound given to numeric entries, 0 when no range applies. Each valMin and valMax pair
	 * in makeMenu has valMin below valMax, for example -50 and 50 for line spacing.
	 */
	public int valMax;
	/**
	 * Width passed alongside the range. For every tInt entry in makeMenu it equals the character
	 * count of the longer bound as written: 0..9 gets 1, 0..30 gets 2, -50..50 gets 3 because
	 * "-50" has three characters, and 100..1500 gets 4. The tFloat text size uses 5 for 5..100.
	 */
	public int fieldLength;

	/**
	 * Optional enable condition. Null means no condition is attached to the entry.
	 */
	public isOptionsEnabled isEnabled = null;

	/**
	 * Stores the condition on the node and returns that same node, so the call can wrap addValue
	 * inline inside settingsList.add. A second call on the same node replaces the earlier
	 * condition rather than combining with it.
	 */
	public static ListSettingsBaseType addEnabled (ListSettingsBaseType el, isOptionsEnabled dep) {
	    el.isEnabled = dep;
        return el;
    }

	/**
	 * Counter shared by all addValue calls in the process and never reset in this class. A second
	 * pass over addValue would therefore continue from the last value instead of starting again at
	 * 1.
	 */
	private static int init_index = 0;

    /**
     * Overload for entries without a numeric range. It passes zeros for min, max and length, so
     * such nodes report valMin == valMax == 0.
     */
    public static ListSettingsBaseType addValue(int title, OPTIONS_SHORT kind, TBaseSettingDialog.OPTIONS_TYPE t1,
                                                 ListSettingsBaseType p1) {
        return addValue(title, kind, t1, p1, 0, 0, 0);
    }

    /**
     * Creates a detached node; the caller decides whether to add it to settingsList. p1 must be
     * null or a node whose parent chain ends in null, otherwise the depth loop below would not
     * terminate.
     */
    public static ListSettingsBaseType addValue(int title, OPTIONS_SHORT kind, TBaseSettingDialog.OPTIONS_TYPE t1,
                                                 ListSettingsBaseType p1, int min, int max, int lgth) {
        ListSettingsBaseType na = new ListSettingsBaseType();

        // A fresh node starts with no condition; addEnabled attaches one afterwards when the
        // caller wraps the result.
        na.isEnabled = null;
        na.title = title;
		na.kind = kind;
        na.optionsType = t1;
        na.parent = p1;
        na.valMin = min;
        na.valMax = max;
        na.fieldLength = lgth;


        // Pre-increment makes the first node created get 1, not 0, matching the one-based
        // numbering that makeMenu applies at the end.
        na.index = (++init_index);

        // depth of the item in the settings tree
        na.level = 0;
        // p1 is reused as a cursor after na.parent has already captured it, so moving it does not
        // change the stored parent. Example: a tBool entry under the text-fonts folder has parent
        // text folder, which has parent fonts root, whose parent is null; the loop runs twice and
        // gives level 2.
        while (p1 != null) {
            na.level++;
            p1 = p1.parent;
        }
        return na;
    }
	
	/**
	 * Fills settingsList once. Later calls return at once, so the tree keeps the proMode, device,
	 * SDK and preference state seen on the first call. Each section root is added with a null
	 * parent, and the pt variables then hold the folder that following entries attach to.
	 */
	public static void makeMenu() {
	    // A non-empty list is taken as already built. Clearing settingsList is therefore the only
	    // way to make this method build it again.
	    if (settingsList.size() > 0) return;
	    
        // The first root is the fonts section, and its title depends on proMode. The same pattern
        // follows throughout: add a node, then read it back as the list's last element to use as a
        // parent.
        settingsList.add(addValue(
                mainApp.proMode?R.string.setting_fonts:R.string.setting_styles_param_font,
                OPTIONS_SHORT.tDir, null, null));
        // Reading the last element works because add appends at the end. The node just added is
        // the last one, so pt1 refers to the fonts root.
        ListSettingsBaseType pt1 = settingsList.get(settingsList.size() - 1);
        // Holders for nested folders. They are reassigned freely across sections, and a holder's
        // value only matters for the entries added right after it is set.
        ListSettingsBaseType pt2, pt3, pt4;


        // With proMode set, the fonts section gets five subfolders (text, monospace, title,
        // setting_fonts_firtsletter and two custom ones) plus shared toggles. Otherwise four
        // options sit directly under the root.
        if (mainApp.proMode) {
            // Text-font folder at level 1. pt2 now points at it, so the next nine leaves get level
            // 2.
            settingsList.add(addValue(R.string.setting_fonts_text, OPTIONS_SHORT.tDir, null, pt1));
            pt2 = settingsList.get(settingsList.size() - 1);

                    settingsList.add(addValue(R.string.setting_fonts_name, OPTIONS_SHORT.tFonts,
                            TBaseSettingDialog.OPTIONS_TYPE.fonts_text, pt2));
                    // The only tFloat entry in this section, with range 5 to 100 and width 5. The
                    // other sizes below are tInt with a 10 to 200 range.
                    settingsList.add(addValue(
                            R.string.setting_fonts_size_abs, OPTIONS_SHORT.tFloat,
                            TBaseSettingDialog.OPTIONS_TYPE.float_textsize, pt2, 5, 100, 5));
                    settingsList.add(addValue(R.string.setting_fonts_bold, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_font_bold_text, pt2));
                    settingsList.add(addValue(R.string.setting_fonts_italic, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_font_italic_text, pt2));
                    // Character width uses 50 to 150 with width 3 here and in each font folder
                    // below. The status font at the pages section allows up to 200.
                    settingsList.add(addValue(R.string.setting_fonts_charwidth, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_font_charwidth, pt2, 50, 150, 3));
                    settingsList.add(addValue(R.string.setting_fonts_spacewidth, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_font_spacewidthtext, pt2));
                    // Letter spacing is the one range symmetric around zero at 20, and only the
                    // text-font folder has it.
                    settingsList.add(addValue(R.string.setting_fonts_letterspace, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_font_letterspace, pt2, -20, 20, 3));
                    // Char weight runs 0 to 10, so two characters suffice.
                    settingsList.add(addValue(R.string.setting_fonts_charweight, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_font_charweight, pt2, 0, 10, 2));
                    // Line spacing allows negative values down to -50. The same -50 to 50 range is
                    // repeated in the monospace, title and custom folders.
                    settingsList.add(addValue(R.string.setting_fonts_line_spacing, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_font_linespace_text, pt2, -50, 50, 3));
        	// Reassigning pt2 moves the following leaves into the monospace folder. The text-font
        	// leaves above keep their parent because each node stored its own reference when it
        	// was created.
        	settingsList.add(addValue(R.string.setting_fonts_monospace, OPTIONS_SHORT.tDir, null, pt1));
    		pt2 = settingsList.get(settingsList.size() - 1);
            settingsList.add(addValue(R.string.setting_fonts_name, OPTIONS_SHORT.tFonts,
                            TBaseSettingDialog.OPTIONS_TYPE.fonts_mono, pt2));
            	// Size here is the relative tInt 10 to 200 entry rather than the absolute float,
            	// like the title, custom and setting_fonts_firtsletter folders below.
            	settingsList.add(addValue(R.string.setting_fonts_size_rel, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_font_monosize, pt2, 10, 200, 3));
		    	settingsList.add(addValue(R.string.setting_fonts_bold, OPTIONS_SHORT.tBool,
		                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_bold_mono, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_italic, OPTIONS_SHORT.tBool,
		                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_italic_mono, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_charwidth, OPTIONS_SHORT.tInt,
            	        TBaseSettingDialog.OPTIONS_TYPE.int_font_monocharwidth, pt2, 50, 150, 3));
		    	settingsList.add(addValue(R.string.setting_fonts_spacewidth, OPTIONS_SHORT.tList,
				        TBaseSettingDialog.OPTIONS_TYPE.list_font_monospacewidth, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_charweight, OPTIONS_SHORT.tInt,
            	        TBaseSettingDialog.OPTIONS_TYPE.int_font_monocharweight, pt2, 0, 10, 2));
            	settingsList.add(addValue(R.string.setting_fonts_line_spacing, OPTIONS_SHORT.tInt,
                    		TBaseSettingDialog.OPTIONS_TYPE.int_font_linespace_mono, pt2, -50, 50, 3));
		// Title-font folder, filled with the same set of parameters as the monospace folder but
		// with title-specific options types.
		settingsList.add(addValue(R.string.setting_fonts_title, OPTIONS_SHORT.tDir, null, pt1));
		pt2 = settingsList.get(settingsList.size() - 1);
            settingsList.add(addValue(R.string.setting_fonts_name, OPTIONS_SHORT.tFonts,
                TBaseSettingDialog.OPTIONS_TYPE.fonts_title, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_size_rel, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_font_titlesize, pt2, 10, 200, 3));
		    	settingsList.add(addValue(R.string.setting_fonts_bold, OPTIONS_SHORT.tBool,
		                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_bold_title, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_italic, OPTIONS_SHORT.tBool,
		                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_italic_title, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_charwidth, OPTIONS_SHORT.tInt,
            	        TBaseSettingDialog.OPTIONS_TYPE.int_font_titlecharwidth, pt2, 50, 150, 3));
		    	settingsList.add(addValue(R.string.setting_fonts_spacewidth, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_font_titlespacewidth, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_charweight, OPTIONS_SHORT.tInt,
            	        TBaseSettingDialog.OPTIONS_TYPE.int_font_titlecharweight, pt2, 0, 10, 2));
            	settingsList.add(addValue(R.string.setting_fonts_line_spacing, OPTIONS_SHORT.tInt,
                    		TBaseSettingDialog.OPTIONS_TYPE.int_font_linespace_title, pt2, -50, 50, 3));
		// Folder titled setting_fonts_firtsletter. Its last leaf is int_font_fletshift with range
		// -99 to 99 in place of line spacing.
		settingsList.add(addValue(R.string.setting_fonts_firtsletter, OPTIONS_SHORT.tDir, null, pt1));
		pt2 = settingsList.get(settingsList.size() - 1);
            settingsList.add(addValue(R.string.setting_fonts_name, OPTIONS_SHORT.tFonts,
                TBaseSettingDialog.OPTIONS_TYPE.fonts_flet, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_size_rel, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_font_fletsize, pt2, 10, 200, 3));
		    	settingsList.add(addValue(R.string.setting_fonts_bold, OPTIONS_SHORT.tBool,
		                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_bold_flet, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_italic, OPTIONS_SHORT.tBool,
		                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_italic_flet, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_charwidth, OPTIONS_SHORT.tInt,
            	        TBaseSettingDialog.OPTIONS_TYPE.int_font_fletcharwidth, pt2, 50, 150, 3));
		    	settingsList.add(addValue(R.string.setting_fonts_spacewidth, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_font_fletspacewidth, pt2));
            	settingsList.add(addValue(R.string.setting_fonts_charweight, OPTIONS_SHORT.tInt,
            	        TBaseSettingDialog.OPTIONS_TYPE.int_font_fletcharweight, pt2, 0, 10, 2));
                // Shift range is -99 to 99; "-99" has three characters, hence width 3.
                settingsList.add(addValue(R.string.setting_fonts_fletshift, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_font_fletshift, pt2, -99, 99, 3));
            // First custom font folder, with the same eight parameters as the monospace folder.
            settingsList.add(addValue(R.string.setting_fonts_custom1, OPTIONS_SHORT.tDir, null, pt1));
            pt2 = settingsList.get(settingsList.size() - 1);
            settingsList.add(addValue(R.string.setting_fonts_name, OPTIONS_SHORT.tFonts,
                    TBaseSettingDialog.OPTIONS_TYPE.fonts_custom1, pt2));
            settingsList.add(addValue(R.string.setting_fonts_size_rel, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_custom1size, pt2, 10, 200, 3));
            settingsList.add(addValue(R.string.setting_fonts_bold, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_bold_custom1, pt2));
            settingsList.add(addValue(R.string.setting_fonts_italic, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_italic_custom1, pt2));
            settingsList.add(addValue(R.string.setting_fonts_charwidth, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_custom1charwidth, pt2, 50, 150, 3));
            settingsList.add(addValue(R.string.setting_fonts_spacewidth, OPTIONS_SHORT.tList,
                    TBaseSettingDialog.OPTIONS_TYPE.list_font_custom1spacewidth, pt2));
            settingsList.add(addValue(R.string.setting_fonts_charweight, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_custom1charweight, pt2, 0, 10, 2));
            settingsList.add(addValue(R.string.setting_fonts_line_spacing, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_linespace_custom1, pt2, -50, 50, 3));
            // Second custom font folder, mirroring the first with custom2 options types.
            settingsList.add(addValue(R.string.setting_fonts_custom2, OPTIONS_SHORT.tDir, null, pt1));
            pt2 = settingsList.get(settingsList.size() - 1);
            settingsList.add(addValue(R.string.setting_fonts_name, OPTIONS_SHORT.tFonts,
                    TBaseSettingDialog.OPTIONS_TYPE.fonts_custom2, pt2));
            settingsList.add(addValue(R.string.setting_fonts_size_rel, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_custom2size, pt2, 10, 200, 3));
            settingsList.add(addValue(R.string.setting_fonts_bold, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_bold_custom2, pt2));
            settingsList.add(addValue(R.string.setting_fonts_italic, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_font_italic_custom2, pt2));
            settingsList.add(addValue(R.string.setting_fonts_charwidth, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_custom2charwidth, pt2, 50, 150, 3));
            settingsList.add(addValue(R.string.setting_fonts_spacewidth, OPTIONS_SHORT.tList,
                    TBaseSettingDialog.OPTIONS_TYPE.list_font_custom2spacewidth, pt2));
            settingsList.add(addValue(R.string.setting_fonts_charweight, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_custom2charweight, pt2, 0, 10, 2));
            settingsList.add(addValue(R.string.setting_fonts_line_spacing, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_linespace_custom2, pt2, -50, 50, 3));

            // Attached to pt1, the fonts root, so it has level 1. In list order it still follows
            // the whole custom2 subtree because it is appended after it.
            settingsList.add(addValue(R.string.setting_fonts_paragraph_spacing, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_font_paragraphspace, pt1, 0, 200, 3));
            settingsList.add(addValue(R.string.setting_fonts_emptyline_height, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_empty_line, pt1, 0, 200, 3));
            settingsList.add(addValue(R.string.setting_fonts_cleartype, OPTIONS_SHORT.tBool,
                    		TBaseSettingDialog.OPTIONS_TYPE.bool_font_cleartype, pt1));
            // Toggle read by the enable callback two entries below.
            settingsList.add(addValue(R.string.setting_fonts_usesystem, OPTIONS_SHORT.tBool,
                    		TBaseSettingDialog.OPTIONS_TYPE.bool_font_system, pt1));
            // Enabled only while mainApp.pref.options.useFontsSystem is true. The lambda reads the
            // field each time it is called, so flipping the toggle above changes the result
            // without rebuilding the tree.
            settingsList.add(addEnabled(addValue(R.string.setting_fonts_usenoto, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_font_noto, pt1), () -> mainApp.pref.options.useFontsSystem));
            settingsList.add(addValue(R.string.setting_fonts_union, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_font_union, pt1));
        } else {
            // Without proMode the fonts root holds these four options directly at level 1, sharing
            // the options types of the pro text-font folder.
            settingsList.add(addValue(R.string.setting_fonts_name, OPTIONS_SHORT.tFonts,
                            TBaseSettingDialog.OPTIONS_TYPE.fonts_text, pt1));
            // Same 5 to 100 float range as in the pro branch.
            settingsList.add(addValue(
                    R.string.setting_fonts_size_abs, OPTIONS_SHORT.tFloat,
                    TBaseSettingDialog.OPTIONS_TYPE.float_textsize, pt1, 5, 100, 5));
            settingsList.add(addValue(R.string.setting_fonts_line_spacing, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_font_linespace_text, pt1, -50, 50, 3));
                    settingsList.add(addValue(R.string.setting_fonts_cleartype, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_font_cleartype, pt1));
        }

		
		// The colors section is chosen by device. Devices whose deviceType equals devAll0 take
		// this branch; otherwise devices reporting color_device get a reduced section; any other
		// device gets no colors root at all.
		if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
            // The root title depends on proMode, and pt1 is moved to this new root for the color
            // entries that follow.
            settingsList.add(addValue(
                    mainApp.proMode?R.string.setting_colors:R.string.setting_colors_onyx,
                    OPTIONS_SHORT.tDir, null, null));
			pt1 = settingsList.get(settingsList.size()-1);

			if (mainApp.proMode) {
                // Folder for status colors under the colors root, reusing the
                // setting_interface_status_header title.
                settingsList.add(addValue(R.string.setting_interface_status_header, OPTIONS_SHORT.tDir, null,pt1));
				pt2 = settingsList.get(settingsList.size()-1);

                settingsList.add(addValue(R.string.setting_colors_colorstatus, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_status, pt2));
                settingsList.add(addValue(R.string.setting_colors_colorline, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_line, pt2));
                settingsList.add(addValue(R.string.setting_colors_colorstatusback, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_statusback, pt2));
                // Boolean beside the three status color pickers.
                settingsList.add(addValue(R.string.setting_colors_usecolorstatusback, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_color_usestatusback, pt2));

                // Skins folder. pt2 is reused, so the status color folder above is complete.
                settingsList.add(addValue(R.string.setting_colors_skins, OPTIONS_SHORT.tDir, null,pt1));
                pt2 = settingsList.get(settingsList.size()-1);

                // Both skin entries use kind tSkin1 with their own options types, skin_one and
                // skin_two.
                settingsList.

                        add(addValue(R.string.setting_colors_skinone, OPTIONS_SHORT.tSkin1,
                                TBaseSettingDialog.OPTIONS_TYPE.skin_one, pt2));
                settingsList.

                        add(addValue(R.string.setting_colors_skintwo, OPTIONS_SHORT.tSkin1,
                                TBaseSettingDialog.OPTIONS_TYPE.skin_two, pt2));
                settingsList.

                        add(addValue(R.string.setting_colors_textturemodeX, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.bool_color_texturemodeX, pt2));
                settingsList.

                        add(addValue(R.string.setting_colors_textturemodeY, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.bool_color_texturemodeY, pt2));
                // Skin scale is a list choice. The page separator toggle that follows also sits in
                // the skins folder.
                settingsList.

                        add(addValue(R.string.setting_pages_skinscale, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_page_skinscale, pt2));
                settingsList.
                        add(addValue(R.string.setting_pages_separator, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.bool_page_separator, pt2));
                settingsList.

                        add(addValue(R.string.setting_colors_fullskin, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.bool_color_fullskin, pt2));

                // From here the color pickers attach to the colors root. They follow the skins
                // subtree in list order but have level 1.
                settingsList.

                        add(addValue(R.string.setting_colors_colortext, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_text, pt1));
                settingsList.

                        add(addValue(R.string.setting_colors_colorback, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_back, pt1));
                settingsList.

                        add(addValue(R.string.setting_colors_colorlink, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_link, pt1));
                settingsList.

                        add(addValue(R.string.setting_colors_colortitle, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_title, pt1));
                settingsList.

                        add(addValue(R.string.setting_colors_colorflet, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_flet, pt1));
                // The titles setting_colors_colorcustom1 to colorcustom4 are paired with
                // color_bold, color_italic, color_bolditalic and color_code respectively, in that
                // order, and the color_device branch below keeps the same pairing.
                settingsList.

                        add(addValue(R.string.setting_colors_colorcustom1, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_bold, pt1));
                settingsList.

                        add(addValue(R.string.setting_colors_colorcustom2, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_italic, pt1));
                settingsList.

                        add(addValue(R.string.setting_colors_colorcustom3, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_bolditalic, pt1));
                settingsList.

                        add(addValue(R.string.setting_colors_colorcustom4, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_code, pt1));
                settingsList.

                        add(addValue(R.string.setting_colors_select, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_select, pt1));

                settingsList.

                        add(addValue(R.string.setting_colors_find, OPTIONS_SHORT.tColor,
                                TBaseSettingDialog.OPTIONS_TYPE.color_find, pt1));

                // Clock color is a list choice (tList), not a color picker like its neighbours.
                settingsList.

                        add(addValue(R.string.setting_colors_clock, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_clockcolor, pt1));

            } else {
                // Without proMode this device type gets seven flat color pickers. Status and line
                // colors sit directly under the root rather than in a subfolder.
                settingsList.add(addValue(R.string.setting_colors_colortext, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_text, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorback, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_back, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorlink, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_link, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorstatus, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_status, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorline, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_line, pt1));
                settingsList.add(addValue(R.string.setting_colors_select, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_select, pt1));
                settingsList.add(addValue(R.string.setting_colors_find, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_find, pt1));
            }
		} else if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device)) {
            // Devices reporting color_device get a root with the setting_colors_onyx title
            // whatever proMode is. Neither of its branches adds text or background colors.
            settingsList.add(addValue(R.string.setting_colors_onyx, OPTIONS_SHORT.tDir, null, null));
			pt1 = settingsList.get(settingsList.size()-1);

            // The pro set here matches the devAll0 pro list from link color onward, minus the
            // status and skins folders.
            if (mainApp.proMode) {
                settingsList.add(addValue(R.string.setting_colors_colorlink, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_link, pt1));
                settingsList.add(addValue(R.string.setting_colors_colortitle, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_title, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorflet, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_flet, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorcustom1, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_bold, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorcustom2, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_italic, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorcustom3, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_bolditalic, pt1));
                settingsList.add(addValue(R.string.setting_colors_colorcustom4, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_code, pt1));
                settingsList.add(addValue(R.string.setting_colors_select, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_select, pt1));

                settingsList.add(addValue(R.string.setting_colors_find, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_find, pt1));

                settingsList.add(addValue(R.string.setting_colors_clock, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_clockcolor, pt1));
            } else {
                // Without proMode only link, selection and search colors are offered on these
                // devices.
                settingsList.add(addValue(R.string.setting_colors_colorlink, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_link, pt1));
                settingsList.add(addValue(R.string.setting_colors_select, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_select, pt1));
                settingsList.add(addValue(R.string.setting_colors_find, OPTIONS_SHORT.tColor,
                        TBaseSettingDialog.OPTIONS_TYPE.color_find, pt1));
            }
		}


        // Without proMode, margins and status get their own top-level roots. With proMode the same
        // options types are nested under the pages root further down.
        if (!mainApp.proMode) {

            // Margins root. The four margin entries share range 0 to 30 with width 2.
            settingsList.add(addValue(R.string.setting_pages_margins, OPTIONS_SHORT.tDir, null,null));
            pt1 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_margins_margintop, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_page_top, pt1, 0, 30, 2));
            settingsList.add(addValue(R.string.setting_margins_marginside, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_page_left, pt1, 0, 30, 2));
            // The margin between pages starts at 2, while the other three margins may be 0.
            settingsList.add(addValue(R.string.setting_margins_marginbetweenpages, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_page_right, pt1, 2, 30, 2));
            settingsList.add(addValue(R.string.setting_margins_marginbottom, OPTIONS_SHORT.tInt,
                    TBaseSettingDialog.OPTIONS_TYPE.int_page_bottom, pt1, 0, 30, 2));

            // Status-header root. pt1 now points here, and pt2 will hold its three subfolders in
            // turn.
            settingsList.add(addValue(R.string.setting_interface_status_header, OPTIONS_SHORT.tDir, null,null));
            pt1 = settingsList.get(settingsList.size()-1);
            // Status subfolder at level 1; its leaves are at level 2.
            settingsList.add(addValue(R.string.setting_interface_status, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
            // The status, header and progress folders all reuse the setting_pages_usestatus title
            // for their "use" list, with different options types.
            settingsList.add(addValue(R.string.setting_pages_usestatus, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_usestatus, pt2));
            settingsList.add(addValue(R.string.setting_interface_statusinfo, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_statusinfo, pt2));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_interface_statustap, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_statustap, pt2));
            // Five visibility toggles for parts of the status line.
            settingsList.add(addValue(R.string.setting_status_visible_percent, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_percent, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_pages, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_pages, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_info, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_info, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_battery, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_battery, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_time, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_time, pt2));

            // Header subfolder, a sibling of the status folder under the same root.
            settingsList.add(addValue(R.string.setting_interface_header, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_pages_usestatus, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_useheader, pt2));
            settingsList.add(addValue(R.string.setting_interface_statusinfo, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_headerinfo, pt2));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_interface_statustap, OPTIONS_SHORT.tList,
				            TBaseSettingDialog.OPTIONS_TYPE.list_page_headertap, pt2));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_pages_headerunderline, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_page_header_underline, pt2));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_pages_headercenter, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_page_header_center, pt2));

            // Progress subfolder, the last of the three siblings.
            settingsList.add(addValue(R.string.setting_interface_progress, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_pages_usestatus, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_useprogress, pt2));
            settingsList.add(addValue(R.string.setting_pages_contentonprogress, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_contentprogress, pt2));
            settingsList.add(addValue(R.string.setting_pages_batteryonprogress, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_batteryprogress, pt2));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_pages_percentonprogress, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_percentprogress, pt2));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_pages_filledprogress, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_filledprogress, pt2));
            // Toggle for showing progress within the status line, kept in the progress folder.
            settingsList.add(addValue(R.string.setting_pages_progressinstatus, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_progressinstatus, pt2));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_pages_progresswidth, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_progresswidth, pt2));

                // Attached to the status-header root, so it follows the progress subtree in list
                // order at level 1.
                settingsList.add(addValue(R.string.setting_pages_reversestatus, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_page_reversestatus, pt1));

                // Font chooser for the status line, of kind tFonts, reusing the
                // setting_styles_param_font title.
                settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tFonts,
                        TBaseSettingDialog.OPTIONS_TYPE.fonts_status, pt1));
                // Status text size runs 7 to 25; the longer bound has two characters.
                settingsList.add(addValue(R.string.setting_pages_statussize, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_pages_statussize, pt1, 7, 25, 2));
                if (mainApp.proMode) settingsList.add(addValue(R.string.setting_fonts_bold, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_status_bold, pt1));
                if (mainApp.proMode) settingsList.add(addValue(R.string.setting_fonts_charwidth, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_status_charwidth, pt1, 50, 200, 3));
                if (mainApp.proMode) settingsList.add(addValue(R.string.setting_status_minimal_margin, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_status_minimal_margis, pt1));

                if (mainApp.proMode) settingsList.add(addValue(R.string.setting_status_support_longclick, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_status_longclick, pt1));
                if (mainApp.proMode) settingsList.add(addValue(R.string.setting_status_topmargin, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_status_top, pt1, 0, 9, 1));
                if (mainApp.proMode) settingsList.add(addValue(R.string.setting_status_bottommargin, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_status_bottom, pt1,0, 9, 1));
        }


        // Pages root, added in every mode. pt1 points here until the e-ink section replaces it.
        settingsList.add(addValue(R.string.setting_pages, OPTIONS_SHORT.tDir, null,null));

        pt1 = settingsList.get(settingsList.size()-1);

        // With proMode the margins and the whole status-header group become subfolders of the
        // pages root, one level deeper than in the non-pro layout.
        if (mainApp.proMode) {

            // Margins subfolder, with the same ranges as the non-pro margins root.
            settingsList.add(addValue(R.string.setting_pages_margins, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_margins_margintop, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_page_top, pt2, 0, 30, 2));
            settingsList.add(addValue(R.string.setting_margins_marginside, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_page_left, pt2, 0, 30, 2));
            settingsList.add(addValue(R.string.setting_margins_marginbetweenpages, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_page_right, pt2, 2, 30, 2));
            settingsList.add(addValue(R.string.setting_margins_marginbottom, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_page_bottom, pt2, 0, 30, 2));
            // Percent-based margins toggle, present only in this pro layout.
            settingsList.add(addValue(R.string.setting_margins_percent, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_margins_percent, pt2));

            // pt3 keeps the status-header folder because pt2 is reused for its three subfolders
            // below.
            settingsList.add(addValue(R.string.setting_interface_status_header, OPTIONS_SHORT.tDir, null,pt1));
            pt3 = settingsList.get(settingsList.size()-1);
            // Status subfolder at level 2 (pages root, status header, status); its leaves are at
            // level 3.
            settingsList.add(addValue(R.string.setting_interface_status, OPTIONS_SHORT.tDir, null,pt3));
            pt2 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_pages_usestatus, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_usestatus, pt2));
            settingsList.add(addValue(R.string.setting_interface_statusinfo, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_statusinfo, pt2));
            // Tap action for the status line. The same options type appears again under the manage
            // root later, so it can be reached from two places.
            settingsList.add(addValue(R.string.setting_interface_statustap, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_statustap, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_percent, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_percent, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_pages, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_pages, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_info, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_info, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_battery, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_battery, pt2));
            settingsList.add(addValue(R.string.setting_status_visible_time, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_status_visible_time, pt2));

            // Header subfolder, attached through pt3 so it is a sibling of the status folder.
            settingsList.add(addValue(R.string.setting_interface_header, OPTIONS_SHORT.tDir, null,pt3));
            pt2 = settingsList.get(settingsList.size()-1);
			        		settingsList.add(addValue(R.string.setting_pages_usestatus, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_useheader, pt2));
                    settingsList.add(addValue(R.string.setting_interface_statusinfo, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_page_headerinfo, pt2));
                    settingsList.add(addValue(R.string.setting_interface_statustap, OPTIONS_SHORT.tList,
					            TBaseSettingDialog.OPTIONS_TYPE.list_page_headertap, pt2));
                    settingsList.add(addValue(R.string.setting_pages_headerunderline, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_header_underline, pt2));
                    settingsList.add(addValue(R.string.setting_pages_headercenter, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_header_center, pt2));

			            				// Progress subfolder, the third child of the status-header
			            				// folder.
			            				settingsList.add(addValue(R.string.setting_interface_progress, OPTIONS_SHORT.tDir, null,pt3));
            				pt2 = settingsList.get(settingsList.size()-1);
                    settingsList.add(addValue(R.string.setting_pages_usestatus, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_page_useprogress, pt2));
            settingsList.add(addValue(R.string.setting_pages_contentonprogress, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_contentprogress, pt2));
            	settingsList.add(addValue(R.string.setting_pages_batteryonprogress, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_batteryprogress, pt2));
            	settingsList.add(addValue(R.string.setting_pages_percentonprogress, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_percentprogress, pt2));
            	settingsList.add(addValue(R.string.setting_pages_filledprogress, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_filledprogress, pt2));
            	settingsList.add(addValue(R.string.setting_pages_progressinstatus, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_progressinstatus, pt2));
            	settingsList.add(addValue(R.string.setting_pages_progresswidth, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_progresswidth, pt2));


                // These status font and layout entries attach to pt3, the status-header folder,
                // after its three subfolders.
                settingsList.add(addValue(R.string.setting_pages_reversestatus, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_page_reversestatus, pt3));

                settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tFonts,
                        TBaseSettingDialog.OPTIONS_TYPE.fonts_status, pt3));
                settingsList.add(addValue(R.string.setting_pages_statussize, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_pages_statussize, pt3, 7, 25, 2));
                settingsList.add(addValue(R.string.setting_fonts_bold, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_status_bold, pt3));
                settingsList.add(addValue(R.string.setting_fonts_charwidth, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_status_charwidth, pt3, 50, 200, 3));
                settingsList.add(addValue(R.string.setting_status_minimal_margin, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_status_minimal_margis, pt3));

                settingsList.add(addValue(R.string.setting_status_support_longclick, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_status_longclick, pt3));
                // Status top and bottom margins run 0 to 9, which fits in one character.
                settingsList.add(addValue(R.string.setting_status_topmargin, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_status_top, pt3, 0, 9, 1));
                settingsList.add(addValue(R.string.setting_status_bottommargin, OPTIONS_SHORT.tInt,
                        TBaseSettingDialog.OPTIONS_TYPE.int_status_bottom, pt3,0, 9, 1));

        }

        // Page options shared by both modes, attached to the pages root after any nested folders.
        settingsList.add(addValue(R.string.setting_pages_notesonpage, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_page_notesonpage, pt1));
        settingsList.add(addValue(R.string.setting_pages_justify, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_page_jusify, pt1));

        if (mainApp.proMode) settingsList.add(addValue(R.string.setting_pages_verticalalign, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_page_valign, pt1));
        if (mainApp.proMode) settingsList.add(addValue(R.string.setting_pages_keeponeitem, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_page_keeponeitem, pt1));
        settingsList.add(addValue(R.string.setting_pages_sectiononnewpage, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_page_sectionnewpage, pt1));
        settingsList.add(addValue(R.string.setting_styles_param_indent, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_text, pt1));
        settingsList.add(addValue(R.string.setting_pages_columncount, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_page_pagecount, pt1));
        // realCalcPages1 is read once here. When it is 2, neither page-size entry exists in the
        // tree; for any other value both are added.
        if (mainApp.pref.options.realCalcPages1 != 2)
            settingsList.add(addValue(R.string.setting_pages_pagesizereal, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_pagesizereal, pt1));
        // Enabled only while realCalcPages1 is 0, read live. Example: built with 1, the entry
        // exists but stays disabled until the preference becomes 0.
        if (mainApp.pref.options.realCalcPages1 != 2)
            settingsList.add(addEnabled(addValue(R.string.setting_pages_pagesize, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_page_pagesize, pt1), ()-> mainApp.pref.options.realCalcPages1==0));
        // mainApp.book is only dereferenced when proMode is true, because && short-circuits. The
        // entry is left out while the open book's engOptions.chinezeSpecial is set at build time.
        if (mainApp.proMode && !mainApp.book.engOptions.chinezeSpecial)
            settingsList.add(addValue(R.string.setting_pages_hanging_punctuation, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_page_handingpunctuation, pt1));
        if (mainApp.proMode) settingsList.add(
                addValue(R.string.setting_pages_imagescale, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_page_imagescale, pt1));
        if (mainApp.proMode)
            settingsList.add(addValue(R.string.setting_page_limit_height_inline_images,
                    OPTIONS_SHORT.tList,
                   TBaseSettingDialog.OPTIONS_TYPE.list_page_limiinlineimage, pt1));
        if (mainApp.proMode)
            settingsList.add(addValue(R.string.setting_pages_firstletter, OPTIONS_SHORT.tList,
                    TBaseSettingDialog.OPTIONS_TYPE.list_page_firstletter, pt1));
        if (mainApp.proMode)
            settingsList.add(addValue(R.string.setting_pages_limithyphens, OPTIONS_SHORT.tList,
                    TBaseSettingDialog.OPTIONS_TYPE.list_page_limithyphens, pt1));
        if (mainApp.proMode)
            settingsList.add(addValue(R.string.setting_page_clockundertext, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_page_clockundertext, pt1));
        // Gamma entries appear under pages only for pro non-onyx devices. Onyx devices get the
        // same options types in their e-ink section instead, regardless of proMode.
        if (mainApp.proMode && !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
                settingsList.add(
                        addValue(R.string.setting_common_gammamode, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_gammamode, pt1));
        if (mainApp.proMode && !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
            settingsList.add(
                    addValue(R.string.setting_common_gammavalue, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_gammavalue, pt1));
        // Night image filter and margin union toggles, pro only, at the end of the pages root.
        if (mainApp.proMode) {
            settingsList.add(
                    addValue(R.string.setting_nightimagefilter, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_usenightfilter, pt1));

            settingsList.add(
                    addValue(R.string.setting_margins_union, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_margin_union, pt1));
        }

        // E-ink root. eink_user devices are checked first, so a device matching both eink_user and
        // onyx gets only the short two-entry section. Devices matching neither get no e-ink root.
        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.eink_user)) {
            settingsList.add(addValue(R.string.setting_common_eink, OPTIONS_SHORT.tDir, null, null));
            pt1 = settingsList.get(settingsList.size() - 1);
            // Refresh rate with no enable condition here, unlike the onyx branch where it depends
            // on dep2.
            settingsList.add(addValue(R.string.setting_common_onyxeink_refreshrate, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_common_refreshrate, pt1));
            settingsList.add(addValue(R.string.setting_common_onyxeink_dithering, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_dithering, pt1));
        } else if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            // Onyx e-ink root. Most of its entries are tied to the refresh-disable toggle added
            // first.
            settingsList.add(addValue(R.string.setting_common_eink, OPTIONS_SHORT.tDir, null, null));
            pt1 = settingsList.get(settingsList.size() - 1);
            // Toggle whose stored value, mainApp.pref.screen.updateDisable, the callbacks below
            // read.
            settingsList.add(addValue(R.string.setting_common_onyxeink_refreshact, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_common_refreshdisable, pt1));

            // Enabled while screen updates are not disabled. One instance is shared by the
            // refresh-image, refresh-dialog and refresh-resume entries, and by regal when it is
            // present.
            isOptionsEnabled dep = new isOptionsEnabled() {
                @Override
                public boolean isEnabled() {
                    return !mainApp.pref.screen.updateDisable;
                }
            };

            // The regal toggle exists only on devices that report regal support.
            if (mainApp.device.eink.isDeviceRegalSupport) {
                settingsList.add(addEnabled(addValue(R.string.setting_common_onyxeink_regal, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_common_regal, pt1),dep));
            }

            // Refresh rate is usable only when updates are enabled and regal is not in effect.
            // Examples: no regal support gives true whenever updateDisable is false; support with
            // regal on gives false; updateDisable true gives false in every case.
            isOptionsEnabled dep2 = new isOptionsEnabled() {
                @Override
                public boolean isEnabled() {
                    return (!mainApp.device.eink.isDeviceRegalSupport || !mainApp.pref.screen.regal) && !mainApp.pref.screen.updateDisable;
                }
            };


            // Refresh rate uses dep2 because regal mode overrides it, while the other refresh
            // toggles only need updates enabled.
            settingsList.add(addEnabled(addValue(R.string.setting_common_onyxeink_refreshrate, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_common_refreshrate, pt1),dep2));
            settingsList.add(addEnabled(addValue(R.string.setting_common_onyxeink_refreshimg, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_common_refreshobj, pt1),dep));
            settingsList.add(addEnabled(addValue(R.string.setting_common_onyxeink_refreshdlg, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_common_refreshdlg, pt1),dep));
            settingsList.add(addEnabled(addValue(R.string.setting_common_onyxeink_refreshresume, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_common_refreshres, pt1),dep));

            // The gamma entries are added on every onyx device here, in contrast with the pages
            // section, which adds them only for non-onyx devices.
            settingsList.add(
                        addValue(R.string.setting_common_gammamode, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_gammamode, pt1));
            settingsList.add(
                        addValue(R.string.setting_common_gammavalue, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_page_gammavalue, pt1));

            // Dithering toggle, also present in the eink_user branch.
            settingsList.add(addValue(R.string.setting_common_onyxeink_dithering, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_page_dithering, pt1));

            // Cover-as-screensaver needs proMode and excludes devices reporting onyx_old.
            if (mainApp.proMode && !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old))
                settingsList.add(addValue(R.string.setting_common_onyxeink_usecoverasscreensaver, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_cover_as_screensaver, pt1));
        }


        // Interface root for orientation, scale, language and theme entries.
        settingsList.add(addValue(R.string.setting_interface, OPTIONS_SHORT.tDir, null,null));
		pt1 = settingsList.get(settingsList.size()-1);

                // Only onyx devices that are not onyx_old get the option to hand rotation to the
                // system.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) && !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old))
        				    settingsList.add(addValue(R.string.setting_common_onyxrotateforsystem,
                            OPTIONS_SHORT.tBool, TBaseSettingDialog.OPTIONS_TYPE.bool_common_rotateonyxsystem,pt1));
				// Rotation is usable unless the device is a newer onyx with rotate_onyx_usesystem
				// set. On a non-onyx device the first operand makes it true at once; on an
				// onyx_old device the second does.
				settingsList.add(addEnabled(addValue(R.string.setting_common_rotate, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_common_rotate, pt1), new isOptionsEnabled() {
                                @Override
                                public boolean isEnabled() {
                                    return !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) || mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old) || !mainApp.pref.options.rotate_onyx_usesystem;
                                }
                            }));
				// Font scale list, present in every mode.
				settingsList.add(addValue(R.string.setting_common_fontscale, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_common_fontscale, pt1));
		// Language list, present in every mode.
		settingsList.add(addValue(R.string.setting_common_lang, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_common_lang, pt1));
				// System status menu toggle requires proMode, deviceType devAll0 and SDK level 23
				// or higher.
				if (mainApp.proMode && mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 && Build.VERSION.SDK_INT >= 23)
                        settingsList.add(addValue(R.string.setting_common_systemstatusmenu, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_common_systemstatusmenu, pt1));
				// Theme list for pro devAll0 devices. The button-theme entry below depends on its
				// value.
				if (mainApp.proMode && mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0)
                        settingsList.add(addValue(R.string.setting_interface_theme, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_interfase_theme, pt1));
				// Button theme is disabled while useTheme2 equals TPref.THEME_TYPE.eink; the
				// comparison is read each time the callback runs.
				if (mainApp.proMode && mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0)
                        settingsList.add(addEnabled(addValue(R.string.setting_interface_themebutton, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_interfase_themebutton, pt1), new isOptionsEnabled() {
                                @Override
                                public boolean isEnabled() {
                                    return !(mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.eink);
                                }
                            }));
		// E-ink adaptation list, omitted on onyx devices.
		if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
			settingsList.add(addValue(R.string.setting_interface_adaptationeink, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_interface_adapteink, pt1));
		// Fold support and notch use are each gated on SDK 28 or higher.
		if (Build.VERSION.SDK_INT >= 28)
                settingsList.add(addValue(R.string.setting_interface_supportfold, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_interface_supportfold, pt1));
		if (Build.VERSION.SDK_INT >= 28)
			settingsList.add(addValue(R.string.setting_interface_usenotch, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_interface_usenotch, pt1));

		// Common root. It collects animation, bookmarks, dialogs, sync, backlight, library, OPDS,
		// TTS, autoscroll, dictionary and hyphenation entries.
		settingsList.add(addValue(R.string.setting_common, OPTIONS_SHORT.tDir, null,null));
        pt1 = settingsList.get(settingsList.size()-1);
        // The animation folder exists only when the device reports supportScroll1. Inside it, the
        // type list is further limited to standart devices.
        if (mainApp.device.supportScroll1) {
                settingsList.add(addValue(R.string.setting_common_animation, OPTIONS_SHORT.tDir, null,pt1));
				pt2 = settingsList.get(settingsList.size()-1);
				if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
                				settingsList.add(
                                        addValue(R.string.setting_common_animationtype, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_common_animationtype, pt2));
				settingsList.add(addValue(R.string.setting_common_animationalways, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_common_animationalways, pt2));
                        // Animation time runs 100 to 1500; "1500" has four characters, hence width
                        // 4.
                        settingsList.add(addValue(R.string.setting_common_animationtime, OPTIONS_SHORT.tInt,
                            TBaseSettingDialog.OPTIONS_TYPE.int_common_animationtime, pt2, 100, 1500, 4));
        }
        // Bookmarks and cites folder, pro only. It holds four marker lists followed by the bool
        // and line-style entries.
        if (mainApp.proMode) {
                settingsList.add(addValue(R.string.setting_bookmarks_and_cites, OPTIONS_SHORT.tDir, null,pt1));
                pt2 = settingsList.get(settingsList.size()-1);

                settingsList.add(
                                    addValue(R.string.setting_common_bookmark_marker, OPTIONS_SHORT.tList,
                                        TBaseSettingDialog.OPTIONS_TYPE.list_common_bookmark_marker, pt2));
                settingsList.add(
                                    addValue(R.string.setting_common_bookmark_quickmarker, OPTIONS_SHORT.tList,
                                        TBaseSettingDialog.OPTIONS_TYPE.list_common_bookmark_quickmarker, pt2));
                settingsList.add(
                                    addValue(R.string.setting_common_cites_marker, OPTIONS_SHORT.tList,
                                        TBaseSettingDialog.OPTIONS_TYPE.list_common_cites_marker, pt2));
                settingsList.add(
                                    addValue(R.string.setting_common_cites_quickmarker, OPTIONS_SHORT.tList,
                                        TBaseSettingDialog.OPTIONS_TYPE.list_common_cites_quickmarker, pt2));


                if (mainApp.proMode) settingsList.add(
                        addValue(R.string.setting_common_bookmark_usetext, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.bool_common_bookmark_usetext, pt2));
                if (mainApp.proMode) settingsList.add(
                        addValue(R.string.setting_common_bookmark_confirmdelete, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.bool_common_bookmark_confirmdelete, pt2));
                if (mainApp.proMode) settingsList.add(
                        addValue(R.string.setting_common_cites_redline, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_common_cites_redline, pt2));
                if (mainApp.proMode) settingsList.add(
                        addValue(R.string.setting_common_cites_yellowline, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_common_cites_yellowline, pt2));
                if (mainApp.proMode) settingsList.add(
                        addValue(R.string.setting_common_cites_greenline, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_common_cites_greenline, pt2));
        }
        if (mainApp.proMode) {
            // Folder for open-dialog behaviour, pro only.
            settingsList.add(addValue(R.string.setting_common_opendialogs, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_common_opendialogs_taps, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_opendialogs_taps, pt2));
            settingsList.add(addValue(R.string.setting_common_opendialogs_usecover, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_usecover, pt2));
        }

		// Sync and network folder. pt2 holds it, pt3 holds the sync folder and pt4 each protocol
		// folder, giving leaves at level 4.
		settingsList.add(addValue(R.string.setting_common_syncnetwork, OPTIONS_SHORT.tDir, null,pt1));
        pt2 = settingsList.get(settingsList.size()-1);

        // Sync folder. Its general entries are appended after the protocol subfolders.
        settingsList.add(addValue(R.string.setting_common_sync, OPTIONS_SHORT.tDir, null,pt2));
        pt3 = settingsList.get(settingsList.size()-1);

        settingsList.add(addValue(R.string.setting_common_sync_alreader, OPTIONS_SHORT.tDir, null,pt3));
        pt4 = settingsList.get(settingsList.size()-1);
        // Free-text name entry, of kind tString.
        settingsList.add(addValue(R.string.setting_common_sync_name, OPTIONS_SHORT.tString,
                        TBaseSettingDialog.OPTIONS_TYPE.string_sync_name, pt4));

        // WebDAV folder. Its address entry reuses the setting_common_sync_ftpaddr title, as do the
        // FTP and SFTP folders.
        settingsList.add(addValue(R.string.setting_common_sync_webdav, OPTIONS_SHORT.tDir, null,pt3));
        pt4 = settingsList.get(settingsList.size()-1);
        settingsList.add(addValue(R.string.setting_common_sync_ftpaddr, OPTIONS_SHORT.tString,
                        TBaseSettingDialog.OPTIONS_TYPE.string_sync_webdavaddr, pt4));
        settingsList.add(addValue(R.string.setting_common_sync_webdavname, OPTIONS_SHORT.tString,
                        TBaseSettingDialog.OPTIONS_TYPE.string_sync_webdavname, pt4));
        // Passwords use tStringPass, keeping them distinct from plain tString entries.
        settingsList.add(addValue(R.string.setting_common_sync_webdavpass, OPTIONS_SHORT.tStringPass,
                        TBaseSettingDialog.OPTIONS_TYPE.string_sync_webdavpass, pt4));
        settingsList.add(addValue(R.string.setting_common_sync_webdavhttp1, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_sync_webdavhttp1, pt4));

        // FTP folder, with the same three text entries plus a TLS toggle.
        settingsList.add(addValue(R.string.setting_common_sync_ftp, OPTIONS_SHORT.tDir, null,pt3));
        pt4 = settingsList.get(settingsList.size()-1);
        settingsList.add(addValue(R.string.setting_common_sync_ftpaddr, OPTIONS_SHORT.tString,
                TBaseSettingDialog.OPTIONS_TYPE.string_sync_ftpaddr, pt4));
        settingsList.add(addValue(R.string.setting_common_sync_webdavname, OPTIONS_SHORT.tString,
                TBaseSettingDialog.OPTIONS_TYPE.string_sync_ftpname, pt4));
        settingsList.add(addValue(R.string.setting_common_sync_webdavpass, OPTIONS_SHORT.tStringPass,
                TBaseSettingDialog.OPTIONS_TYPE.string_sync_ftppass, pt4));
        settingsList.add(addValue(R.string.setting_common_sync_ftptls, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_sync_ftptls, pt4));

        // SFTP folder, with address, name and password but no extra toggle.
        settingsList.add(addValue(R.string.setting_common_sync_sftp, OPTIONS_SHORT.tDir, null,pt3));
        pt4 = settingsList.get(settingsList.size()-1);
        settingsList.add(addValue(R.string.setting_common_sync_ftpaddr, OPTIONS_SHORT.tString,
                TBaseSettingDialog.OPTIONS_TYPE.string_sync_sftpaddr, pt4));
        settingsList.add(addValue(R.string.setting_common_sync_webdavname, OPTIONS_SHORT.tString,
                TBaseSettingDialog.OPTIONS_TYPE.string_sync_sftpname, pt4));
        settingsList.add(addValue(R.string.setting_common_sync_webdavpass, OPTIONS_SHORT.tStringPass,
                TBaseSettingDialog.OPTIONS_TYPE.string_sync_sftppass, pt4));


        // Automatic, manual, upload, bookmark and backup sync modes attach to the sync folder
        // after the protocol subtrees.
        settingsList.add(addValue(R.string.setting_common_autosync_mode, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_autosync_mode, pt3));
        settingsList.add(addValue(R.string.setting_common_autosync_silentifnonetwork, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_autosync_silent, pt3));

        settingsList.add(addValue(R.string.setting_common_manualsync_mode, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_manualsync_mode, pt3));

        settingsList.add(addValue(R.string.setting_common_syncuploadbook_mode, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_uploadbooksync_mode, pt3));
        settingsList.add(addValue(R.string.setting_common_syncbookmark_mode, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_bookmarkssync_mode, pt3));

        if (mainApp.proMode) settingsList.add(addValue(R.string.setting_common_syncbackup_mode, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_backupsync_mode, pt3));

		// With mainApp.myVersion set, the network options get their own subfolder. Otherwise only
		// the HTTPS toggle is added, directly under the sync and network folder.
		if (mainApp.myVersion) {
            settingsList.add(addValue(R.string.setting_common_network, OPTIONS_SHORT.tDir, null,pt2));
            pt4 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_common_usetop100, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_top100, pt4));
            settingsList.add(addValue(R.string.setting_common_usehttps, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_https, pt4));
        } else {
            settingsList.add(addValue(R.string.setting_common_usehttps, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_https, pt2));
        }

        // Backlight folder, skipped on onyx devices. Its keep-backlight entry is a list, while the
        // TTS folder below uses the same title for a bool.
        if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            settingsList.add(addValue(R.string.setting_common_backlight, OPTIONS_SHORT.tDir, null, pt1));
            pt3 = settingsList.get(settingsList.size() - 1);
            settingsList.add(addValue(R.string.tooltip_menu_backlightauto, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_common_autobacklight, pt3));
            settingsList.add(addValue(R.string.setting_common_shadowbacklight, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_common_shadowbacklight, pt3));
            settingsList.add(addValue(R.string.setting_common_hardwarebacklightmin, OPTIONS_SHORT.tList,
                    TBaseSettingDialog.OPTIONS_TYPE.list_common_hardwarebacklightmin, pt3));
            settingsList.add(addValue(R.string.setting_common_keepbacklight, OPTIONS_SHORT.tList,
                    TBaseSettingDialog.OPTIONS_TYPE.list_common_keepbacklight, pt3));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_backlight_union, OPTIONS_SHORT.tBool,
                    TBaseSettingDialog.OPTIONS_TYPE.bool_backlight_union, pt3));
        }

        // Library folder. It is always created with the paths list.
        settingsList.add(addValue(R.string.setting_common_library, OPTIONS_SHORT.tDir, null,pt1));
        pt3 = settingsList.get(settingsList.size()-1);
        settingsList.add(addValue(R.string.setting_common_library_paths, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_library_paths, pt3));

		// The custom path is usable only while libraryPath is above 3. Example: 4 enables it, 3
		// disables it.
		settingsList.add(addEnabled(addValue(R.string.setting_library_custompath,OPTIONS_SHORT.tPath,
                        TBaseSettingDialog.OPTIONS_TYPE.path_librarycustompath, pt3), ()->mainApp.pref.options.libraryPath>3));
            if (mainApp.proMode)
							settingsList.add(addValue(R.string.setting_common_library_usenomedia, OPTIONS_SHORT.tBool,
                                    TBaseSettingDialog.OPTIONS_TYPE.bool_library_nomedia, pt3));
            if (mainApp.proMode)
			settingsList.add(addValue(R.string.setting_common_library_usealiase, OPTIONS_SHORT.tBool,
                                    TBaseSettingDialog.OPTIONS_TYPE.bool_library_usealiase, pt3));
            if (mainApp.proMode)
			settingsList.add(addValue(R.string.setting_common_library_usefirstletter, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_library_firstletter, pt3));
            if (mainApp.proMode)                                 
			settingsList.add(addValue(R.string.setting_common_library_booklistpages, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_library_booklistpages, pt3));
            if (mainApp.proMode)
			settingsList.add(addValue(R.string.setting_common_library_cyrillicfirst, OPTIONS_SHORT.tBool,
                                    TBaseSettingDialog.OPTIONS_TYPE.bool_library_cyrfirst, pt3));

        // OPDS folder. The download path is always present, and the favourites list only with
        // proMode.
        settingsList.add(addValue(R.string.tooltip_menu_opds, OPTIONS_SHORT.tDir, null,pt1));
        pt3 = settingsList.get(settingsList.size()-1);
            if (mainApp.proMode)
            settingsList.add(
                                    addValue(R.string.setting_common_opds_download2favor, OPTIONS_SHORT.tList,
                                        TBaseSettingDialog.OPTIONS_TYPE.list_opds_down2favor, pt3));
			settingsList.add(addValue(R.string.dialog_fileopen_setdownloadpath, OPTIONS_SHORT.tPath,
                                    TBaseSettingDialog.OPTIONS_TYPE.path_opds_downloadpath, pt3));

        // TTS folder, created only if the device reports TTS support. With proMode it gains a
        // controls subfolder at level 2, whose leaves sit at level 3.
        if (mainApp.device.supportTTS) {
            settingsList.add(addValue(R.string.setting_common_tts, OPTIONS_SHORT.tDir, null,pt1));
            pt3 = settingsList.get(settingsList.size()-1);
            if (mainApp.proMode) {
                settingsList.add(addValue(R.string.setting_manage, OPTIONS_SHORT.tDir, null, pt3));
                pt4 = settingsList.get(settingsList.size() - 1);
                settingsList.add(addValue(R.string.setting_manage_horizontalswipe, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsSwipeX, pt4));
                settingsList.add(addValue(R.string.setting_manage_doubleswipehorizontal, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsDoubleSwipeX, pt4));
                settingsList.add(addValue(R.string.setting_manage_verticalswipe, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsSwipeY, pt4));
                settingsList.add(addValue(R.string.setting_manage_doubleverticalswipe, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsDoubleSwipeY, pt4));
                settingsList.add(addValue(R.string.setting_manage_zoom, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsZoom, pt4));
                settingsList.add(addValue(R.string.setting_tts_volumekeyoverride, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsVolOverride, pt4));
                settingsList.add(addValue(R.string.setting_common_tts_useselecttext, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_ttsselecttext, pt4));

            }

            // Timer subfolder, with the timer list always present and the alarm list added with
            // proMode.
            settingsList.add(addValue(R.string.setting_common_tts_timer, OPTIONS_SHORT.tDir, null,pt3));
            pt4 = settingsList.get(settingsList.size()-1);
                    settingsList.add(
                                        addValue(R.string.setting_common_tts_timetime, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_ttstimer, pt4));

            if (mainApp.proMode) settingsList.add(
                                                    addValue(R.string.setting_common_tts_alarm, OPTIONS_SHORT.tList,
                                                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsalarm, pt4));

            // Sensor toggle and calibration action are added only when an accelerometer is
            // reported. The action uses kind tAction, not a value editor.
            if (mainApp.device.supportAccelerometer) // устройство с датчиком положения
            settingsList.add(addValue(R.string.setting_common_tts_usesensor, OPTIONS_SHORT.tBool,
                                            TBaseSettingDialog.OPTIONS_TYPE.bool_ttssensor, pt4));
            if (mainApp.device.supportAccelerometer) settingsList.add(
                                            addValue(R.string.setting_common_tts_calibratesensor, OPTIONS_SHORT.tAction,
                                                TBaseSettingDialog.OPTIONS_TYPE.action_calibratesensor, pt4));

            if (mainApp.proMode) settingsList.add(
                                            addValue(R.string.setting_common_tts_pintimer, OPTIONS_SHORT.tBool,
                                                TBaseSettingDialog.OPTIONS_TYPE.bool_ttspinnedtimer, pt4));
            if (mainApp.proMode) settingsList.add(
                                            addValue(R.string.setting_common_tts_pauseinsteadofstop, OPTIONS_SHORT.tBool,
                                                TBaseSettingDialog.OPTIONS_TYPE.bool_ttspauseinsteadstop, pt4));

            // Back on the TTS folder itself, after the controls and timer subtrees.
            settingsList.add(addValue(R.string.setting_common_ttsdisable_online_voices, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_ttsdisableonlinevoices, pt3));

            // Same title as the backlight folder's keep-backlight list, here paired with a
            // TTS-specific bool.
            settingsList.add(addValue(R.string.setting_common_keepbacklight, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_ttskeepbacklight, pt3));

            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_common_tts_pause, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_ttspause, pt3));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_common_tts_selectedtext, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_ttsselectedtext, pt3));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_common_tts_simplemenu, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_ttssimplemenu, pt3));
            settingsList.add(addValue(R.string.setting_common_tts_readnotes, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_ttsreadnotes, pt3));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_common_tts_volume_control, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_ttsvolctrl, pt3));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_common_tts_image, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_ttsimage, pt3));
        }

        // Autoscroll folder, holding one list that reuses the animation-type title.
        settingsList.add(addValue(R.string.command_autoscroll, OPTIONS_SHORT.tDir, null, pt1));

        pt3 = settingsList.get(settingsList.size() - 1);
        settingsList.add(addValue(R.string.setting_common_animationtype, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_common_autoscrolltype, pt3));

        // Dictionary and hyphenation lists attach to the common root after all of its subfolders.
        settingsList.add(addValue(R.string.setting_common_dictionaryword, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_common_dictionaryword, pt1));
        settingsList.add(addValue(R.string.setting_common_dictionaryphrase, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_common_dictionaryphrase, pt1));

        settingsList.add(addValue(R.string.setting_common_hyphenation, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_common_hyphen, pt1));

            // Manage root for taps, swipes, keys and quick-panel buttons.
            settingsList.add(addValue(R.string.setting_manage, OPTIONS_SHORT.tDir, null,null));
            pt1 = settingsList.get(settingsList.size()-1);

        // Short-tap folder with nine zone lists, present in every mode.
        settingsList.add(addValue(R.string.setting_manage_shorttaps, OPTIONS_SHORT.tDir, null,pt1));
        pt2 = settingsList.get(settingsList.size()-1);
           	settingsList.add(addValue(R.string.setting_manage_tap1, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap1, pt2));
            settingsList.add(addValue(R.string.setting_manage_tap2, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap2, pt2));
            settingsList.add(addValue(R.string.setting_manage_tap3, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap3, pt2));
            settingsList.add(addValue(R.string.setting_manage_tap4, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap4, pt2));
            settingsList.add(addValue(R.string.setting_manage_tap5, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap5, pt2));
            settingsList.add(addValue(R.string.setting_manage_tap6, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap6, pt2));
            settingsList.add(addValue(R.string.setting_manage_tap7, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap7, pt2));
            settingsList.add(addValue(R.string.setting_manage_tap8, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap8, pt2));
            settingsList.add(addValue(R.string.setting_manage_tap9, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_shorttap9, pt2));
            // Long-tap folder, pro only. Its mode list comes first because the nine zone entries
            // depend on it.
            if (mainApp.proMode) {
                settingsList.add(addValue(R.string.setting_manage_longtaps, OPTIONS_SHORT.tDir, null, pt1));
                pt2 = settingsList.get(settingsList.size() - 1);
					        settingsList.add(addValue(R.string.setting_manage_longtapmode, OPTIONS_SHORT.tList,
                                        TBaseSettingDialog.OPTIONS_TYPE.list_controls_longtapmode, pt2));

                        // The zone lists are usable only while longTapMode is 0; any other mode
                        // disables all nine at once.
                        isOptionsEnabled dep = new isOptionsEnabled() {
                            @Override
                            public boolean isEnabled() {
                                return mainApp.pref.options.longTapMode == 0;
                            }
                        };

                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap1, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap1, pt2),dep));
                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap2, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap2, pt2),dep));
                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap3, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap3, pt2),dep));
                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap4, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap4, pt2),dep));
                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap5, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap5, pt2),dep));
                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap6, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap6, pt2),dep));
                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap7, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap7, pt2),dep));
                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap8, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap8, pt2),dep));
                        settingsList.add(addEnabled(addValue(R.string.setting_manage_tap9, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_longtap9, pt2),dep));
            }

        // Single-swipe folder. Its backlight entries depend on device flags checked in a fixed
        // order.
        settingsList.add(addValue(R.string.setting_manage_singleswipes, OPTIONS_SHORT.tDir, null,pt1));
        pt2 = settingsList.get(settingsList.size()-1);
            // First match wins. An onyx device with backlightTempBright gets the Temp lists even
            // if backlightWarmCold is also set. Other onyx devices with warm/cold get plain lists,
            // and any other backlit device gets two bools. Devices without backlight get none.
            if (mainApp.device.supportBackLight && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) && OnyxUtils.backlightTempBright) {
                        settingsList.add(addValue(R.string.setting_manage_sidebacklightleft, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_control_sidebacklightLeftTemp, pt2));
                        settingsList.add(addValue(R.string.setting_manage_sidebacklightright, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_control_sidebacklightRightTemp, pt2));
            } else if (mainApp.device.supportBackLight && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) && OnyxUtils.backlightWarmCold) {
                        settingsList.add(addValue(R.string.setting_manage_sidebacklightleft, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_control_sidebacklightLeft, pt2));
                        settingsList.add(addValue(R.string.setting_manage_sidebacklightright, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_control_sidebacklightRight, pt2));
            } else if (mainApp.device.supportBackLight) {
                        settingsList.add(addValue(R.string.setting_manage_sidebacklightleft, OPTIONS_SHORT.tBool,
                                            TBaseSettingDialog.OPTIONS_TYPE.bool_control_sidebacklightLeft, pt2));
                        settingsList.add(addValue(R.string.setting_manage_sidebacklightright, OPTIONS_SHORT.tBool,
                                            TBaseSettingDialog.OPTIONS_TYPE.bool_control_sidebacklightRight, pt2));
            }


            // Vertical swipe list; the next two entries are enabled only while its stored value,
            // taps.verticalSwipe, is -1.
            settingsList.add(addValue(R.string.setting_manage_verticalswipe, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_controls_verticalswipe, pt2));
            settingsList.add(addEnabled(addValue(R.string.setting_manage_singleswipe3, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_singleswipe3, pt2), new isOptionsEnabled() {
                @Override
                public boolean isEnabled() {
                    return mainApp.pref.taps.verticalSwipe == -1;
                }
            }));
        settingsList.add(addEnabled(addValue(R.string.setting_manage_singleswipe4, OPTIONS_SHORT.tList,
                TBaseSettingDialog.OPTIONS_TYPE.list_singleswipe4, pt2), new isOptionsEnabled() {
            @Override
            public boolean isEnabled() {
                return mainApp.pref.taps.verticalSwipe == -1;
            }
        }));
            // The two horizontal single-swipe entries that follow are enabled only while
            // horizontalSwipeDisable1 is true.
            settingsList.add(addValue(R.string.setting_manage_disablehorizontalswipe, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_controls_horizontalswipe, pt2));
            settingsList.add(addEnabled(addValue(R.string.setting_manage_singleswipe1, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_singleswipe1, pt2),
                    ()->mainApp.pref.taps.horizontalSwipeDisable1));
                settingsList.add(addEnabled(addValue(R.string.setting_manage_singleswipe2, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_singleswipe2, pt2),
                                    ()->mainApp.pref.taps.horizontalSwipeDisable1));
        	// Folder for double swipes and for double and third taps, present in every mode.
        	settingsList.add(addValue(R.string.setting_manage_addonswipes, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
                    settingsList.add(addValue(R.string.setting_manage_doubleswipe1, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_doubleswipe1, pt2));
            	    settingsList.add(addValue(R.string.setting_manage_doubleswipe2, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_doubleswipe2, pt2));
                    settingsList.add(addValue(R.string.setting_manage_doubleswipe3, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_doubleswipe3, pt2));
            	    settingsList.add(addValue(R.string.setting_manage_doubleswipe4, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_doubleswipe4, pt2));
    	    			settingsList.add(addValue(R.string.setting_manage_shortdoubletap, OPTIONS_SHORT.tList,
                                TBaseSettingDialog.OPTIONS_TYPE.list_shortdoubletap, pt2));
    				    settingsList.add(addValue(R.string.setting_manage_longdoubletap, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_longdoubletap, pt2));
            	        settingsList.add(addValue(R.string.setting_manage_shortthirdtap, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_thirdtap, pt2));
            // Keys folder. The button-scan action is added only with proMode.
            settingsList.add(addValue(R.string.setting_manage_keys, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
                settingsList.add(addValue(R.string.setting_manage_keyvolup, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_keyvolup, pt2));
                settingsList.add(addValue(R.string.setting_manage_keyvoldown, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_keyvoldown, pt2));
                settingsList.add(addValue(R.string.setting_manage_keyback, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_keyback, pt2));
                if (mainApp.proMode) settingsList.add(
                                    addValue(R.string.setting_common_scanbutton, OPTIONS_SHORT.tAction,
                                        TBaseSettingDialog.OPTIONS_TYPE.action_calibratebutton, pt2));
            // TTS gesture folder under manage. It repeats the options types of the TTS controls
            // folder in the common section, so each setting appears at two places.
            if (mainApp.proMode && mainApp.device.supportTTS) {
                settingsList.add(addValue(R.string.setting_common_tts, OPTIONS_SHORT.tDir, null, pt1));
                pt2 = settingsList.get(settingsList.size() - 1);
                settingsList.add(addValue(R.string.setting_manage_horizontalswipe, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsSwipeX, pt2));
                settingsList.add(addValue(R.string.setting_manage_doubleswipehorizontal, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsDoubleSwipeX, pt2));
                settingsList.add(addValue(R.string.setting_manage_verticalswipe, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsSwipeY, pt2));
                settingsList.add(addValue(R.string.setting_manage_doubleverticalswipe, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsDoubleSwipeY, pt2));
                settingsList.add(addValue(R.string.setting_manage_zoom, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsZoom, pt2));
                settingsList.add(addValue(R.string.setting_tts_volumekeyoverride, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.list_ttsVolOverride, pt2));
                settingsList.add(addValue(R.string.setting_common_tts_useselecttext, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.bool_ttsselecttext, pt2));
            }
            // Status and header tap lists under manage, pro only, reusing the options types of the
            // status and header folders.
            if (mainApp.proMode) {
                settingsList.add(addValue(R.string.setting_interface_status, OPTIONS_SHORT.tDir, null, pt1));
                pt2 = settingsList.get(settingsList.size() - 1);
                settingsList.add(addValue(R.string.setting_interface_statustap, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_page_statustap, pt2));
                settingsList.add(addValue(R.string.setting_interface_header, OPTIONS_SHORT.tDir, null, pt1));
                pt2 = settingsList.get(settingsList.size() - 1);
                settingsList.add(addValue(R.string.setting_interface_statustap, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_page_headertap, pt2));
            }

            // Quick-panel folder with ten button lists. The tenth uses list_quickpanelA.
            settingsList.add(addValue(R.string.setting_manage_quickpanel, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton1, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel1, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton2, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel2, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton3, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel3, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton4, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel4, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton5, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel5, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton6, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel6, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton7, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel7, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton8, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel8, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton9, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanel9, pt2));
            settingsList.add(addValue(R.string.setting_manage_quickpanelbutton10, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_quickpanelA, pt2));

            // Pinch font size and double-tap use are pro only; long tap for links is added in
            // every mode.
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_manage_pinchfontsize, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_control_pinchfontsize, pt1));
            if (mainApp.proMode) settingsList.add(addValue(R.string.setting_manage_usedoubletap, OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_control_usedoubletap, pt1));
				settingsList.add(addValue(R.string.setting_manage_longtapforlink, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.bool_control_longtapforlink, pt1));


            // Styles root, pro only. Each element folder offers the same parameter lists, with a
            // color list added only on color_device devices.
            if (mainApp.proMode) {
        		settingsList.add(addValue(R.string.setting_styles, OPTIONS_SHORT.tDir, null, null));
				pt1 = settingsList.get(settingsList.size()-1);

				// Text style folder. It reuses the justify and indent options types already listed
				// under the pages root.
				settingsList.add(addValue(R.string.setting_styles_text, OPTIONS_SHORT.tDir, null, pt1));
				pt2 = settingsList.get(settingsList.size()-1);

                    settingsList.add(addValue(R.string.setting_pages_justify, OPTIONS_SHORT.tBool,
                                    TBaseSettingDialog.OPTIONS_TYPE.bool_page_jusify, pt2));
            settingsList.add(addValue(R.string.setting_styles_param_indent, OPTIONS_SHORT.tList,
                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_text, pt2));
                   // Highlight toggles only on standart devices.
                   if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
					{
                        settingsList.add(addValue(R.string.setting_styles_highlightbold, OPTIONS_SHORT.tBool,
                                            TBaseSettingDialog.OPTIONS_TYPE.bool_text_highlightbold, pt2));
                        settingsList.add(addValue(R.string.setting_styles_highlightitalic, OPTIONS_SHORT.tBool,
                                            TBaseSettingDialog.OPTIONS_TYPE.bool_text_highlightitalic, pt2));
                        settingsList.add(addValue(R.string.setting_styles_highlightbolditalic, OPTIONS_SHORT.tBool,
                                            TBaseSettingDialog.OPTIONS_TYPE.bool_text_highlightbolditalic, pt2));
                        settingsList.add(addValue(R.string.setting_styles_highlightcode, OPTIONS_SHORT.tBool,
                                            TBaseSettingDialog.OPTIONS_TYPE.bool_text_highlightcode, pt2));
                    }

            	// Title style folder with fourteen list parameters.
            	settingsList.add(addValue(R.string.setting_styles_title, OPTIONS_SHORT.tDir, null, pt1));
				pt2 = settingsList.get(settingsList.size()-1);
                    settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_font_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_size_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_just_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_top_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_left_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_right_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_title, pt2));
                    settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_title, pt2));
                // Per-element color is offered only on devices reporting color_device; the same
                // check repeats for each element folder.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                    settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_color_title, pt2));

            			// Subtitle style folder, same parameter set.
            			settingsList.add(addValue(R.string.setting_styles_subtitle, OPTIONS_SHORT.tDir, null, pt1));
            			pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_size_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_just_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_top_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_subtitle, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_subtitle, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_subtitle, pt2));

                    // Annotation style folder, same parameter set.
                    settingsList.add(addValue(R.string.setting_styles_annotation, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_size_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_just_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_top_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_annotation, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_annotation, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_annotation, pt2));



                    // Epigraph style folder, same parameter set.
                    settingsList.add(addValue(R.string.setting_styles_epigraph, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_size_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_just_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_top_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_epigraph, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_epigraph, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_epigraph, pt2));

                    // Cite style folder, same parameter set.
                    settingsList.add(addValue(R.string.setting_styles_cite, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_size_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_just_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_top_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_cite, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_cite, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_cite, pt2));


                    // Author style folder, same parameter set.
                    settingsList.add(addValue(R.string.setting_styles_author, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_size_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_just_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_top_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_author, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_author, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_author, pt2));

                    // Sequence style folder, same parameter set.
                    settingsList.add(addValue(R.string.setting_styles_sequence, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_size_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_just_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_top_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_sequence, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_sequence, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_sequence, pt2));

                    // Code style folder, same parameter set.
                    settingsList.add(addValue(R.string.setting_styles_code, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_size_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_just_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_top_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_code, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_code, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_code, pt2));

                    // Poem style folder, same parameter set.
                    settingsList.add(addValue(R.string.setting_styles_poem, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_size_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_just, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_just_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_justlast, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_justlast_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_letspace, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_razr_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_hyph, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_top, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_top_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bottom,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_bottom_poem, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_poem, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_poem, pt2));

                    // Style folder with flet options types. It takes only font, size, bold, italic
                    // and shadow, plus color on color devices.
                    settingsList.add(addValue(R.string.setting_styles_flet, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                            settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_flet, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_size, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_size_flet, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_bold, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_bold_flet, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_italic, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_italic_flet, pt2));
                            settingsList.add(addValue(R.string.setting_styles_param_shadow, OPTIONS_SHORT.tList,
                                            TBaseSettingDialog.OPTIONS_TYPE.list_style_shadow_flet, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                            TBaseSettingDialog.OPTIONS_TYPE.list_style_color_flet, pt2));

                    // Notes folder. Size here is a tInt from 30 to 100 rather than a list like the
                    // other style folders.
                    settingsList.add(addValue(R.string.setting_styles_notes, OPTIONS_SHORT.tDir, null, pt1));
					pt2 = settingsList.get(settingsList.size()-1);
                                settingsList.add(addValue(R.string.setting_styles_param_font, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_font_notes, pt2));
                                settingsList.add(addValue(R.string.setting_fonts_size_rel, OPTIONS_SHORT.tInt,
                                                    TBaseSettingDialog.OPTIONS_TYPE.int_font_notessize, pt2, 30, 100, 3));
                                settingsList.add(addValue(R.string.setting_styles_param_left, OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_left_notes, pt2));
                                settingsList.add(addValue(R.string.setting_styles_param_right,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_right_notes, pt2));
                                settingsList.add(addValue(R.string.setting_styles_param_hyph,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_hyph_notes, pt2));
                                settingsList.add(addValue(R.string.setting_styles_param_indent,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_indent_notes, pt2));
                        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.color_device))
                            settingsList.add(addValue(R.string.setting_styles_param_color,  OPTIONS_SHORT.tList,
                                                    TBaseSettingDialog.OPTIONS_TYPE.list_style_color_notes, pt2));
            }

    	    // Book-styles root, added in every mode. Without proMode it holds only the code page
    	    // entry.
    	    settingsList.add(addValue(R.string.setting_bookstyles, OPTIONS_SHORT.tDir, null,null));
			pt1 = settingsList.get(settingsList.size()-1);

            // With proMode it gets one folder each for FB2, EPUB, HTML and office formats, then
            // general toggles.
            if (mainApp.proMode) {
                settingsList.add(addValue(R.string.setting_bookstyles_fb2, OPTIONS_SHORT.tDir, null, pt1));
                pt2 = settingsList.get(settingsList.size() - 1);

                // Master FB2 CSS switch. The next five entries are usable only while enableFB2CSS
                // is true.
                settingsList.add(addValue(R.string.setting_fb2_css, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_fb2_css_enable, pt2));
                settingsList.add(addEnabled(addValue(R.string.setting_css_vertical_margin, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.books_fb2_css_vmargin, pt2), ()-> mainApp.pref.bookCSS.enableFB2CSS));
                settingsList.add(addEnabled(addValue(R.string.setting_css_horizontal_margin, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.books_fb2_css_hmargin, pt2), ()-> mainApp.pref.bookCSS.enableFB2CSS));
                settingsList.add(addEnabled(addValue(R.string.setting_css_font_sizes, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.books_fb2_css_fontsize, pt2), ()-> mainApp.pref.bookCSS.enableFB2CSS));
                settingsList.add(addEnabled(addValue(R.string.setting_css_text_indent, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.books_fb2_css_indent, pt2), ()-> mainApp.pref.bookCSS.enableFB2CSS));
                settingsList.add(addEnabled(addValue(R.string.setting_css_justify, OPTIONS_SHORT.tBool,
                                TBaseSettingDialog.OPTIONS_TYPE.books_fb2_css_justify, pt2), ()-> mainApp.pref.bookCSS.enableFB2CSS));
                // Tables, subtitle and series toggles are independent of the CSS switch.
                settingsList.add(addValue(R.string.setting_css_tables, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_fb2_table, pt2));
                settingsList.add(addValue(R.string.setting_fb2_subtitle, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_fb2_subtitle, pt2));
                settingsList.add(addValue(R.string.setting_fb2_sequenceonlytitle, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_fb2_allseries, pt2));

                // The EPUB folder has the same CSS toggles as FB2 without a master switch, so none
                // of them depends on another entry.
                settingsList.add(addValue(R.string.setting_bookstyles_epub, OPTIONS_SHORT.tDir, null, pt1));
                pt2 = settingsList.get(settingsList.size() - 1);

                settingsList.add(addValue(R.string.setting_css_vertical_margin, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_epub_css_vmargin, pt2));
                settingsList.add(addValue(R.string.setting_css_horizontal_margin, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_epub_css_hmargin, pt2));
                settingsList.add(addValue(R.string.setting_css_font_sizes, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_epub_css_fontsize, pt2));
                settingsList.add(addValue(R.string.setting_css_text_indent, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_epub_css_indent, pt2));
                settingsList.add(addValue(R.string.setting_css_justify, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_epub_css_justify, pt2));
                settingsList.add(addValue(R.string.setting_css_tables, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_epub_table, pt2));
                // Color disabling is offered for EPUB and HTML only on standart devices; the
                // office folder has no color entry.
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
                    settingsList.add(addValue(R.string.setting_css_colors, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.books_epub_disable_color, pt2));

                // HTML folder, mirroring the EPUB set.
                settingsList.add(addValue(R.string.setting_bookstyles_html, OPTIONS_SHORT.tDir, null, pt1));
                pt2 = settingsList.get(settingsList.size() - 1);

                settingsList.add(addValue(R.string.setting_css_vertical_margin, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_html_css_vmargin, pt2));
                settingsList.add(addValue(R.string.setting_css_horizontal_margin, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_html_css_hmargin, pt2));
                settingsList.add(addValue(R.string.setting_css_font_sizes, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_html_css_fontsize, pt2));
                settingsList.add(addValue(R.string.setting_css_text_indent, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_html_css_indent, pt2));
                settingsList.add(addValue(R.string.setting_css_justify, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_html_css_justify, pt2));
                settingsList.add(addValue(R.string.setting_css_tables, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_html_table, pt2));
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart))
                    settingsList.add(addValue(R.string.setting_css_colors, OPTIONS_SHORT.tBool,
                            TBaseSettingDialog.OPTIONS_TYPE.books_html_disable_color, pt2));

                // Office folder, with the CSS and table toggles only.
                settingsList.add(addValue(R.string.setting_bookstyles_office, OPTIONS_SHORT.tDir, null, pt1));
                pt2 = settingsList.get(settingsList.size() - 1);

                settingsList.add(addValue(R.string.setting_css_vertical_margin, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_office_css_vmargin, pt2));
                settingsList.add(addValue(R.string.setting_css_horizontal_margin, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_office_css_hmargin, pt2));
                settingsList.add(addValue(R.string.setting_css_font_sizes, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_office_css_fontsize, pt2));
                settingsList.add(addValue(R.string.setting_css_text_indent, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_office_css_indent, pt2));
                settingsList.add(addValue(R.string.setting_css_justify, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_office_css_justify, pt2));
                settingsList.add(addValue(R.string.setting_css_tables, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_office_table, pt2));


                // General book-style toggles attached to the root after the format folders.
                settingsList.add(addValue(R.string.setting_inverse_styles, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_inverse_styles, pt1));
                settingsList.add(addValue(R.string.setting_textident_only_firstpar, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_nullable_textident, pt1));
                settingsList.add(addValue(R.string.setting_css_dialog_prepare, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_books_dialogprepare, pt1));
                settingsList.add(addValue(R.string.setting_css_notesup, OPTIONS_SHORT.tBool,
                        TBaseSettingDialog.OPTIONS_TYPE.books_notesup, pt1));
                // Code page is usable only when bookCanChangeCP returns true. It is called on each
                // check, so the answer follows whatever book is open at that moment.
                settingsList.add(addEnabled(addValue(R.string.setting_css_codepage, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_books_codepage, pt1),
                                ()->mainApp.book.bookCanChangeCP()));
            } else {
                // Same entry and condition as the pro branch, written as an anonymous class.
                settingsList.add(addEnabled(addValue(R.string.setting_css_codepage, OPTIONS_SHORT.tList,
                        TBaseSettingDialog.OPTIONS_TYPE.list_books_codepage, pt1),
                        new isOptionsEnabled() {
                            @Override
                            public boolean isEnabled() {
                                return mainApp.book.bookCanChangeCP();
                            }
                        }));
			}

            // Profiles root, pro only. Save, load and clear use tActionList, and autosave is a
            // plain toggle.
            if (mainApp.proMode) {
					settingsList.add(addValue(R.string.setting_profiles, OPTIONS_SHORT.tDir, null,null));
					pt1 = settingsList.get(settingsList.size()-1);
                        settingsList.add(addValue(R.string.setting_profiles_save, OPTIONS_SHORT.tActionList,
                            TBaseSettingDialog.OPTIONS_TYPE.profiles_save, pt1));
                        settingsList.add(addValue(R.string.setting_profiles_load, OPTIONS_SHORT.tActionList,
                            TBaseSettingDialog.OPTIONS_TYPE.profiles_load, pt1));
                        settingsList.add(addValue(R.string.setting_profiles_clear, OPTIONS_SHORT.tActionList,
                            TBaseSettingDialog.OPTIONS_TYPE.profiles_clear, pt1));

                        settingsList.add(addValue(R.string.setting_profiles_autosave, OPTIONS_SHORT.tBool,
                                            TBaseSettingDialog.OPTIONS_TYPE.bool_profile_autosave, pt1));
            }
					// Backup root, present in every mode, holding four actions.
					settingsList.add(addValue(R.string.setting_tab_backuprestore, OPTIONS_SHORT.tDir, null,null));
					pt1 = settingsList.get(settingsList.size()-1);
                        settingsList.add(addValue(R.string.setting_backup, OPTIONS_SHORT.tAction,
                            TBaseSettingDialog.OPTIONS_TYPE.action_backup, pt1));
                        settingsList.add(addValue(R.string.setting_restore, OPTIONS_SHORT.tAction,
                            TBaseSettingDialog.OPTIONS_TYPE.action_restore, pt1));
                        settingsList.add(addValue(R.string.setting_changecardpath, OPTIONS_SHORT.tAction,
                            TBaseSettingDialog.OPTIONS_TYPE.action_cardchange, pt1));
                        settingsList.add(addValue(R.string.setting_resetdefault, OPTIONS_SHORT.tAction,
                            TBaseSettingDialog.OPTIONS_TYPE.action_resetdefault, pt1));
			// The rewrite-all-files action needs both proMode and myVersion.
			if (mainApp.proMode && mainApp.myVersion)
                            settingsList.add(
                                    addValue(R.string.setting_rewriteallfiles, OPTIONS_SHORT.tAction,
                                        TBaseSettingDialog.OPTIONS_TYPE.action_rewriteallfiles, pt1));

            // Info root. The about and third-party folders each hold one tSimpleText entry with
            // title 0.
            settingsList.add(addValue(R.string.setting_info, OPTIONS_SHORT.tDir, null,null));
            pt1 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(R.string.setting_about, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(0, OPTIONS_SHORT.tSimpleText,
                            TBaseSettingDialog.OPTIONS_TYPE.text_about, pt2));
            settingsList.add(addValue(R.string.setting_thirdparty, OPTIONS_SHORT.tDir, null,pt1));
            pt2 = settingsList.get(settingsList.size()-1);
            settingsList.add(addValue(0, OPTIONS_SHORT.tSimpleText,
                            TBaseSettingDialog.OPTIONS_TYPE.text_third, pt2));

            // Log sending and version check actions are added only with myVersion set.
            if (mainApp.myVersion) {
                settingsList.add(addValue(R.string.command_send_log, OPTIONS_SHORT.tAction,
                        TBaseSettingDialog.OPTIONS_TYPE.action_sendlog, pt1));
                settingsList.add(addValue(R.string.command_checkversion, OPTIONS_SHORT.tAction,
                        TBaseSettingDialog.OPTIONS_TYPE.action_checkversion, pt1));
            }

            // init_index keeps counting across all addValue calls in the process, so the
            // provisional indexes depend on any earlier calls. This pass makes index equal list
            // position plus one; for example the fonts root at position 0 gets 1. Because entries
            // are added conditionally, the same option can get a different index under another
            // mode or device.
            for (int i = 0; i < settingsList.size(); i++) {
                ListSettingsBaseType p = settingsList.get(i);
                p.index = i+1;
            }
	}
}
