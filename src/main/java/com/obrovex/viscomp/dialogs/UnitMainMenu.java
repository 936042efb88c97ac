/*
 * Builds the reader's main menu dialog from the mainmenu layout and binds each button it finds to
 * a command. Most buttons store their command in the view tag and share the inherited
 * clickCloseAndCommand listener. Their enabled state is read once from
 * mainApp.commands.isAvailableCommand when the dialog is created. Long presses on Open, Exit and
 * Add Bookmark close the menu and send a different command straight to commandSystem. The
 * backlight controls and the layout of the button groups change with the device type and with
 * backlight support.
 */
package com.obrovex.viscomp.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.OnyxUtils;
import com.obrovex.utils.finit.DEVICE_TYPE;
import com.obrovex.utils.finit.ECOMMANDS;

public class UnitMainMenu extends TBaseDialog {
    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.menu;
    }

    @Override
    public String getTagDialog() {
        return "menu";
    }

    /**
     * Volume keys are rejected here before the base class is asked, so the menu never accepts them
     * whatever the base class would decide.
     */
    @Override
    public boolean isAcceptKeyDown0(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && super.isAcceptKeyDown0(keyCode);
    }

    /**
     * Mirrors isAcceptKeyDown0 so that the down and up events of a volume key are both rejected.
     */
    @Override
    public boolean isAcceptKeyUp0(int keyCode) {
        return keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && super.isAcceptKeyUp0(keyCode);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = initAll(R.layout.mainmenu);

        // findViewById returns null when the layout has no view with this id, so every button
        // below is optional and is null-checked before it is set up.
        MenuButton b = customView.findViewById(R.id.buttonOpen);
        if (b != null) {
            b.setEnabled(true);
            // The tag holds the command for this button, and clickCloseAndCommand is handed the
            // view. A long press opens a file instead of a book.
            b.setTag(ECOMMANDS.command_open_book);
            b.setOnClickListener(clickCloseAndCommand);
            b.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UnitMainMenu.this.close();
                    mainApp.commands.commandSystem(ECOMMANDS.command_open_file);
                    return  true;
                }
            });
        }

        b = customView.findViewById(R.id.buttonDayNight);
        if (b != null) {
            b.setTag(ECOMMANDS.command_change_daynight);
            b.setOnClickListener(clickCloseAndCommand);
        }
        b = customView.findViewById(R.id.buttonFullscreen);
        if (b != null) {
            b.setTag(ECOMMANDS.command_fullscreen);
            b.setOnClickListener(clickCloseAndCommand);
            // The glyph reflects the current state: when isFullScreen is 0 it shows the fullscreen
            // icon, and any other value shows the exit-fullscreen icon.
            if (mainApp.pref.screen.isFullScreen == 0)
                b.setText(mainApp.globalRes.getText(R.string.font_icon_fullscreen));
            else
                b.setText(mainApp.globalRes.getText(R.string.font_icon_fullscreen_exit));
        }
        b = customView.findViewById(R.id.buttonOptions);
        if (b != null) {
            b.setTag(ECOMMANDS.command_options);
            b.setOnClickListener(clickCloseAndCommand);
        }
        b = customView.findViewById(R.id.buttonSelect);
        if (b != null) {
            // Availability is checked only here, so the enabled state is a snapshot and does not
            // change while the menu stays open.
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_select_all));
            b.setTag(ECOMMANDS.command_select_all);
            b.setOnClickListener(clickCloseAndCommand);
        }
        b = customView.findViewById(R.id.buttonFind);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_search));
            b.setTag(ECOMMANDS.command_search);
            b.setOnClickListener(clickCloseAndCommand);
        }
        b = customView.findViewById(R.id.buttonTOC);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_toc));
            b.setTag(ECOMMANDS.command_toc);
            b.setOnClickListener(clickCloseAndCommand);
        }
        b = customView.findViewById(R.id.buttonInfo);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_bookinfo));
            b.setTag(ECOMMANDS.command_bookinfo);
            b.setOnClickListener(clickCloseAndCommand);
        }
        b = customView.findViewById(R.id.buttonViewBookmark);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_viewbookmarks));
            b.setTag(ECOMMANDS.command_viewbookmarks);
            b.setOnClickListener(clickCloseAndCommand);
        }
        b = customView.findViewById(R.id.buttonAS);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_autoscroll));
            b.setTag(ECOMMANDS.command_autoscroll);
            b.setOnClickListener(clickCloseAndCommand);
        }
        MenuButton bb;

        // When the device has no TTS support, this slot is turned into a dictionary button, with
        // its text, hint, tag and enabled state all replaced.
        bb = customView.findViewById(R.id.buttonTTS);
        if (bb != null) {
            if (mainApp.device.supportTTS) {
                bb.setTag(ECOMMANDS.command_tts);
                bb.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_tts));
                bb.setOnClickListener(clickCloseAndCommand);
            } else {
                bb.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_dictionary));
                bb.setText(R.string.font_icon_g_translate);
                bb.setTag(ECOMMANDS.command_dictionary);
                bb.setHint(R.string.command_dictionary);
                bb.setOnClickListener(clickCloseAndCommand);
            }
        }

        // A short press sends command_hide and a long press sends command_exit.
        b = customView.findViewById(R.id.buttonExit);
        if (b != null) {
            b.setTag(ECOMMANDS.command_hide);
            b.setOnClickListener(clickCloseAndCommand);
            b.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UnitMainMenu.this.close();
                    mainApp.commands.commandSystem(ECOMMANDS.command_exit);
                    return  true;
                }
            });
        }
        b = customView.findViewById(R.id.buttonBackward);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_backward));
            b.setTag(ECOMMANDS.command_backward);
            b.setOnClickListener(clickCloseAndCommand);
        }
        b = customView.findViewById(R.id.buttonForward);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_forward));
            b.setTag(ECOMMANDS.command_forward);
            b.setOnClickListener(clickCloseAndCommand);
        }

        b = customView.findViewById(R.id.buttonAddBookmark);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_add_bookmark));
            // reverseBookmark swaps the two gestures. When it is false, a click adds a full
            // bookmark and a long press adds a quick one; when it is true, the click adds a quick
            // bookmark. The enabled state is taken from command_add_bookmark in both cases.
            b.setTag(mainApp.pref.options.reverseBookmark?ECOMMANDS.command_add_quickbookmark:ECOMMANDS.command_add_bookmark);
            b.setOnClickListener(clickCloseAndCommand);
            b.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UnitMainMenu.this.close();
                    mainApp.commands.commandSystem(mainApp.pref.options.reverseBookmark?ECOMMANDS.command_add_bookmark:ECOMMANDS.command_add_quickbookmark);
                    return  true;
                }
            });
        }

        // The default listener is clickBacklightAuto. On the three Onyx device types it is
        // replaced by a listener that opens the system brightness menu, or the button is hidden
        // when that dialog cannot be shown.
        b = customView.findViewById(R.id.buttonBacklightAuto);
        if (b != null) {
            b.setOnClickListener(clickBacklightAuto);

            if (mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor) {
                if (OnyxUtils.canShowSystemBrightnessDialog) {
                    b.setHint(R.string.tooltip_menu_backlightautoonyx);

                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UnitMainMenu.this.close();
                            mainApp.commands.commandSystem(ECOMMANDS.command_onyx_backlight_menu);
                        }
                    });
                } else
                     b.setVisibility(View.GONE);
            }
            // The tag is cleared on every path, so this button never carries a command in its tag.
            b.setTag(null);
        }

        b = customView.findViewById(R.id.buttonBackLightInc);
        if (b != null) {
            // Without backlight support the button is disabled. On Onyx devices it is always
            // enabled, and elsewhere it is disabled while auto backlight is on.
            if (!mainApp.device.supportBackLight) {
                b.setEnabled(false);
            } else {
                if (mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor)
                    b.setEnabled(true);
                else
                    b.setEnabled(!mainApp.pref.getAutoBacklight());
            }
            b.setTag(ECOMMANDS.command_inc_backlight_all);
            // It uses clickCommand rather than clickCloseAndCommand, so the menu stays open while
            // the user adjusts the level. The touch listener is attached as well.
            b.setOnClickListener(clickCommand);
            b.setOnTouchListener(touchBacklightInc);
        }

        b = customView.findViewById(R.id.buttonBackLightDec);
        // Same enable rules as the increase button, paired with the decrease command and its own
        // touch listener.
        if (b != null) {
            if (!mainApp.device.supportBackLight) {
                b.setEnabled(false);
            } else {
                if (mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor)
                    b.setEnabled(true);
                else
                    b.setEnabled(!mainApp.pref.getAutoBacklight());
            }
            b.setTag(ECOMMANDS.command_dec_backlight_all);
            b.setOnClickListener(clickCommand);
            b.setOnTouchListener(touchBacklightDec);
        }

        b = customView.findViewById(R.id.buttonPreview);
        if (b != null) {
            b.setEnabled(mainApp.commands.isAvailableCommand(ECOMMANDS.command_gotopercent));
            b.setTag(ECOMMANDS.command_gotopercent);
            b.setOnClickListener(clickCloseAndCommand);
        }

        ViewGroup g = customView.findViewById(R.id.mainmenulist);
        if (g != null) {
            setColorForViewGroup(g);
            // Without backlight support the main list gets MATCH_PARENT in both directions with
            // weight 1.
            if (!mainApp.device.supportBackLight)
                g.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        g = customView.findViewById(R.id.mainmenulist1);
        if (g != null)
            setColorForViewGroup(g);

        g = customView.findViewById(R.id.mainmenulist2);
        if (g != null)
            setColorForViewGroup(g);

        g = customView.findViewById(R.id.mainmenulist3);
        if (g != null)
            setColorForViewGroup(g);

        g = customView.findViewById(R.id.mainmenubacklight);
        if (g != null) {
            // INVISIBLE hides the backlight group but keeps its space in the layout. On Onyx
            // devices that cannot show the system brightness dialog, buttonBacklightAuto was set
            // GONE above, and a weight sum of 2 is applied to this group in that case.
            if (!mainApp.device.supportBackLight) {
                g.setVisibility(View.INVISIBLE);
            } else if ((mainApp.device.deviceType == DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == DEVICE_TYPE.devOnyxColor) &&
                    (!OnyxUtils.canShowSystemBrightnessDialog))
                ((LinearLayout) g).setWeightSum(2);
            setColorForViewGroup(g);
        }

        g = customView.findViewById(R.id.mainmenumain);
        if (g != null)
            setColorForViewGroup(g);

        return dialog;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

}
