package com.obrovex.viscomp.dialogs.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import androidx.core.view.ViewCompat;
import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.forpublic.TAL_CODE_PAGES;
import com.obrovex.mainApp;
import com.obrovex.prefs.TBookCSS;
import com.obrovex.prefs.TPref;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TTapCommand;
import com.obrovex.viscomp.dialogs.TBaseDialog;

/**
 * Base class for settings dialogs that builds option spinners and writes each choice straight into
 * mainApp.pref.
 */
public class TBaseSettingDialog extends TBaseDialog {

    /**
     * Fills sp with the choices for curTypeList, selects the stored value and attaches a listener
     * that writes selections back. bAdapter is refreshed when a change alters what other rows
     * show.
     */
    void initSpinnerForListAdapter(Spinner sp, OPTIONS_TYPE curTypeList, BaseAdapter bAdapter) {
        Context ctx = getContext();
        log("CONTEXT " + ctx.toString(), true);
        ListArrayAdapter adapter;

        // Case labels are OPTIONS_TYPE ordinals, not named constants. Inserting, removing or
        // reordering enum constants shifts every number here and in the listener switch below, and
        // a spinner would then silently get another setting's list. Both switches must keep the
        // same numbering.
        switch (curTypeList.ordinal()) {

            // profile actions
            case 0:
            case 1:
            case 2:
                // The three profile actions share one list built with a dedicated adapter class
                // and row layout.
                adapter = new ListArrayActionProfileAdapter(ctx, R.layout.spinner_profile_item,
                        mainApp.globalRes.getStringArray(R.array.settings_profile_numberstr),
                        mainApp.globalRes.getIntArray(R.array.settings_profile_numberint)
                );
                break;

            case 221:
            case 222:
            case 223:
            case 224:
            case 225:
            case 226:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.setting_fonts_spacewidthstr),
                        mainApp.globalRes.getIntArray(R.array.setting_fonts_spacewidthint)
                        );
                break;

