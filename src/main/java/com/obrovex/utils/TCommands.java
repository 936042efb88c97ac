/*
 * Turns user input into reader actions and runs them. commandSystem executes one ECOMMANDS against
 * the open book, the main activity and the preferences. commandMouse and commandKeyBoard map taps,
 * gestures and keys through the tap tables in pref.taps, and return an ECOMMAND_RESULT telling the
 * caller what is left for it, such as animating a page turn or repeating the key. initAll must run
 * before use: it creates the main-thread handler that waitTask polls with and starts the
 * reading-speed timer. While setOperationBlocked1(true) holds, commandSystem drops every command
 * except the two exits, and commandMouse refuses input.
 */
package com.obrovex.utils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.libservice.WorkLibBase;
import com.obrovex.mainApp;
import com.obrovex.prefs.TInternalOptions;
import com.obrovex.prefs.TOptions;
import com.obrovex.prefs.TPref;
import com.obrovex.ttsservice.TTSService;
import com.obrovex.utils.SyncAll.BaseSyncAll;
import com.obrovex.utils.SyncAll.SyncAlReaderCom;
import com.obrovex.utils.SyncAll.SyncFTP;
import com.obrovex.utils.SyncAll.SyncFileSystem;
import com.obrovex.utils.SyncAll.SyncSFTP;
import com.obrovex.utils.SyncAll.SyncWebDav;
import com.obrovex.utils.finit.ECOMMANDS;
import com.obrovex.utils.finit.ECOMMAND_RESULT;
import com.obrovex.utils.finit.EDIRECTION;
import com.obrovex.utils.finit.EFLAG_KEY;
import com.obrovex.utils.finit.EFLAG_MOUSE;
import com.obrovex.viscomp.TBrightLayout;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.TTapCommand;
import com.obrovex.viscomp.dialogs.TBaseDialog.TYPE_DIALOG;
import com.obrovex.viscomp.dialogs.bookmarks.UnitAddBookmark;

import java.io.File;

/**
 * The command dispatcher (mainApp.commands): runs each finit.ECOMMANDS, and turns taps, gestures and
 * keys into commands through the user's tap settings (TTaps). It also keeps the reading-speed
 * statistics, which grow on every page turn.
 */
public class TCommands {
    private static final String TAG = "TCommands";

    /** A page turn counts for the reading speed only after this long on the page, and up to the max. */
    private static final long STAT_MIN_TIME = 2000;
    /**
     * Ten minutes (600000 ms); a longer stay on one page is left out of the speed.
     */
    private static final long STAT_MAX_TIME = 10 * 60 * 1000;
    /**
     * One backlight command or one gesture step moves the level by 5, within the range
     * changeBacklight clamps to.
     */
    private static final int BACKLIGHT_STEP = 5;
    /**
     * waitTask checks the backup worker every half second.
     */
    private static final long WAIT_TASK_PERIOD = 500;

    /**
     * Volatile so that a change made on another thread is seen by the thread that dispatches
     * commands.
     */
    private volatile boolean operationBlocked = false;
    /**
     * Time of the previous page turn, or of the last reset; addReadingStat measures each page from
     * it.
     */
    private long lastTurnTime = 0;
    /**
     * Main-looper handler created by initAll; it is null before that, so waitTask needs initAll to
     * have run.
     */
    private Handler handler = null;

    public TCommands() {
    }

    /**
     * Clears any block left over and starts the page timer now, so the first turn is not measured
     * from a stale time.
     */
    public void initAll() {
        handler = new Handler(Looper.getMainLooper());
        operationBlocked = false;
        resetReadingStatTime1();
    }

    /**
     * Removes every pending waitTask poll, so none runs after shutdown.
     */
    public void freeAll() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /** Set while the engine works on its own thread (STARTTHREAD until the matching completion). */
    public void setOperationBlocked1(boolean blocked) {
        operationBlocked = blocked;
    }

    /**
     * The next page turn is then measured from this moment.
     */
    public void resetReadingStatTime1() {
        lastTurnTime = mainApp.device.getCurrentTimeMillis();
    }

    /**
     * The book's time log counts every turn, even one the speed statistics skip. When the interval
     * is outside 2 s to 10 min, or the page shows no characters, only the timer moves on.
     * Otherwise both totals grow and the speed is recomputed from the totals, not from the last
     * page alone.
     */
    private void addReadingStat() {
        mainApp.book.readTimeAdd1(true, TBook.BOOKTIME_EVENT.pageTurn);
        long now = mainApp.device.getCurrentTimeMillis();
        long t = now - lastTurnTime;
        lastTurnTime = now;
        // the characters of the page just read
        int chars = mainApp.book.bookInfo.readPositionEnd - mainApp.book.bookInfo.readPositionStart;
        if (t < STAT_MIN_TIME || t > STAT_MAX_TIME || chars <= 0)
            return;
        TInternalOptions io = mainApp.pref.intopt;
        io.allReadingStatTime2 += t;
        io.allReadingStatCount2 += chars;
        // low 15 bits: the speed in tenths of characters a second
        long speed = io.allReadingStatCount2 * 10000 / io.allReadingStatTime2;
        // Only the low 15 bits are replaced; the upper bits of allReadingStatCount keep their
        // value.
        io.allReadingStatCount = (io.allReadingStatCount & ~0x7fffL) | Math.min(speed, 0x7fff);
    }

    /**
     * Passes param -1, which the cases that read param treat as "none": no tap point for the quick
     * panel or TTS, and the book's own step for item moves.
     */
    public void commandSystem(ECOMMANDS cmd) {
        commandSystem(cmd, -1, null);
    }

    public void commandSystem(ECOMMANDS cmd, long param) {
        commandSystem(cmd, param, null);
    }

