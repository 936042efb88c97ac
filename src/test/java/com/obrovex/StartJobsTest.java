/*
 * Runs the program's everyday jobs end to end under Robolectric, each started through AppStart
 * with the sample book, a linked book, a zip or no book. A test drives the program as a user or
 * the host would, through commandSystem commands, taps, keys and clicks on dialog views. It then
 * pumps the looper so the program's threads and services finish, and checks mainApp's book,
 * preferences, database, the dialog shown or the pixels drawn. The private helpers build a book
 * with links, find tap points, walk settings pages, pick spinner values and poll for conditions.
 * tearDown's AppStart.stop makes each next test a first start.
 */
package com.obrovex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.libservice.WorkWriteLib;
import com.obrovex.prefs.TPref;
import com.obrovex.ttsservice.TTSService;
import com.obrovex.utils.WorkBackupZip;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.dialogs.AlOneContentNode;
import com.obrovex.viscomp.dialogs.TBaseDialog.TYPE_DIALOG;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.UnitBookInfo;
import com.obrovex.viscomp.dialogs.UnitContent;
import com.obrovex.viscomp.dialogs.bookmarks.AlOneBookmarkItem;
import com.obrovex.viscomp.dialogs.openfile.AdapterBase;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenBase;
import com.obrovex.viscomp.dialogs.settings.ListSettingsBaseType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.obrovex.AppStart.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GUIDE's jobs, each through the program as the start joins it (see AppStart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {
    @After
    public void tearDown() {
        // Runs after failing tests too, so no test inherits the previous one's open book, dialog
        // or services.
        AppStart.stop();
    }

    @Test
    public void bookFromViewIntentIsOpenedAndDrawn() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        // The title comes from the book's own book-title element, so this proves the VIEW intent's
        // file was parsed.
        assertEquals("Sample Book", mainApp.book.bookInfo.title);
        // darkPixels counts pixels whose blue channel is below 0x60; more than 1000 of them means
        // text was drawn.
        assertTrue(AppStart.darkPixels(act) > 1000);
    }

    @Test
    public void startWithNoBookOpensTheQuickGuide() throws Exception {
        AppStart.start(null);
        // Without a VIEW intent the program opens its quick guide, whose title here comes from the
        // default resources.
        assertEquals("Quick guide", mainApp.book.bookInfo.title);
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianStartOpensTheRussianGuideAndCopiesTheAliases() throws Exception {
        // With the ru qualifier the guide is the Russian one, and the first start also copies the
        // aliases, so loadAliase1 must then return exactly one entry.
        AppStart.start(null);
        assertEquals("Краткое руководство", mainApp.book.bookInfo.title);
        assertEquals(1, WorkWriteLib.loadAliase1(null).size());
    }

    @Test
    public void tapOnTheRightTurnsThePage() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        mainApp.pref.animation.always = 0;
        View text = act.getMainText();
        // Five sixths of the text's width lies in its right part; for a 600 by 900 text the tap is
        // at 500, 450.
        AppStart.tap(act, text.getWidth() * 5 / 6, text.getHeight() / 2);
        // A start position past 0 means the first page was left.
        assertTrue(mainApp.book.bookInfo.readPositionStart > 0);
    }

    @Test
    public void tocEntryJumpsToItsChapter() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_toc);
        AppStart.pump(300);
        AdapterView<?> list = (AdapterView<?>) dialogView(R.id.listview1);
        // The third list row belongs to Chapter 3, as the assertion below checks; the tap goes to
        // its middle.
        AppStart.tap(list.getChildAt(2));
        // The third row's node id picks the chapter from the book's content, which gives its name
        // and its position.
        int chapter3 = mainApp.book.bookInfo.content.get(((AlOneContentNode) list.getAdapter().getItem(2)).id).pos;
        assertEquals("Chapter 3", mainApp.book.bookInfo.content.get(((AlOneContentNode) list.getAdapter().getItem(2)).id).name);
        // The chapter's position must fall in the shown page's half-open range from start up to
        // end.
        assertTrue(chapter3 + " on " + mainApp.book.bookInfo.readPositionStart + ".." + mainApp.book.bookInfo.readPositionEnd,
                mainApp.book.bookInfo.readPositionStart <= chapter3 && chapter3 < mainApp.book.bookInfo.readPositionEnd);
    }

    @Test
    public void searchFindsAndJumpsToAResult() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_search);
        AppStart.pump(300);
        ((EditText) dialogView(R.id.edit1)).setText("Mark3");
        dialogView(R.id.button1).performClick();
        // Gives the search 1.5 s of pumping before its results are read.
        AppStart.pump(1500);
        // Mark3 ends each of chapter 3's 15 paragraphs and occurs nowhere else, so exactly 15
        // results are expected.
        assertEquals(15, mainApp.book.getFindResult().size());
        InputMethodManager imm = (InputMethodManager) dialogView(R.id.edit1).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse("the keyboard is hidden when the search has found", shadowOf(imm).isSoftInputVisible());
        ((AdapterView<?>) dialogView(R.id.listview1)).performItemClick(null, 0, 0);
        AppStart.pump(300);
        // The first result's start must lie on the page shown after clicking it.
        int found = mainApp.book.getFindResult().get(0).pos_start;
        assertTrue(found + " on " + mainApp.book.bookInfo.readPositionStart + ".." + mainApp.book.bookInfo.readPositionEnd,
                mainApp.book.bookInfo.readPositionStart <= found && found < mainApp.book.bookInfo.readPositionEnd);
    }

    @Test
    public void quickBookmarkIsKept() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_add_quickbookmark);
        AppStart.pump(300);
        // The quick bookmark is taken at the opening page, so its text holds the first paragraph.
        assertEquals(1, mainApp.base.getAllCurrentBookmarks(2).size());
        assertTrue(mainApp.base.getAllCurrentBookmarks(2).get(0).text.contains("Paragraph 1 of chapter 1"));
    }

    @Test
    public void changedSettingIsKeptAfterRestart() throws Exception {
        AppStart.start(AppStart.sampleBook());
        int full = mainApp.pref.screen.isFullScreen;
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_fullscreen);
        // restartInit runs the program's initialisation again; the full-screen value read
        // afterwards must still differ from the one read before the toggle.
        mainApp.appInstance.restartInit();
        assertTrue(full != mainApp.pref.screen.isFullScreen);
    }

    @Test
    public void readAloudSpeaksThePageAndTurnsItAtItsEnd() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts);
        AppStart.pump(300);
        // Checked right after the command: the read-aloud panel must stay under three quarters of
        // the text's height.
        assertTrue("the panel leaves the page in sight", dialogView(R.id.mainmenuborderpanel).getHeight() < act.getMainText().getHeight() * 3 / 4);
        AppStart.pump(500); // the panel shows 400 ms after the service's state
        int speed = mainApp.pref.options.ttsSpeed;
        // Speed plus must raise ttsSpeed above the value read before the tap.
        AppStart.tap(dialogView(R.id.buttonSpeedPlus));
        assertTrue(speed + " -> " + mainApp.pref.options.ttsSpeed, mainApp.pref.options.ttsSpeed > speed);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test itself reports the shadow engine ready, with SUCCESS.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The end of the first page, saved before reading so the turn can be checked against it.
        int pageEnd = mainApp.book.bookInfo.readPositionEnd;
        // the shadow ends each spoken text by itself; the engine's part left is the end of each silence
        for (int i = 0; i < 200 && mainApp.book.bookInfo.readPositionStart < pageEnd; i++) {
            // Each onDone ends one pause; the loop sends up to 200 of them, 40 ms of pumping
            // apart, until the page has turned.
            tts.getUtteranceProgressListener().onDone(TTSService.utteranceId);
            AppStart.pump(40);
        }
        // The first spoken text is the page's first line, the chapter title.
        assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().get(0).startsWith("Chapter 1"));
        assertTrue(pageEnd + " -> " + mainApp.book.bookInfo.readPositionStart, mainApp.book.bookInfo.readPositionStart >= pageEnd);
    }

    @Test
    public void oneBackPressWhileReadingAloudPausesAndKeepsThePanel() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_tts);
        AppStart.pump(800);
        // Once the engine is reported ready, the play button's hint must read pause.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppStart.pump(300);
        TextView play = (TextView) dialogView(R.id.buttonAS);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tooltip_pause), play.getHint().toString());
        // A full back press, down then up, each followed by pumping.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            mainApp.getBaseDialog().getDialog().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            AppStart.pump(300);
        }
        // The back press pauses instead of closing: the tts panel is still the dialog, and its
        // button offers play again.
        assertEquals(TYPE_DIALOG.tts, mainApp.getBaseDialog().getTypeDialog());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tooltip_play), play.getHint().toString());
    }

    /** An FB2 book in a series, its chapter with a note, a link to chapter 2 and an image. */
    private static File linkedBook() throws Exception {
        // One body holds the chapters and a second body named notes holds n1; the binary holds
        // pic.png, which the chapter's image element refers to.
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\" xmlns:l=\"http://www.w3.org/1999/xlink\">"
                + "<description><title-info><author><first-name>Anna</first-name><last-name>Writer</last-name></author><book-title>Linked</book-title>"
                + "<annotation><p>About the book.</p></annotation><sequence name=\"Saga\" number=\"2\"/></title-info></description><body>"
                + "<section><title><p>Chapter 1</p></title><p>A note<a l:href=\"#n1\" type=\"note\">[1]</a> and <a l:href=\"#c2\">chapter two</a>.</p>"
                + "<p><image l:href=\"#pic.png\"/></p></section><section id=\"c2\"><title><p>Chapter 2</p></title>");
        for (int p = 1; p <= 20; p++)
            s.append("<p>Paragraph ").append(p).append(". The quick brown fox jumps over the lazy dog by the old mill.</p>");
        s.append("</section></body><body name=\"notes\"><section id=\"n1\"><p>The note.</p></section></body><binary id=\"pic.png\" content-type=\"image/png\">"
                + "iVBORw0KGgoAAAANSUhEUgAAACgAAAAeCAIAAADRv8uKAAAAK0lEQVR42u3NMQ0AAAgDsMmZfxXIQgYcTfo3056IWCwWi8VisVgsFov/xguJMCDM5ZJgJgAAAABJRU5ErkJggg=="
                + "</binary></FictionBook>");
        // sampleBook is called for its folder: it creates Books on the card and writes sample.fb2
        // there too.
        File f = new File(AppStart.sampleBook().getParentFile(), "linked.fb2");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(s.toString().getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /** A point of the main screen over a link (1), a note (2) or an image (3) of the page shown. */
    private static int[] objectAt(TMainActivity act, int type) {
        View v = act.getMainText();
        int[] at = new int[2];
        // The view's place in the window turns a hit in view coordinates into window coordinates
        // for AppStart.tap.
        v.getLocationInWindow(at);
        // Scans the text view on a 4-pixel grid, row by row, asking getTapInfo in the view's own
        // coordinates; the first hit of the type wins.
        for (int y = 0; y < v.getHeight(); y += 4)
            for (int x = 0; x < v.getWidth(); x += 4) {
                AlTapInfo i = mainApp.book.getTapInfo(x, y);
                if (i != null && i.type == type)
                    return new int[] {at[0] + x, at[1] + y};
            }
        // Reached only when no grid point is over an object of that type, so the test fails with
        // this message.
        throw new AssertionError("no object of type " + type + " on the page");
    }

    @Test
    public void goToAPercentThenBackAndForwardThroughTheHistory() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_gotopercent);
        AppStart.pump(300);
        ((EditText) dialogView(R.id.edit1)).setText("50");
        // Typing 50 moves the book; the loop waits up to about 5 s for the start to leave 0 before
        // OK is pressed.
        for (int i = 0; i < 50 && mainApp.book.bookInfo.readPositionStart == 0; i++)
            AppStart.pump(100);
        int there = mainApp.book.bookInfo.readPositionStart;
        dialogView(R.id.buttonOk).performClick();
        AppStart.pump(300);
        assertTrue(there > 0);
        // Backward must return to position 0, where the jump began, and forward must return to the
        // position the jump reached.
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_backward);
        AppStart.pump(300);
        assertEquals(0, mainApp.book.bookInfo.readPositionStart);
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_forward);
        AppStart.pump(300);
        assertEquals(there, mainApp.book.bookInfo.readPositionStart);
    }

    @Test
    public void pageSliderStandsOnThePageShown() throws Exception {
        AppStart.start(AppStart.sampleBook());
        // With preview_percent false, on the first page the field must read 1 and the slider must
        // stand at index 0.
        mainApp.pref.intopt.preview_percent = false;
        try {
            mainApp.commands.commandSystem(finit.ECOMMANDS.command_gotopercent);
            AppStart.pump(300);
            assertEquals("1", ((EditText) dialogView(R.id.edit1)).getText().toString());
            assertEquals(0, ((SeekBar) dialogView(R.id.seekBar1)).getProgress()); // the page's index, as the slider's moves take it
        } finally {
            mainApp.pref.intopt.preview_percent = true;
        }
    }

    @Test
    public void goToDialogPageButtonsTurnThePage() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_gotopercent);
        AppStart.pump(300);
        int start = mainApp.book.bookInfo.readPositionStart;
        // Next page must move the start forward and leave the previous-page button enabled.
        AppStart.tap(dialogView(R.id.buttonPageNext));
        AppStart.pump(300);
        assertTrue(start + " -> " + mainApp.book.bookInfo.readPositionStart, mainApp.book.bookInfo.readPositionStart > start);
        assertTrue(dialogView(R.id.buttonPagePrev).isEnabled());
    }

    @Test
    public void pageNumberPastTheEndGoesToTheLastPage() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.pref.options.realCalcPages1 = 1; // pages of the screen, applied as the settings do: with a reload
        mainApp.pref.intopt.preview_percent = false;
        try {
            // The options are passed on, then the book is reloaded and given 1 s.
            mainApp.book.updateOptionsParameters();
            mainApp.commands.commandSystem(finit.ECOMMANDS.command_reloadbook);
            AppStart.pump(1000);
            mainApp.commands.commandSystem(finit.ECOMMANDS.command_gotopercent);
            AppStart.pump(300);
            ((EditText) dialogView(R.id.edit1)).setText("999");
            AppStart.pump(300);
            // Page 999 is past the end, so the dialog must land on the last page, where page
            // equals pages, in a book of more than one page.
            assertTrue(mainApp.book.bookInfo.pages > 1);
            assertEquals(mainApp.book.bookInfo.pages, mainApp.book.bookInfo.page);
        } finally {
            // Sets both options back even if an assertion fails.
            mainApp.pref.intopt.preview_percent = true;
            mainApp.pref.options.realCalcPages1 = 0;
        }
    }

    @Test
    public void tapOnANoteShowsItAndOnALinkFollowsIt() throws Exception {
        TMainActivity act = AppStart.start(linkedBook());
        // Type 2 is a note in objectAt's terms; a tap on it must open the popup notes dialog.
        int[] note = objectAt(act, 2);
        AppStart.tap(act, note[0], note[1]);
        assertEquals(TYPE_DIALOG.popupnotes, mainApp.getBaseDialog().getTypeDialog());
        // The note popup is closed before the link is looked for, so the next tap reaches the
        // page.
        mainApp.getBaseDialog().close();
        AppStart.pump(300);
        int[] link = objectAt(act, 1);
        AppStart.tap(act, link[0], link[1]);
        // The status chapter name must end with the title of the link's target, Chapter 2.
        assertTrue(mainApp.book.getStatusInfo(finit.ESTATUSINFO.chaptername).endsWith("Chapter 2"));
    }

    @Test
    public void tapOnAnImageShowsIt() throws Exception {
        TMainActivity act = AppStart.start(linkedBook());
        int[] img = objectAt(act, 3);
        AppStart.tap(act, img[0], img[1]);
        // The image tap opens the image viewer, whose label shows the binary's id and a size.
        assertEquals(TYPE_DIALOG.showimage, mainApp.getBaseDialog().getTypeDialog());
        assertEquals("pic.png 40x30", ((TextView) dialogView(R.id.label1)).getText().toString());
    }

    @Test
    public void bookInfoShowsItsDataAnnotationAndButtons() throws Exception {
        AppStart.start(linkedBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_bookinfo);
        AppStart.pump(300);
        // textView2 holds the annotation's text from the book's description.
        assertEquals("About the book.", ((TextView) dialogView(R.id.textView2)).getText().toString());
        View ok = dialogView(R.id.buttonOk);
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        // The bottom bar must end inside the root view: OK's top in the window plus its height may
        // not pass the root's height.
        assertTrue("bottom bar at " + at[1], at[1] + ok.getHeight() <= ok.getRootView().getHeight());
    }

    @Test
    public void autoscrollMovesOnToTheNextPage() throws Exception {
        AppStart.start(AppStart.sampleBook());
        // The shortest autoscroll time, so the page moves within the polling below, up to 100
        // pumps of 100 ms.
        mainApp.pref.setAutoscrollTime(TPref.AUTOSCROLLTIME_MIN);
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_autoscroll);
        for (int i = 0; i < 100 && mainApp.book.bookInfo.readPositionStart == 0; i++)
            AppStart.pump(100);
        // Autoscroll keeps its own panel as the dialog while it runs.
        assertEquals(TYPE_DIALOG.autoscroll, mainApp.getBaseDialog().getTypeDialog());
        assertTrue(mainApp.book.bookInfo.readPositionStart > 0);
    }

    @Test
    public void nightBacklightAndRotationAreApplied() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_change_daynight);
        AppStart.pump(300);
        // After the toggle the day flag is off and dark pixels cover more than half the text
        // view's area.
        assertTrue(!mainApp.pref.getIsDay() && AppStart.darkPixels(act) > act.getMainText().getWidth() * act.getMainText().getHeight() / 2);
        // With automatic backlight off, the level the command sets goes to the window.
        mainApp.pref.setAutoBacklight(false);
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_dec_backlight_all);
        // Window brightness is the backlight percent over 100: a level of 40 gives 0.4.
        assertEquals(mainApp.pref.getBacklight() / 100f, act.getWindow().getAttributes().screenBrightness, 0.001f);
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_leftrotate);
        // Rotating left from the start requests reverse landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, act.getRequestedOrientation());
    }

    @Test
    public void readingSpeedAndTimeGrowWithAPageRead() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        // Both counters are read before the 2.1 s wait and the key press that follow.
        long chars = mainApp.pref.intopt.allReadingStatCount2, time = mainApp.book.bookInfo.readTime;
        AppStart.pump(2100);
        // After the key press the count of read characters must have grown, and the reading time
        // by at least the 2 s waited.
        AppStart.key(act, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(mainApp.pref.intopt.allReadingStatCount2 > chars);
        assertTrue(mainApp.book.bookInfo.readTime - time >= 2000);
    }

    @Test
    public void backgroundTexturesAreOfferedAndLoad() throws Exception {
        AppStart.start(AppStart.sampleBook());
        // a new process starts with no flags: its first start copies the skins (mainApp's statics outlive a test)
        mainApp.appInstance.resetCountStart();
        // After the reset, verifyConfiguration acts as on a first start; updateSkinList1 then
        // reads the copied skins.
        mainApp.appInstance.verifyConfiguration();
        mainApp.device.updateSkinList1();
        assertTrue(mainApp.device.listSkinOne1.contains("OldPaperDay_texture.png"));
        assertNotNull(mainApp.book.loadSkinBitmap("OldPaperDay_texture.png"));
    }

    // bookmarks, selection, settings, ini and source editors, main menu, handing to other apps

    @Test
    public void addBookmarkDialogKeepsTheBookmark() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_add_bookmark);
        AppStart.pump(300);
        // OK in the add-bookmark dialog saves the bookmark at the current place.
        dialogView(R.id.buttonOk).performClick();
        AppStart.pump(300);
        assertEquals(1, mainApp.base.getAllCurrentBookmarks(2).size());
    }

    @Test
    public void selectedWordGetsAMarker() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        // The long tap selects the word in the middle of the page; its text is read for the checks
        // below.
        AppStart.longTapMiddle(act);
        String word = mainApp.book.getSelectText(false);
        // The add-bookmark button belongs to the activity, not the dialog, so it is found through
        // act.
        AppStart.tap(act.findViewById(R.id.buttonAddBookmark));
        dialogView(R.id.buttonOk).performClick();
        AppStart.pump(300);
        AlOneBookmarkItem b = mainApp.base.getAllCurrentBookmarks(2).get(0);
        // The bookmark keeps the selected word as its text and has a marker set.
        assertEquals(word, b.text);
        assertTrue(b.marker != 0);
    }

    @Test
    public void dictionaryLookupIsHandedToTheTranslator() throws Exception {
        // Registers a translator activity that takes PROCESS_TEXT with text/plain, before the
        // program starts.
        ComponentName tr = new ComponentName("com.google.android.apps.translate", "com.google.android.apps.translate.TranslateActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(tr);
        IntentFilter f = new IntentFilter(Intent.ACTION_PROCESS_TEXT);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType("text/plain");
        pm.addIntentFilterForActivity(tr, f);
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        AppStart.longTapMiddle(act);
        String word = mainApp.book.getSelectText(false);
        AppStart.tap(act.findViewById(R.id.buttonDictionary));
        // The dictionary button must start that activity, with a text that begins with the
        // selected word.
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(tr, it.getComponent());
        assertTrue(it.getStringExtra(Intent.EXTRA_PROCESS_TEXT).startsWith(word));
    }

    @Test
    public void bookSharedFromAZipIsItsFB2() throws Exception {
        // The zip holds a copy of sample.fb2 under the same name, and the zip is opened instead of
        // the book itself.
        File book = AppStart.sampleBook(), zip = new File(book.getParentFile(), "books.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("sample.fb2"));
            z.write(Files.readAllBytes(book.toPath()));
        }
        AppStart.start(zip);
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_bookinfo);
        AppStart.pump(300);
        ((UnitBookInfo) mainApp.getBaseDialog()).onOptionsMenuItemSelected(1, true); // Share
        AppStart.pump(300);
        // The shared file is the fb2 taken out of the zip, not the zip itself; the message shows
        // the name that was shared.
        assertTrue(mainApp.book.editInfo.resultBookName1, mainApp.book.editInfo.resultBookName1.endsWith("/sample.fb2"));
    }

    /** The settings, opened on the page reached through the rows titled titles. */
    private AdapterView<?> settingsPage(int... titles) throws InterruptedException {
        mainApp.pref.intopt.activeMenuItem = 0; // they open on the page last shown
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_options);
        AppStart.pump(300);
        // The page's rows; each row's item is a ListSettingsBaseType whose title is a string
        // resource id, compared by ==.
        AdapterView<?> list = (AdapterView<?>) dialogView(R.id.listview1);
        // Each title is clicked in turn on the page that the last click opened; titles not on the
        // page are skipped without failing.
        for (int title : titles)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (((ListSettingsBaseType) list.getAdapter().getItem(i)).title == title) {
                    list.performItemClick(null, i, 0);
                    AppStart.pump(300);
                    break;
                }
        // The same list view is returned; its adapter now serves the page reached.
        return list;
    }

    @Test
    public void settingsNumberShowsItsLabel() throws Exception {
        AppStart.start(AppStart.sampleBook());
        // Opens the margins page, which is under pages.
        AdapterView<?> list = settingsPage(R.string.setting_pages, R.string.setting_pages_margins);
        // The first row's label must have been given room.
        assertTrue(list.getChildAt(0).findViewById(R.id.label1).getWidth() > 0);
    }

    @Test
    public void settingsSearchHitOpensItsPageByTouch() throws Exception {
        AppStart.start(AppStart.sampleBook());
        AdapterView<?> list = settingsPage();
        dialogView(R.id.buttonSearch).performClick();
        ((EditText) dialogView(R.id.edit1)).setText("Top margin");
        AppStart.pump(300);
        // Tapping the first hit's expand icon opens the page with the found option, so the first
        // row is then the integer setting.
        AppStart.tap(list.getChildAt(0).findViewById(R.id.expandable_icon));
        assertEquals(ListSettingsBaseType.OPTIONS_SHORT.tInt, ((ListSettingsBaseType) list.getAdapter().getItem(0)).kind);
    }

    @Test
    public void backInAnEmptySettingsSearchLeavesOnlyTheSearch() throws Exception {
        AppStart.start(AppStart.sampleBook());
        settingsPage();
        dialogView(R.id.buttonSearch).performClick();
        AppStart.pump(300);
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            mainApp.getBaseDialog().getDialog().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        AppStart.pump(300);
        // An empty search answers back by closing only the search: the dialog is still the
        // settings and the search button shows again.
        assertEquals(TYPE_DIALOG.settings, mainApp.getBaseDialog().getTypeDialog());
        assertEquals(View.VISIBLE, dialogView(R.id.buttonSearch).getVisibility());
    }

    /** A pick from the settings row titled title, reported as the host does: without the row's view. */
    private static void pick(AdapterView<?> list, int title, String label) {
        // Rows are matched by title resource id; every matching row gets the pick.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((ListSettingsBaseType) list.getAdapter().getItem(i)).title == title) {
                // getView with no convertView returns the row ListSettingsAdapter keeps for the
                // item, so the spinner found is the live one.
                Spinner sp = list.getAdapter().getView(i, null, list).findViewById(R.id.spinner1);
                // Every entry whose label matches is reported to the listener with a null view, as
                // the host reports picks.
                for (int k = 0; k < sp.getCount(); k++)
                    if (label.equals(sp.getItemAtPosition(k).toString()))
                        sp.getOnItemSelectedListener().onItemSelected(sp, null, k, k);
            }
    }

    @Test
    public void settingsPicksAreKeptWithoutARowView() throws Exception {
        AppStart.start(AppStart.sampleBook());
        pick(settingsPage(R.string.setting_fonts, R.string.setting_fonts_text), R.string.setting_fonts_name, "Philosopher");
        // OK closes the settings with the font kept, and the second pick is made on a newly opened
        // settings dialog.
        dialogView(R.id.buttonOk).performClick();
        pick(settingsPage(R.string.setting_interface), R.string.setting_common_rotate, "Reverse portrait");
        // Both picks must land in the preferences: the font's first name and the stored rotation
        // value.
        assertEquals("Philosopher", mainApp.pref.getActiveProfileFont1().font_names[0]);
        assertEquals(3, mainApp.pref.options.rotate_current1);
    }

    @Test
    public void iniEditorKeepsItsPageOnRotation() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_editini);
        AppStart.pump(500);
        assertNotNull(dialogView(R.id.edit1));
        Configuration turned = new Configuration(act.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        act.onConfigurationChanged(turned); // the manifest takes rotation in the activity
        AppStart.pump(300);
        // The ini editor's text field must still be there after the turn.
        assertNotNull(dialogView(R.id.edit1));
    }

    @Test
    public void sourceEditIsSavedIntoTheBook() throws Exception {
        AppStart.start(AppStart.sampleBook());
        // Opens the source editor on the open book's text.
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_src_edit);
        AppStart.pump(300);
        EditText edit = (EditText) dialogView(R.id.edit1);
        // indexOf gives the start of the first <p>, and 3 skips its three characters, so the words
        // open the first paragraph's text.
        edit.getText().insert(edit.getText().toString().indexOf("<p>") + 3, "Edited ");
        AppStart.tap(dialogView(R.id.buttonSave));
        // Polls for up to 10 s until the text of the book's first page holds the inserted words.
        for (int i = 0; i < 100 && !mainApp.book.getTextByPosition(0, mainApp.book.bookInfo.readPositionEnd, false).contains("Edited"); i++)
            AppStart.pump(100);
        assertTrue(mainApp.book.getTextByPosition(0, mainApp.book.bookInfo.readPositionEnd, false).contains("Edited"));
    }

    @Test
    public void emptiedSourceIsNotSaved() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_src_edit);
        AppStart.pump(300);
        EditText edit = (EditText) dialogView(R.id.edit1);
        edit.getText().insert(edit.getText().toString().indexOf("<p>") + 3, "Edited ");
        // Emptying after the insert leaves a changed but empty text, which the save must refuse
        // with a toast.
        edit.setText("");
        AppStart.tap(dialogView(R.id.buttonSave));
        assertEquals("The file is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainMenuButtonRunsItsCommand() throws Exception {
        TMainActivity act = AppStart.start(AppStart.sampleBook());
        // A tap on the middle of the text opens the main menu; its TOC button must open the
        // contents dialog.
        AppStart.tap(act.getMainText());
        AppStart.tap(dialogView(R.id.buttonTOC));
        assertTrue(mainApp.getBaseDialog() instanceof UnitContent);
    }

    // Book hub, library, position sync, backup (catalogs and storages: OPDSBrowseTest, StorageBrowseTest)

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls with 50 ms of pumping, about 10 s; the final assert fails the test if
        // the condition never came true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            AppStart.pump(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void bookHubRowOpensTheFileBrowserByTouch() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_book);
        // Waits for the hub dialog and its list to have rows before tapping the first.
        waitFor(() -> mainApp.getBaseDialog() != null && mainApp.getBaseDialog().getDialog() != null && ((AdapterView<?>) dialogView(R.id.listview1)).getChildCount() > 0);
        AppStart.tap(((AdapterView<?>) dialogView(R.id.listview1)).getChildAt(0));
        assertEquals(TBaseDialog.TYPE_DIALOG.fileopen, mainApp.getBaseDialog().getTypeDialog());
    }

    @Test
    public void scannedLibraryIsBrowsedByGenre() throws Exception {
        File book = AppStart.sampleBook();
        // A second book beside the sample, with a genre element the sample lacks.
        Files.write(new File(book.getParentFile(), "sea.fb2").toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
                + "<description><title-info><genre>sf_space</genre><author><last-name>Author</last-name></author><book-title>Sea</book-title></title-info>"
                + "</description><body><section><p>Sea</p></section></body></FictionBook>").getBytes(StandardCharsets.UTF_8));
        AppStart.start(book);
        // Scans the book's folder; runService then lets the scanning service finish.
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_scan_library, 0, book.getParent());
        AppStart.runService();
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_library);
        // The library dialog builds its adapter later, so the test waits for it before counting
        // rows.
        waitFor(() -> mainApp.getBaseDialog() instanceof UnitOpenBase && ((UnitOpenBase) mainApp.getBaseDialog()).getAdapter() != null);
        AdapterBase a = ((UnitOpenBase) mainApp.getBaseDialog()).getAdapter();
        // The library's top list must reach 6 rows; the sixth, at index 5, lists the genres.
        waitFor(() -> a.getCount() == 6);
        a.clickItem(5);
        // the genres: the quick guide's (Reference) and the sea book's (Space fiction)
        waitFor(() -> a.getCount() == 2);
        a.clickItem(1);
        // Clicking the second genre must leave the one book Sea.
        waitFor(() -> a.getCount() == 1 && "Sea".equals(((FileListItem) a.getItem(0)).title));
    }

    @Test
    public void positionIsSyncedThroughTheSyncFolder() throws Exception {
        AppStart.start(AppStart.sampleBook());
        // Sync mode 2; writing the position then creates a file in the sync folder named by the
        // book's crc.
        mainApp.pref.intopt.syncAutoMode = 2;
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_write_syncposition, 1);
        File sync = new File(mainApp.device.syncPath + mainApp.book.bookInfo.crc);
        assertTrue(sync.isFile());
        // another device read on to position 1000
        Files.write(sync.toPath(), "!7!1000".getBytes(StandardCharsets.UTF_8));
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_read_syncposition, 1);
        // Reading the changed file must offer the other position through the sync request dialog.
        waitFor(() -> mainApp.getBaseDialog() != null && mainApp.getBaseDialog().getTypeDialog() == TBaseDialog.TYPE_DIALOG.syncrequest);
    }

    @Test
    public void backupOfTheReadingDataIsMadeFromItsDialog() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_backup);
        // Waits until the backup dialog's kinds spinner holds its 4 entries.
        waitFor(() -> mainApp.getBaseDialog() != null && mainApp.getBaseDialog().getDialog() != null && ((Spinner) dialogView(R.id.spinner2)).getCount() == 4);
        // The entry is found by its label, not by index.
        Spinner kinds = (Spinner) dialogView(R.id.spinner2);
        for (int i = 0; i < kinds.getCount(); i++)
            if ("Reading data (databases)".equals(kinds.getItemAtPosition(i).toString()))
                kinds.setSelection(i);
        AppStart.pump(300);
        dialogView(R.id.buttonOk).performClick();
        // waitFor takes the backup task's completion flag directly.
        waitFor(WorkBackupZip::getCompleted);
        // Reading-data backups end in _D.alrxbackup, and at least one must now be in the backup
        // folder.
        assertTrue(new File(mainApp.device.backupPath).list((d, n) -> n.endsWith("_D.alrxbackup")).length > 0);
    }

    @Test
    public void restoreOnANewInstallSaysThatNoBackupWasFound() throws Exception {
        AppStart.start(AppStart.sampleBook());
        mainApp.commands.commandSystem(finit.ECOMMANDS.command_restore);
        // A new install has no backups, so restore only reports that by toast.
        waitFor(() -> "No backups found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
