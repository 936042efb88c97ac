package com.obrovex.viscomp.dialogs.settings;

import android.widget.Spinner;
import com.obrovex.mainApp;
import com.obrovex.viscomp.dialogs.TBaseDialog;

/**
 * Setting dialogs share this base so that list spinners are pre-selected from the current
 * preferences in one place.
 */
public class TBaseSettingDialog extends TBaseDialog {

    // Selects the spinner entry that matches the current value of the setting bound to the adapter's list type.
    void setInitListSpinnerValue(Spinner spinner) {
        // The spinner's adapter must be a ListArrayAdapter. Any other adapter throws
        // ClassCastException here. A null adapter casts to null and then fails on the typeList
        // access below.
        ListArrayAdapter aLA = (ListArrayAdapter) spinner.getAdapter();

        // The switch keys on the declaration position of the list-type constant, not on its name.
        // Inserting, removing or reordering constants in that enum shifts every case below onto a
        // different setting. Positions 3 to 220, 256 and 257 have no case and always select the
        // first entry.
        int ordinal = aLA.typeList.ordinal();
        // This is the default position for list types the switch does not handle.
        int res = 0;

        switch (ordinal) {
            case 0:
                // List types 0 to 2 read from tempProfile, not from the active profile.
                res = aLA.getPositionByInt(mainApp.pref.tempProfile.profile_save1);
                break;
            case 1:
                res = aLA.getPositionByInt(mainApp.pref.tempProfile.profile_load1);
                break;
            case 2:
                res = aLA.getPositionByInt(mainApp.pref.tempProfile.profile_clear1);
                break;
            case 221:
                // List types 221 to 226 map in order to font_spacewidths indices 0 to 5 of the
                // active font profile. The array must have at least six elements.
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[0]);
                break;
            case 222:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[1]);
                break;
            case 223:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[2]);
                break;
            case 224:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[3]);
                break;
            case 225:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[4]);
                break;
            case 226:
                res = aLA.getPositionByInt(mainApp.pref.getActiveProfileFont1().font_spacewidths[5]);
                break;
            case 227:
                res = aLA.getPositionByInt(mainApp.pref.options.useNightFiler);
                break;
            case 228:
                res = aLA.getPositionByInt(mainApp.pref.intopt.isEink);
                break;
            case 229:
                res = aLA.getPositionByInt(mainApp.pref.options.autoTwoColumns);
                break;
            case 230:
                // This value comes through a getter, not a direct field read like its neighbours.
                res = aLA.getPositionByInt(mainApp.pref.options.getNotesOnPageOptions());
                break;
            case 231:
                res = aLA.getPositionByInt(mainApp.pref.options.pageSize);
                break;
            case 232:
                res = aLA.getPositionByInt(mainApp.pref.options.useHeader);
                break;
            case 233:
                res = aLA.getPositionByInt(mainApp.pref.options.useStatus);
                break;
            case 234:
                res = aLA.getPositionByInt(mainApp.pref.options.useProgress);
                break;
            case 235:
                // Only bits 16 and 17 of progressLineParam are used, giving 0 to 3. For example,
                // 0x20005 & 0x30000 = 0x20000, and shifting right by 16 gives 2.
                res = aLA.getPositionByInt((mainApp.pref.options.progressLineParam & 0x30000) >> 16);
                break;
            case 236:
                res = aLA.getPositionByInt(mainApp.pref.options.imageScale1);
                break;
            case 237:
                res = aLA.getPositionByInt(mainApp.pref.getProfile().minimizeHyph);
                break;
            case 238:
                res = aLA.getPositionByInt(mainApp.pref.options.limitInlineImageHeight);
                break;
            case 239:
                // Bits 4 to 6 of the background mode give a value from 0 to 7. For example, 0x35 &
                // 0x70 = 0x30, and shifting right by 4 gives 3.
                res = aLA.getPositionByInt((mainApp.pref.getBackgroundMode() & 0x70) >> 4);
                break;
            case 240:
                res = aLA.getPositionByInt(mainApp.pref.profile.prf.first_letter_mode);
                break;
            case 241:
                // Enum settings are matched by ordinal, so the entries of the matching list must
                // follow the enum's declaration order.
                res = aLA.getPositionByInt(mainApp.pref.options.infoStatus.ordinal());
                break;
            case 242:
                res = aLA.getPositionByInt(mainApp.pref.options.infoHeader.ordinal());
                break;
            case 243:
                res = aLA.getPositionByInt(mainApp.pref.getUseStatusBackColor());
                break;
            case 244:
                res = aLA.getPositionByInt(mainApp.pref.options.useDoubleTap);
                break;
            case 245:
                res = aLA.getPositionByInt(mainApp.pref.taps.verticalSwipe);
                break;
            case 246:
                res = aLA.getPositionByInt(mainApp.pref.options.longTapMode);
                break;
            case 247:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsTimeOut);
                break;
            case 248:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsAlarm);
                break;
            case 249:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsPause);
                break;
            case 250:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsSelectedAsStart1);
                break;
            case 251:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsReadNotes);
                break;
            case 252:
                res = aLA.getPositionByInt(mainApp.pref.options.libraryPath);
                break;
            case 253:
                res = aLA.getPositionByInt(mainApp.pref.options.libraryUseFirstLetter);
                break;
            case 254:
                res = aLA.getPositionByInt(mainApp.pref.options.opdsDownload2Favor);
                break;
            case 255:
                res = aLA.getPositionByInt(mainApp.pref.options.libraryBookListPageLimit);
                break;
            case 258:
                res = aLA.getPositionByInt(mainApp.pref.screen.keepBacklight);
                break;
            case 259:
                res = aLA.getPositionByInt(mainApp.pref.screen.backlightHardwareMin);
                break;
            case 260:
                res = aLA.getPositionByInt(mainApp.pref.options.rotate_current1);
                break;
            case 261:
                res = aLA.getPositionByInt(mainApp.pref.options.hyph_lang.ordinal());
                break;
            case 262:
                res = aLA.getPositionByInt(mainApp.pref.intopt.appLang);
                break;
            case 263:
                res = aLA.getPositionByInt(mainApp.pref.intopt.fontScale);
                break;
            case 264:
                res = aLA.getPositionByInt(mainApp.pref.screen.refreshRate);
                break;
            case 265:
                res = aLA.getPositionByInt(mainApp.pref.options.gammaValue);
                break;
            case 266:
                res = aLA.getPositionByInt(mainApp.pref.options.gammaMode1);
                break;
            case 267:
                res = aLA.getPositionByInt(mainApp.pref.options.dictionaryWord);
                break;
            case 268:
                res = aLA.getPositionByInt(mainApp.pref.options.dictionaryPhrase);
                break;
            case 269:
                res = aLA.getPositionByInt(mainApp.pref.animation.always);
                break;
            case 270:
                // Only the low three bits of the animation type are used, giving 0 to 7. For
                // example, 13 & 7 = 5.
                res = aLA.getPositionByInt(mainApp.pref.animation.type & 7);
                break;
            case 271:
                res = aLA.getPositionByInt(mainApp.pref.options.autoscrollMode);
                break;
            case 272:
                res = aLA.getPositionByInt(mainApp.pref.intopt.useTheme2.ordinal());
                break;
            case 273:
                res = aLA.getPositionByInt(mainApp.pref.intopt.buttonColorForSystemTheme);
                break;
            case 274:
                res = aLA.getPositionByInt(mainApp.pref.intopt.bookmarkDefaultMarker);
                break;
            case 275:
                res = aLA.getPositionByInt(mainApp.pref.intopt.bookmarkQuickDefaultMarker);
                break;
            case 276:
                res = aLA.getPositionByInt(mainApp.pref.intopt.citeDefaultMarker);
                break;
            case 277:
                res = aLA.getPositionByInt(mainApp.pref.intopt.citeQuickDefaultMarker);
                break;
            case 278:
                // underlineStyle packs one 4-bit field per byte. This case reads bits 0 to 3, and
                // the next two cases read bits 8 to 11 and 16 to 19. For example, 0x030201 gives
                // 1, 2 and 3.
                res = aLA.getPositionByInt(mainApp.pref.profile.underlineStyle & 0xf);
                break;
            case 279:
                // Shift binds tighter than &, so this is (underlineStyle >> 8) & 0xf.
                res = aLA.getPositionByInt(mainApp.pref.profile.underlineStyle >> 8 & 0xf);
                break;
            case 280:
                res = aLA.getPositionByInt(mainApp.pref.profile.underlineStyle >> 16 & 0xf);
                break;
            case 281:
                res = aLA.getPositionByInt(mainApp.pref.options.openDialogsTap);
                break;
            case 282:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncAutoMode);
                break;
            case 283:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncManualMode);
                break;
            case 284:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncUploadBook);
                break;
            case 285:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncBackup);
                break;
            case 286:
                res = aLA.getPositionByInt(mainApp.pref.intopt.syncBookmark);
                break;
            case 287:
                // List types 287 to 295 map in order to shortTaps indices 0 to 8, and 296 to 304
                // map to longTaps indices 0 to 8. Both arrays must have at least nine elements.
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[0]);
                break;
            case 288:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[1]);
                break;
            case 289:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[2]);
                break;
            case 290:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[3]);
                break;
            case 291:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[4]);
                break;
            case 292:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[5]);
                break;
            case 293:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[6]);
                break;
            case 294:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[7]);
                break;
            case 295:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortTaps[8]);
                break;
            case 296:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[0]);
                break;
            case 297:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[1]);
                break;
            case 298:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[2]);
                break;
            case 299:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[3]);
                break;
            case 300:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[4]);
                break;
            // This is matched by ordinal, like the other enum-valued settings.
            case 301:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[5]);
                break;
            case 302:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[6]);
                break;
            case 303:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[7]);
                break;
            case 304:
                res = aLA.getPositionByInt(mainApp.pref.taps.longTaps[8]);
                // This is matched by ordinal, like the other enum-valued settings.
                break;
            case 305:
                // List types 305 to 308 further down map to singleSwipe indices 0 to 3, and 309 to
                // 312 map to doubleSwipe indices 0 to 3.
                res = aLA.getPositionByInt(mainApp.pref.taps.singleSwipe[0]);
                break;
            case 306:
                res = aLA.getPositionByInt(mainApp.pref.taps.singleSwipe[1]);
                break;
            case 307:
                res = aLA.getPositionByInt(mainApp.pref.taps.singleSwipe[2]);
                break;
            case 308:
                res = aLA.getPositionByInt(mainApp.pref.taps.singleSwipe[3]);
                break;
            case 309:
                res = aLA.getPositionByInt(mainApp.pref.taps.doubleSwipe[0]);
                break;
            case 310:
                res = aLA.getPositionByInt(mainApp.pref.taps.doubleSwipe[1]);
                break;
            case 311:
                res = aLA.getPositionByInt(mainApp.pref.taps.doubleSwipe[2]);
                break;
            case 312:
                res = aLA.getPositionByInt(mainApp.pref.taps.doubleSwipe[3]);
                break;
            case 313:
                res = aLA.getPositionByInt(mainApp.pref.taps.shortDoubleTap);
                break;
            case 314:
                res = aLA.getPositionByInt(mainApp.pref.taps.longDoubleTap);
                break;
            case 315:
                res = aLA.getPositionByInt(mainApp.pref.taps.thirdTap);
                break;
            case 316:
                // Only keys indices 24 and 25 have list types here. The array must have at least
                // 26 elements.
                res = aLA.getPositionByInt(mainApp.pref.taps.keys[24]);
                break;
            case 317:
                res = aLA.getPositionByInt(mainApp.pref.taps.keys[25]);
                break;
            case 318:
                res = aLA.getPositionByInt(mainApp.pref.options.backAction1);
                break;
            case 319:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.prepareDialog);
                break;
            case 320:
                // This is the only case that reads from the open book rather than from
                // preferences. It dereferences mainApp.book and its bookInfo, so both must be set
                // when a spinner of this type is initialised.
                res = aLA.getPositionByInt(mainApp.book.bookInfo.cpRead);
                break;
            case 321:
                // List types 321 to 330 map in order to quickPanel1 indices 0 to 9, so the array
                // needs at least ten elements.
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[0]);
                break;
            case 322:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[1]);
                break;
            case 323:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[2]);
                break;
            case 324:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[3]);
                break;
            case 325:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[4]);
                break;
            case 326:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[5]);
                break;
            case 327:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[6]);
                break;
            case 328:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[7]);
                break;
            case 329:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[8]);
                break;
            case 330:
                res = aLA.getPositionByInt(mainApp.pref.taps.quickPanel1[9]);
                break;
            case 331:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsSwipeX);
                break;
            case 332:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsDoubleSwipeX);
                break;
            case 333:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsSwipeY);
                break;
            case 334:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsDoubleSwipeY);
                break;
            case 335:
                res = aLA.getPositionByInt(mainApp.pref.options.ttsZoom);
                break;

            // Per-style CSS values; the list types do not follow the order of the style array.
            case 336:
                // Style 11 appears only for font, hyph, left, right, indent and color, and style
                // 10 only for indent. Style 9 appears for font, size, bold, italic, shadow and
                // color.
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].font.getValue());
                break;
            case 337:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].font.getValue());
                break;
            case 338:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].font.getValue());
                break;
            case 339:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].font.getValue());
                break;
            case 340:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].font.getValue());
                break;
            case 341:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].font.getValue());
                break;
            case 342:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].font.getValue());
                break;
            case 343:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].font.getValue());
                break;
            case 344:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].font.getValue());
                break;
            case 345:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].font.getValue());
                break;
            case 346:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].font.getValue());
                break;
            case 347:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].size.getValue());
                break;
            case 348:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].size.getValue());
                break;
            case 349:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].size.getValue());
                break;
            case 350:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].size.getValue());
                break;
            case 351:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].size.getValue());
                break;
            case 352:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].size.getValue());
                break;
            case 353:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].size.getValue());
                break;
            case 354:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].size.getValue());
                break;
            case 355:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].size.getValue());
                break;
            case 356:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].size.getValue());
                break;
            case 357:
                // just, justlast, razr, top and bottom stop at style 8. hyph, left and right stop
                // at style 8 and then add style 11.
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].just.getValue());
                break;
            case 358:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].just.getValue());
                break;
            case 359:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].just.getValue());
                break;
            case 360:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].just.getValue());
                break;
            case 361:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].just.getValue());
                break;
            case 362:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].just.getValue());
                break;
            case 363:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].just.getValue());
                break;
            case 364:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].just.getValue());
                break;
            case 365:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].just.getValue());
                break;
            case 366:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].justlast.getValue());
                break;
            case 367:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].justlast.getValue());
                break;
            case 368:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].justlast.getValue());
                break;
            case 369:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].justlast.getValue());
                break;
            case 370:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].justlast.getValue());
                break;
            case 371:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].justlast.getValue());
                break;
            case 372:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].justlast.getValue());
                break;
            case 373:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].justlast.getValue());
                break;
            case 374:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].justlast.getValue());
                break;
            case 375:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].bold.getValue());
                break;
            case 376:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].bold.getValue());
                break;
            case 377:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].bold.getValue());
                break;
            case 378:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].bold.getValue());
                break;
            case 379:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].bold.getValue());
                break;
            case 380:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].bold.getValue());
                break;
            case 381:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].bold.getValue());
                break;
            case 382:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].bold.getValue());
                break;
            case 383:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].bold.getValue());
                break;
            case 384:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].bold.getValue());
                break;
            case 385:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].italic.getValue());
                break;
            case 386:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].italic.getValue());
                break;
            case 387:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].italic.getValue());
                break;
            case 388:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].italic.getValue());
                break;
            case 389:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].italic.getValue());
                break;
            case 390:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].italic.getValue());
                break;
            case 391:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].italic.getValue());
                break;
            case 392:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].italic.getValue());
                break;
            case 393:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].italic.getValue());
                break;
            case 394:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].italic.getValue());
                break;
            case 395:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].razr.getValue());
                break;
            case 396:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].razr.getValue());
                break;
            case 397:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].razr.getValue());
                break;
            case 398:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].razr.getValue());
                break;
            case 399:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].razr.getValue());
                break;
            case 400:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].razr.getValue());
                break;
            case 401:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].razr.getValue());
                break;
            case 402:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].razr.getValue());
                break;
            case 403:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].razr.getValue());
                break;
            case 404:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].shadow.getValue());
                break;
            case 405:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].shadow.getValue());
                break;
            case 406:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].shadow.getValue());
                break;
            case 407:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].shadow.getValue());
                break;
            case 408:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].shadow.getValue());
                break;
            case 409:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].shadow.getValue());
                break;
            case 410:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].shadow.getValue());
                break;
            case 411:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].shadow.getValue());
                break;
            case 412:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].shadow.getValue());
                break;
            case 413:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].shadow.getValue());
                break;
            case 414:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].hyph.getValue());
                break;
            case 415:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].hyph.getValue());
                break;
            case 416:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].hyph.getValue());
                break;
            case 417:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].hyph.getValue());
                break;
            case 418:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].hyph.getValue());
                break;
            case 419:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].hyph.getValue());
                break;
            case 420:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].hyph.getValue());
                break;
            case 421:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].hyph.getValue());
                break;
            case 422:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].hyph.getValue());
                break;
            case 423:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].hyph.getValue());
                break;
            case 424:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].top.getValue());
                break;
            case 425:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].top.getValue());
                break;
            case 426:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].top.getValue());
                break;
            case 427:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].top.getValue());
                break;
            case 428:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].top.getValue());
                break;
            case 429:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].top.getValue());
                break;
            case 430:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].top.getValue());
                break;
            case 431:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].top.getValue());
                break;
            case 432:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].top.getValue());
                break;
            case 433:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].bottom.getValue());
                break;
            case 434:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].bottom.getValue());
                break;
            case 435:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].bottom.getValue());
                break;
            case 436:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].bottom.getValue());
                break;
            case 437:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].bottom.getValue());
                break;
            case 438:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].bottom.getValue());
                break;
            case 439:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].bottom.getValue());
                break;
            case 440:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].bottom.getValue());
                break;
            case 441:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].bottom.getValue());
                break;
            case 442:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].left.getValue());
                break;
            case 443:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].left.getValue());
                break;
            case 444:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].left.getValue());
                break;
            case 445:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].left.getValue());
                break;
            case 446:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].left.getValue());
                break;
            case 447:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].left.getValue());
                break;
            case 448:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].left.getValue());
                break;
            case 449:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].left.getValue());
                break;
            case 450:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].left.getValue());
                break;
            case 451:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].left.getValue());
                break;
            case 452:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].right.getValue());
                break;
            case 453:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].right.getValue());
                break;
            case 454:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].right.getValue());
                break;
            case 455:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].right.getValue());
                break;
            case 456:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].right.getValue());
                break;
            case 457:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].right.getValue());
                break;
            case 458:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].right.getValue());
                break;
            case 459:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].right.getValue());
                break;
            case 460:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].right.getValue());
                break;
            case 461:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].right.getValue());
                break;
            case 462:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].indent.getValue());
                break;
            case 463:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].indent.getValue());
                break;
            case 464:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].indent.getValue());
                break;
            case 465:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].indent.getValue());
                break;
            case 466:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].indent.getValue());
                break;
            case 467:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].indent.getValue());
                break;
            case 468:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].indent.getValue());
                break;
            case 469:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].indent.getValue());
                break;
            case 470:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].indent.getValue());
                break;
            case 471:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[10].indent.getValue());
                break;
            case 472:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].indent.getValue());
                break;
            // Two list types, 473 and 475, show the same left value. Changing one setting is
            // reflected in both.
            case 473:
            case 475:
                res = aLA.getPositionByInt(mainApp.pref.options.sideBacklightLeft1);
                break;
            // List types 474 and 476 both show the right value, in the same way.
            case 474:
            case 476:
                res = aLA.getPositionByInt(mainApp.pref.options.sideBacklightRight1);
                break;
            case 477:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[0].color.getValue());
                break;
            case 478:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[1].color.getValue());
                break;
            case 479:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[2].color.getValue());
                break;
            case 480:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[3].color.getValue());
                break;
            case 481:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[6].color.getValue());
                break;
            case 482:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[4].color.getValue());
                break;
            case 483:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[5].color.getValue());
                break;
            case 484:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[7].color.getValue());
                break;
            case 485:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[8].color.getValue());
                break;
            case 486:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[9].color.getValue());
                break;
            case 487:
                res = aLA.getPositionByInt(mainApp.pref.bookCSS.arrStyles[11].color.getValue());
                break;
            case 488:
                // The second-lowest byte of selectionColor[5] is used, giving 0 to 255. For
                // example, 0x12AB34 & 0xff00 = 0xAB00, and shifting right by 8 gives 0xAB = 171.
                res = aLA.getPositionByInt((mainApp.pref.profile.selectionColor[5] & 0xff00) >> 8);
                break;
            case 489:
                res = aLA.getPositionByInt(mainApp.pref.taps.status);
                break;
            case 490:
                res = aLA.getPositionByInt(mainApp.pref.taps.header);
                break;
        }

        // Any negative result is replaced by 0, so the first entry is shown rather than passing a
        // negative position to the spinner. List types with no case below also end here with 0.
        spinner.setSelection(res < 0 ? 0: res);
    }

}
