package com.obrovex.viscomp.dialogs.settings;

import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.OnyxUtils;
import com.obrovex.viscomp.TMainActivity;
import com.obrovex.viscomp.TStatusView;
import com.obrovex.viscomp.dialogs.TBaseDialog;

/**
 * Base class for settings dialogs. initSwitch binds an Android Switch to one boolean preference,
 * chosen by the ordinal of an OPTIONS_TYPE value.
 */
public class TBaseSettingDialog extends TBaseDialog {

    /**
     * Sets the switch's starting state, then attaches a listener that writes each toggle back to
     * mainApp.pref. Only ordinals 79 to 220 have handlers, and 128 is not among them. Any other
     * ordinal falls into the empty default branch. The switch still flips on screen, but nothing
     * is stored. typeOfBool is only dereferenced inside the listener, so a null value fails on the
     * first toggle, not here.
     */
    void initSwitch(Switch s, final OPTIONS_TYPE typeOfBool, final BaseAdapter bAdapter) {
        // The starting value is applied before the listener exists. Android fires
        // OnCheckedChangeListener from setChecked, so swapping these two steps would run every
        // handler below on dialog open and could trigger reloads or restart flags.
        setInitSwitchValue(s, typeOfBool);

        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            private long lastTime = 0;
            private CompoundButton prevButton = null;
            private boolean oldCheck = false;

            // Dispatch depends on the position of each constant in OPTIONS_TYPE. Inserting,
            // removing or reordering constants shifts these ordinals and routes switches to the
            // wrong preference without any compile error.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // cases are OPTIONS_TYPE ordinals
                switch (typeOfBool.ordinal()) {

                    // -- Devices
                    case 79 -> {
                        // Most handlers compare before writing. A repeated callback with the same
                        // state then does no reload, repaint or restart marking. Keep this guard
                        // wherever a side effect follows the write.
                        if (mainApp.pref.getAutoBacklight() != isChecked) {
                            mainApp.pref.setAutoBacklight(isChecked);
                            // The backlight is re-set only when the flag really changed.
                            mainApp.device.setBacklightLevel(null);
                        }
                    }

                    case 80 -> {
                        if (mainApp.pref.screen.shadowBacklight != isChecked) {
                            mainApp.pref.screen.shadowBacklight = isChecked;
                            mainApp.device.setBacklightLevel(null);
                        }
                    }

                    case 81 -> {
                        if (mainApp.pref.screen.regal != isChecked) {
                            mainApp.pref.screen.regal = isChecked;

                            bAdapter.notifyDataSetChanged();
                        }
                    }
                    // Plain flag writes have no side effect, so they skip the change guard;
                    // writing the same value again is harmless.
                    case 82 -> mainApp.pref.screen.updateIfObject1 = isChecked;
                    case 83 -> mainApp.pref.screen.updateIfDialog = isChecked;
                    case 84 -> mainApp.pref.screen.updateIfResume = isChecked;
                    case 85 -> {
                        if (mainApp.pref.screen.updateDisable != isChecked) {
                            mainApp.pref.screen.updateDisable = isChecked;
                            // getBaseDialog may return null. In that case only the preference
                            // changes and no post-close action is recorded. resultAfterClose is a
                            // plain assignment, so the last toggle that sets it wins. A later
                            // reloadbook toggle replaces an earlier restartapp one, and the
                            // reverse also holds.
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
                            // The adapter is notified so the visible rows re-read their state
                            // after this change.
                            bAdapter.notifyDataSetChanged();
                        }
                    }
                    case 86 ->
                            mainApp.pref.screen.useFastScroll1 = isChecked;

                    case 87 -> {
                        if (mainApp.pref.intopt.useCoverAsScreensaver != isChecked) {
                            mainApp.pref.intopt.useCoverAsScreensaver = isChecked;
                            // The screensaver call runs only when the option turns on. Turning it
                            // off changes only the flag.
                            if (isChecked) {
                                OnyxUtils.setScreenSaver();
                            }

                        }
                    }
                    case 88 -> {
                        if (mainApp.pref.screen.einkUseDitering != isChecked) {
                            mainApp.pref.screen.einkUseDitering = isChecked;
                            // The book's profile is re-applied so the new dithering flag is used.
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 89 -> mainApp.pref.options.useListSeparator = isChecked;
                    case 90 -> mainApp.pref.options.dialogSmallTitles = isChecked;

                    case 91 -> mainApp.pref.intopt.top100Add = isChecked;
                    case 92 -> mainApp.pref.intopt.networkUseHttps = isChecked;
                    case 93 -> mainApp.pref.intopt.syncSilentifNoNetwork = isChecked;
                    case 94 -> mainApp.pref.options.dialogUseCover = isChecked;
                    case 95 -> mainApp.pref.intopt.syncWebDAVUseHTTP1 = isChecked;
                    case 96 -> mainApp.pref.intopt.syncFTPTLS = isChecked;

                    case 97 -> mainApp.pref.options.ttsSimpleMenu = isChecked;
                    case 98 -> mainApp.pref.options.ttsKeepBacklight = isChecked;
                    case 99 -> mainApp.pref.options.ttsUseMotion = isChecked;
                    case 100 -> mainApp.pref.options.ttsDisableOnlineVoives = isChecked;
                    case 101 -> mainApp.pref.options.ttsTimerPinned = isChecked;
                    // Stored inverted: a checked switch writes false. Keep the negation in step
                    // with the code that fills in the switch's starting state.
                    case 102 -> mainApp.pref.options.ttsStopAfterTimer = !isChecked;
                    case 103 -> mainApp.pref.options.ttsReadAllParagraph = isChecked;
                    case 104 -> mainApp.pref.options.ttsImage = isChecked;
                    case 105 -> mainApp.pref.options.ttsVolumeAsTrack = isChecked;
                    // Stored as int 1 or 0, and written without a change check.
                    case 106 -> mainApp.pref.options.ttsAddBMK = isChecked ? 1 : 0;
                    case 107 -> mainApp.pref.options.libraryUseNoMedia = isChecked;
                    case 108 -> mainApp.pref.options.libraryUseAliases = isChecked;
                    case 109 ->  mainApp.pref.options.libraryScanSimpleFileType = isChecked;
                    case 110 -> mainApp.pref.options.libraryCyrillicFirst = isChecked;

                    // -- Font bolds
                    case 111 -> {
                        // Ordinals 111 to 116 map to font_bolds slots 0, 1, 3, 2, 4, 5 in that
                        // order. Ordinals 113 and 114 are crossed. Keep this mapping if the
                        // constants move. The getter is called again for the write, so the write
                        // targets whatever font profile is active at that moment.
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[0] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[0] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 112 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[1] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[1] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    // Ordinal 113 writes slot 3, not slot 2.
                    case 113 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[3] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[3] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    // Ordinal 114 writes slot 2, not slot 3.
                    case 114 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[2] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[2] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 115 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[4] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[4] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 116 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_bolds[5] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_bolds[5] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }


                    // -- Font italics
                    case 117 -> {
                        // Ordinals 117 to 122 map to font_italics slots 0, 1, 3, 2, 4, 5, the same
                        // crossed order used for bolds.
                        if (mainApp.pref.getActiveProfileFont1().font_italics[0] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[0] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 118 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[1] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[1] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    // Ordinal 119 writes slot 3.
                    case 119 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[3] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[3] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    // Ordinal 120 writes slot 2.
                    case 120 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[2] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[2] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 121 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[4] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[4] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 122 -> {
                        if (mainApp.pref.getActiveProfileFont1().font_italics[5] != isChecked) {
                            mainApp.pref.getActiveProfileFont1().font_italics[5] = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }

                    case 123 -> {
                        if (mainApp.pref.getActiveProfileFont1().cleartype != isChecked) {
                            mainApp.pref.getActiveProfileFont1().cleartype = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 124 -> {
                        // The flag changes first, then the active font profile is reset, and only
                        // after that is the book re-laid out. Moving setNewProfile before
                        // setActiveProfileFont would lay out the book with the profile chosen
                        // before the switch.
                        if (mainApp.pref.profile.fontUnion != isChecked) {
                            mainApp.pref.profile.fontUnion = isChecked;
                            mainApp.pref.setActiveProfileFont();
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 125 -> {
                        if (mainApp.pref.options.useFontsNoto != isChecked) {
                            mainApp.pref.options.useFontsNoto = isChecked;
                            // A font source changed, so the font list is rebuilt.
                            mainApp.book.reloadFontList();
                        }
                    }

                    case 126 -> {
                        if (mainApp.pref.options.useFontsSystem != isChecked) {
                            mainApp.pref.options.useFontsSystem = isChecked;
                            mainApp.book.reloadFontList();
                            // Unlike the Noto option, this one also refreshes the list rows.
                            bAdapter.notifyDataSetChanged();
                        }
                    }

                    // -- Layout

                    case 127 -> {
                        // Same order as the font union toggle: flag, then setActiveProfileMargins,
                        // then setNewProfile.
                        if (mainApp.pref.profile.marginUnion != isChecked) {
                            mainApp.pref.profile.marginUnion = isChecked;
                            mainApp.pref.setActiveProfileMargins();
                            mainApp.book.setNewProfile();
                        }
                    }

                    case 129 -> mainApp.pref.screen.unionBacklight = isChecked;

                    case 130 -> {
                        // getActiveProfileMargins is read on every toggle, so after a marginUnion
                        // change this writes to the newly active margin profile.
                        if (mainApp.pref.getActiveProfileMargins().marginInPercent1 != isChecked) {
                            mainApp.pref.getActiveProfileMargins().marginInPercent1 = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 131 -> {
                        if (mainApp.pref.getClockUnderText() != isChecked) {
                            mainApp.pref.setClockUnderText(isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }

                    // -- bars
                    case 132 -> {
                        // The header visibility is updated before the repaint, so the status area
                        // is drawn with the new layout.
                        if (mainApp.pref.options.statusReverse != isChecked) {
                            mainApp.pref.options.statusReverse = isChecked;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 133 -> {
                        // Stored inverted: checked means progressFullLine is false. The guard
                        // compares against the negated value to match.
                        if (mainApp.pref.options.progressFullLine != !isChecked) {
                            mainApp.pref.options.progressFullLine = !isChecked;
                            mainApp.mainActivity.visibleStatusHeader();
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 134 -> {
                        if (mainApp.pref.options.statusBold != isChecked) {
                            mainApp.pref.options.statusBold = isChecked;
                            // The DPI-based sizes are recomputed before requestLayout, so header
                            // and status are measured with the new bold setting.
                            TStatusView.updateDPISize(true);
                            mainApp.mainActivity.getHeader().requestLayout();
                            mainApp.mainActivity.getStatus().requestLayout();
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 135 -> {
                        if (mainApp.pref.profile.prf.justify != isChecked) {
                            mainApp.pref.profile.prf.justify = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 136 -> {
                        if (mainApp.pref.profile.prf.verticalAlign != isChecked) {
                            mainApp.pref.profile.prf.verticalAlign = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 137 -> {
                        if (mainApp.pref.profile.prf.sectionNewScreen != isChecked) {
                            mainApp.pref.profile.prf.sectionNewScreen = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 138 -> {
                        if (mainApp.pref.profile.prf.keepOneItem != isChecked) {
                            mainApp.pref.profile.prf.keepOneItem = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }
                    case 139 -> {
                        // realCalcPages1 is an int compared against 1 or 0. A stored 2 with the
                        // switch checked counts as a change: 2 != 1, so it is overwritten with 1.
                        if (mainApp.pref.options.realCalcPages1 != (isChecked ? 1 : 0)) {
                            mainApp.pref.options.realCalcPages1 = isChecked ? 1 : 0;
                            // Option parameters are pushed to the book first, and then a reload is
                            // requested for when the dialog closes.
                            mainApp.book.updateOptionsParameters();
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                            bAdapter.notifyDataSetChanged();
                        }
                    }

                    case 140 -> {
                        if (mainApp.pref.options.contentOnProgress != isChecked) {
                            mainApp.pref.options.contentOnProgress = isChecked;
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 141 -> {
                        // == and != share precedence and group left, so this reads ((param & 4) ==
                        // 0) != isChecked. For ordinal 141, checked means bit 4 is clear. With
                        // param = 6, the switch shows off, since 6 & 4 is nonzero. Checking it
                        // stores 6 & ~4 = 2. Unchecking stores 2 | 4 = 6.
                        if ((mainApp.pref.options.progressLineParam & 4) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~4;
                            } else {
                                mainApp.pref.options.progressLineParam |= 4;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 142 -> mainApp.pref.options.statusLongClick = isChecked;

                    case 143 -> {
                        // Same polarity as ordinal 141: checked clears the bit. Ordinals 143 to
                        // 149 use bits 512, 256, 1024, 0x800, 0x1000, 1 and 2. With param = 0x205,
                        // checking 143 leaves 0x005.
                        if ((mainApp.pref.options.progressLineParam & 512) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~512;
                            } else {
                                mainApp.pref.options.progressLineParam |= 512;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 144 -> {
                        if ((mainApp.pref.options.progressLineParam & 256) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~256;
                            } else {
                                mainApp.pref.options.progressLineParam |= 256;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 145 -> {
                        if ((mainApp.pref.options.progressLineParam & 1024) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~1024;
                            } else {
                                mainApp.pref.options.progressLineParam |= 1024;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 146 -> {
                        if ((mainApp.pref.options.progressLineParam & 0x800) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~0x800;
                            } else {
                                mainApp.pref.options.progressLineParam |= 0x800;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 147 -> {
                        if ((mainApp.pref.options.progressLineParam & 0x1000) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~0x1000;
                            } else {
                                mainApp.pref.options.progressLineParam |= 0x1000;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 148 -> {
                        if ((mainApp.pref.options.progressLineParam & 1) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~1;
                            } else {
                                mainApp.pref.options.progressLineParam |= 1;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 149 -> {
                        if ((mainApp.pref.options.progressLineParam & 2) == 0 != isChecked) {
                            if (isChecked) {
                                mainApp.pref.options.progressLineParam &= ~2;
                            } else {
                                mainApp.pref.options.progressLineParam |= 2;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 150 -> {
                        // Opposite polarity: checked means bit 8 is set. With param = 0, checking
                        // stores 8 and unchecking stores 0 again. Ordinals 156 and 157 follow this
                        // same rule.
                        if ((mainApp.pref.options.progressLineParam & 8) != 0 != isChecked) {
                            if (!isChecked) {
                                mainApp.pref.options.progressLineParam &= ~8;
                            } else {
                                mainApp.pref.options.progressLineParam |= 8;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 151 -> {
                        if (mainApp.pref.options.statusBarUseMenuColor != isChecked) {
                            // The activity is read before the flag changes and is passed to the
                            // color update with the new value.
                            TMainActivity mainActivity = mainApp.mainActivity;
                            mainApp.pref.options.statusBarUseMenuColor = isChecked;
                            APIWrap.changeInterfaceColor2(mainActivity, isChecked);
                        }
                    }

                    case 152 -> {
                        if (mainApp.pref.profile.prf.handingPunctuation != isChecked) {
                            mainApp.pref.profile.prf.handingPunctuation = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }

                    case 153 -> {
                        // useNotch is an int compared against 1 or 0, like realCalcPages1. Any
                        // stored value other than 0 or 1 counts as a change on either toggle.
                        if (mainApp.pref.options.useNotch != (isChecked ? 1 : 0)) {
                            mainApp.pref.options.useNotch = isChecked ? 1 : 0;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
                        }
                    }
                    case 154 -> {
                        if (mainApp.pref.options.supportFolded != isChecked) {
                            mainApp.pref.options.supportFolded = isChecked;
                            mainApp.book.setNewProfile();
                        }
                    }

                    case 155 -> {
                        if (mainApp.pref.intopt.troubleCustomize != isChecked) {
                            mainApp.pref.intopt.troubleCustomize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
                        }
                    }

                    case 156 -> {
                        // Set-when-checked polarity, as for bit 8: checked sets 0x2000.
                        if ((mainApp.pref.options.progressLineParam & 0x2000) != 0 != isChecked) {
                            if (!isChecked) {
                                mainApp.pref.options.progressLineParam &= ~0x2000;
                            } else {
                                mainApp.pref.options.progressLineParam |= 0x2000;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }
                    case 157 -> {
                        // Checked sets 0x4000.
                        if ((mainApp.pref.options.progressLineParam & 0x4000) != 0 != isChecked) {
                            if (!isChecked) {
                                mainApp.pref.options.progressLineParam &= ~0x4000;
                            } else {
                                mainApp.pref.options.progressLineParam |= 0x4000;
                            }
                            mainApp.device.repaintStatus();
                        }
                    }

                    case 158 -> {
                        // Stored inverted: checked means rotate_onyx_usesystem is false. The list
                        // is refreshed and an app restart is requested.
                        if (mainApp.pref.options.rotate_onyx_usesystem != !isChecked) {
                            mainApp.pref.options.rotate_onyx_usesystem = !isChecked;
                            bAdapter.notifyDataSetChanged();
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.restartapp;
                        }
                    }

                    case 159 -> {
                        if (mainApp.pref.options.ttsVolumeControl != isChecked) {
                            mainApp.pref.options.ttsVolumeControl = isChecked;
                        }
                    }

                    case 160 -> {
                        // Any nonzero stored value reads as on. The write always normalizes it to
                        // 1 or 0.
                        if ((mainApp.pref.getUseStatusBackColor() != 0) != isChecked) {
                            mainApp.pref.setUseStatusBackColor1(isChecked ? 1 : 0);
                            mainApp.device.repaintStatus();
                            // The interface color is re-applied with the current
                            // statusBarUseMenuColor, not with isChecked, because this toggle
                            // changes the status background, not the menu-color flag.
                            APIWrap.changeInterfaceColor2(mainApp.mainActivity, mainApp.pref.options.statusBarUseMenuColor);
                            bAdapter.notifyDataSetChanged();

                        }
                    }
                    case 161 -> {
                        // Checked means bit 1 of the background mode is clear. With mode 3,
                        // checking stores 3 & ~1 = 2, and unchecking stores 2 | 1 = 3.
                        if (((mainApp.pref.getBackgroundMode() & 1) == 0) != isChecked) {
                            int bKgnd = mainApp.pref.getBackgroundMode();
                            mainApp.pref.setBackgroundMode(isChecked ? (bKgnd & ~1) : (bKgnd | 1));
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 162 -> {
                        // Same rule for bit 2: with mode 3, checking stores 1.
                        if (((mainApp.pref.getBackgroundMode() & 2) == 0) != isChecked) {
                            int bKgnd = mainApp.pref.getBackgroundMode();
                            mainApp.pref.setBackgroundMode(isChecked ? (bKgnd & ~2) : (bKgnd | 2));
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 163 -> {
                        if (mainApp.pref.options.disableTurnBitmap1 != isChecked) {
                            mainApp.pref.options.disableTurnBitmap1 = isChecked;
                            // The page delimiter is updated and the profile re-initialized before
                            // setNewProfile(false), so the profile applied to the book already
                            // reflects the new flag.
                            mainApp.book.updatePageDelitimer();
                            mainApp.pref.initializeProfile();
                            mainApp.book.setNewProfile(false);
                        }
                    }


                    case 164 -> {
                        // Ordinals 164 to 167 map to highlight style indexes 1 to 4.
                        if (mainApp.pref.getHighlightStyle(1) != isChecked) {
                            mainApp.pref.setHighlightStyle(1, isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 165 -> {
                        if (mainApp.pref.getHighlightStyle(2) != isChecked) {
                            mainApp.pref.setHighlightStyle(2, isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 166 -> {
                        if (mainApp.pref.getHighlightStyle(3) != isChecked) {
                            mainApp.pref.setHighlightStyle(3, isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }

                    case 167 -> {
                        if (mainApp.pref.getHighlightStyle(4) != isChecked) {
                            mainApp.pref.setHighlightStyle(4, isChecked);
                            mainApp.book.setNewProfile(false);
                        }
                    }


                    case 168 -> {
                        if (mainApp.pref.options.pinchFontSize != isChecked) {
                            mainApp.pref.options.pinchFontSize = isChecked;
                        }
                    }
                    case 169 -> {
                        if (mainApp.pref.options.openLinkLongTap != isChecked) {
                            mainApp.pref.options.openLinkLongTap = isChecked;
                        }
                    }

                    case 170 -> {
                        if (mainApp.pref.taps.horizontalSwipeDisable1 != isChecked) {
                            mainApp.pref.taps.horizontalSwipeDisable1 = isChecked;
                            bAdapter.notifyDataSetChanged();
                        }
                    }
                    case 171 -> {
                        if (mainApp.pref.intopt.bookmarkConfirmDelete != isChecked) {
                            mainApp.pref.intopt.bookmarkConfirmDelete = isChecked;
                        }
                    }
                    case 172 -> {
                        if (mainApp.pref.intopt.bookmarkUseBookText != isChecked) {
                            mainApp.pref.intopt.bookmarkUseBookText = isChecked;
                        }
                    }

                    case 173 -> {
                        // Unlike realCalcPages1, this compares with != 0. A stored 2 with the
                        // switch checked counts as unchanged and is kept as 2.
                        if ((mainApp.pref.options.sideBacklightLeft1 != 0) != isChecked) {
                            mainApp.pref.options.sideBacklightLeft1 = isChecked ? 1 : 0;
                        }
                    }
                    case 174 -> {
                        if ((mainApp.pref.options.sideBacklightRight1 != 0) != isChecked) {
                            mainApp.pref.options.sideBacklightRight1 = isChecked ? 1 : 0;
                        }
                    }

                    case 175 -> {
                        if (mainApp.pref.options.autosaveProfiles != isChecked) {
                            mainApp.pref.options.autosaveProfiles = isChecked;
                        }
                    }

                    case 176 -> {
                        if (mainApp.pref.options.useFullscreenSkin != isChecked) {
                            mainApp.pref.options.useFullscreenSkin = isChecked;
                            // The activity is recreated first, and the book's profile is applied
                            // after it.
                            mainApp.device.recreateActivity();
                            mainApp.book.setNewProfile();
                        }
                    }

                    case 177 -> {
                        if (mainApp.pref.bookCSS.overrideItalic != isChecked) {
                            mainApp.pref.bookCSS.overrideItalic = isChecked;
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 178 -> {
                        if (mainApp.pref.bookCSS.overrideBold != isChecked) {
                            mainApp.pref.bookCSS.overrideBold = isChecked;
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 179 -> {
                        if (mainApp.pref.bookCSS.overrideItalicBold != isChecked) {
                            mainApp.pref.bookCSS.overrideItalicBold = isChecked;
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 180 -> {
                        if (mainApp.pref.bookCSS.overrideCode != isChecked) {
                            mainApp.pref.bookCSS.overrideCode = isChecked;
                            mainApp.book.setNewProfile(false);
                        }
                    }
                    case 181 -> {
                        if (mainApp.pref.bookCSS.enableInverseStyles != isChecked) {
                            mainApp.pref.bookCSS.enableInverseStyles = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 182 -> {
                        if (mainApp.pref.profile.prf.englishIdent != isChecked) {
                            mainApp.pref.profile.prf.englishIdent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 183 -> {
                        if (mainApp.pref.bookCSS.enableFB2Subtitles != isChecked) {
                            mainApp.pref.bookCSS.enableFB2Subtitles = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 184 -> {
                        // Stored inverted. The == test is the change check for the negated value:
                        // it fires when the stored flag equals isChecked, and then writes
                        // !isChecked.
                        if (mainApp.pref.bookCSS.enableFB2AllSeries == isChecked) {
                            mainApp.pref.bookCSS.enableFB2AllSeries = !isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 185 -> {
                        if (mainApp.pref.bookCSS.enableFB2CSS != isChecked) {
                            mainApp.pref.bookCSS.enableFB2CSS = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                            bAdapter.notifyDataSetChanged();
                        }
                    }

                    case 186 -> {
                        if (mainApp.pref.bookCSS.cssFB2Tables != isChecked) {
                            mainApp.pref.bookCSS.cssFB2Tables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 187 -> {
                        if (mainApp.pref.bookCSS.cssFB2VMargin != isChecked) {
                            mainApp.pref.bookCSS.cssFB2VMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 188 -> {
                        if (mainApp.pref.bookCSS.cssFB2HMargin != isChecked) {
                            mainApp.pref.bookCSS.cssFB2HMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 189 -> {
                        if (mainApp.pref.bookCSS.cssFB2FontSize != isChecked) {
                            mainApp.pref.bookCSS.cssFB2FontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 190 -> {
                        if (mainApp.pref.bookCSS.cssFB2Indent != isChecked) {
                            mainApp.pref.bookCSS.cssFB2Indent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 191 -> {
                        if (mainApp.pref.bookCSS.cssFB2Justify != isChecked) {
                            mainApp.pref.bookCSS.cssFB2Justify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 192 -> {
                        // Stored inverted, like enableFB2AllSeries: checked writes false.
                        if (mainApp.pref.bookCSS.cssEPUBDisColor == isChecked) {
                            mainApp.pref.bookCSS.cssEPUBDisColor = !isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 193 -> {
                        if (mainApp.pref.bookCSS.cssEPUBTables != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBTables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 194 -> {
                        if (mainApp.pref.bookCSS.cssEPUBVMargin != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBVMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 195 -> {
                        if (mainApp.pref.bookCSS.cssEPUBHMargin != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBHMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 196 -> {
                        if (mainApp.pref.bookCSS.cssEPUBFontSize != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBFontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 197 -> {
                        if (mainApp.pref.bookCSS.cssEPUBIndent != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBIndent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 198 -> {
                        if (mainApp.pref.bookCSS.cssEPUBJustify != isChecked) {
                            mainApp.pref.bookCSS.cssEPUBJustify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 200 -> {
                        if (mainApp.pref.bookCSS.cssHTMLTables != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLTables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 201 -> {
                        if (mainApp.pref.bookCSS.cssHTMLVMargin != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLVMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 202 -> {
                        if (mainApp.pref.bookCSS.cssHTMLHMargin != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLHMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 203 -> {
                        if (mainApp.pref.bookCSS.cssHTMLFontSize != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLFontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 204 -> {
                        if (mainApp.pref.bookCSS.cssHTMLIndent != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLIndent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 205 -> {
                        if (mainApp.pref.bookCSS.cssHTMLJustify != isChecked) {
                            mainApp.pref.bookCSS.cssHTMLJustify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    // Ordinal 199 is handled here, after 200 to 205. Case position has no effect
                    // on dispatch. Stored inverted like the EPUB color option.
                    case 199 -> {
                        if (mainApp.pref.bookCSS.cssHTMLDisColor == isChecked) {
                            mainApp.pref.bookCSS.cssHTMLDisColor = !isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 207 -> {
                        if (mainApp.pref.bookCSS.cssCHMTables != isChecked) {
                            mainApp.pref.bookCSS.cssCHMTables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 208 -> {
                        if (mainApp.pref.bookCSS.cssCHMVMargin != isChecked) {
                            mainApp.pref.bookCSS.cssCHMVMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 209 -> {
                        if (mainApp.pref.bookCSS.cssCHMHMargin != isChecked) {
                            mainApp.pref.bookCSS.cssCHMHMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 210 -> {
                        if (mainApp.pref.bookCSS.cssCHMFontSize != isChecked) {
                            mainApp.pref.bookCSS.cssCHMFontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 211 -> {
                        if (mainApp.pref.bookCSS.cssCHMIndent != isChecked) {
                            mainApp.pref.bookCSS.cssCHMIndent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 212 -> {
                        if (mainApp.pref.bookCSS.cssCHMJustify != isChecked) {
                            mainApp.pref.bookCSS.cssCHMJustify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    // Ordinal 206 sits after 207 to 212, and it is stored inverted.
                    case 206 -> {
                        if (mainApp.pref.bookCSS.cssCHMDisColor == isChecked) {
                            mainApp.pref.bookCSS.cssCHMDisColor = !isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 213 -> {
                        if (mainApp.pref.bookCSS.cssOfficeTables != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeTables = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 214 -> {
                        if (mainApp.pref.bookCSS.cssOfficeVMargin != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeVMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 215 -> {
                        if (mainApp.pref.bookCSS.cssOfficeHMargin != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeHMargin = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 216 -> {
                        if (mainApp.pref.bookCSS.cssOfficeFontSize != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeFontSize = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 217 -> {
                        if (mainApp.pref.bookCSS.cssOfficeIndent != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeIndent = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }
                    case 218 -> {
                        if (mainApp.pref.bookCSS.cssOfficeJustify != isChecked) {
                            mainApp.pref.bookCSS.cssOfficeJustify = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 219 -> {
                        if (mainApp.pref.bookCSS.useSoftHyphen1 != isChecked) {
                            mainApp.pref.bookCSS.useSoftHyphen1 = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    case 220 -> {
                        if (mainApp.pref.bookCSS.notesUp != isChecked) {
                            mainApp.pref.bookCSS.notesUp = isChecked;
                            TBaseDialog baseDialog = mainApp.getBaseDialog();
                            if (baseDialog != null)
                                baseDialog.resultAfterClose = TBaseDialog.SETTINGS_RESULT.reloadbook;
                        }
                    }

                    // Ordinals with no case, including 128, leave all preferences unchanged.
                    default -> {
                    }
                }
            }
        });
    }

}