            case 227:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_nightfilterstr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_nightfilterint)
                        );
                break;

            case 228:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        getContext().getResources().getStringArray(R.array.eink_adaptation_str),
                        getContext().getResources().getIntArray(R.array.eink_adaptation_int)
                );
                break;

            case 229:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_columncountstr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_columncountint)
                );
                break;

            case 230:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_notesonpagestr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_notesonpageint)
                );
                break;

            case 231:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_pagesizestr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_pagesizeint)
                );
                break;

            case 232:
            case 233:
            case 234:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_useheaderstr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_useheaderint)
                );
                break;

            case 235:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_progresswidthstr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_progresswidthint)
                );
                break;

            case 236:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_imagescalestr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_imagescaleint)
                );
                break;

            case 237:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_limithyphstr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_limithyphint)
                );
                break;

            case 238:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_limit_height_inline_imagesstr),
                        mainApp.globalRes.getIntArray(R.array.settings_limit_height_inline_imagesint)
                );
                break;

            case 239:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_pages_skincalestr),
                        mainApp.globalRes.getIntArray(R.array.settings_pages_skincaleint)
                );
                break;

            case 240:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.setting_pages_firstletterstr),
                        mainApp.globalRes.getIntArray(R.array.setting_pages_firstletterint)
                );
                break;

            case 241:
            case 242:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_interface_statusinfo_str),
                        mainApp.globalRes.getIntArray(R.array.settings_interface_statusinfo_int)
                );
                break;

            case 243:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_color_usestatusback_str),
                        mainApp.globalRes.getIntArray(R.array.settings_color_usestatusback_int)
                );
                break;

            case 244:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_manage_doubletapsstr),
                        mainApp.globalRes.getIntArray(R.array.settings_controls_doubletapsint)
                        );
                break;

            case 245:
                // When realCalcPages1 is set, only two choices are offered: value 0 with the first
                // label and value -1 with the fourth label. The string array must therefore hold
                // at least four entries. Otherwise the device type picks the full list or the
                // e-ink list.
                if (mainApp.pref.options.realCalcPages1 != 0) {
                    int [] values = new int [2];
                    String [] names = new String [2];
                    String[] strings = mainApp.globalRes.getStringArray(R.array.settings_manage_verticalswipestr);
                    values[0] = 0; names[0] = strings[0];
                    // Values are matched to labels by position, so -1 must sit at the same index
                    // as strings[3] in this reduced list.
                    values[1] = -1; names[1] = strings[3];
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            names, values
                    );
                } else {
                    // Only devAll0 gets the full vertical swipe list. Every other device type gets
                    // the e-ink variant with its own value array.
                    if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0) {
                        adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                                mainApp.globalRes.getStringArray(R.array.settings_manage_verticalswipestr),
                                mainApp.globalRes.getIntArray(R.array.settings_controls_verticalswipeint)
                        );
                    } else {
                        adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                                mainApp.globalRes.getStringArray(R.array.settings_manage_verticalswipestr_eink),
                                mainApp.globalRes.getIntArray(R.array.settings_controls_verticalswipeint_eink)
                        );
                    }
                }
                break;

            case 246:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_manage_longtapstr),
                        mainApp.globalRes.getIntArray(R.array.settings_controls_longtapint));
                break;

            case 247:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttstimer_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttstimer_int)
                );
                break;
            case 248:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttsalarm_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttsalarm_int)
                );
                break;
            case 249:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttspause_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttspause_int)
                );
                break;
            case 250:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttsselectedtext_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttsselectedtext_int)
                );
                break;
            case 251:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_ttsreadnotes_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_ttsreadnotes_int)
                );
                break;
            case 252:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_librarypath_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_librarypath_int)
                );
                break;
            case 253:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_libraryfirstletter_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_libraryfirstletter_int)
                );
                break;
            case 254:
                // The favorites names are paired with fixed values 0-6 by position, which assumes
                // at most seven names.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.pref.getFavorArray(false, true),
                        new int[] {0, 1, 2, 3, 4, 5, 6}
                );
                break;
            case 255:
                // The labels and values here are literal and must stay the same length and order,
                // because selection maps position to value.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        new String[] {"25", "50", "100", "250", "500", "1000", "4000"},
                        new int[] {25, 50, 100, 250, 500, 1000, 4000}
                );
                break;

            case 258:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_backlightkeep_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_backlightkeep_int)
                );
                break;

            case 259:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_backlighthardwaremin_str),
                        mainApp.globalRes.getIntArray(R.array.settings_common_backlighthardwaremin_int)
                );
                break;

            case 260:
                // Devices without orientation support get the Onyx rotation list. All others get
                // the general list.
                if (!mainApp.device.supportOrientation)
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_common_rotateonyxstr),
                            mainApp.globalRes.getIntArray(R.array.settings_common_rotateonyxint)
                    );
                else
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_common_rotatestr),
                            mainApp.globalRes.getIntArray(R.array.settings_common_rotateint)
                    );
                break;

            case 261:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_hyphenationstr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_hyphenationint)
                );
                break;

            case 262:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_langstr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_langint)
                );
                break;

            case 263:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_fontscalestr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_fontscaleint)
                );
                break;

            case 264:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) ? mainApp.globalRes.getStringArray(R.array.settings_common_eink_refreshratestr) :
                        mainApp.globalRes.getStringArray(R.array.settings_common_onyxeink_refreshratestr),
                        !mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) ? mainApp.globalRes.getIntArray(R.array.settings_common_eink_refreshrateint) :
                        mainApp.globalRes.getIntArray(R.array.settings_common_onyxeink_refreshrateint)
                );
                break;

            case 265:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_gammavaluestr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_gammavalueint)
                );
                break;

            case 266:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_gammamodestr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_gammamodeint)
                );
                break;

            case 267:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_dictionarystr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_dictionaryint));
                break;

            // dictionary list with an extra "same as dictionary" entry in front
            case 268: {
                // The dictionary names and values are paired by position. arrval must be at least
                // as long as arrstr, or the copy loop would read past its end.
                String[] arrstr = mainApp.globalRes.getStringArray(R.array.settings_common_dictionarystr);
                int[] arrval = mainApp.globalRes.getIntArray(R.array.settings_common_dictionaryint);
                String arrstrc[] = new String[arrstr.length+1];
                int[] arrvalc = new int[arrstr.length+1];

                // A leading entry with value -1 is added and every real entry is shifted by one.
                // For example, five dictionaries give six entries, and position 0 maps to -1.
                arrstrc[0] = mainApp.globalRes.getString(R.string.setting_common_translator_some_as_dictionary);
                arrvalc[0] = -1;
                for (int i = 0; i < arrstr.length; i++) {
                    arrstrc[i + 1] = arrstr[i];
                    arrvalc[i + 1] = arrval[i];
                }

                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        arrstrc,
                        arrvalc
                );
            } break;

            case 269:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_animation_alwaysstr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_animation_alwaysint)
                );
                break;

            case 270:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_animation_typestr),
                        mainApp.globalRes.getIntArray(R.array.settings_common_animation_typeint)
                );
                break;

            case 271:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) ? mainApp.globalRes.getStringArray(R.array.settings_common_autoscroll_typestr) :
                                mainApp.globalRes.getStringArray(R.array.settings_common_autoscroll_typeeinkstr),
                        mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) ? mainApp.globalRes.getIntArray(R.array.settings_common_autoscroll_typeint) :
                                mainApp.globalRes.getIntArray(R.array.settings_common_autoscroll_typeeinkint)
                );
                break;

            case 272:
                // From API 28 on, the longer theme list is offered. Older systems get the reduced
                // one.
                if (Build.VERSION.SDK_INT >= 28)
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_interface_theme28_str),
                            mainApp.globalRes.getIntArray(R.array.settings_interface_theme28_int)
                    );
                else
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_interface_theme21_str),
                            mainApp.globalRes.getIntArray(R.array.settings_interface_theme21_int)
                    );
                break;

            case 273:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_interface_themebutton_str),
                        mainApp.globalRes.getIntArray(R.array.settings_interface_themebutton_int)
                        );
                break;

            case 274:
            case 275:
            case 276:
            case 277:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.marker_typesstr),
                        mainApp.globalRes.getIntArray(R.array.marker_typesint));
                break;

            case 278:
            case 279:
            case 280:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.marker_underlinestr),
                        mainApp.globalRes.getIntArray(R.array.marker_underlineint)
                );
                break;

            case 281: {
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_opendialogs_taps_str),
                        mainApp.globalRes.getIntArray(R.array.settings_opendialogs_taps_int)
                        );
            } break;

            case 282:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_syncmode_str21),
                        mainApp.globalRes.getIntArray(R.array.settings_common_syncmode_int21)
                );
                break;
            case 283:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_syncmanualmode_str21),
                        mainApp.globalRes.getIntArray(R.array.settings_common_syncmanualmode_int21)
                );
                break;
            case 284:
            case 285:
            case 286:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_common_syncstorage_str21),
                        mainApp.globalRes.getIntArray(R.array.settings_common_syncstorage_int21)
                );
                break;

            // short taps, long taps, swipes, double taps, volume keys
            case 287:
            case 288:
            case 289:
            case 290:
            case 291:
            case 292:
            case 293:
            case 294:
            case 295:
            case 296:
            case 297:
            case 298:
            case 299:
            case 300:
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
            case 309:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 316:
            case 317:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TTapCommand.getArrNames(), TTapCommand.getArrValues()
                );
                break;

            case 318:
                // The three Onyx device types get their own back-action list. All others share the
                // common one.
                if (mainApp.device.deviceType != finit.DEVICE_TYPE.devOnyxColor
                        && mainApp.device.deviceType != finit.DEVICE_TYPE.devOnyxMono
                        && mainApp.device.deviceType != finit.DEVICE_TYPE.devOnyxOld)
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_manage_backstr),
                            mainApp.globalRes.getIntArray(R.array.settings_manage_backint)
                    );
                else
                    adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                            mainApp.globalRes.getStringArray(R.array.settings_manage_backstr_onyx),
                            mainApp.globalRes.getIntArray(R.array.settings_manage_backint_onyx)
                    );
                break;

            case 319:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_books_dialogstr),
                        mainApp.globalRes.getIntArray(R.array.settings_books_dialogint)
                );
                break;

            case 320:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TAL_CODE_PAGES.getAllPagesStr(), TAL_CODE_PAGES.getAllPagesInt()
                );
                break;

            // quick panel buttons
            case 321:
            // Quick panel buttons use the icon command lists, not the plain tap command names.
            case 322:
            case 323:
            case 324:
            case 325:
            case 326:
            case 327:
            case 328:
            case 329:
            case 330:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TTapCommand.getArrIconNames(), TTapCommand.getArrIconValues()
                );
                break;

            case 331:
            case 332:
            case 333:
            case 334:
            case 335:

                // Each TTS gesture spinner offers six actions whose values are simply their
                // positions, 0-5.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_manage_tts_swipes),
                        new int[] {0,1,2,3,4,5}
                );
                break;

            case 336:
            case 337:
            case 338:
            case 339:
            case 340:
            case 341:
            case 342:
            case 343:
            case 344:
            case 345:
            case 346:
                // Each group of CSS spinners takes its names and values from the matching TBookCSS
                // enum, so the listener can convert back with that enum's fromInt.
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TBookCSS.Style_Font.getStringArray(),
                        TBookCSS.Style_Font.getIntArray()
                );
                break;

            case 347:
            case 348:
            case 349:
            case 350:
            case 351:
            case 352:
            case 353:
            case 354:
            case 355:
            case 356:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TBookCSS.Style_Size.getStringArray(),
                        TBookCSS.Style_Size.getIntArray()
                );
                break;

            case 357:
            case 358:
            case 359:
            case 360:
            case 361:
            case 362:
            case 363:
            case 364:
            case 365:
            case 366:
            case 367:
            case 368:
            case 369:
            case 370:
            case 371:
            case 372:
            case 373:
            case 374:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TBookCSS.Style_Just.getStringArray(),
                        TBookCSS.Style_Just.getIntArray()
                );
                break;

            case 375:
            case 376:
            case 377:
            case 378:
            case 379:
            case 380:
            case 381:
            case 382:
            case 383:
            case 384:
            case 385:
            case 386:
            case 387:
            case 388:
            case 389:
            case 390:
            case 391:
            case 392:
            case 393:
            case 394:
            case 395:
            case 396:
            case 397:
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
            case 415:
            case 416:
            case 417:
            case 418:
            case 419:
            case 420:
            case 421:
            case 422:
            case 423:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TBookCSS.Style_OnOff.getStringArray(),
                        TBookCSS.Style_OnOff.getIntArray()
                );
                break;

            case 424:
            case 425:
            case 426:
            case 427:
            case 428:
            case 429:
            case 430:
            case 431:
            case 432:
            case 433:
            case 434:
            case 435:
            case 436:
            case 437:
            case 438:
            case 439:
            case 440:
            case 441:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                    TBookCSS.Style_MarginV.getStringArray(),
                    TBookCSS.Style_MarginV.getIntArray()
                );
                break;

            case 442:
            case 443:
            case 444:
            case 445:
            case 446:
            case 447:
            case 448:
            case 449:
            case 450:
            case 451:
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
            case 458:
            case 459:
            case 460:
            case 461:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                    TBookCSS.Style_MarginH.getStringArray(),
                    TBookCSS.Style_MarginH.getIntArray()
                );
                break;

            case 462:
            case 463:
            case 464:
            case 465:
            case 466:
            case 467:
            case 468:
            case 469:
            case 470:
            case 471:
            case 472:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                    TBookCSS.Style_Indent.getStringArray(),
                    TBookCSS.Style_Indent.getIntArray()
                );
                break;

            case 473:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_naturalbacklightleftstr_onyx),
                        mainApp.globalRes.getIntArray(R.array.settings_naturalbacklightint_onyx)
                );
                break;
            case 474:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_naturalbacklightrightstr_onyx),
                        mainApp.globalRes.getIntArray(R.array.settings_naturalbacklightint_onyx)
                );
                break;
            case 475:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_temperaturebacklightleftstr_onyx),
                        mainApp.globalRes.getIntArray(R.array.settings_temperaturebacklightint_onyx)
                );
                break;
            case 476:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_temperaturebacklightrightstr_onyx),
                        mainApp.globalRes.getIntArray(R.array.settings_temperaturebacklightint_onyx)
                );
                break;

            case 477:
            case 478:
            case 479:
            case 480:
            case 481:
            case 482:
            case 483:
            case 484:
            case 485:
            case 486:
            case 487:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                    TBookCSS.Style_Color.getStringArray(),
                    TBookCSS.Style_Color.getIntArray()
                );
                break;

            case 488: {
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        mainApp.globalRes.getStringArray(R.array.settings_clock_colorstr),
                        mainApp.globalRes.getIntArray(R.array.settings_clock_colorint)
                );
            } break;

            // The status and header tap spinners reuse the full tap command list, the same one
            // used by the tap and swipe spinners.
            case 489:
            case 490:
                adapter = new ListArrayAdapter(ctx, R.layout.spinner_item,
                        TTapCommand.getArrNames(), TTapCommand.getArrValues()
                );
                break;

            default:
                adapter = null;
                break;
        }

        // The type is stored on the adapter so the listener can branch on it without capturing
        // curTypeList.
        adapter.typeList = curTypeList;

        // The dropdown rows reuse the closed spinner's layout.
        adapter.setDropDownViewResource(R.layout.spinner_item);
        adapter.notifyDataSetChanged();

        sp.setAdapter(adapter);
        // The popup inset is 6 dp converted to pixels, with three times that at the bottom. For
        // example, a dpiMultiplier of 2.0 gives 12 px on the left, top and right and 36 px at the
        // bottom.
        int off = (int)(6.0f * mainApp.dpiMultiplier);
        APIWrap.setPopupBackgroundDrawableForSpinner(sp,
                new InsetDrawable(mainApp.pref.getRadiusDrawable(false), off, off, off,off*3));
        // The stored value is selected before the listener is attached. If the listener is still
        // called for this initial position, the cases that compare before writing do nothing
        // because the value is unchanged.
        setInitListSpinnerValue(sp);

        // The spinner arrow is tinted with the menu text color so it matches the dialog's theme.
        ViewCompat.setBackgroundTintList(sp, ColorStateList.valueOf(menuTextColor));

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Without a row view, nothing is recorded, not even selNum.
                if (view == null) return;

                ((ListArrayAdapter)parent.getAdapter()).selNum = position;
                int val = ((ListArrayAdapter)parent.getAdapter()).getValueByPosition(position);
                // index into the book styles; the style cases below fall through to count it up
                int styleIndex = 0;

                // The branch is chosen from the adapter's stored typeList, which is set just above
                // from curTypeList.
                switch (((ListArrayAdapter)parent.getAdapter()).typeList.ordinal()) {
                    case 0: {
                        if (mainApp.pref.tempProfile.profile_save1 != val) {
                            mainApp.pref.tempProfile.profile_save1 = val;
                            // bAdapter is the list that hosts these spinners. Refreshing it lets
                            // rows whose text depends on the profile choice redraw.
                            bAdapter.notifyDataSetChanged();
                        }
                    } break;
                    case 1: {
                        if (mainApp.pref.tempProfile.profile_load1 != val) {
                            mainApp.pref.tempProfile.profile_load1 = val;
                            bAdapter.notifyDataSetChanged();
                        }
                    } break;
                    case 2: {
                        if (mainApp.pref.tempProfile.profile_clear1 != val) {
                            mainApp.pref.tempProfile.profile_clear1 = val;
                            bAdapter.notifyDataSetChanged();
                        }
                    } break;

                    case 221:
                        // Cases 221-226 map onto font_spacewidths[0] to [5] of the active font
                        // profile. Any change rebuilds the book profile.
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[0] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[0] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 222:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[1] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[1] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 223:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[2] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[2] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 224:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[3] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[3] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 225:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[4] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[4] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 226:
                        if (mainApp.pref.getActiveProfileFont1().font_spacewidths[5] != val) {
                            mainApp.pref.getActiveProfileFont1().font_spacewidths[5] = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 227:
                        if (mainApp.pref.options.useNightFiler != val) {
                            mainApp.pref.options.useNightFiler = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 228:
                        if (mainApp.pref.intopt.isEink != val) {
                            mainApp.pref.intopt.isEink = val;
                            // The restart is requested on the application's current base dialog,
                            // not on this one, so it takes effect when that dialog closes. If
                            // there is no base dialog, the new isEink value is stored but no
                            // restart is requested.
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = SETTINGS_RESULT.restartapp;
                        }
                        break;

                    case 229:
                        if (mainApp.pref.options.autoTwoColumns != val) {
                            mainApp.pref.options.autoTwoColumns = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 230:
                        if (mainApp.pref.options.getNotesOnPageOptions() != val) {
                            // The notes option goes through a setter and not a field. The book
                            // options are updated before the profile is rebuilt.
                            mainApp.pref.options.setNotesOnPageOptions(val);
                            mainApp.book.updateOptionsParameters();
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 231:
                        if (mainApp.pref.options.pageSize != val) {
                            mainApp.pref.options.pageSize = val;
                            mainApp.book.updateOptionsParameters();
                            // A book reload is requested only when real page counting is on.
                            // Otherwise updateOptionsParameters alone applies the new page size.
                            if (mainApp.pref.options.realCalcPages1 != 0) resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    case 232:
                        if (mainApp.pref.options.useHeader != val) {
                            mainApp.pref.options.useHeader = val;
                            // The header, status and progress toggles first change view
                            // visibility, then repaint the status area.
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 233:
                        if (mainApp.pref.options.useStatus != val) {
                            mainApp.pref.options.useStatus = val;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                        break;
                    case 234:
                        if (mainApp.pref.options.useProgress != val) {
                            mainApp.pref.options.useProgress = val;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                        break;

                    case 235:
                        // The progress line width lives in bits 16-17 of progressLineParam, and
                        // the other bits are preserved. For example, val 2 becomes 0x00020000. A
                        // val above 3 would not fit the 0x00030000 mask, so the comparison would
                        // never match.
                        if ((mainApp.pref.options.progressLineParam & 0x00030000) != (val << 16)) {
                            mainApp.pref.options.progressLineParam = (mainApp.pref.options.progressLineParam & ~(0x00030000)) | (val<<16);
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                        break;

                    case 236:
                        if (mainApp.pref.options.imageScale1 != val) {
                            mainApp.pref.options.imageScale1 = val;
                            mainApp.book.updateOptionsParameters();
                            // As with the page size, image scaling forces a reload only when
                            // realCalcPages1 is nonzero.
                            if (mainApp.pref.options.realCalcPages1 != 0) resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    case 237:
                        if (mainApp.pref.getProfile().minimizeHyph != val) {
                            mainApp.pref.getProfile().minimizeHyph = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 238:
                        if (mainApp.pref.options.limitInlineImageHeight != val) {
                            mainApp.pref.options.limitInlineImageHeight = val;
                            mainApp.book.updateOptionsParameters();
                            // The inline image height limit follows the same rule: the options are
                            // always updated, and a reload happens only under real page counting.
                            if (mainApp.pref.options.realCalcPages1 != 0)
                                resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    case 239:
                        // The skin scale sits in bits 4-6 of the background mode. Only bits 0-2
                        // are carried into the new value, so any bit 3 or any bit above 6 of the
                        // old mode is dropped. For example, mode 0x25 with val 3 becomes (3 << 4)
                        // | 5 = 0x35.
                        if (((mainApp.pref.getBackgroundMode() & 0x70) >> 4) != val) {
                            mainApp.pref.setBackgroundMode((val << 4) | (mainApp.pref.getBackgroundMode() & 7));
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 240:
                        if (mainApp.pref.profile.prf.first_letter_mode != val) {
                            mainApp.pref.profile.prf.first_letter_mode = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 241:
                        // The stored enum is compared by ordinal and rebuilt with fromInt, so list
                        // values must equal ESTATUSINFO ordinals.
                        if (mainApp.pref.options.infoStatus.ordinal() != val) {
                            mainApp.pref.options.infoStatus = finit.ESTATUSINFO.fromInt(val);
                            mainApp.device.repaintStatus();
                        }
                        break;

                    case 242:
                        if (mainApp.pref.options.infoHeader.ordinal() != val) {
                            mainApp.pref.options.infoHeader = finit.ESTATUSINFO.fromInt(val);
                            mainApp.device.repaintStatus();
                        }
                        break;

                    case 243:
                        if (mainApp.pref.getUseStatusBackColor() != val) {
                            mainApp.pref.setUseStatusBackColor1(val);
                            mainApp.device.repaintStatus();
                        }
                        break;

                    case 244:
                        // These settings are stored as they are, with no refresh. They are read
                        // the next time they are used.
                        mainApp.pref.options.useDoubleTap = val;
                        break;

                    case 245:
                        if (mainApp.pref.taps.verticalSwipe != val) {
                            // Moving the vertical swipe mode to or from 2 rebuilds the book
                            // profile, while any other change is only stored. In both branches the
                            // settings list is refreshed, so rows that depend on this mode update.
                            if (val == 2 || mainApp.pref.taps.verticalSwipe == 2) {
                                mainApp.pref.taps.verticalSwipe = val;
                                mainApp.book.setNewProfile();
                            } else
                                mainApp.pref.taps.verticalSwipe = val;
                            bAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 246:
                        if (mainApp.pref.options.longTapMode != val) {
                            mainApp.pref.options.longTapMode = val;
                            bAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 247:
                        mainApp.pref.options.ttsTimeOut = val;
                        break;

                    case 248:
                        mainApp.pref.options.ttsAlarm = val;
                        break;

                    case 249:
                        mainApp.pref.options.ttsPause = val;
                        break;

                    case 250:
                        mainApp.pref.options.ttsSelectedAsStart1 = val;
                        break;
                    case 251:
                        mainApp.pref.options.ttsReadNotes = val;
                        break;

                    case 252:
                        if (mainApp.pref.options.libraryPath != val) {
                            mainApp.pref.options.libraryPath = val;
                            bAdapter.notifyDataSetChanged();
                        }
                        break;

                    case 253:
                        mainApp.pref.options.libraryUseFirstLetter = val;
                        break;

                    case 254:
                        // The value is the position in the favorites list built by getFavorArray.
                        mainApp.pref.options.opdsDownload2Favor = val;
                        break;

                    case 255:
                        mainApp.pref.options.libraryBookListPageLimit = val;
                        break;

                    case 258:
                        mainApp.pref.screen.keepBacklight = val;
                        break;
                    case 259:
                        mainApp.pref.screen.backlightHardwareMin = val;
                        break;
                    case 260:
                        if (mainApp.pref.options.rotate_current1 != val) {
                            mainApp.pref.options.rotate_current1 = val;
                            // rotate_prev1 is set back to -1 whenever the rotation choice changes,
                            // so the earlier rotation is not reused.
                            mainApp.pref.options.rotate_prev1 = -1;
                        }
                        break;
                    case 261:
                        // The hyphenation language is compared by ordinal as well, and changing it
                        // reloads hyphenation only, not the whole profile.
                        if (mainApp.pref.options.hyph_lang.ordinal() != val) {
                            mainApp.pref.options.hyph_lang = EngBookMyType.TAL_HYPH_LANG.fromInt(val);
                            mainApp.book.updateHyphen();

                        }
                        break;
                    case 262:
                        if (mainApp.pref.intopt.appLang != val) {
                            mainApp.pref.intopt.appLang = val;
                            // The interface language, font scale, theme and button color take
                            // effect only by recreating the activity. This is why those cases
                            // compare first, so reselecting the current value does not recreate
                            // it.
                            mainApp.device.recreateActivity();
                        }
                        break;
                    case 263:
                        if (mainApp.pref.intopt.fontScale != val) {
                            mainApp.pref.intopt.fontScale = val;
                            mainApp.device.recreateActivity();
                        }
                        break;
                    case 264:
                        mainApp.pref.screen.refreshRate = val;
                        break;
                    case 265:
                        if (mainApp.pref.options.gammaValue != val) {
                            mainApp.pref.options.gammaValue = val;
                            mainApp.book.setNewProfile();
                        }
                        break;
                    case 266:
                        if (mainApp.pref.options.gammaMode1 != val) {
                            mainApp.pref.options.gammaMode1 = val;
                            mainApp.book.setNewProfile();
                        }
                        break;

                    case 267:
                        mainApp.pref.options.dictionaryWord = val;
                        break;
                    case 268:
                        mainApp.pref.options.dictionaryPhrase = val;
                        break;

                    case 269:
                        mainApp.pref.animation.always = val;
                        break;

                    case 270:
                        // Only the low three bits of the animation type are replaced, so val must
                        // be 0-7. For example, a type of 0x1A with val 5 becomes 0x1D.
                        mainApp.pref.animation.type = val | (mainApp.pref.animation.type & ~7);
                        break;

                    case 271:
                        mainApp.pref.options.autoscrollMode = val;
                        break;

                    case 272:
                        // The theme list values must equal THEME_TYPE ordinals, because the
                        // current theme is compared by ordinal and converted with fromInt.
                        if (mainApp.pref.intopt.useTheme2.ordinal() != val) {
                            mainApp.pref.intopt.useTheme2 = TPref.THEME_TYPE.fromInt(val);
                            mainApp.device.recreateActivity();
                        }
                        break;

                    case 273:
                        if (mainApp.pref.intopt.buttonColorForSystemTheme != val) {
                            mainApp.pref.intopt.buttonColorForSystemTheme = val;
                            mainApp.device.recreateActivity();
                        }
                        break;

                    case 274:
                        mainApp.pref.intopt.bookmarkDefaultMarker = val;
                        break;
                    case 275:
                        mainApp.pref.intopt.bookmarkQuickDefaultMarker = val;
                        break;
                    case 276:
                        mainApp.pref.intopt.citeDefaultMarker = val;
                        break;
                    case 277:
                        mainApp.pref.intopt.citeQuickDefaultMarker = val;
                        break;

                    case 278:
                        // underlineStyle packs three settings into one int: this case owns byte 0,
                        // 279 owns byte 1 and 280 owns byte 2. Byte 3 is always kept. val must fit
                        // in one byte, or it would spill into the neighbouring setting.
                        mainApp.pref.profile.underlineStyle = val | (mainApp.pref.profile.underlineStyle & 0xffffff00);
                        mainApp.book.updateServiceColors();
                        break;

                    case 279:
                        // For example, val 3 is stored as 0x0300 while bytes 0, 2 and 3 are kept.
                        mainApp.pref.profile.underlineStyle = (val << 8) | (mainApp.pref.profile.underlineStyle & 0xffff00ff);
                        mainApp.book.updateServiceColors();
                        break;

                    case 280:
                        mainApp.pref.profile.underlineStyle = (val << 16) | (mainApp.pref.profile.underlineStyle & 0xff00ffff);
                        mainApp.book.updateServiceColors();
                        break;

                    case 281:
                        mainApp.pref.options.openDialogsTap = val;
                        break;

                    case 282:
                        mainApp.pref.intopt.syncAutoMode = val;
                        break;
                    case 283:
                        mainApp.pref.intopt.syncManualMode = val;
                        break;
                    case 284:
                        mainApp.pref.intopt.syncUploadBook = val;
                        break;
                    case 285:
                        mainApp.pref.intopt.syncBackup = val;
                        break;
                    case 286:
                        mainApp.pref.intopt.syncBookmark = val;
                        break;

                    case 287:
                        // shortTaps is indexed by ordinal minus 287, so 287-295 map to 0-8.
                        if (mainApp.pref.taps.shortTaps[0] != val)
                            mainApp.pref.taps.shortTaps[0] = val;
                        break;
                    case 288:
                        if (mainApp.pref.taps.shortTaps[1] != val)
                            mainApp.pref.taps.shortTaps[1] = val;
                        break;
                    case 289:
                        if (mainApp.pref.taps.shortTaps[2] != val)
                            mainApp.pref.taps.shortTaps[2] = val;
                        break;
                    case 290:
                        if (mainApp.pref.taps.shortTaps[3] != val)
                            mainApp.pref.taps.shortTaps[3] = val;
                        break;
                    case 291:
                        if (mainApp.pref.taps.shortTaps[4] != val)
                            mainApp.pref.taps.shortTaps[4] = val;
                        break;
                    case 292:
                        if (mainApp.pref.taps.shortTaps[5] != val)
                            mainApp.pref.taps.shortTaps[5] = val;
                        break;
                    case 293:
                        if (mainApp.pref.taps.shortTaps[6] != val)
                            mainApp.pref.taps.shortTaps[6] = val;
                        break;
                    case 294:
                        if (mainApp.pref.taps.shortTaps[7] != val)
                            mainApp.pref.taps.shortTaps[7] = val;
                        break;
                    case 295:
                        if (mainApp.pref.taps.shortTaps[8] != val)
                            mainApp.pref.taps.shortTaps[8] = val;
                        break;

                    case 296:
                        // longTaps is indexed by ordinal minus 296, so 296-304 map to 0-8.
                        if (mainApp.pref.taps.longTaps[0] != val)
                            mainApp.pref.taps.longTaps[0] = val;
                        break;
                    case 297:
                        if (mainApp.pref.taps.longTaps[1] != val)
                            mainApp.pref.taps.longTaps[1] = val;
                        break;
                    case 298:
                        if (mainApp.pref.taps.longTaps[2] != val)
                            mainApp.pref.taps.longTaps[2] = val;
                        break;
                    case 299:
                        if (mainApp.pref.taps.longTaps[3] != val)
                            mainApp.pref.taps.longTaps[3] = val;
                        break;
                    case 300:
                        if (mainApp.pref.taps.longTaps[4] != val)
                            mainApp.pref.taps.longTaps[4] = val;
                        break;
                    case 301:
                        if (mainApp.pref.taps.longTaps[5] != val)
                            mainApp.pref.taps.longTaps[5] = val;
                        break;
                    case 302:
                        if (mainApp.pref.taps.longTaps[6] != val)
                            mainApp.pref.taps.longTaps[6] = val;
                        break;
                    case 303:
                        if (mainApp.pref.taps.longTaps[7] != val)
                            mainApp.pref.taps.longTaps[7] = val;
                        break;
                    case 304:
                        if (mainApp.pref.taps.longTaps[8] != val)
                            mainApp.pref.taps.longTaps[8] = val;
                        break;

                    case 305:
                        // singleSwipe uses ordinal minus 305 (0-3), and doubleSwipe in the next
                        // group uses ordinal minus 309 (0-3).
                        if (mainApp.pref.taps.singleSwipe[0] != val)
                            mainApp.pref.taps.singleSwipe[0] = val;
                        break;
                    case 306:
                        if (mainApp.pref.taps.singleSwipe[1] != val)
                            mainApp.pref.taps.singleSwipe[1] = val;
                        break;
                    case 307:
                        if (mainApp.pref.taps.singleSwipe[2] != val)
                            mainApp.pref.taps.singleSwipe[2] = val;
                        break;
                    case 308:
                        if (mainApp.pref.taps.singleSwipe[3] != val)
                            mainApp.pref.taps.singleSwipe[3] = val;
                        break;

                    case 309:
                        if (mainApp.pref.taps.doubleSwipe[0] != val)
                            mainApp.pref.taps.doubleSwipe[0] = val;
                        break;
                    case 310:
                        if (mainApp.pref.taps.doubleSwipe[1] != val)
                            mainApp.pref.taps.doubleSwipe[1] = val;
                        break;
                    case 311:
                        if (mainApp.pref.taps.doubleSwipe[2] != val)
                            mainApp.pref.taps.doubleSwipe[2] = val;
                        break;
                    case 312:
                        if (mainApp.pref.taps.doubleSwipe[3] != val)
                            mainApp.pref.taps.doubleSwipe[3] = val;
                        break;

                    case 313:
                        if (mainApp.pref.taps.shortDoubleTap != val)
                            mainApp.pref.taps.shortDoubleTap = val;
                        break;

                    case 314:
                        if (mainApp.pref.taps.longDoubleTap != val)
                            mainApp.pref.taps.longDoubleTap = val;
                        break;

                    case 315:
                        if (mainApp.pref.taps.thirdTap != val)
                            mainApp.pref.taps.thirdTap = val;
                        break;

                    case 316:
                        // Entries 24 and 25 of the keys array are the two keys edited from these
                        // spinners.
                        if (mainApp.pref.taps.keys[24] != val)
                            mainApp.pref.taps.keys[24] = val;
                        break;
                    case 317:
                        if (mainApp.pref.taps.keys[25] != val)
                            mainApp.pref.taps.keys[25] = val;
                        break;

                    case 318:
                        if (mainApp.pref.options.backAction1 != val)
                            mainApp.pref.options.backAction1 = val;
                        break;

                    case 319:
                        // Changing this book option takes effect only through a book reload when
                        // the dialog closes.
                        if (mainApp.pref.bookCSS.prepareDialog != val) {
                            mainApp.pref.bookCSS.prepareDialog = val;
                            resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    case 320:
                        // The comparison is against the code page actually in use (cpRead). The
                        // choice is written to cpNeed, and it only takes effect through the book
                        // reload requested when the dialog closes.
                        if (mainApp.book.bookInfo.cpRead != val) {
                            mainApp.book.bookInfo.cpNeed = val;
                            resultAfterClose = SETTINGS_RESULT.reloadbook;
                        }
                        break;

                    case 321:
                        // quickPanel1 is indexed by ordinal minus 321, so 321-330 map to 0-9, and
                        // the array must hold ten entries.
                        if (mainApp.pref.taps.quickPanel1[0] != val)
                            mainApp.pref.taps.quickPanel1[0] = val;
                        break;
                    case 322:
                        if (mainApp.pref.taps.quickPanel1[1] != val)
                            mainApp.pref.taps.quickPanel1[1] = val;
                        break;
                    case 323:
                        if (mainApp.pref.taps.quickPanel1[2] != val)
                            mainApp.pref.taps.quickPanel1[2] = val;
                        break;
                    case 324:
                        if (mainApp.pref.taps.quickPanel1[3] != val)
                            mainApp.pref.taps.quickPanel1[3] = val;
                        break;
                    case 325:
                        if (mainApp.pref.taps.quickPanel1[4] != val)
                            mainApp.pref.taps.quickPanel1[4] = val;
                        break;
                    case 326:
                        if (mainApp.pref.taps.quickPanel1[5] != val)
                            mainApp.pref.taps.quickPanel1[5] = val;
                        break;
                    case 327:
                        if (mainApp.pref.taps.quickPanel1[6] != val)
                            mainApp.pref.taps.quickPanel1[6] = val;
                        break;
                    case 328:
                        if (mainApp.pref.taps.quickPanel1[7] != val)
                            mainApp.pref.taps.quickPanel1[7] = val;
                        break;
                    case 329:
                        if (mainApp.pref.taps.quickPanel1[8] != val)
                            mainApp.pref.taps.quickPanel1[8] = val;
                        break;
                    case 330:
                        if (mainApp.pref.taps.quickPanel1[9] != val)
                            mainApp.pref.taps.quickPanel1[9] = val;
                        break;

                    case 331:
                        // The TTS gesture values 0-5 are list positions, matching the fixed value
                        // array built for these spinners.
                        mainApp.pref.options.ttsSwipeX = val;
                        break;
                    case 332:
                        mainApp.pref.options.ttsDoubleSwipeX = val;
                        break;
                    case 333:
                        mainApp.pref.options.ttsSwipeY = val;
                        break;
                    case 334:
                        mainApp.pref.options.ttsDoubleSwipeY = val;
                        break;
                    case 335:
                        mainApp.pref.options.ttsZoom = val;
                        break;

                    // The index comes from where execution enters this fall-through chain, so the
                    // order of the case labels matters as much as their numbers. Entering at 336
                    // gives 0, 337 gives 1, 338 gives 2, 339 gives 3, 341 gives 4, 342 gives 5,
                    // 340 gives 6, 343 gives 7, 344 gives 8 and 345 gives 9. 346 starts at 2 and
                    // passes nine increments, giving 11, so slot 10 is not reachable here.
                    case 346:
                        styleIndex = 2;
                    case 345:
                        styleIndex++;
                    case 344:
                        styleIndex++;
                    case 343:
                        styleIndex++;
                    case 340:
                        styleIndex++;
                    case 342:
                        styleIndex++;
                    case 341:
                        styleIndex++;
                    case 339:
                        styleIndex++;
                    case 338:
                        styleIndex++;
                    case 337:
                        styleIndex++;
                    case 336:
                        // The style chains use indexes up to 11, so arrStyles must hold at least
                        // twelve entries. If fromInt yields null, the field keeps its old value,
                        // but a CSS reload is still requested.
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].font.getValue() != val) {
                            TBookCSS.Style_Font ee = TBookCSS.Style_Font.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].font = ee;
                            // resultAfterClose is only a request. The CSS is reloaded when the
                            // dialog closes, not on each selection.
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Size chain: 347 gives 0, 348 gives 1, 349 gives 2, 350 gives 3, 352 gives 4,
                    // 353 gives 5, 351 gives 6, 354 gives 7 and 355 gives 8. 356 starts at 1 and
                    // passes eight increments, giving 9. Moving 351 below 352 or 353 would change
                    // which style it edits.
                    case 356:
                        styleIndex = 1;
                    case 355:
                        styleIndex++;
                    case 354:
                        styleIndex++;
                    case 351:
                        styleIndex++;
                    case 353:
                        styleIndex++;
                    case 352:
                        styleIndex++;
                    case 350:
                        styleIndex++;
                    case 349:
                        styleIndex++;
                    case 348:
                        styleIndex++;
                    case 347:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].size.getValue() != val) {
                            TBookCSS.Style_Size ee = TBookCSS.Style_Size.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].size = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Justification chain: 357 gives 0, 358 gives 1, 359 gives 2, 360 gives 3, 362
                    // gives 4, 363 gives 5, 361 gives 6 and 364 gives 7. 365 starts at 1 and
                    // passes seven increments, giving 8.
                    case 365:
                        styleIndex = 1;
                    case 364:
                        styleIndex++;
                    case 361:
                        styleIndex++;
                    case 363:
                        styleIndex++;
                    case 362:
                        styleIndex++;
                    case 360:
                        styleIndex++;
                    case 359:
                        styleIndex++;
                    case 358:
                        styleIndex++;
                    case 357:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].just.getValue() != val) {
                            TBookCSS.Style_Just ee = TBookCSS.Style_Just.fromInt(val);
                            if (ee != null)
                                mainApp.pref.bookCSS.arrStyles[styleIndex].just = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Last-line justification uses the same layout as the chain above: 366 gives
                    // 0, 367 gives 1, 368 gives 2, 369 gives 3, 371 gives 4, 372 gives 5, 370
                    // gives 6, 373 gives 7 and 374 gives 8.
                    case 374:
                        styleIndex = 1;
                    case 373:
                        styleIndex++;
                    case 370:
                        styleIndex++;
                    case 372:
                        styleIndex++;
                    case 371:
                        styleIndex++;
                    case 369:
                        styleIndex++;
                    case 368:
                        styleIndex++;
                    case 367:
                        styleIndex++;
                    case 366:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].justlast.getValue() != val) {
                            TBookCSS.Style_Just ee = TBookCSS.Style_Just.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].justlast = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Bold chain: 375 gives 0, 376 gives 1, 377 gives 2, 378 gives 3, 380 gives 4,
                    // 381 gives 5, 379 gives 6, 382 gives 7 and 383 gives 8. 384 starts at 1 and
                    // passes eight increments, giving 9.
                    case 384:
                        styleIndex = 1;
                    case 383:
                        styleIndex++;
                    case 382:
                        styleIndex++;
                    case 379:
                        styleIndex++;
                    case 381:
                        styleIndex++;
                    case 380:
                        styleIndex++;
                    case 378:
                        styleIndex++;
                    case 377:
                        styleIndex++;
                    case 376:
                        styleIndex++;
                    case 375:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].bold.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].bold = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Italic chain, with the same offsets as bold: 385 gives 0, 388 gives 3, 390
                    // gives 4, 391 gives 5, 389 gives 6, 392 gives 7, 393 gives 8 and 394 gives 9.
                    case 394:
                        styleIndex = 1;
                    case 393:
                        styleIndex++;
                    case 392:
                        styleIndex++;
                    case 389:
                        styleIndex++;
                    case 391:
                        styleIndex++;
                    case 390:
                        styleIndex++;
                    case 388:
                        styleIndex++;
                    case 387:
                        styleIndex++;
                    case 386:
                        styleIndex++;
                    case 385:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].italic.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].italic = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // 395 gives 0, 396 gives 1, 397 gives 2, 398 gives 3, 400 gives 4, 401 gives
                    // 5, 399 gives 6 and 402 gives 7. 403 starts at 1 and passes seven increments,
                    // giving 8.
                    case 403:
                        styleIndex = 1;
                    case 402:
                        styleIndex++;
                    case 399:
                        styleIndex++;
                    case 401:
                        styleIndex++;
                    case 400:
                        styleIndex++;
                    case 398:
                        styleIndex++;
                    case 397:
                        styleIndex++;
                    case 396:
                        styleIndex++;
                    case 395:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].razr.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].razr = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Shadow chain: 404 gives 0, 405 gives 1, 406 gives 2, 407 gives 3, 409 gives
                    // 4, 410 gives 5, 408 gives 6, 411 gives 7 and 412 gives 8. 413 starts at 1
                    // and passes eight increments, giving 9.
                    case 413:
                        styleIndex = 1;
                    case 412:
                        styleIndex++;
                    case 411:
                        styleIndex++;
                    case 408:
                        styleIndex++;
                    case 410:
                        styleIndex++;
                    case 409:
                        styleIndex++;
                    case 407:
                        styleIndex++;
                    case 406:
                        styleIndex++;
                    case 405:
                        styleIndex++;
                    case 404:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].shadow.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].shadow = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Hyphenation chain: 414 gives 0 up to 422 giving 8, with 419 giving 4, 420
                    // giving 5 and 418 giving 6. 423 starts at 3 rather than 1, so it lands on 11
                    // and skips 9 and 10.
                    case 423:
                        styleIndex = 3;
                    case 422:
                        styleIndex++;
                    case 421:
                        styleIndex++;
                    case 418:
                        styleIndex++;
                    case 420:
                        styleIndex++;
                    case 419:
                        styleIndex++;
                    case 417:
                        styleIndex++;
                    case 416:
                        styleIndex++;
                    case 415:
                        styleIndex++;
                    case 414:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].hyph.getValue() != val) {
                            TBookCSS.Style_OnOff ee = TBookCSS.Style_OnOff.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].hyph = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Top margin chain: 424 gives 0, 425 gives 1, 426 gives 2, 427 gives 3, 429
                    // gives 4, 430 gives 5, 428 gives 6 and 431 gives 7. 432 starts at 1 and
                    // passes seven increments, giving 8.
                    case 432:
                        styleIndex = 1;
                    case 431:
                        styleIndex++;
                    case 428:
                        styleIndex++;
                    case 430:
                        styleIndex++;
                    case 429:
                        styleIndex++;
                    case 427:
                        styleIndex++;
                    case 426:
                        styleIndex++;
                    case 425:
                        styleIndex++;
                    case 424:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].top.getValue() != val) {
                            TBookCSS.Style_MarginV ee = TBookCSS.Style_MarginV.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].top = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Bottom margin chain: 433 gives 0, 434 gives 1, 435 gives 2, 436 gives 3, 438
                    // gives 4, 439 gives 5, 437 gives 6 and 440 gives 7. 441 starts at 1, giving
                    // 8.
                    case 441:
                        styleIndex = 1;
                    case 440:
                        styleIndex++;
                    case 437:
                        styleIndex++;
                    case 439:
                        styleIndex++;
                    case 438:
                        styleIndex++;
                    case 436:
                        styleIndex++;
                    case 435:
                        styleIndex++;
                    case 434:
                        styleIndex++;
                    case 433:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].bottom.getValue() != val) {
                            TBookCSS.Style_MarginV ee = TBookCSS.Style_MarginV.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].bottom = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Left margin chain: 442 gives 0, 443 gives 1, 444 gives 2, 445 gives 3, 447
                    // gives 4, 448 gives 5, 446 gives 6, 449 gives 7 and 450 gives 8. 451 starts
                    // at 3 and passes eight increments, giving 11.
                    case 451:
                        styleIndex = 3;
                    case 450:
                        styleIndex++;
                    case 449:
                        styleIndex++;
                    case 446:
                        styleIndex++;
                    case 448:
                        styleIndex++;
                    case 447:
                        styleIndex++;
                    case 445:
                        styleIndex++;
                    case 444:
                        styleIndex++;
                    case 443:
                        styleIndex++;
                    case 442:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].left.getValue() != val) {
                            TBookCSS.Style_MarginH ee = TBookCSS.Style_MarginH.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].left = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Right margin chain, with the same offsets as the left margin: 452 gives 0,
                    // 457 gives 4, 458 gives 5, 456 gives 6, 460 gives 8 and 461 gives 11.
                    case 461:
                        styleIndex = 3;
                    case 460:
                        styleIndex++;
                    case 459:
                        styleIndex++;
                    case 456:
                        styleIndex++;
                    case 458:
                        styleIndex++;
                    case 457:
                        styleIndex++;
                    case 455:
                        styleIndex++;
                    case 454:
                        styleIndex++;
                    case 453:
                        styleIndex++;
                    case 452:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].right.getValue() != val) {
                            TBookCSS.Style_MarginH ee = TBookCSS.Style_MarginH.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].right = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    // Indent is the only chain that reaches slot 10. 463 gives 1, 464 gives 2, 465
                    // gives 3, 467 gives 4, 468 gives 5, 466 gives 6, 469 gives 7 and 470 gives 8.
                    // 471 adds 2 before eight more increments, giving 10. 472 starts at 1, giving
                    // 1 + 2 + 8 = 11.
                    case 472:
                        styleIndex = 1;
                    case 471:
                        styleIndex += 2;
                    case 470:
                        styleIndex++;
                    case 469:
                        styleIndex++;
                    case 466:
                        styleIndex++;
                    case 468:
                        styleIndex++;
                    case 467:
                        styleIndex++;
                    case 465:
                        styleIndex++;
                    case 464:
                        styleIndex++;
                    case 463:
                        styleIndex++;
                    case 462:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].indent.getValue() != val) {
                            TBookCSS.Style_Indent ee = TBookCSS.Style_Indent.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].indent = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    case 473:
                    case 475:
                        // The natural and temperature lists for one side both write the same
                        // field, so the left (473, 475) and right (474, 476) values are shared
                        // between the two kinds.
                        mainApp.pref.options.sideBacklightLeft1 = val;
                        break;
                    case 474:
                    case 476:
                        mainApp.pref.options.sideBacklightRight1 = val;
                        break;

                    // Color chain: 477 gives 0, 478 gives 1, 479 gives 2, 480 gives 3, 482 gives
                    // 4, 483 gives 5, 481 gives 6, 484 gives 7, 485 gives 8 and 486 gives 9. 487
                    // starts at 2 and passes nine increments, giving 11.
                    case 487:
                        styleIndex = 2;
                    case 486:
                        styleIndex++;
                    case 485:
                        styleIndex++;
                    case 484:
                        styleIndex++;
                    case 481:
                        styleIndex++;
                    case 483:
                        styleIndex++;
                    case 482:
                        styleIndex++;
                    case 480:
                        styleIndex++;
                    case 479:
                        styleIndex++;
                    case 478:
                        styleIndex++;
                    case 477:
                        if (mainApp.pref.bookCSS.arrStyles[styleIndex].color.getValue() != val) {
                            TBookCSS.Style_Color ee = TBookCSS.Style_Color.fromInt(val);
                            if (ee != null) mainApp.pref.bookCSS.arrStyles[styleIndex].color = ee;
                            resultAfterClose = SETTINGS_RESULT.reloadcss;
                        }
                        break;

                    case 488:
                        // The clock color is kept in bits 8-15 of selectionColor[5]. For example,
                        // val 4 with an old value of 0x00123456 gives 0x00120456. Service colors
                        // are refreshed before the profile is reapplied.
                        if (((mainApp.pref.profile.selectionColor[5] & 0xff00) >> 8) != val) {
                            mainApp.pref.profile.selectionColor[5] = (mainApp.pref.profile.selectionColor[5] & 0xffff00ff) | (val<<8);
                            mainApp.book.updateServiceColors();
                            mainApp.book.setNewProfile(false);
                        }
                        break;

                    case 489:
                        if (mainApp.pref.taps.status != val)
                            mainApp.pref.taps.status = val;
                        break;
                    case 490:
                        if (mainApp.pref.taps.header != val)
                            mainApp.pref.taps.header = val;
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


}
