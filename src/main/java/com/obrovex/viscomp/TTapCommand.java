package com.obrovex.viscomp;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit.ECOMMANDS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TTapCommand {
    private static final ArrayList<TTAPInfo> allTaps = new ArrayList<>();
    private static final ArrayList<TTAPInfo> allIconTaps = new ArrayList<>();

    private static String[] arrNames;
    private static int[] arrValues;
    private static String[] arrIconNames;
    private static int[] arrIconValues;

    public static String[] getArrIconNames() {
        return arrIconNames;
    }

    public static int[] getArrIconValues() {
        return arrIconValues;
    }

    public static String[] getArrNames() {
        return arrNames;
    }

    public static int[] getArrValues() {
        return arrValues;
    }

    public static TTAPInfo getTapInfoByInt(int i) {
        for (TTAPInfo t : allTaps)
            if (t.num == i)
                return t;

        return null;

    }

    public static ECOMMANDS getCommandByInt(int x) {
        return getCommandByInt(x, false);
    }

    public static ECOMMANDS getCommandByInt(int x, boolean mustIcon) {
        x = x & 0x0000ffff;

        for(TTAPInfo z: allTaps)
        if (z.num == x) {
            if (!mustIcon || ((z.icon > 0) || (z.num == 0)))
                return z.comm;
            else
                return ECOMMANDS.command_nothins;
        }

        return ECOMMANDS.command_nothins;
    }

    public static int getIntByCommand(ECOMMANDS x) {
        return  getIntByCommand(x, false);
    }

    public static int getIntByCommand(ECOMMANDS x, boolean mustIcon) {
        for(TTAPInfo z: allTaps)
        if (z.comm == x) {
            if (!mustIcon || ((z.icon > 0) || (z.num == 0)))
                return z.num;
            else
                return 0;
        }

        return 0;
    }

    public static void init() {

        allTaps.add(TTAPInfo.add(0, 0, ECOMMANDS.command_nothins));
        allTaps.add(TTAPInfo.add(1, R.string.command_next_page, ECOMMANDS.command_next_page));
        allTaps.add(TTAPInfo.add(2, R.string.command_prev_page, ECOMMANDS.command_prev_page));
        allTaps.add(TTAPInfo.add(3, R.string.command_next_item, ECOMMANDS.command_next_item));
        allTaps.add(TTAPInfo.add(4, R.string.command_prev_item, ECOMMANDS.command_prev_item));
        allTaps.add(TTAPInfo.add(5, R.string.command_main_menu, ECOMMANDS.command_main_menu));
        allTaps.add(TTAPInfo.add(6, R.string.command_change_daynight, ECOMMANDS.command_change_daynight, R.string.font_icon_invert_colors));
        allTaps.add(TTAPInfo.add(7, R.string.command_open_book, ECOMMANDS.command_open_book, R.string.font_icon_folder_open));
        allTaps.add(TTAPInfo.add(8, R.string.command_fullscreen, ECOMMANDS.command_fullscreen, R.string.font_icon_fullscreen));
        allTaps.add(TTAPInfo.add(9, R.string.command_backward, ECOMMANDS.command_backward, R.string.font_icon_arrow_back));
        allTaps.add(TTAPInfo.add(10, R.string.command_forward, ECOMMANDS.command_forward, R.string.font_icon_arrow_forward));
        allTaps.add(TTAPInfo.add(11, R.string.command_toc, ECOMMANDS.command_toc, R.string.font_icon_toc));
        allTaps.add(TTAPInfo.add(12, R.string.command_next_content, ECOMMANDS.command_next_content, R.string.font_icon_last_page));
        allTaps.add(TTAPInfo.add(13, R.string.command_prev_content, ECOMMANDS.command_prev_content, R.string.font_icon_first_page));
        allTaps.add(TTAPInfo.add(14, R.string.command_options, ECOMMANDS.command_options, R.string.font_icon_settings));
        allTaps.add(TTAPInfo.add(15, R.string.command_info, ECOMMANDS.command_bookinfo, R.string.font_icon_info));
        allTaps.add(TTAPInfo.add(16, R.string.command_quickpanel, ECOMMANDS.command_quickpanel));
        allTaps.add(TTAPInfo.add(17, R.string.command_select_all, ECOMMANDS.command_select_all, R.string.font_icon_select_all));
        allTaps.add(TTAPInfo.add(18, R.string.command_inc_backlight, ECOMMANDS.command_inc_backlight_all));
        allTaps.add(TTAPInfo.add(19, R.string.command_dec_backlight, ECOMMANDS.command_dec_backlight_all));
        allTaps.add(TTAPInfo.add(20, R.string.command_search, ECOMMANDS.command_search, R.string.font_icon_search));
        allTaps.add(TTAPInfo.add(21, R.string.command_gotopercent, ECOMMANDS.command_gotopercent, R.string.font_icon_more_horiz));
        allTaps.add(TTAPInfo.add(22, R.string.command_inc_font, ECOMMANDS.command_inc_font));
        allTaps.add(TTAPInfo.add(23, R.string.command_dec_font, ECOMMANDS.command_dec_font));
        allTaps.add(TTAPInfo.add(24, R.string.command_start_document, ECOMMANDS.command_start_document, R.string.font_icon_first_page));
        allTaps.add(TTAPInfo.add(25, R.string.command_end_document, ECOMMANDS.command_end_document, R.string.font_icon_last_page));
        allTaps.add(TTAPInfo.add(26, R.string.command_dictionary, ECOMMANDS.command_dictionary, R.string.font_icon_g_translate));
        allTaps.add(TTAPInfo.add(27, R.string.command_shortcut, ECOMMANDS.command_shortcut, R.string.font_icon_push_pin));
        allTaps.add(TTAPInfo.add(28, R.string.command_fixrotate, ECOMMANDS.command_fix_orientation, R.string.font_icon_screen_rotation));
        allTaps.add(TTAPInfo.add(29, R.string.command_home, ECOMMANDS.command_hide));
        allTaps.add(TTAPInfo.add(30, R.string.command_nextsearch, ECOMMANDS.command_next_search, R.string.font_icon_subdirectory_arrow_right));
        allTaps.add(TTAPInfo.add(31, R.string.command_prevsearch, ECOMMANDS.command_prev_search, R.string.font_icon_subdirectory_arrow_left));
        allTaps.add(TTAPInfo.add(32, R.string.command_load_profile1, ECOMMANDS.command_load_profile_1));
        allTaps.add(TTAPInfo.add(33, R.string.command_load_profile2, ECOMMANDS.command_load_profile_2));
        allTaps.add(TTAPInfo.add(34, R.string.command_load_profile3, ECOMMANDS.command_load_profile_3));
        allTaps.add(TTAPInfo.add(35, R.string.command_load_profile4, ECOMMANDS.command_load_profile_4));
        allTaps.add(TTAPInfo.add(36, R.string.command_load_profile5, ECOMMANDS.command_load_profile_5));
        allTaps.add(TTAPInfo.add(37, R.string.command_load_profile6, ECOMMANDS.command_load_profile_6));
        allTaps.add(TTAPInfo.add(38, R.string.command_load_profile7, ECOMMANDS.command_load_profile_7));
        allTaps.add(TTAPInfo.add(39, R.string.command_load_profile8, ECOMMANDS.command_load_profile_8));
        allTaps.add(TTAPInfo.add(40, R.string.command_load_profile9, ECOMMANDS.command_load_profile_9));
        allTaps.add(TTAPInfo.add(41, R.string.command_load_previousebook, ECOMMANDS.command_open_prevfile, R.string.font_icon_reply_all));
        allTaps.add(TTAPInfo.add(42, R.string.command_read_readpos, ECOMMANDS.command_read_syncposition, R.string.font_icon_cloud_download));
        allTaps.add(TTAPInfo.add(43, R.string.command_write_readpos, ECOMMANDS.command_write_syncposition, R.string.font_icon_cloud_upload));
        allTaps.add(TTAPInfo.add(44, R.string.command_autoscroll, ECOMMANDS.command_autoscroll, R.string.font_icon_autoscroll));
        allTaps.add(TTAPInfo.add(45, R.string.command_next_profile, ECOMMANDS.command_next_profile, R.string.font_icon_format_indent_increase));
        allTaps.add(TTAPInfo.add(46, R.string.command_prev_profile, ECOMMANDS.command_prev_profile, R.string.font_icon_format_indent_decrease));
        allTaps.add(TTAPInfo.add(47, R.string.command_onyx_leftrotate, ECOMMANDS.command_leftrotate, R.string.font_icon_sync));
        allTaps.add(TTAPInfo.add(48, R.string.command_onyx_rightrotate, ECOMMANDS.command_rightrotate, R.string.font_icon_autorenew));
        allTaps.add(TTAPInfo.add(49, R.string.command_src_edit, ECOMMANDS.command_src_edit, R.string.font_icon_edit));
        allTaps.add(TTAPInfo.add(50, R.string.command_open_file, ECOMMANDS.command_open_file, R.string.font_icon_sd_card));
        allTaps.add(TTAPInfo.add(51, R.string.command_recent, ECOMMANDS.command_open_recent, R.string.font_icon_access_time));
        allTaps.add(TTAPInfo.add(52, R.string.tooltip_menu_openbookmarkview, ECOMMANDS.command_open_bookbookmark, R.string.font_icon_forum));
        allTaps.add(TTAPInfo.add(53, R.string.command_favorites, ECOMMANDS.command_favorites, R.string.font_icon_loyalty));
        allTaps.add(TTAPInfo.add(54, R.string.command_opds, ECOMMANDS.command_open_opds, R.string.font_icon_public));

        if (mainApp.myVersion)
            allTaps.add(TTAPInfo.add(55, R.string.tooltip_command_top100, ECOMMANDS.command_top100, R.string.font_icon_assessment));

        allTaps.add(TTAPInfo.add(56, R.string.command_add_quickcite, ECOMMANDS.command_add_quickcite, R.string.font_icon_chat_bubble_outline));
        allTaps.add(TTAPInfo.add(57, R.string.command_add_quickbookmark, ECOMMANDS.command_add_quickbookmark, R.string.font_icon_bookmark_add));

        allTaps.add(TTAPInfo.add(58, R.string.tooltip_menu_citeadd, ECOMMANDS.command_add_cite, R.string.font_icon_chat_bubble_outline));
        allTaps.add(TTAPInfo.add(59, R.string.tooltip_menu_bookmarkadd, ECOMMANDS.command_add_bookmark, R.string.font_icon_bookmark_add));
        allTaps.add(TTAPInfo.add(60, R.string.tooltip_menu_allbookmarksview, ECOMMANDS.command_viewbookmarks, R.string.font_icon_collections_bookmark));

        allTaps.add(TTAPInfo.add(61, R.string.command_block_touch, ECOMMANDS.command_block_touch, R.string.font_icon_touch_app));

        allTaps.add(TTAPInfo.add(63, R.string.command_local_library, ECOMMANDS.command_open_library, R.string.font_icon_library_books));
        allTaps.add(TTAPInfo.add(64, R.string.tooltip_menu_backlightautoonyx, ECOMMANDS.command_onyx_backlight_menu, R.string.font_icon_brightness_auto));
        allTaps.add(TTAPInfo.add(65, R.string.tooltip_menu_tts, ECOMMANDS.command_tts, R.string.font_icon_headset));

        allTaps.add(TTAPInfo.add(66, R.string.command_onyx_rotate180, ECOMMANDS.command_rotate180,R.string.font_icon_height));
        allTaps.add(TTAPInfo.add(67, R.string.command_onyx_refresh, ECOMMANDS.command_onyx_refresh, R.string.font_icon_replay));
        allTaps.add(TTAPInfo.add(68, R.string.tooltip_menu_openstorage, ECOMMANDS.command_open_networkstorage, R.string.font_icon_cloud));
    }

    public static void setCommandLang() {

        for (int i = allTaps.size() - 1; i > 0; i--) {
            if ((allTaps.get(i).num == 27) || (allTaps.get(i).num == 28)) {
                if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
                    allTaps.remove(i);
                continue;
            }

            if ((allTaps.get(i).num == 45) || (allTaps.get(i).num == 46) || (allTaps.get(i).num == 61) ||
                    ((allTaps.get(i).num >= 32) && (allTaps.get(i).num <= 40))) {
                if (!mainApp.pref.intopt.proMode)
                    allTaps.remove(i);
                continue;
            }

            if ((allTaps.get(i).num == 67) || (allTaps.get(i).num == 64)) {
                if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx))
                    allTaps.remove(i);
                continue;
            }

            if (allTaps.get(i).num == 65) {
                if (!mainApp.device.supportTTS)
                    allTaps.remove(i);
                continue;
            }

        }

        for (TTAPInfo z: allTaps) {
            if (z.titleId == 0)
                z.titleStr = "\u0001";
            else
                z.titleStr = mainApp.globalRes.getString(z.titleId);
        }

        Comparator<TTAPInfo> cmp = (a, b) -> a.titleStr.toLowerCase().compareTo(b.titleStr.toLowerCase());

        Collections.sort(allTaps, cmp);
        allTaps.get(0).titleStr = mainApp.globalRes.getString(R.string.command_nothins);

        arrValues = new int[allTaps.size()];
        arrNames = new String[allTaps.size()];

        for (int i = 0; i < allTaps.size(); i++) {
            arrValues[i] = allTaps.get(i).num;
            arrNames[i] = allTaps.get(i).titleStr;
        }

        allIconTaps.clear();
        for (int i = 0; i < allTaps.size(); i++) {
            if ((i == 0) || (allTaps.get(i).icon > 0)) {
                allIconTaps.add(allTaps.get(i));
            }
        }

        arrIconValues = new int[allIconTaps.size()];
        arrIconNames = new String[allIconTaps.size()];
        for (int i = 0; i < allIconTaps.size(); i++) {
            arrIconValues[i] = allIconTaps.get(i).num;
            arrIconNames[i] = allIconTaps.get(i).titleStr;
        }

    }

    public static final int TO_LEFT = 0;
    public static final int TO_RIGHT = 1;
    public static final int TO_TOP = 2;
    public static final int TO_DOWN = 3;

}