    /**
     * The exits run even while blocked or without an activity, and exitreset first resets the
     * start count. Every other command is logged and dropped when input is blocked or no main
     * activity exists.
     */
    public void commandSystem(ECOMMANDS cmd, long param, String str) {
        TMainActivity act = mainApp.mainActivity;
        if (cmd == ECOMMANDS.command_exit || cmd == ECOMMANDS.command_exitreset) {
            if (act != null) {
                if (cmd == ECOMMANDS.command_exitreset)
                    mainApp.appInstance.resetCountStart();
                act.exitApp();
            }
            return;
        }
        if (operationBlocked || act == null) {
            MainLog.logMessage(TAG, "blocked " + cmd, false);
            return;
        }
        TPref pref = mainApp.pref;
        TOptions options = pref.options;
        TInternalOptions intopt = pref.intopt;
        Intent it;
        switch (cmd) {
            case command_nothins:
                break;
            case command_next_page:
                // The statistic is taken before the turn, so readPositionStart/End still describe
                // the page being left. The e-ink draw counter grows with each turn.
                addReadingStat();
                mainApp.device.eink.drawCounter++;
                mainApp.book.nextPage();
                mainApp.device.repaint();
                break;
            case command_prev_page:
                addReadingStat();
                mainApp.device.eink.drawCounter++;
                mainApp.book.prevPage();
                mainApp.device.repaint();
                break;
            case command_next_item:
                // A positive param gives the number of items to move; zero or the default -1 uses
                // the book's own step.
                if (param > 0) mainApp.book.nextItem((int) param); else mainApp.book.nextItem();
                mainApp.device.repaint();
                break;
            case command_prev_item:
                if (param > 0) mainApp.book.prevItem((int) param); else mainApp.book.prevItem();
                mainApp.device.repaint();
                break;
            case command_goto_pos:
                // param is a character position in the book, narrowed to int.
                mainApp.book.gotoPos((int) param);
                break;
            case command_change_daynight:
                mainApp.book.dayToNight();
                // The interface and status bar colours are redone to follow the day/night switch.
                APIWrap.changeInterfaceColor2(act, options.statusBarUseMenuColor);
                act.repaintStatus();
                break;
            case command_inc_font:
                mainApp.book.incFontSize();
                break;
            case command_dec_font:
                mainApp.book.decFontSize();
                break;
            case command_main_menu:
                showDialog(TYPE_DIALOG.menu, null);
                break;
            case command_open_book:
                showDialog(TYPE_DIALOG.bookopen, null);
                break;
            case command_hide:
                act.moveTaskToBack(true);
                break;
            case command_goto2home:
                it = new Intent(Intent.ACTION_MAIN);
                it.addCategory(Intent.CATEGORY_HOME);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(it);
                break;
            case command_wait_restore:
            case command_wait_bookmarksync:
            case command_wait_backup:
                // All three wait commands share one polling routine that re-posts itself until the
                // backup worker completes.
                waitTask(cmd);
                break;
            case command_reloadbook:
                mainApp.book.reloadBook();
                break;
            case command_inc_backlight_all:
            case command_inc_backlight_left:
            case command_inc_backlight_right:
                changeBacklight(cmd, BACKLIGHT_STEP);
                break;
            case command_dec_backlight_all:
            case command_dec_backlight_left:
            case command_dec_backlight_right:
                changeBacklight(cmd, -BACKLIGHT_STEP);
                break;
            case command_fullscreen:
                // After the fullscreen switch, the status header and bar colours are redone to
                // match.
                pref.changeFullScreen();
                act.visibleStatusHeader();
                APIWrap.changeInterfaceColor2(act, options.statusBarUseMenuColor);
                break;
            case command_start_document:
                mainApp.book.startDocument();
                break;
            case command_end_document:
                mainApp.book.endDocument();
                break;
            case command_clear_all_selected:
                mainApp.book.setSelectMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE);
                act.hideSelectMenu();
                mainApp.device.repaint();
                break;
            case command_select_all:
                mainApp.book.setSelectMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE.START);
                // Selects from the page's first character to its last, since readPositionEnd is
                // one past the last shown.
                mainApp.book.resetTapZone(mainApp.book.bookInfo.readPositionStart, mainApp.book.bookInfo.readPositionEnd - 1);
                mainApp.book.setSelectMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE.END);
                mainApp.device.repaint();
                // The selection menu, and the dictionary in the next case, open at the centre of
                // the text view.
                act.showSelectMenu1(act.getMainText().getWidth() / 2, act.getMainText().getHeight() / 2);
                break;
            case command_dictionary:
                act.showDictionary1(act.getMainText().getWidth() / 2, act.getMainText().getHeight() / 2, TCustomDevice.DICTIONARU_USE.AUTO);
                break;
            case command_create_debug:
                mainApp.book.createDebug();
                break;
            case command_inc_interline:
                mainApp.book.incInterline();
                break;
            case command_dec_interline:
                mainApp.book.decInterline();
                break;
            case command_backward:
                mainApp.book.gotoBackward();
                mainApp.device.repaint();
                break;
            case command_forward:
                mainApp.book.gotoForward();
                mainApp.device.repaint();
                break;
            case command_gotostack:
                mainApp.book.gotoStackNum((int) param);
                mainApp.device.repaint();
                break;
            case command_gotopercent:
                showDialog(TYPE_DIALOG.preview, null);
                break;
            case command_search:
                showDialog(TYPE_DIALOG.search, null);
                break;
            case command_toc:
                showDialog(TYPE_DIALOG.toc, null);
                break;
            case command_showimage:
                showDialog(TYPE_DIALOG.showimage, null);
                break;
            case command_next_content:
                mainApp.book.gotoNextContent();
                break;
            case command_prev_content:
                mainApp.book.gotoPrevContent();
                break;
            case command_save_profile:
                // Writes the current settings over the profile loaded last.
                pref.saveProfile(intopt.lastLoadedProfile);
                break;
            case command_load_profile:
                // param is the profile number; if fromInt yields null, loadProfile reports a
                // failed load.
                loadProfile(TInternalOptions.PROFILE_NUMS.fromInt((int) param));
                break;
            case command_options:
                showDialog(TYPE_DIALOG.settings, null);
                break;
            case command_quickpanel:
                it = new Intent();
                if (param >= 0) {
                    // param packs the tap point: x in bits 0-15 and y in bits 16-30. Example: (300
                    // << 16) | 200 gives x 200, y 300. A negative param, such as the default -1,
                    // sends no point.
                    it.putExtra(TMainActivity.SHOWDIALOG_TAP_X, (int) (param & 0xffff));
                    it.putExtra(TMainActivity.SHOWDIALOG_TAP_Y, (int) ((param >> 16) & 0x7fff));
                }
                showDialog(TYPE_DIALOG.quickpanel, it);
                break;
            case command_editini:
                // the editor reads the ini file, so it is written first (a new install has none yet)
                pref.saveAll();
                showDialog(TYPE_DIALOG.editini, null);
                break;
            case command_bookinfo:
                showDialog(TYPE_DIALOG.bookinfo, null);
                break;
            case command_shortcut:
                TShortcut.addShortcutBook(act);
                break;
            case command_fix_orientation:
                // A rotate_prev1 of -1 marks the orientation as not fixed. The first press saves
                // the current value and sets 7; the second restores the saved value and clears the
                // mark.
                if (options.rotate_prev1 == -1) {
                    options.rotate_prev1 = options.rotate_current1;
                    options.rotate_current1 = 7;
                } else {
                    options.rotate_current1 = options.rotate_prev1;
                    options.rotate_prev1 = -1;
                }
                mainApp.device.setRotate_2(act, false);
                break;
            case command_next_search:
                mainApp.book.gotoNextSearch();
                break;
            case command_prev_search:
                mainApp.book.gotoPrevSearch();
                break;
            case command_load_profile_1:
            case command_load_profile_2:
            case command_load_profile_3:
            case command_load_profile_4:
            case command_load_profile_5:
            case command_load_profile_6:
            case command_load_profile_7:
            case command_load_profile_8:
            case command_load_profile_9:
                // Maps by distance from command_load_profile_1, so command_load_profile_4 gives
                // profile 4. The nine constants must therefore stay consecutive and in order in
                // ECOMMANDS.
                loadProfile(TInternalOptions.PROFILE_NUMS.fromInt(cmd.ordinal() - ECOMMANDS.command_load_profile_1.ordinal() + 1));
                break;
            case command_open_prevfile:
                mainApp.book.openPrevFile();
                break;
            case command_read_syncposition:
            case command_write_syncposition:
                // The direction comes from the command; param tells manual from automatic, as read
                // by syncPosition.
                syncPosition(cmd == ECOMMANDS.command_write_syncposition, param);
                break;
            case command_goto_sync:
                it = new Intent();
                // param is the position offered by the sync, handed on to the request dialog.
                it.putExtra(TMainActivity.SHOWDIALOG_POS, (int) param);
                showDialog(TYPE_DIALOG.syncrequest, it);
                break;
            case command_autoscroll:
                showDialog(TYPE_DIALOG.autoscroll, null);
                break;
            case command_autoscroll_speed_dec:
            case command_autoscroll_speed_inc: {
                // The setting is a time per step, so slowing down adds a step and speeding up
                // removes one. The result is clamped to the allowed range and shown in whole
                // seconds, e.g. 12500 ms as "12". The running autoscroll then rereads it.
                int t = pref.getAutoscrollTime() + (cmd == ECOMMANDS.command_autoscroll_speed_dec ? TPref.AUTOSCROLLTIME_STEP : -TPref.AUTOSCROLLTIME_STEP);
                t = Math.max(TPref.AUTOSCROLLTIME_MIN, Math.min(TPref.AUTOSCROLLTIME_MAX, t));
                pref.setAutoscrollTime(t);
                act.showInfo(finit.SHOWINFOTYPE.autoScrollTime, Integer.toString(t / 1000));
                act.getMainText().getAutoscroll().readSpeed();
                break;
            }
            case command_next_profile:
            case command_prev_profile:
                if (cmd == ECOMMANDS.command_next_profile) pref.loadNextProfile(); else pref.loadPrevProfile();
                // After the switch, the book applies the new profile and the status line is
                // redrawn.
                mainApp.book.setNewProfile();
                act.repaintStatus();
                break;
            case command_leftrotate:
            case command_rightrotate:
            case command_rotate180:
                // Counted in clockwise quarter turns: left rotate is three quarters, right rotate
                // one, rotate180 two.
                rotate(cmd == ECOMMANDS.command_leftrotate ? 3 : (cmd == ECOMMANDS.command_rightrotate ? 1 : 2));
                break;
            case command_src_edit:
                it = new Intent();
                // Coordinates of -1 tell the editor that there is no tap point.
                it.putExtra(TMainActivity.SHOWDIALOG_TAP_X, -1);
                it.putExtra(TMainActivity.SHOWDIALOG_TAP_Y, -1);
                showDialog(TYPE_DIALOG.srcedit, it);
                break;
            case command_open_file:
                showDialog(TYPE_DIALOG.fileopen, null);
                break;
            case command_open_recent:
                showDialog(TYPE_DIALOG.recent, null);
                break;
            case command_open_library:
                showDialog(TYPE_DIALOG.libraryopen_all, null);
                break;
            case command_open_bookbookmark:
                showDialog(TYPE_DIALOG.bookbookmark, null);
                break;
            case command_open_documenttree:
                it = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                it.addCategory(Intent.CATEGORY_OPENABLE);
                it.setType("*/*");
                try {
                    // 3000 is the request code the activity's result will come back with. If no
                    // picker can be started, an error toast is shown instead.
                    act.startActivityForResult(it, 3000);
                } catch (Exception e) {
                    mainApp.device.showToast(act, R.string.message_error_unknown);
                }
                break;
            case command_open_networkstorage:
                showDialog(TYPE_DIALOG.storageopen, null);
                break;
            case command_open_opds:
                showDialog(TYPE_DIALOG.opdsopen1, null);
                break;
            case command_favorites:
                showDialog(TYPE_DIALOG.favor, null);
                break;
            case command_edit_opds:
                showDialogLong(TYPE_DIALOG.addopds, param);
                break;
            case command_top100:
                showDialog(TYPE_DIALOG.top100, null);
                break;
            case command_add_quickbookmark:
                intopt.bookmarkUseType = 0;
                intopt.bookmarkUseMarker = intopt.bookmarkQuickDefaultMarker;
                // Adds the bookmark at once with the quick default marker, without a dialog.
                // bookmarkUseType 0 is a bookmark and 1 a citation, as the cite cases below set
                // it.
                UnitAddBookmark.realAddBookmark(null, 0, 0);
                break;
            case command_add_bookmark:
                intopt.bookmarkUseType = 0;
                intopt.bookmarkUseMarker = intopt.bookmarkDefaultMarker;
                showDialog(TYPE_DIALOG.addbookmark, null);
                break;
            case command_edit_bookmark:
                showDialogLong(TYPE_DIALOG.addbookmark, param);
                break;
            case command_add_cite:
                intopt.bookmarkUseType = 1;
                intopt.bookmarkUseMarker = intopt.citeDefaultMarker;
                showDialog(TYPE_DIALOG.addbookmark, null);
                break;
            case command_add_quickcite:
                intopt.bookmarkUseType = 1;
                intopt.bookmarkUseMarker = intopt.citeQuickDefaultMarker;
                UnitAddBookmark.realAddBookmark(null, 0, 0);
                break;
            case command_viewbookmarks:
                showDialogLong(TYPE_DIALOG.viewbookmark, param);
                break;
            case command_block_touch:
                // Toggles touch blocking and reports the new state in a toast.
                intopt.blockTouch2 = !intopt.blockTouch2;
                mainApp.device.showToast(act, intopt.blockTouch2 ? R.string.message_block_touch_on : R.string.message_block_touch_off);
                break;
            case command_scan_library:
                // A given path scans only that place, with the flag set to true; otherwise every
                // card the device reports is scanned.
                if (str != null)
                    APIWrap.startLibraryService(new String[]{str}, true);
                else
                    APIWrap.startLibraryService(mainApp.device.getAllCardNames().toArray(new String[0]), false);
                break;
            case command_delete_scan_library:
                // The scan database file is deleted only while the library service is not running.
                if (!mainApp.device.isLibraryServiceRunning())
                    new File(finit.getRealDatabaseName(act, WorkLibBase.SCAN_DATABASE_NAME1)).delete();
                break;
            case command_onyx_backlight_menu:
                OnyxUtils.showSystemBrightnessDialog(act);
                break;
            case command_send_log:
                it = new Intent(Intent.ACTION_SEND);
                // The device info goes as plain text through a chooser; if nothing can take it, a
                // toast reports the error.
                it.putExtra(Intent.EXTRA_EMAIL, new String[]{finit.MAIL_4_LOG});
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_TEXT, mainApp.device.getDeviceInfo());
                try {
                    act.startActivity(Intent.createChooser(it, null));
                } catch (Exception e) {
                    mainApp.device.showToast(act, R.string.message_error_sendlog);
                }
                break;
            case command_tts:
                it = new Intent();
                // param packs y in the upper 32 bits and x in the lower ones. Example: (5L << 32)
                // | 7 gives y 5, x 7. Zero or a negative value sends -1 for both.
                it.putExtra(TMainActivity.SHOWDIALOG_TAP_Y, param > 0 ? (int) (param >> 32) : -1);
                it.putExtra(TMainActivity.SHOWDIALOG_TAP_X, param > 0 ? (int) param : -1);
                showDialog(TYPE_DIALOG.tts, it);
                break;
            case command_tts_incspeed:
            case command_tts_decspeed:
                // Speed and pitch are clamped to their ranges before the TTS service is told to
                // reread them, and the new value is shown.
                options.ttsSpeed = Math.max(TPref.MIN_TTS_SPEED, Math.min(TPref.MAX_TTS_SPEED,
                        options.ttsSpeed + (cmd == ECOMMANDS.command_tts_incspeed ? TPref.TTS_SPEED_STEP : -TPref.TTS_SPEED_STEP)));
                APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.speed);
                act.showInfo(finit.SHOWINFOTYPE.ttsSpeed, Integer.toString(options.ttsSpeed));
                break;
            case command_tts_inctone:
            case command_tts_dectone:
                intopt.ttsPitch = Math.max(TPref.MIN_TTS_PITCH, Math.min(TPref.MAX_TTS_PITCH,
                        intopt.ttsPitch + (cmd == ECOMMANDS.command_tts_inctone ? TPref.TTS_PITCH_STEP : -TPref.TTS_PITCH_STEP)));
                APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.pitch);
                act.showInfo(finit.SHOWINFOTYPE.ttsPitch, Integer.toString(intopt.ttsPitch));
                break;
            case command_tts_playpause:
                APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.playpause);
                break;
            case command_tts_play:
                APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.play);
                break;
            case command_tts_pause:
                APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.pause);
                break;
            case command_tts_prev:
            case command_tts_next:
                APIWrap.scrollTTSService(cmd == ECOMMANDS.command_tts_next);
                break;
            case command_tts_incvolume:
            case command_tts_decvolume:
                // The volume change is passed as a direction, +1 or -1.
                APIWrap.setVolumeTTSService(cmd == ECOMMANDS.command_tts_incvolume ? 1 : -1);
                break;
            case command_bookmarksync:
                showDialog(TYPE_DIALOG.bookmarksync, null);
                break;
            case command_backup:
                showDialog(TYPE_DIALOG.backup, null);
                break;
            case command_restore:
                showDialog(TYPE_DIALOG.restore1, null);
                break;
            case command_cardchange:
                showDialog(TYPE_DIALOG.cardchange, null);
                break;
            case command_reset:
                it = new Intent();
                it.putExtra(TMainActivity.SHOWDIALOG_TEXT_ID, R.string.message_resetdefault);
                it.putExtra(TMainActivity.SHOWDIALOG_COMMAND, ECOMMANDS.command_exitreset);
                // Every .ini file in the config folder is deleted at once; the filter does the
                // deleting and the returned array is discarded. The message dialog then carries
                // command_exitreset to restart.
                new File(mainApp.device.configPath).listFiles(f -> f.getName().endsWith(".ini") && f.delete());
                showDialog(TYPE_DIALOG.messageview, it);
                break;
            case command_onyx_refresh:
                mainApp.device.resetHiEINKCounter4();
                mainApp.device.repaint();
                break;
            case command_edit_storage:
                showDialogLong(TYPE_DIALOG.addstorage, param);
                break;
            // Any command without a case above does nothing.
            default:
                break;
        }
    }

    /**
     * Both dialog helpers go through the main activity, so callers must have checked that it
     * exists, as commandSystem and commandMouse do.
     */
    private void showDialog(TYPE_DIALOG type, Intent it) {
        mainApp.mainActivity.showBaseDialog(type, it);
    }

    /**
     * Passes the id of a record to show or edit, such as a bookmark, OPDS or storage entry, under
     * SHOWDIALOG_LONG.
     */
    private void showDialogLong(TYPE_DIALOG type, long id) {
        Intent it = new Intent();
        it.putExtra(TMainActivity.SHOWDIALOG_LONG, id);
        showDialog(type, it);
    }

    /**
     * A toast reports both outcomes; the book and the status line are refreshed only after a
     * successful load.
     */
    private void loadProfile(TInternalOptions.PROFILE_NUMS num) {
        TMainActivity act = mainApp.mainActivity;
        boolean ok = num != null && mainApp.pref.loadProfile(num);
        if (ok) {
            mainApp.book.setNewProfile();
            act.repaintStatus();
        }
        mainApp.device.showToast(act, ok ? R.string.message_load_profile_ok : R.string.error_message_load_profile);
    }

    /**
     * On Onyx devices the device changes its own backlight for the chosen side, and only the sign
     * of step matters. Elsewhere the level is clamped between min and 100, where min is the
     * negative shadow level when shadowBacklight is on, else the hardware minimum. Example: 98 + 5
     * gives 100.
     */
    private void changeBacklight(ECOMMANDS cmd, int step) {
        TMainActivity act = mainApp.mainActivity;
        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            TCustomDevice.BACKLIGHT_SIDE side = TCustomDevice.BACKLIGHT_SIDE.backlight_all;
            if (cmd == ECOMMANDS.command_inc_backlight_left || cmd == ECOMMANDS.command_dec_backlight_left)
                side = TCustomDevice.BACKLIGHT_SIDE.backlight_left;
            else if (cmd == ECOMMANDS.command_inc_backlight_right || cmd == ECOMMANDS.command_dec_backlight_right)
                side = TCustomDevice.BACKLIGHT_SIDE.backlight_right;
            if (step > 0) OnyxUtils.incBacklight1(act, side); else OnyxUtils.decBacklight1(act, side);
            return;
        }
        int min = mainApp.pref.screen.shadowBacklight ? -TBrightLayout.MAX_SHADOW_LEVEL : mainApp.pref.screen.backlightHardwareMin;
        int level = Math.max(min, Math.min(100, mainApp.pref.getBacklight() + step));
        mainApp.pref.setBacklight(level);
        mainApp.device.setBacklightLevel(act);
        act.showInfo(finit.SHOWINFOTYPE.backlight, Integer.toString(level));
    }

    private void rotate(int quarters) {
        TOptions o = mainApp.pref.options;
        // 1 portrait, 2 landscape, 3 reverse portrait, 4 reverse landscape, turning clockwise
        int cur = o.rotate_current1;
        // A value outside 1..4, such as the fixed orientation 7, starts from the screen's current
        // orientation.
        if (cur < 1 || cur > 4)
            cur = mainApp.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        // Example: from 4 with one quarter, (3 + 1) % 4 + 1 = 1; from 1 with three quarters, (0 +
        // 3) % 4 + 1 = 4. Clearing rotate_prev1 forgets any fixed orientation.
        o.rotate_current1 = (cur - 1 + quarters) % 4 + 1;
        o.rotate_prev1 = -1;
        mainApp.device.setRotate_2(mainApp.mainActivity, false);
    }

    /** The sync client of a mode: 1 web service, 2 file system, 3 WebDAV, 4 FTP, 5 SFTP. */
    private static BaseSyncAll getSyncClient(int mode) {
        // Any other mode gives null, and syncPosition then does nothing.
        switch (mode) {
            case 1: return new SyncAlReaderCom();
            case 2: return new SyncFileSystem();
            case 3: return new SyncWebDav(null);
            case 4: return new SyncFTP(null);
            case 5: return new SyncSFTP(null);
            default: return null;
        }
    }

    /** param: 0 manual, 1 automatic, 3 automatic for a book just opened. */
    private void syncPosition(boolean write, long param) {
        // Does nothing without an open book, when syncNeed says no sync is due, or when the client
        // is not ready after reading its own settings. A param of 3 tells readPosition that the
        // book has just been opened.
        if (!mainApp.book.bookInfo.opened)
            return;
        boolean auto = param > 0;
        if (!mainApp.pref.syncNeed(auto))
            return;
        BaseSyncAll client = getSyncClient(auto ? mainApp.pref.intopt.syncAutoMode : mainApp.pref.intopt.syncManualMode);
        if (client == null)
            return;
        client.readParameters();
        if (!client.isReady(false, false))
            return;
        if (write)
            client.writePosition(auto);
        else
            client.readPosition(auto, param == 3);
    }

    /** Polls the backup worker until its task ends, then reports it. */
    private void waitTask(final ECOMMANDS cmd) {
        // Polls by re-entering commandSystem, so each round passes the same block and activity
        // checks; a blocked dispatcher ends the polling.
        if (!WorkBackupZip.getCompleted()) {
            handler.postDelayed(() -> commandSystem(cmd), WAIT_TASK_PERIOD);
            return;
        }
        TMainActivity act = mainApp.mainActivity;
        boolean error = WorkBackupZip.getError();
        // A restart follows only an error-free restore or bookmark sync that the worker asks to
        // restart after; a backup never restarts.
        boolean restart = !error && cmd != ECOMMANDS.command_wait_backup && WorkBackupZip.getNeedRestart();
        if (error)
            mainApp.device.showToast(act, R.string.message_backup_error);
        else if (cmd == ECOMMANDS.command_wait_bookmarksync)
            mainApp.device.showToast(act, restart ? R.string.message_bookmarksync_end_restart : R.string.message_bookmarksync_end);
        if (restart) {
            // After a bookmark sync the open book reloads its bookmarks instead of restarting; a
            // restore exits with a reset.
            if (cmd == ECOMMANDS.command_wait_bookmarksync)
                mainApp.book.updateBookmarkInBook();
            else
                commandSystem(ECOMMANDS.command_exitreset);
        }
    }

    /** Commands that make sense now: those about the book need one open. */
    public boolean isAvailableCommand(ECOMMANDS cmd) {
        // TOC needs content entries, TTS needs device support and a text book, and the dictionary
        // needs a nonzero dictionaryWord setting. A library scan is unavailable while one runs.
        // Commands not listed are always available.
        boolean opened = mainApp.book.bookInfo.opened;
        switch (cmd) {
            case command_backward:
                return opened && mainApp.book.bookStack.isAvailableBackward();
            case command_forward:
                return opened && mainApp.book.bookStack.isAvailableForward();
            case command_toc:
                return opened && mainApp.book.bookInfo.content.size() > 0;
            case command_tts:
                return opened && mainApp.device.supportTTS && mainApp.book.bookInfo.isText;
            case command_dictionary:
                return opened && mainApp.pref.options.dictionaryWord != 0;
            case command_select_all:
            case command_search:
            case command_autoscroll:
            case command_add_cite:
            case command_add_quickcite:
                return opened && mainApp.book.bookInfo.isText;
            case command_bookinfo:
            case command_viewbookmarks:
            case command_add_bookmark:
            case command_add_quickbookmark:
            case command_gotopercent:
            case command_src_edit:
            case command_shortcut:
            case command_next_search:
            case command_prev_search:
            case command_next_content:
            case command_prev_content:
            case command_start_document:
            case command_end_document:
                return opened;
            case command_scan_library:
                return !mainApp.device.isLibraryServiceRunning();
            default:
                return true;
        }
    }

    private static boolean isPageCommand(ECOMMANDS c) {
        return c == ECOMMANDS.command_next_page || c == ECOMMANDS.command_prev_page;
    }

    /** Runs a tap-table command; page turns that may be animated are handed back to the gesture. */
    private ECOMMAND_RESULT runTap(int tapNum, boolean animate, boolean manual) {
        // A null or "nothing" table entry stops there, so the caller does nothing.
        ECOMMANDS c = TTapCommand.getCommandByInt(tapNum);
        if (c == null || c == ECOMMANDS.command_nothins)
            return ECOMMAND_RESULT.commres_stop;
        // An animated page turn is not run here but returned for the gesture view to animate;
        // swipes ask for the manual kind (manual true) and taps for the automatic one.
        if (animate && isPageCommand(c)) {
            boolean next = c == ECOMMANDS.command_next_page;
            if (manual)
                return next ? ECOMMAND_RESULT.commres_manual_h_scroll_next : ECOMMAND_RESULT.commres_manual_h_scroll_prev;
            return next ? ECOMMAND_RESULT.commres_auto_h_scroll_next : ECOMMAND_RESULT.commres_auto_h_scroll_prev;
        }
        commandSystem(c);
        return ECOMMAND_RESULT.commres_stop;
    }

    private boolean selectWord(AlTapInfo info) {
        // A tapWordStart below 0 means no word was hit; a word is selected with the same
        // START/reset/END steps as command_select_all.
        if (info == null || info.tapWordStart < 0)
            return false;
        mainApp.book.setSelectMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE.START);
        mainApp.book.resetTapZone(info.tapWordStart, info.tapWordStop);
        mainApp.book.setSelectMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE.END);
        mainApp.device.repaint();
        return true;
    }

    /** A link, note or image under the tap: shown or followed. */
    private boolean openTapObject(AlTapInfo info) {
        if (info == null)
            return false;
        // Type 1 is a link, 2 a note shown in a popup, 3 an image; any other type is not handled
        // and lets the tap go on.
        switch (info.type) {
            case 1:
                // A non-negative linkPos is a place inside the book; otherwise a link text is
                // opened outside the app.
                if (info.linkPos >= 0) {
                    mainApp.book.gotoPos(info.linkPos);
                } else if (info.link != null) {
                    mainApp.device.openExternal(info.link, TCustomDevice.SHARE_OBJECT.link, null);
                }
                return true;
            case 2:
                Intent it = new Intent();
                it.putExtra(TMainActivity.SHOWDIALOG_TEXT1, info.link);
                it.putExtra(TMainActivity.SHOWDIALOG_POS, info.linkPos);
                showDialog(TYPE_DIALOG.popupnotes, it);
                return true;
            case 3:
                mainApp.book.openImage(info.image);
                return true;
            default:
                return false;
        }
    }

    /**
     * A zero-size view is refused, because the zone below divides by width and height.
     */
    public ECOMMAND_RESULT commandMouse(int x, int y, EFLAG_MOUSE flag, EDIRECTION dir, int width, int height) {
        if (operationBlocked || mainApp.mainActivity == null || width <= 0 || height <= 0)
            return ECOMMAND_RESULT.commres_error;
        TPref pref = mainApp.pref;
        TOptions options = pref.options;
        boolean animate = pref.animation.always >= 1;
        // The view is split into a 3x3 grid numbered row by row, 0 to 8. Example: width 900,
        // height 1200, tap at 850,100 gives row 0 and column 2, so zone 2. Taps on the far edge
        // are clamped into the last row or column.
        int zone = Math.min(2, Math.max(0, y * 3 / height)) * 3 + Math.min(2, Math.max(0, x * 3 / width));
        AlTapInfo info;
        switch (flag) {
            case mouse_tap:
                // Order for a short tap: a link, note or image under it first, then a word for the
                // dictionary when that tap mode is set, then the zone's table entry.
                if (mainApp.book.bookInfo.opened) {
                    info = mainApp.book.getTapInfo(x, y);
                    if (openTapObject(info))
                        return ECOMMAND_RESULT.commres_stop;
                    if (options.shortTapMode == TPref.TAP_MODE_DICTIONARY && selectWord(info))
                        return ECOMMAND_RESULT.commres_dictionary;
                }
                return runTap(pref.taps.shortTaps[zone], animate, false);
            case mouse_long_tap:
            case mouse_long_tap_selectdict:
                // Links are followed on a long tap only when openLinkLongTap is set; then the
                // long-tap mode may select a word, and otherwise the zone's long-tap entry runs.
                info = mainApp.book.bookInfo.opened ? mainApp.book.getTapInfo(x, y) : null;
                if (options.openLinkLongTap && openTapObject(info))
                    return ECOMMAND_RESULT.commres_stop;
                switch (options.longTapMode) {
                    case TPref.TAP_MODE_SELECT:
                        if (selectWord(info)) return ECOMMAND_RESULT.commres_select;
                        break;
                    case TPref.TAP_MODE_DICTIONARY:
                        if (selectWord(info)) return ECOMMAND_RESULT.commres_dictionary;
                        break;
                    case TPref.TAP_MODE_SELECTDICTIONARY:
                        if (selectWord(info)) return ECOMMAND_RESULT.commres_select_dictionary;
                        break;
                    default:
                        break;
                }
                return runTap(pref.taps.longTaps[zone], animate, false);
            case mouse_dictionary:
                info = mainApp.book.bookInfo.opened ? mainApp.book.getTapInfo(x, y) : null;
                if (!selectWord(info))
                    return ECOMMAND_RESULT.commres_stop;
                // The result depends on the double-tap setting: dictionary lookup or plain
                // selection.
                return options.useDoubleTap == TOptions.DOUBLE_TAP_DICTIONARY ? ECOMMAND_RESULT.commres_dictionary : ECOMMAND_RESULT.commres_select;
            case mouse_double_tap:
                // Double, long double and third taps each use one table entry, not a zone, and
                // never animate.
                return runTap(pref.taps.shortDoubleTap, false, false);
            case mouse_long_double_tap:
                return runTap(pref.taps.longDoubleTap, false, false);
            case mouse_third_tap:
                return runTap(pref.taps.thirdTap, false, false);
            case mouse_third_long_tap:
                // A long third tap always toggles touch blocking, whatever the tables hold.
                commandSystem(ECOMMANDS.command_block_touch);
                return ECOMMAND_RESULT.commres_stop;
            case mouse_swipe_x:
            case mouse_up_border:
            case mouse_down_border:
                // Horizontal swipes and drags along the top and bottom borders share the swipe
                // table: left goes to TO_LEFT, anything else to TO_RIGHT, with manual animation.
                if (pref.taps.horizontalSwipeDisable1)
                    return ECOMMAND_RESULT.commres_stop;
                return runTap(pref.taps.singleSwipe[dir == EDIRECTION.dir_to_left ? TTapCommand.TO_LEFT : TTapCommand.TO_RIGHT], animate, true);
            case mouse_swipe_y:
                // verticalSwipe 0 uses the up/down swipe entries, 1 leaves item scrolling to the
                // caller, and 2 gives a manual vertical page scroll where up means next; other
                // values do nothing.
                switch (pref.taps.verticalSwipe) {
                    case 0:
                        return runTap(pref.taps.singleSwipe[dir == EDIRECTION.dir_to_up ? TTapCommand.TO_TOP : TTapCommand.TO_DOWN], false, false);
                    case 1:
                        return ECOMMAND_RESULT.commres_item_scroll;
                    case 2:
                        return dir == EDIRECTION.dir_to_up ? ECOMMAND_RESULT.commres_manual_v_scroll_next : ECOMMAND_RESULT.commres_manual_v_scroll_prev;
                    default:
                        return ECOMMAND_RESULT.commres_stop;
                }
            case mouse_item_scroll:
                // Here x carries the number of items to move, at least 1.
                if (dir == EDIRECTION.dir_to_up) mainApp.book.nextItem(Math.max(1, x)); else mainApp.book.prevItem(Math.max(1, x));
                mainApp.device.repaint();
                return ECOMMAND_RESULT.commres_may_be_repeat;
            case mouse_double_swipe_x:
            case mouse_double_swipe_y: {
                // Maps the direction to a table index; anything not left, right or up counts as
                // down.
                int d = dir == EDIRECTION.dir_to_left ? TTapCommand.TO_LEFT : dir == EDIRECTION.dir_to_right ? TTapCommand.TO_RIGHT
                        : dir == EDIRECTION.dir_to_up ? TTapCommand.TO_TOP : TTapCommand.TO_DOWN;
                return runTap(pref.taps.doubleSwipe[d], false, false);
            }
            case mouse_zoom:
                // A pinch changes the font only when pinchFontSize is on, and may repeat while the
                // fingers keep moving.
                if (!options.pinchFontSize)
                    return ECOMMAND_RESULT.commres_stop;
                commandSystem(dir == EDIRECTION.dir_to_up ? ECOMMANDS.command_inc_font : ECOMMANDS.command_dec_font);
                return ECOMMAND_RESULT.commres_may_be_repeat;
            case mouse_left_border:
            case mouse_backlight_change_left:
                // Drags along a side border change that side's backlight, and the result names the
                // side for the caller.
                changeBacklight(dir == EDIRECTION.dir_to_up ? ECOMMANDS.command_inc_backlight_left : ECOMMANDS.command_dec_backlight_left,
                        dir == EDIRECTION.dir_to_up ? BACKLIGHT_STEP : -BACKLIGHT_STEP);
                return ECOMMAND_RESULT.commres_backlight_change_left;
            case mouse_right_border:
            case mouse_backlight_change_right:
                changeBacklight(dir == EDIRECTION.dir_to_up ? ECOMMANDS.command_inc_backlight_right : ECOMMANDS.command_dec_backlight_right,
                        dir == EDIRECTION.dir_to_up ? BACKLIGHT_STEP : -BACKLIGHT_STEP);
                return ECOMMAND_RESULT.commres_backlight_change_right;
            case mouse_backlight_change_all:
                changeBacklight(dir == EDIRECTION.dir_to_up ? ECOMMANDS.command_inc_backlight_all : ECOMMANDS.command_dec_backlight_all,
                        dir == EDIRECTION.dir_to_up ? BACKLIGHT_STEP : -BACKLIGHT_STEP);
                return ECOMMAND_RESULT.commres_backlight_change_all;
            default:
                return ECOMMAND_RESULT.commres_stop;
        }
    }

    private static int tapOfKey(int keyCode) {
        // Only key codes above 0 that fit in the keys table are looked up; anything else gives 0,
        // meaning no command.
        return keyCode > 0 && keyCode < mainApp.pref.taps.keys.length ? mainApp.pref.taps.keys[keyCode] : 0;
    }

    public boolean isKeySupport(int keyCode, EngBookMyType.TAL_SCREEN_SELECTION_MODE mode) {
        // Back and menu are always taken; while a selection is active, no other key is.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        if (mode != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE)
            return false;
        return tapOfKey(keyCode) != 0;
    }

    private static boolean isRepeatable(ECOMMANDS c) {
        switch (c) {
            case command_next_page:
            case command_prev_page:
            case command_next_item:
            case command_prev_item:
            case command_inc_font:
            case command_dec_font:
            case command_inc_backlight_all:
            case command_dec_backlight_all:
            case command_autoscroll_speed_dec:
            case command_autoscroll_speed_inc:
                return true;
            default:
                return false;
        }
    }

    public ECOMMAND_RESULT commandKeyBoard(int keyCode, EFLAG_KEY flag) {
        if (mainApp.mainActivity == null)
            return ECOMMAND_RESULT.commres_error;
        // Back acts only on a key_normal press; other back events are consumed without action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == EFLAG_KEY.key_normal)
                backKey();
            return ECOMMAND_RESULT.commres_stop;
        }
        // An unmapped menu key opens the main menu; a mapped one follows the table.
        ECOMMANDS c = keyCode == KeyEvent.KEYCODE_MENU && tapOfKey(keyCode) == 0 ? ECOMMANDS.command_main_menu
                : TTapCommand.getCommandByInt(tapOfKey(keyCode));
        if (c == null || c == ECOMMANDS.command_nothins)
            return ECOMMAND_RESULT.commres_stop;
        // Keys animate page turns only when animation.always is 2, while gestures animate from 1;
        // only a key_normal press can animate.
        if (flag == EFLAG_KEY.key_normal && isPageCommand(c) && mainApp.pref.animation.always == 2)
            return c == ECOMMANDS.command_next_page ? ECOMMAND_RESULT.commres_auto_h_scroll_next : ECOMMAND_RESULT.commres_auto_h_scroll_prev;
        commandSystem(c);
        // Commands in the repeatable set tell the caller they may be repeated while the key is
        // held.
        return isRepeatable(c) ? ECOMMAND_RESULT.commres_may_be_repeat : ECOMMAND_RESULT.commres_stop;
    }

    /** The back key, by options.backAction1 (TPref.BACK_COMMAND_*); a selection is cleared first. */
    private void backKey() {
        if (mainApp.book.getSelectMode() != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE) {
            commandSystem(ECOMMANDS.command_clear_all_selected);
            return;
        }
        int action = mainApp.pref.options.backAction1;
        // Actions from BACK_COMMAND_BACKWARD_PLUS_BACK upward first step back through the reading
        // history when possible; this relies on the order of the BACK_COMMAND_* values.
        boolean backward = action >= TPref.BACK_COMMAND_BACKWARD_PLUS_BACK && mainApp.book.bookInfo.opened
                && mainApp.book.bookStack.isAvailableBackward();
        if (backward) {
            commandSystem(ECOMMANDS.command_backward);
            return;
        }
        // Without a backward step, the action chooses the fallback; values not listed exit the
        // app.
        switch (action) {
            case TPref.BACK_COMMAND_MENU:
            case TPref.BACK_COMMAND_BACKWARD_PLUS_MENU:
                commandSystem(ECOMMANDS.command_main_menu);
                break;
            case TPref.BACK_COMMAND_HOME:
                commandSystem(ECOMMANDS.command_goto2home);
                break;
            case TPref.BACK_COMMAND_BACKWARD_NEXT_PAGE:
                commandSystem(ECOMMANDS.command_next_page);
                break;
            case TPref.BACK_COMMAND_BACKWARD_NOTHING:
                break;
            default:
                commandSystem(ECOMMANDS.command_exit);
                break;
        }
    }
}
