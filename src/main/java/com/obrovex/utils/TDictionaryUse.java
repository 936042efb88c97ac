/*
 * Sends a selected word or phrase from the reader to an external dictionary, translator or web
 * search chosen in the app preferences. showDict reads the target code from mainApp.pref.options,
 * where a phrase setting of -1 falls back to the word setting. It then normalizes the text,
 * appends it to a backup text file under mainApp.device.cardSavePath, and builds one Intent for
 * the target. Where a target has alternative components or actions, it probes them with
 * TCustomDevice.isIntentAvailable to pick one. The final value of dictCurrent decides how the
 * activity is started, and lookup failures are reported with toasts rather than thrown. The class
 * holds only constants; preferences, display metrics and device helpers come from static mainApp
 * fields.
 */
package com.obrovex.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TDictionaryUse {

    /**
     * Target codes are compared directly against mainApp.pref.options.dictionaryWord and
     * dictionaryPhrase. Renumbering a constant therefore changes which saved choice maps to which
     * target.
     */
    public static final int DICT_COLORDICT = 2;
    public static final int DICT_FORA = 3;
    public static final int DICT_DICTAN = 4;
    public static final int DICT_LINGVO = 5;
    public static final int DICT_FREEDICT = 6;
    public static final int DICT_HEDGEDICT = 7;
    public static final int DICT_AARD = 8;
    public static final int DICT_QUICKDICT = 9;
    public static final int DICT_ONYXDICT = 11;
    public static final int DICT_DICT = 12;
    public static final int DICT_FIND_GOOGLECOM = 13;
    public static final int DICT_GOOGLETRANSLATE_STD = 14;
    public static final int DICT_YANDEXTRANSLATE_STD = 15;
    public static final int DICT_GOOGLETRANSLATE_FLOW = 16;
    public static final int DICT_YANDEXTRANSLATE_FLOW = 17;
    /**
     * Pseudo-target that showDict redirects DICT_QUICKDICT, DICT_ONYXDICT and DICT_DICT to. It is
     * then resolved back to one of those three codes by probing the installed components.
     */
    public static final int DICT_ONYXALL = 20;
    public static final int DICT_ONYX_FLOW = 21;


    /**
     * Extra keys for the DICT_COLORDICT intent; the margin extras carry pixel values computed from
     * mainApp.displayMetrics.
     */
    private static final String COLORDICT_SEARCH_ACTION = "colordict.intent.action.SEARCH";
    private static final String COLORDICT_EXTRA_QUERY = "EXTRA_QUERY",
            COLORDICT_EXTRA_FULLSCREEN = "EXTRA_FULLSCREEN",
            COLORDICT_EXTRA_MARGIN_LEFT = "EXTRA_MARGIN_LEFT",
            COLORDICT_EXTRA_MARGIN_RIGHT = "EXTRA_MARGIN_RIGHT",
            COLORDICT_EXTRA_MARGIN_BOTTOM = "EXTRA_MARGIN_BOTTOM",
            COLORDICT_EXTRA_MARGIN_TOP = "EXTRA_MARGIN_TOP";

    /**
     * Both actions carry the query under FORA_EXTRA_QUERY; the second one is tried first and this
     * one is the fallback.
     */
    private static final String FORA_PICK_RESULT_ACTION = "com.ngc.fora.action.LOOKUP";
    private static final String FORAPRO_PICK_RESULT_ACTION = "com.ngc.fora.android.action.LOOKUP";
    private static final String FORA_EXTRA_QUERY = "HEADWORD";

    private static final String DICTAN_ARTICLE_WORD = "article.word";
    private static final String DICTAN_CATEGORY = "info.softex.dictan.EXTERNAL_DISPATCHER";

    private static final String FREEDICT_ACTION = "org.freedictionary.MainActivity";

    private static final String LINGVO_ACTION = "com.abbyy.mobile.lingvo.intent.action.TRANSLATE";
    private static final String LINGVO_WORD = "com.abbyy.mobile.lingvo.intent.extra.TEXT";
    private static final String FREEDICT_WORD = "com.abbyy.mobile.lingvo.intent.extra.TEXT";


    /**
     * Non-phrase input must be shorter than this many chars; phrases skip the limit entirely.
     */
    private static final int MAX_WORD_LEN = 4096;

    /**
     * isNeedClear asks for punctuation stripping before lookup, and isPhrase selects the phrase
     * preference, the phrase backup file and the phrase-preserving cleanup. ctx is used only for
     * availability probes, while activity shows toasts and starts the target activity.
     */
    public static void showDict(String wordOrg, Context ctx, Activity activity, boolean isNeedClear, boolean isPhrase) {
        int dictCurrent = mainApp.pref.options.dictionaryWord;
        // The phrase preference overrides the word preference only when isPhrase is set and the
        // phrase preference is not -1.
        if (isPhrase && mainApp.pref.options.dictionaryPhrase != -1)
            dictCurrent = mainApp.pref.options.dictionaryPhrase;

        if (dictCurrent == DICT_QUICKDICT || dictCurrent == DICT_ONYXDICT || dictCurrent == DICT_DICT) {
            dictCurrent = DICT_ONYXALL;
        }

        // Web search and translator targets receive the text after the first whitespace pass only,
        // so punctuation and sentence structure reach them intact.
        if (isNeedClear) switch (dictCurrent) {
            case DICT_FIND_GOOGLECOM:
            case DICT_YANDEXTRANSLATE_FLOW:
            case DICT_YANDEXTRANSLATE_STD:
            case DICT_GOOGLETRANSLATE_FLOW:
            case DICT_GOOGLETRANSLATE_STD:
                isNeedClear = false;
                break;
        }

        StringBuilder sb = new StringBuilder();

        // A null or empty word, or a word of MAX_WORD_LEN chars or more that is not a phrase,
        // skips everything and shows the max-length toast.
        if ((wordOrg != null) && (wordOrg.length() >= 1) && ((wordOrg.length() < MAX_WORD_LEN) || isPhrase)) {
            sb.setLength(0);

            for (int i = 0; i < wordOrg.length(); i++) {
                // Drops the combining acute accent U+0301, used as a stress mark, so accented
                // words match dictionary headwords.
                if (wordOrg.charAt(i) == '\u0301')
                    continue;
                if (AlUnicode.isSpaceSeparator(wordOrg.charAt(i))) {
                    // skip leading and repeated separators
                    if (sb.length() == 0 || AlUnicode.isSpaceSeparator(sb.charAt(sb.length()-1)))
                        continue;
                }
                sb.append(wordOrg.charAt(i));
            }
            // If the input held only accents and separators, nothing is left to look up, so the
            // method shows the no-word toast and returns before the backup is written.
            if (sb.length() > 0)
                wordOrg = sb.toString();
            else {
                mainApp.device.showToast(activity, R.string.error_message_dictionary_no_word);
                return;
            }

            //для формирования бэкапа
            {
                // Every looked-up word or phrase is appended to one of two text files, chosen by
                // isPhrase.
                String fileBack = mainApp.device.cardSavePath + (isPhrase?"/dictionary_phrase.txt":"/dictionary_word.txt");
                File f = new File(fileBack);
                // Existence is checked before opening, because opening in "rw" mode creates the
                // file and would hide whether it is new.
                boolean isExist = f.exists();

                RandomAccessFile os = null;
                try {
                    os = new RandomAccessFile(f, "rw");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                if (os != null) {
                    String out = "";

                    // A byte order mark is written only when the file is new, so it appears once
                    // at the very start.
                    if (!isExist)
                        out += "" + '\ufeff';

                    // Phrase entries are preceded by a "->" marker line so they can be told apart
                    // from one another in the file.
                    if (isPhrase)
                        out += "->\n\r";

                    out += wordOrg + "\n\r";

                    byte[] c = null;
                    try {
                        // Java requires every platform to support UTF-8, so c is normally non-null
                        // here.
                        c = out.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException ignored) {
                        ignored.printStackTrace();
                    }

                    try {
                        if (c != null) {
                            // Seeking to the current length makes the write an append; without it,
                            // "rw" mode would overwrite from offset 0.
                            os.seek(os.length());
                            os.write(c);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Close sits in its own try so the handle is released even when the write
                    // threw an IOException.
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Cleanup for the dictionary query works on the text that was already written to the
            // backup, so the backup keeps the uncleaned form.
            if (isNeedClear) {
                sb.setLength(0);
                for (int i = 0; i < wordOrg.length(); i++) {
                    if (wordOrg.charAt(i) == '\u0301')
                        continue;
                    // Phrases keep every char except U+0301. Words keep letters, digits,
                    // apostrophe and hyphen variants, and collapse each run of other chars into
                    // one space.
                    if (isPhrase || AlUnicode.isLetterOrDigit(wordOrg.charAt(i))) {
                        sb.append(wordOrg.charAt(i));
                    } else {
                        if (wordOrg.charAt(i) == '\'' || wordOrg.charAt(i) == '-' || wordOrg.charAt(i) == '\u2010' || wordOrg.charAt(i) == '\u2011'
                                || wordOrg.charAt(i) == '\u2012'|| wordOrg.charAt(i) == '\u2019'|| wordOrg.charAt(i) == '\u02BC'
                                || wordOrg.charAt(i) == '`') {
                            sb.append(wordOrg.charAt(i));
                        } else {
                            // A leading non-word char also yields a space, because the check
                            // passes when sb is empty. For example, "«don't»," becomes " don't ".
                            if (sb.length() < 1 || sb.charAt(sb.length() - 1) != ' ')
                                sb.append(' ');
                        }
                    }
                }
                // sb can end up empty only for empty input here; in that case wordOrg keeps its
                // previous value.
                if (sb.length() > 0)
                    wordOrg = sb.toString();
            }

            // dictIntent stays null for an unknown code and when no matching translator activity
            // is found; both cases end in the not-installed toast.
            Intent dictIntent = null;
            switch (dictCurrent) {
                case DICT_ONYX_FLOW:
                    dictIntent = new Intent("android.intent.action.PROCESS_TEXT");
                    // Targets a specific PROCESS_TEXT activity. If it does not resolve, the second
                    // component is used without being probed; the check before launch covers it.
                    dictIntent.setComponent(ComponentName.unflattenFromString("com.vallezo.dict/com.vallezo.dict.translation.ui.ProcessTextActivity"));
                    dictIntent.putExtra("android.intent.extra.PROCESS_TEXT_READONLY", true);
                    dictIntent.putExtra("android.intent.extra.PROCESS_TEXT", wordOrg);//query
                    dictIntent.setType("text/plain");
                    if (!TCustomDevice.isIntentAvailable(ctx, dictIntent)) {
                        dictIntent.setComponent(ComponentName.unflattenFromString("com.vallezo.dict/com.vallezo.dict.translation.ui.ExplanationProcessTextActivity"));
                    }
                    break;
                case DICT_ONYXALL:
                    // Probes four components in order and records the one chosen in dictCurrent so
                    // that the launch switch below picks the right start style. The first two
                    // record DICT_DICT, the third records DICT_ONYXDICT, and the fourth, unprobed,
                    // records DICT_QUICKDICT.
                    dictIntent = new Intent(Intent.ACTION_VIEW);
                    if (isPhrase) {
                        dictIntent.setComponent(new ComponentName("com.vallezo.dict", "com.vallezo.dict.main.ui.DictMainActivity"));
                    } else {
                        dictIntent.setComponent(new ComponentName("com.vallezo.dict", "com.vallezo.dict.main.ui.DictMainActivity"));
                    }
                    // setFlags replaces every flag on the intent with this value;
                    // FLAG_ACTIVITY_NEW_TASK is added on top later when dictCurrent ends as
                    // DICT_DICT.
                    dictIntent.setFlags(1073741824);
                    dictIntent.putExtra(android.content.Intent.ACTION_SEARCH, wordOrg);//query
                    if (!TCustomDevice.isIntentAvailable(ctx, dictIntent)) {
                        dictIntent = new Intent(Intent.ACTION_VIEW);
                        dictIntent.setComponent(new ComponentName("com.vallezo.dict", "com.vallezo.dict.activity.DictMainActivity"));
                        dictIntent.setFlags(1073741824);
                        dictIntent.putExtra(android.content.Intent.ACTION_SEARCH, wordOrg);//query
                        if (!TCustomDevice.isIntentAvailable(ctx, dictIntent)) {
                            dictIntent = new Intent("android.intent.action.SEARCH").
                                    setComponent(new ComponentName("com.vallezo.android.dict", "com.vallezo.android.dict.ui.DictActivity"));
                            dictIntent.putExtra("query", wordOrg);//query
                            if (TCustomDevice.isIntentAvailable(ctx, dictIntent)) {
                                dictCurrent = DICT_ONYXDICT;
                            } else {
                                dictIntent = new Intent("android.intent.action.SEARCH").
                                        setComponent(new ComponentName("com.hughes.android.dictionary", "com.hughes.android.dictionary.DictionaryManagerActivity"));
                                dictIntent.putExtra("query", wordOrg);//query
                                // The last fallback is not probed here; if it is also missing, the
                                // availability check before launch shows the not-installed toast.
                                dictCurrent = DICT_QUICKDICT;
                            }
                        } else
                            dictCurrent = DICT_DICT;
                    } else
                        dictCurrent = DICT_DICT;
                    break;
                case DICT_ONYXDICT:
                    dictIntent = new Intent("android.intent.action.SEARCH").
                            setComponent(new ComponentName("com.vallezo.android.dict", "com.vallezo.android.dict.ui.DictActivity"));
                    dictIntent.putExtra("query", wordOrg);//query
                    break;
                case DICT_QUICKDICT:
                    dictIntent = new Intent("android.intent.action.SEARCH").
                                setComponent(new ComponentName("com.hughes.android.dictionary", "com.hughes.android.dictionary.DictionaryManagerActivity"));
                    dictIntent.putExtra("query", wordOrg);//query
                    // Falls back to the DICT_ONYXDICT component when the first one does not
                    // resolve.
                    if (!TCustomDevice.isIntentAvailable(ctx, dictIntent)) {
                        dictIntent = new Intent("android.intent.action.SEARCH").
                                setComponent(new ComponentName("com.vallezo.android.dict", "com.vallezo.android.dict.ui.DictActivity"));
                        dictIntent.putExtra("query", wordOrg);//query
                    }
                    break;
                case DICT_AARD:
                    // The action-only lookup is preferred; the explicit component with
                    // ACTION_SEARCH is the fallback.
                    dictIntent = new Intent("aard2.lookup");
                    dictIntent.putExtra("query", wordOrg);
                    if (!TCustomDevice.isIntentAvailable(ctx, dictIntent)) {
                        dictIntent = new Intent(Intent.ACTION_SEARCH);
                        dictIntent.setComponent(new ComponentName("aarddict.android", "aarddict.android.Lookup"));
                        dictIntent.putExtra("query", wordOrg);
                    }
                    break;
                case DICT_DICT:
                    dictIntent = new Intent("android.intent.action.VIEW");
                    // Tries the two component paths in the reverse order of the DICT_ONYXALL
                    // chain.
                    dictIntent.setComponent(new ComponentName("com.vallezo.dict", "com.vallezo.dict.activity.DictMainActivity"));
                    dictIntent.setFlags(1073741824);
                    dictIntent.putExtra(android.content.Intent.ACTION_SEARCH, wordOrg);//query
                    if (!TCustomDevice.isIntentAvailable(ctx, dictIntent)) {
                        dictIntent = new Intent("android.intent.action.VIEW");
                        dictIntent.setComponent(new ComponentName("com.vallezo.dict", "com.vallezo.dict.main.ui.DictMainActivity"));
                        dictIntent.setFlags(1073741824);
                        dictIntent.putExtra(android.content.Intent.ACTION_SEARCH, wordOrg);//query
                    }
                    break;
                case DICT_FIND_GOOGLECOM:
                    dictIntent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // The text is URL-encoded for the query string; if the encoding call
                        // throws, the raw text is used.
                        wordOrg = URLEncoder.encode(wordOrg, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    dictIntent.setData(Uri.parse("https://www.google.com/search?q=" + wordOrg));
                    break;
                case DICT_COLORDICT:
                    dictIntent = new Intent(COLORDICT_SEARCH_ACTION);
                    dictIntent.putExtra(COLORDICT_EXTRA_QUERY, wordOrg);

                    DisplayMetrics dm = mainApp.displayMetrics;
                    // Margins scale with the shorter screen side. For example, on a 1080x1920
                    // display minVal is 180, so the left margin is 180, the right margin is 8, and
                    // the top and bottom margins are 90 after the shift.
                    int minVal = Math.min(dm.heightPixels, dm.widthPixels);
                    minVal = minVal / 6;
                    dictIntent.putExtra(COLORDICT_EXTRA_FULLSCREEN, false);
                    dictIntent.putExtra(COLORDICT_EXTRA_MARGIN_LEFT, minVal);
                    dictIntent.putExtra(COLORDICT_EXTRA_MARGIN_RIGHT, 8);
                    minVal >>= 1;
                    dictIntent.putExtra(COLORDICT_EXTRA_MARGIN_TOP, minVal);
                    dictIntent.putExtra(COLORDICT_EXTRA_MARGIN_BOTTOM, minVal);
                    break;
                case DICT_FORA:
                    // The query goes under the same extra key whichever of the two actions is
                    // used.
                    dictIntent = new Intent(FORAPRO_PICK_RESULT_ACTION);
                    dictIntent.putExtra(FORA_EXTRA_QUERY, wordOrg);
                    if (!TCustomDevice.isIntentAvailable(ctx, dictIntent)) {
                        dictIntent = new Intent(FORA_PICK_RESULT_ACTION);
                        dictIntent.putExtra(FORA_EXTRA_QUERY, wordOrg);
                    }
                    break;
                case DICT_DICTAN:
                    dictIntent = new Intent(Intent.ACTION_VIEW);
                    // No component is set; the platform resolves the target through the category,
                    // and the launch check confirms that something handles it.
                    dictIntent.addCategory(DICTAN_CATEGORY);
                    dictIntent.setFlags(1073741824);
                    dictIntent.putExtra(DICTAN_ARTICLE_WORD, wordOrg);
                    break;
                case DICT_HEDGEDICT:
                    dictIntent = new Intent(Intent.ACTION_SEND);
                    dictIntent.setComponent(ComponentName.unflattenFromString("lubart.apps.dictionary/.DictionaryActivity"));
                    dictIntent.putExtra(Intent.EXTRA_TEXT, wordOrg);
                    dictIntent.setType("text/plain");
                    break;
                case DICT_GOOGLETRANSLATE_FLOW:
                    {
                        dictIntent = new Intent(Intent.ACTION_PROCESS_TEXT);
                        dictIntent.setType("text/plain");
                        boolean fl = false;
                        // Lists every activity that handles PROCESS_TEXT for text/plain and
                        // targets one whose package name contains the given string. If several
                        // match, the last one wins.
                        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(dictIntent, 0)) {
                            if (info.activityInfo.packageName.contains("com.google.android.apps.translate")) {
                                dictIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                                fl = true;
                            }
                        }
                        dictIntent.putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
                        dictIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, wordOrg);

                        // Without a matching package, a bare PROCESS_TEXT intent could open an
                        // unrelated handler, so the intent is dropped and the not-installed toast
                        // is shown instead.
                        if (!fl)
                            dictIntent = null;
                    }
                    break;
                case DICT_GOOGLETRANSLATE_STD:
                    dictIntent = new Intent(Intent.ACTION_SEND);
                    dictIntent.setComponent(ComponentName.unflattenFromString("com.google.android.apps.translate/.TranslateActivity"));
                    dictIntent.putExtra(Intent.EXTRA_TEXT, wordOrg);
                    dictIntent.setType("text/plain");
                    break;
                case DICT_FREEDICT:
                    dictIntent = new Intent(FREEDICT_ACTION);
                    dictIntent.putExtra(FREEDICT_WORD, wordOrg);
                    break;
                case DICT_LINGVO:
                    dictIntent = new Intent(LINGVO_ACTION);
                    dictIntent.putExtra(LINGVO_WORD, wordOrg);

                    // Adds the light-theme extra on every device type except
                    // finit.DEVICE_TYPE.devAll0.
                    if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
                        dictIntent.putExtra("com.abbyy.mobile.lingvo.intent.extra.LIGHT_THEME", true);
                    break;
                case DICT_YANDEXTRANSLATE_FLOW:
                    {
                        dictIntent = new Intent(Intent.ACTION_PROCESS_TEXT);
                        dictIntent.setComponent(ComponentName.unflattenFromString("ru.yandex.translate/ru.yandex.translate.ui.activities.QuickTrActivity"));
                        dictIntent.putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
                        dictIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, wordOrg);
                        dictIntent.setType("text/plain");
                    }
                    break;
                case DICT_YANDEXTRANSLATE_STD:
                    dictIntent = new Intent(Intent.ACTION_SEND);
                    dictIntent.setComponent(ComponentName.unflattenFromString("ru.yandex.translate/ru.yandex.translate.ui.activities.MainActivity"));
                    dictIntent.putExtra(Intent.EXTRA_TEXT, wordOrg);
                    dictIntent.setType("text/plain");
                    break;
                default:
                    mainApp.device.showToast(activity, R.string.error_message_dictionary_common_error);
                    break;
            }
            // The last availability check covers every unprobed fallback above. It also turns a
            // null intent into the not-installed toast.
            if ((dictIntent != null)&&(TCustomDevice.isIntentAvailable(ctx, dictIntent))) {
                try {
                    // Chooses the start style from the resolved dictCurrent, so any new target
                    // code must be added here as well or it will never be launched.
                    switch (dictCurrent) {
                        case TDictionaryUse.DICT_QUICKDICT:
                        case TDictionaryUse.DICT_COLORDICT:
                            activity.startActivity(dictIntent);
                            break;
                        case TDictionaryUse.DICT_DICTAN:
                            // Any result is delivered to the calling activity's onActivityResult
                            // with request code 100.
                            activity.startActivityForResult(dictIntent, 100);
                            break;
                        case TDictionaryUse.DICT_ONYX_FLOW:
                        case TDictionaryUse.DICT_GOOGLETRANSLATE_FLOW:
                        case TDictionaryUse.DICT_YANDEXTRANSLATE_FLOW:
                            activity.startActivity(dictIntent);
                            break;
                        case TDictionaryUse.DICT_ONYXDICT:
                        case TDictionaryUse.DICT_DICT:
                        case TDictionaryUse.DICT_FIND_GOOGLECOM:
                        case TDictionaryUse.DICT_HEDGEDICT:
                        case TDictionaryUse.DICT_LINGVO:
                        case TDictionaryUse.DICT_FREEDICT:
                        case TDictionaryUse.DICT_FORA:
                        case TDictionaryUse.DICT_AARD:
                        case TDictionaryUse.DICT_GOOGLETRANSLATE_STD:
                        case TDictionaryUse.DICT_YANDEXTRANSLATE_STD:
                            // Adds to, rather than replaces, any flags set earlier with setFlags.
                            dictIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(dictIntent);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mainApp.device.showToast(activity, R.string.error_message_dictionary_common_error);
                }
            } else
                mainApp.device.showToast(activity, mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) ? R.string.error_message_dictionary_not_installed_onyx : R.string.error_message_dictionary_not_installed);
        } else
            mainApp.device.showToast(activity, R.string.error_message_dictionary_max_len);
    }
}
