/*
 * Builds the app's popups, plus one AlertDialog, as static factory methods. Each method inflates a
 * layout, wires its buttons and touch handlers, colours it through the owning TBaseDialog, shows
 * it over the parent view and returns the window. Most handlers close through
 * owner.firstPopupClose() and then call back into a listener interface, or write straight into
 * mainApp preferences and the database. State that must outlive one callback sits in static
 * fields: the captured key and chosen command for the two key-mapping screens, and the favorites
 * bit mask being edited. Reopening the same flow resets these fields. Work that finishes off the
 * UI path is posted back through a main-looper Handler.
 */
package com.obrovex.viscomp.dialogs.popups;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.mainApp;
import com.obrovex.prefs.TTaps;
import com.obrovex.ttsservice.IMotionEvent;
import com.obrovex.ttsservice.TTSMotionSensor;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.ShareApplicationItem;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TKeyDetector;
import com.obrovex.viscomp.TTapCommand;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.MyTextView;
import com.obrovex.viscomp.dialogs.SwitchPlus;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.settings.TBaseSettingDialog;
import com.obrovex.viscomp.dialogs.sharedialog.ShareAdapter;

import java.util.List;

/**
 * Only static members are declared here; callers never create an instance. Each factory method
 * needs the TBaseDialog owner for inflating, colouring and closing.
 */
@SuppressLint("CutPasteId")
public class PopupDialogCollection {

  /**
   * Holds the key captured by whichever key-mapping screen is open, and is used as the index into
   * pref.taps.keys when OK saves. Both scanButton and showScanButtonDialog reset it to 0 on open.
   * 0 means nothing has been captured yet, because the key handlers only accept codes above 0.
   */
  private static int testButtonCode;
  /**
   * Holds the command value last picked in the key-mapping spinner, and is written into
   * pref.taps.keys[testButtonCode] on OK. Only onItemSelected sets it, so it is not reset between
   * opens.
   */
  private static int testButtonResult;

  /**
   * This handler is bound to the main looper, so runnables posted from the version callback and
   * from the metadata-scan thread always update views on the UI thread.
   */
  private static final Handler uiHandlerEnd = new Handler(Looper.getMainLooper());

  /**
   * Shows a full-screen popup that registers a TTSMotionSensor and tracks the highest value it
   * reports. OK stores that peak in mainApp.pref.options.ttsMotionValue and closes. Cancel closes
   * without saving.
   */
  public static MyPopupWindow calibrateMotionSensor(final TBaseDialog owner, final View parent) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.messageview, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(false);
    // The background drawable is fully transparent (colour 0), so the layout itself supplies all
    // visible colour.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    final TTSMotionSensor ms = new TTSMotionSensor();
    // The peak lives in a one-element array because the anonymous sensor listener must update it,
    // and a captured local variable would have to stay unchanged.
    final double [] max = new double[1];


    // The empty listener makes the root clickable, so background taps are swallowed. Together with
    // setOutsideTouchable(false), this means only Cancel or OK closes the popup.
    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
    ViewGroup confirmLayout = customTitleView.findViewById(R.id.settingsconfirm);

    Button btnCancel = customTitleView.findViewById(R.id.buttonCancel);
    btnCancel.setTag(null);
    btnCancel.setEnabled(true);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnCancel, R.string.tooltip_cancel);


    final Button btnOk = customTitleView.findViewById(R.id.buttonOk);
    // OK starts disabled and is enabled only once a reading exceeds the peak, which starts at 0.
    // This keeps OK from saving 0 before any reading.
    btnOk.setEnabled(false);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mainApp.pref.options.ttsMotionValue = max[0];
        owner.firstPopupClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnOk, R.string.tooltip_ok);


    owner.setColorForViewGroup(borderLayout);
    owner.setColorForViewGroup(confirmLayout);


    final TextView text = customTitleView.findViewById(R.id.text1);
    // The message shows the stored threshold, or TTSMotionSensor.MOTION_STEP when no positive
    // value has been stored yet.
    text.setText(owner.getString(R.string.setting_common_tts_calibratemessage, mainApp.pref.options.ttsMotionValue <= 0d ? TTSMotionSensor.MOTION_STEP : (float)mainApp.pref.options.ttsMotionValue));

    final MyTextView label = customTitleView.findViewById(R.id.label1);

    if (! ms.register(new IMotionEvent() {
      @Override
      public void motionDetect(double value) {
        // Only a new peak enables and recolours OK. Every reading, peak or not, refreshes the
        // label below.
        if (max[0] < value) {
          max[0] = value;
          btnOk.setEnabled(true);
          owner.setColorForView(btnOk);
        }
        // Both numbers are padded to five characters with two decimals. For example, value 0.1234
        // with peak 0.5 gives " 0.12/ 0.50".
        label.setText(String.format("%5.02f/%5.02f", (float)value, (float)max[0]));
      }
    }, (double) 0.009f)) {
      // When register returns false, only the instruction text changes to the error message. The
      // popup is still shown and OK stays disabled.
      text.setText(R.string.setting_common_tts_calibrateerror);
    }

    // The sensor is listened to only while the popup is open.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        ms.unregister();
      }
    });

    // With MATCH_PARENT sizes, showing at 0,0 with no gravity covers the whole parent window.
    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

    return popupWindow;
  }

  /**
   * Shows a popup that starts an asynchronous lookup of the latest version and displays the app
   * fingerprint meanwhile. When the answer arrives, it reports whether an update exists. The
   * repurposed cancel button copies the version link on click and opens it on long click.
   */
  public static MyPopupWindow checkVersion(final TBaseDialog owner, final View parent) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.messageview, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(true);
    // 0x40000000 is black with partial alpha, which shades the screen behind the message. Tapping
    // that area closes the popup.
    popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));


    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping anywhere on the background closes the popup, unlike the sensor calibration
        // popup.
        owner.firstPopupClose();
      }
    });

    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
    owner.setColorForViewGroup(borderLayout);


    ((MenuButton)customTitleView.findViewById(R.id.buttonInfo)).setText(R.string.font_icon_info);



    final TextView text = customTitleView.findViewById(R.id.text1);
    text.setText(R.string.tooltip_wait);

    ViewGroup confirmLayout = customTitleView.findViewById(R.id.settingsconfirm);
    owner.setColorForViewGroup(confirmLayout);

    final Button btnCancel = customTitleView.findViewById(R.id.buttonCancel);
    btnCancel.setTag(null);
    // The cancel slot shows a copy icon instead of acting as Cancel. It copies the link reported
    // by getVersionLink, and a null link produces an error toast instead.
    btnCancel.setText(R.string.font_icon_copy);
    btnCancel.setEnabled(true);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();

        TCustomDevice dev = mainApp.device;
        String ss = dev.getVersionLink();
        if (ss == null) {
          dev.showToast(owner.getContext(), R.string.message_error_unknown);
        } else {
          dev.showToast(owner.getContext(), R.string.message_copy_one_ok);
          dev.copyTextToClipboard(ss);
        }
      }
    });

    // Long-pressing runs the same null check as the click, but opens the link externally as
    // SHARE_OBJECT.link instead of copying it.
    btnCancel.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        owner.firstPopupClose();

        TCustomDevice dev = mainApp.device;
        String ss = dev.getVersionLink();
        if (ss == null) {
          dev.showToast(owner.getContext(), R.string.message_error_unknown);
        } else {
          dev.openExternal(ss, TCustomDevice.SHARE_OBJECT.link, null);
        }

        return false;
      }
    });

    final Button btnOk = customTitleView.findViewById(R.id.buttonOk);
    // OK only closes the popup. It stays disabled until the version answer is handled, or until
    // the request fails to start at all.
    btnOk.setEnabled(false);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnOk, R.string.tooltip_close);

    TextView  linkLabel = customTitleView.findViewById(R.id.label1);
    linkLabel.setVisibility(View.VISIBLE);
    // Long-pressing the fingerprint label is a second way to open the version link.
    linkLabel.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        owner.firstPopupClose();

        TCustomDevice dev = mainApp.device;
        String ss = dev.getVersionLink();
        if (ss == null) {
          dev.showToast(owner.getContext(), R.string.message_error_unknown);
        } else {
          dev.openExternal(ss, TCustomDevice.SHARE_OBJECT.link, null);
        }
        return false;
      }
    });

    linkLabel.setText(TBaseDialog.getApplicationFingerprint(mainApp.main_context));

    // The callback receives the latest version string, or null when the lookup failed.
    ICheckVersion cv = new ICheckVersion() {
      @Override
      public void versionNumber(final String version) {

        // The runnable is posted rather than run directly, so the views change on the main looper
        // whatever thread calls versionNumber.
        Runnable run = () -> {
          if (version != null) {
            StringBuilder s = new StringBuilder();

            // keep only digits, dots, brackets and single spaces
            for (int i = 0; i < version.length(); i++) {
              switch (version.charAt(i)) {
                case '.':
                case '(':
                case ')':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                  s.append(version.charAt(i));
                  break;
                case ' ':
                  // Runs of spaces collapse to one even when other characters separate them, since
                  // those characters are dropped. For example, "v 1.2  (345)" becomes " 1.2
                  // (345)", and "1 x 2" becomes "1 2".
                  if (s.length() == 0 || s.charAt(s.length() - 1) != ' ')
                    s.append(version.charAt(i));
                  break;
              }
            }

            TCustomDevice dev = mainApp.device;
            // iOld comes from getNumberVersion(null), and iNew from the cleaned string. The update
            // message appears only when iNew is strictly greater, so an equal or lower number
            // reports the version as current.
            int iOld = dev.getNumberVersion(null);
            int iNew = dev.getNumberVersion(s.toString());
            if (iNew <= iOld) {
              text.setText(R.string.message_you_have_actual_version);
            } else {
              text.setText(owner.getString(R.string.message_you_need_update_version, s));
              btnCancel.setEnabled(true);
            }

          } else {
            text.setText(R.string.message_error_check_version);
          }
          // OK is enabled in every branch, error included, so the popup can always be dismissed
          // once an answer arrives.
          btnOk.setEnabled(true);
          owner.setColorForView(customTitleView);
        };

        uiHandlerEnd.post(run);
      }
    };

    TCustomDevice dev = mainApp.device;
    // A false return means no request was started, so the error is shown at once instead of
    // waiting for the callback.
    if (!dev.getLastVersionNumber(cv)) {
      text.setText(R.string.message_error_check_version);
      btnOk.setEnabled(true);
    }

    owner.setColorForView(customTitleView);

    // On the three device types tested here, the background becomes an inset transparent drawable,
    // leaving a margin around the popup.
    if (dev.deviceType == finit.DEVICE_TYPE.devOnyxOld || dev.deviceType == finit.DEVICE_TYPE.devOnyxMono || dev.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
      try {
        ColorDrawable colorDrawable = new ColorDrawable(0);
        int sizeInset = (int) ((mainApp.dpiMultiplier * 16.0f));
        // The inset is 16 dp in pixels, with the top tripled in full screen. For example,
        // dpiMultiplier 2 gives 32 px on the left, right and bottom, and a top of 96 px in full
        // screen or 32 px otherwise.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, sizeInset, sizeInset * (mainApp.pref.screen.isFullScreen != 0 ? 3 : 1), sizeInset, sizeInset);
        popupWindow.setBackgroundDrawable(insetDrawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

    return popupWindow;
  }

  /**
   * Builds a context menu for a grid item from layoutId. Up to nine item slots are shown or hidden
   * according to listener.isContextMenuEnabledItem(data, i). The popup is placed near the last
   * touch point on the grid and the touched view's top. Choosing an item closes the popup and then
   * calls onContextMenuItemSelected with data and the slot index.
   */
  public static MyPopupWindow contextMenuForGrid(final TBaseDialog owner, final BaseGridView parent, final View touchView, final int layoutId, final IPopupContextMenu listener,final Object data) {

    final View customTitleView = owner.getLayoutInflater().inflate(layoutId, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setFocusable(true);

    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });

    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
    owner.setColorForViewGroup(borderLayout);


    int totalEnabled = 0;
    // The slots are found by fixed ids layoutContextItem0 to layoutContextItem8. A layout may omit
    // any of them, because null slots are skipped and never counted.
    for (int i = 0; i < 9; i++) {
      View r = null;
      switch (i) {
        case 0:
          r = customTitleView.findViewById(R.id.layoutContextItem0);
          break;
        case 1:
          r = customTitleView.findViewById(R.id.layoutContextItem1);
          break;
        case 2:
          r = customTitleView.findViewById(R.id.layoutContextItem2);
          break;
        case 3:
          r = customTitleView.findViewById(R.id.layoutContextItem3);
          break;
        case 4:
          r = customTitleView.findViewById(R.id.layoutContextItem4);
          break;
        case 5:
          r = customTitleView.findViewById(R.id.layoutContextItem5);
          break;
        case 6:
          r = customTitleView.findViewById(R.id.layoutContextItem6);
          break;
        case 7:
          r = customTitleView.findViewById(R.id.layoutContextItem7);
          break;
        case 8:
          r = customTitleView.findViewById(R.id.layoutContextItem8);
          break;


      }
      if (r != null) {
        if (listener.isContextMenuEnabledItem(data, i)) {
          // Disabled items become GONE rather than INVISIBLE, so they take no space in the
          // measured menu.
          r.setVisibility(View.VISIBLE);
          // Z copies the loop index because the anonymous touch listener can only capture an
          // effectively final value.
          final int Z = i;
          r.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // Only ACTION_UP selects the item. Earlier events return true, because a view that
              // declines ACTION_DOWN receives none of the rest of the gesture.
              if (event.getAction() == MotionEvent.ACTION_UP) {
                owner.firstPopupClose();
                listener.onContextMenuItemSelected(data, Z);
                return false;
              }

              return true;
            }
          });
          totalEnabled += 1;
        } else
          r.setVisibility(View.GONE);
      }
    }

    // With no enabled item, the method returns null and the window is never shown, so callers must
    // handle null.
    if (totalEnabled == 0)
      return null;


    final int location[] = new int[2];
    parent.getLocationInWindow(location);

    // Measuring with UNSPECIFIED specs gives the menu's natural size before it is shown, which the
    // clamping below needs.
    int specWidthMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int specHeightMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    borderLayout.measure(specWidthMeasure, specHeightMeasure);
    int widthPopup = borderLayout.getMeasuredWidth();
    int heightPopup = borderLayout.getMeasuredHeight();

    int widthGrid = parent.getWidth();
    int heightGrid = parent.getHeight();

    // The menu starts one button width left of the touch and is clamped so that at most half of it
    // passes the right edge. For example, grid width 1000, popup width 400, touch at 950 and
    // button width 100 give x = 850. Since 850 + 200 > 1000, x becomes 800.
    int x = (int)(parent.getLastTouchX() - mainApp.globalRes.getDimension(R.dimen.button_width));
    if (x < 0) x = 0;
    if (x + (widthPopup/2) > widthGrid) x = widthGrid - (widthPopup/2);
    int y = touchView.getTop();
    if (y < 0) y = 0;
    // The bottom is kept inside the grid. For example, grid height 1200, popup height 300 and item
    // top 1000 give y = 900.
    if (y + heightPopup > heightGrid) y = heightGrid - heightPopup;



    // Adding the grid's position in the window turns these grid-relative coordinates into window
    // coordinates for showAtLocation.
    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x + location[0], y + location[1]);

    return popupWindow;
  }

  /**
   * This overload only resolves the message resource through mainApp.globalRes and delegates to
   * the String version.
   */
  public static MyPopupWindow dialogYesNo(final TBaseDialog owner, final View parent, boolean modeclose, final boolean modemsg, int mess, final IPopupDialogAction listener, final Object data) {
    return dialogYesNo(owner,parent,modeclose, modemsg, mainApp.globalRes.getString(mess), listener, data);
  }

  /**
   * Shows a full-screen message with OK, and optionally Cancel. OK calls listener.onAction(data).
   * Cancel, and background taps when modeclose is set, call onNoAction(data). onDismiss is
   * reported separately whenever the window goes away. A null listener is allowed everywhere.
   */
  public static MyPopupWindow dialogYesNo(final TBaseDialog owner, final View parent, final boolean modeclose, final boolean modemsg, final String mess, final IPopupDialogAction listener, final Object data) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.messageview, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0x40000000));


    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With modeclose false, background taps do nothing, so the user has to press a button.
        if (modeclose) {
          owner.firstPopupClose();
          if (listener != null)
            listener.onNoAction(data);
        }
      }
    });

    // This fires for every dismissal, so the listener gets onDismiss in addition to onAction or
    // onNoAction.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (listener != null)
          listener.onDismiss();
      }
    });

    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
    owner.setColorForViewGroup(borderLayout);


    ((MenuButton)customTitleView.findViewById(R.id.buttonInfo)).setText(modemsg ? R.string.font_icon_live_help : R.string.font_icon_info);



    ((TextView)customTitleView.findViewById(R.id.text1)).setText(mess);

    ViewGroup confirmLayout = customTitleView.findViewById(R.id.settingsconfirm);
    owner.setColorForViewGroup(confirmLayout);

    Button btnCancel = customTitleView.findViewById(R.id.buttonCancel);
    // Cancel exists only for questions (modemsg). A plain message becomes OK-only, with Cancel
    // removed from the layout as GONE.
    if (modemsg) {
      btnCancel.setTag(null);
      btnCancel.setEnabled(true);
      btnCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          owner.firstPopupClose();
          if (listener != null)
            listener.onNoAction(data);
      }
    });
      APIWrap.setTooltipTextForButton(btnCancel, R.string.tooltip_cancel);
    } else
      btnCancel.setVisibility(View.GONE);

    Button btnOk = customTitleView.findViewById(R.id.buttonOk);
    btnOk.setEnabled(true);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
        if (listener != null)
          listener.onAction(data);
      }
    });
    APIWrap.setTooltipTextForButton(btnOk, R.string.tooltip_ok);


    TextView  linkLabel = customTitleView.findViewById(R.id.label1);
    // INVISIBLE, unlike GONE, keeps the label's space, so the layout size stays the same as in
    // checkVersion, where the label is shown.
    linkLabel.setVisibility(View.INVISIBLE);



    // The inset margin is applied only on the listed device types, with the same sizes as in
    // checkVersion.
    if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
      try {
        ColorDrawable colorDrawable = new ColorDrawable(0);
        int sizeInset = (int) ((mainApp.dpiMultiplier * 16.0f));
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, sizeInset, sizeInset * (mainApp.pref.screen.isFullScreen != 0 ? 3 : 1), sizeInset, sizeInset);
        popupWindow.setBackgroundDrawable(insetDrawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }


    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

    return popupWindow;
  }

  /**
   * favoritesValuesInit holds the mask read from the database when favoritesEdit opens.
   * favoritesValues is the copy that the switches edit. The low six bits map to the six switches,
   * and OK compares the two values to decide whether to write. Being static, both are overwritten
   * by the next open.
   */
  private static long favoritesValues, favoritesValuesInit;



  /**
   * Shows the favorites switches for pathFile and saves the edited bit mask on OK. The save goes
   * through the open book's info, through a background metadata scan when needscan is set, or as a
   * direct path-less update or a deletion when bit 0x80 is set. firstCall picks which popup level
   * the owner closes. action is notified only after a write.
   */
  public static MyPopupWindow favoritesEdit(final TBaseDialog owner, final View parent, final IPopupFavorChange action, final String pathFile, final boolean needscan, final boolean firstCall) {
	    // The layout is chosen by favorIsDefault, and both layouts must provide the same ids,
	    // because all later lookups use them unchanged.
	    final View customTitleView = owner.getLayoutInflater().inflate(    mainApp.pref.options.favorIsDefault ? R.layout.favorites_original : R.layout.favorites_custom, null);

	    final MyPopupWindow popupWindow = new MyPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
	    popupWindow.setContentView(customTitleView);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setBackgroundDrawable(new ColorDrawable(0));

	    customTitleView.setOnClickListener(new View.OnClickListener() {
	  	  @Override
	  	  public void onClick(View view) {
          // firstCall selects the owner's first or second popup slot. The same choice is repeated
          // in every close path, so it must match how the popup was opened.
          if (firstCall)
	  	      owner.firstPopupClose(); 
          else
          	owner.secondPopupClose(); 
	  	  }
	  	});

	    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
	    ViewGroup confirmLayout = customTitleView.findViewById(R.id.settingsconfirm);


	  Button btnCancel = customTitleView.findViewById(R.id.buttonCancel);
	  btnCancel.setTag(null);
	  btnCancel.setEnabled(true);
	  btnCancel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
        if (firstCall)
	        owner.firstPopupClose();
        else
          owner.secondPopupClose();
	    }
	  });
	  APIWrap.setTooltipTextForButton(btnCancel, R.string.tooltip_cancel);


	    final Button btnOk = customTitleView.findViewById(R.id.buttonOk);
	    btnOk.setEnabled(true);
	    btnOk.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View view) {
          if (firstCall)
	            owner.firstPopupClose();
          else
            owner.secondPopupClose();
	        // When the mask did not change, nothing is written and action is not called.
	        if (favoritesValues != favoritesValuesInit) {
	        	if ((favoritesValues & 0x80) != 0) {
	        		// When bit 0x80 is set and all six switch bits are clear, the entry is deleted
	        		// by the id held in the upper 32 bits. Otherwise the mask is stored without
	        		// path or metadata.
	        		boolean ddd = ((int)favoritesValues & 63) == 0;
	        		if (ddd)
	        			mainApp.base.deleteOneFileBookmark(false, favoritesValues >> 32);
	        		else
	        			mainApp.base.setFavoritesValuesByPath(null, favoritesValues, null, null,null, mainApp.pref.options.favorIsDefault);
              if (action != null) {
                action.doFavorChangeAction();
              }
	        	} else {
	              // Without needscan, the title, first author and paths come from the currently
	              // open book, and the write happens immediately.
	              if (!needscan) {
	            	  String ss1 = mainApp.book.bookInfo.title == null ? "" : mainApp.book.bookInfo.title;
	            	  String ss2 = mainApp.book.bookInfo.authors == null || mainApp.book.bookInfo.authors.size() == 0 ? null : mainApp.book.bookInfo.authors.get(0);
	            	  String ss3 = mainApp.book.bookInfo.fileFavor;
	            	  String ss4 = mainApp.book.bookInfo.filePath;

	            	  mainApp.base.setFavoritesValuesByPath(ss3, favoritesValues, ss1, ss2, ss4, mainApp.pref.options.favorIsDefault);

                  if (action != null) {
                    action.doFavorChangeAction();
                  }
	              } else {
                  // With needscan, metadata is scanned on a new thread and the write is posted
                  // back to the main looper. A null scan result writes nothing and skips action.
                  // favoritesValues is read when the runnable runs, not when OK was pressed.
                  new Thread(() -> {
                    // The second argument is whether pathFile contains the character with code 1.
                    final AlBookProperties bp = mainApp.book.scanMetadataExtended(pathFile, pathFile.indexOf(1) != -1);

                    Runnable run = () -> {
                      if (bp != null) {
                        String ss1 = bp.title == null ? "" : bp.title;
                        String ss2 = bp.authors == null || bp.authors.size() == 0 ? null : bp.authors.get(0);
                        String ss3 = bp.favorPath;
                        String ss4 = bp.fullPath0;

                        mainApp.base.setFavoritesValuesByPath(ss3, favoritesValues, ss1, ss2, ss4, mainApp.pref.options.favorIsDefault);

                        if (action != null) {
                          action.doFavorChangeAction();
                        }
                      }
                    };

                    uiHandlerEnd.post(run);
                  }).start();
	              }
	        	}
	        }
	      }
	    });
	    APIWrap.setTooltipTextForButton(btnOk, R.string.tooltip_ok);


	    if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
	      try {
		        ColorDrawable colorDrawable = new ColorDrawable(0);
	        	int sizeInset = (int) ((mainApp.dpiMultiplier * 16.0f));
	        	InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, sizeInset, sizeInset * (mainApp.pref.screen.isFullScreen != 0 ? 3 : 1), sizeInset, sizeInset);
	        	popupWindow.setBackgroundDrawable(insetDrawable);
	      } catch (Exception e) {
		        e.printStackTrace();
	      }
	    }


      // The mask is read before any switch is set up, and the initial copy is kept for the change
      // test on OK.
      favoritesValuesInit = mainApp.base.getFavoritesValuesByPath(pathFile);
      favoritesValues = favoritesValuesInit;


      // Entries 0 to 5 label s1 to s6 in that order, matching bits 1, 2, 4, 8, 16 and 32.
      final String [] ss = mainApp.pref.getFavorArray(true, true);

      final SwitchPlus s1 = customTitleView.findViewById(R.id.layoutContextItem1);
      // Each switch is set before its listener is attached, so restoring the initial state changes
      // nothing in favoritesValues.
      s1.setChecked((favoritesValues & 1) != 0);
      s1.setText(ss[0]);
      s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b)
            favoritesValues |= 1;
          else
            favoritesValues &= 0xfffffffe;
        }
      });

      final SwitchPlus s5 = customTitleView.findViewById(R.id.layoutContextItem5);
      s5.setChecked((favoritesValues & 16) != 0);
      s5.setText(ss[4]);
      s5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            // c1 is computed before the OR. When favorIsDefault is set and bit 1 is the only
            // switch bit set, turning s5 on unchecks s1, and s1's own listener then clears bit 1.
            boolean c1 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 1;
            favoritesValues |= 16;
            if (c1)
              s1.setChecked(false);
          } else
            favoritesValues &= 0xffffffef;
        }
      });

      final SwitchPlus s3 = customTitleView.findViewById(R.id.layoutContextItem3);
      s3.setChecked((favoritesValues & 4) != 0);
      s3.setText(ss[2]);
      s3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            // Under favorIsDefault, turning s3 on while s1 or s5 is the only switch bit set
            // unchecks that switch. Its listener clears the bit.
            boolean c5 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 16;
            boolean c1 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 1;

            favoritesValues |= 4;
            if (c1)
              s1.setChecked(false);
            if (c5)
              s5.setChecked(false);
          } else
            favoritesValues &= 0xfffffffb;
        }
      });

      final SwitchPlus s2 = customTitleView.findViewById(R.id.layoutContextItem2);
      s2.setChecked((favoritesValues & 2) != 0);
      s2.setText(ss[1]);
      s2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            boolean c5 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 16;
            boolean c1 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 1;
            // c0 tests the whole long, so any upper-bit content makes it false even when all
            // switch bits are clear.
            boolean c0 = mainApp.pref.options.favorIsDefault && favoritesValues == 0;

            favoritesValues |= 2;
            if (c0 || c1)
              s1.setChecked(false);
            if (c5)
              s5.setChecked(false);
            // Listener calls nest. For example, with favorIsDefault and only bit 1 set, turning s2
            // on gives 3. s1's listener clears bit 1, giving 2. Then s3.setChecked(true) runs s3's
            // listener, where neither c1 nor c5 holds, leaving 6.
            if (c5 || c1 || c0)
              s3.setChecked(true);
          } else
            favoritesValues &= 0xfffffffd;
        }
      });

      final SwitchPlus s4 = customTitleView.findViewById(R.id.layoutContextItem4);
      s4.setChecked((favoritesValues & 8) != 0);
      s4.setText(ss[3]);
      s4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            boolean c5 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 16;
            boolean c1 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 1;
            boolean c0 = mainApp.pref.options.favorIsDefault && favoritesValues == 0;

            favoritesValues |= 8;
            // Turning s4 on applies the same rule as s2, for bit 8.
            if (c0 || c1)
              s1.setChecked(false);
            if (c5)
              s5.setChecked(false);
            if (c5 || c1 || c0)
              s3.setChecked(true);
          } else
            favoritesValues &= 0xfffffff7;
        }
      });

      final SwitchPlus s6 = customTitleView.findViewById(R.id.layoutContextItem6);
      s6.setChecked((favoritesValues & 32) != 0);
      s6.setText(ss[5]);
      s6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            boolean c5 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 16;
            boolean c1 = mainApp.pref.options.favorIsDefault && ((int) favoritesValues & 63) == 1;
            boolean c0 = mainApp.pref.options.favorIsDefault && favoritesValues == 0;

            favoritesValues |= 32;
            // Turning s6 on applies the same rule as s2, for bit 32.
            if (c0 || c1)
              s1.setChecked(false);
            if (c5)
              s5.setChecked(false);
            if (c5 || c1 || c0)
              s3.setChecked(true);
          } else
            favoritesValues &= 0xffffffdf;
        }
      });

	    // Colours are applied last, after every switch has been created and set.
	    owner.setColorForViewGroup(borderLayout);
	    owner.setColorForViewGroup(confirmLayout);

	    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

		  return popupWindow;
  }

	/**
	 * Builds a full-screen options menu from layoutId with up to eight item slots. listener
	 * decides for each slot whether it is enabled, checked, or hidden when disabled. Choosing an
	 * item closes the popup and then reports the slot index with a boolean. Returns null and shows
	 * nothing when no slot is enabled.
	 */
	public static MyPopupWindow optionsMenu(final TBaseDialog owner, final View parent, final int layoutId, final IPopupOptionsMenu listener) {

		final View customTitleView = owner.getLayoutInflater().inflate(layoutId, null);

		final MyPopupWindow popupWindow = new MyPopupWindow(parent, WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(customTitleView);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);

		customTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				owner.firstPopupClose();
			}
		});

        int totres = 0;
        // Slots are looked up as layoutContextItem0 to 7. Ids missing from the layout come back
        // null and are skipped.
        for (int i = 0; i < 8; i++) {
          View r;
          switch (i) {
            case 0:
              r = customTitleView.findViewById(R.id.layoutContextItem0);
              break;
            case 1:
              r = customTitleView.findViewById(R.id.layoutContextItem1);
              break;
            case 2:
              r = customTitleView.findViewById(R.id.layoutContextItem2);
              break;
            case 3:
              r = customTitleView.findViewById(R.id.layoutContextItem3);
              break;
            case 4:
              r = customTitleView.findViewById(R.id.layoutContextItem4);
              break;
            case 5:
              r = customTitleView.findViewById(R.id.layoutContextItem5);
              break;
            case 6:
              r = customTitleView.findViewById(R.id.layoutContextItem6);
              break;
            case 7:
              r = customTitleView.findViewById(R.id.layoutContextItem7);
              break;
            default:
              r = null;
          }

          if (r != null) {
            if (listener.isOptionsMenuEnabledItem(i)) {
              r.setEnabled(true);
              totres++;
              r.setVisibility(View.VISIBLE);

              // How a choice is reported depends on the view type. A RadioButton reports on click,
              // a SwitchPlus reports its new state, and any other view reports on touch release.
              if (r instanceof RadioButton) {
                ((RadioButton)r).setChecked(listener.isOptionsMenuCheckedItem(i));
                final int ii = i;
                r.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    owner.firstPopupClose();
                    // A radio reports only if it ends up checked. The popup closes in either case.
                    if (((RadioButton)view).isChecked())
                      listener.onOptionsMenuItemSelected(ii, true);
                  }
                });
              } else if (r instanceof SwitchPlus) {
                ((SwitchPlus)r).setChecked(listener.isOptionsMenuCheckedItem(i));
                // The switch is checked before its listener is attached, so the initial state does
                // not close the popup or report a change.
                final int ii = i;
                ((SwitchPlus)r).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    owner.firstPopupClose();
                    listener.onOptionsMenuItemSelected(ii, b);
                  }
                });
              } else {
                final int ii = i;
                r.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View v, MotionEvent event) {
                    // As in the grid context menu, earlier touch events return true so that the
                    // view keeps receiving the gesture until release.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                      owner.firstPopupClose();
                      listener.onOptionsMenuItemSelected(ii, true);
                      return false;
                    }

                    return true;
                  }
                });
              }
            } else {
              // Disabled slots are switched off, and so are the direct children of a LinearLayout
              // slot, so that nested labels and icons look disabled too.
              r.setEnabled(false);
              if (r instanceof LinearLayout) {
                for (int i2 = 0; i2 < ((LinearLayout)r).getChildCount(); i2++) {
                    ((LinearLayout)r).getChildAt(i2).setEnabled(false);
                }
              }
              // A disabled slot is either removed, or kept visible as disabled, according to
              // isOptionsHideDisabledItem.
              r.setVisibility(listener.isOptionsHideDisabledItem(i) ? View.GONE : View.VISIBLE);
            }
          }
        }

        // totres counts enabled slots only, so a menu whose items are all disabled, even if shown,
        // returns null without being displayed.
        if (totres == 0)
          return null;


        ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
        owner.setColorForViewGroup(borderLayout);


        try {
          int location[] = new int[2];
          // The menu body's left margin is shifted by the parent's screen x, so the menu lines up
          // with the parent. For example, parent x 120 and margin 8 give 128. Only the three
          // layout-param types handled here are adjusted, and any exception leaves the layout
          // unchanged.
          parent.getLocationOnScreen(location);

          ViewGroup.LayoutParams va = borderLayout.getLayoutParams();

          if (va instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) va).leftMargin = ((LinearLayout.LayoutParams) va).leftMargin + location[0];
            borderLayout.setLayoutParams(va);
          } else if (va instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) va).leftMargin = ((RelativeLayout.LayoutParams) va).leftMargin + location[0];
            borderLayout.setLayoutParams(va);
          } else if (va instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) va).leftMargin = ((ConstraintLayout.LayoutParams) va).leftMargin + location[0];
            borderLayout.setLayoutParams(va);
          }
        } catch (Exception e) {

        }

		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

		return popupWindow;
	}

  /**
   * Shows a full-screen popup that waits for a hardware key, then offers a spinner of tap commands
   * for that key. Pressing and releasing the same acceptable key completes the capture. OK writes
   * the chosen command into pref.taps.keys for that key code.
   */
  @SuppressLint({"SetTextI18n"})
  public static MyPopupWindow scanButton(final TBaseDialog owner, final View parent) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.scanhardbutton, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(false);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));

    // Resetting to 0 marks that no key is captured yet, because the shared field may still hold
    // the previous screen's key.
    testButtonCode = 0;

    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
    ViewGroup confirmLayout = customTitleView.findViewById(R.id.settingsconfirm);

    // The adapter shows TTapCommand names while keeping their values in a parallel array, so
    // positions translate to command values.
    final MyListArrayAdapter onyxBookArrayAdapter = new MyListArrayAdapter(owner.getContext(), R.layout.spinner_item, TTapCommand.getArrNames(), TTapCommand.getArrValues(), owner);

    final Spinner spinner1 = customTitleView.findViewById(R.id.spinner1);
    // INVISIBLE keeps the spinner's space in the layout, so showing it later does not shift the
    // text.
    spinner1.setVisibility(View.INVISIBLE);


    Button btnCancel = customTitleView.findViewById(R.id.buttonCancel);
    btnCancel.setTag(null);
    btnCancel.setEnabled(true);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnCancel, R.string.tooltip_cancel);


    final Button btnOk = customTitleView.findViewById(R.id.buttonOk);
    // OK stays disabled until a spinner choice differs from the key's current command.
    btnOk.setEnabled(false);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The popup writes straight into the preference key table. Nothing else is saved or
        // notified here.
        mainApp.pref.taps.keys[testButtonCode] = testButtonResult;
        owner.firstPopupClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnOk, R.string.tooltip_ok);


    owner.setColorForViewGroup(borderLayout);
    owner.setColorForViewGroup(confirmLayout);


    final TextView text = customTitleView.findViewById(R.id.text1);
    text.setText(owner.getString(R.string.setting_common_scanbutton_pressbutton));
    MyTextView label = customTitleView.findViewById(R.id.label1);
    label.setText(null);


    // The root must be focusable to receive key events through its OnKeyListener.
    customTitleView.setFocusable(true);
    customTitleView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

          // A key without a key code is identified by its raw scan code instead.
          if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
            keyCode = event.getScanCode();

          // Keys are accepted only if their code is above 0, below TTaps.KEYCODE_SUPPORTED_MAX and
          // not a modifier. Only the first accepted down is stored, so later presses cannot
          // replace it.
          if (keyCode >  0 && keyCode < TTaps.KEYCODE_SUPPORTED_MAX && !KeyEvent.isModifierKey(keyCode)) {
            if (testButtonCode == 0) {
              testButtonCode = keyCode;
            }
            // Returning true consumes accepted keys so that they do not trigger their normal
            // action while the popup is open.
            return true;
          }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {

          if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
            keyCode = event.getScanCode();

          if (keyCode > 0 && keyCode < TTaps.KEYCODE_SUPPORTED_MAX && ! KeyEvent.isModifierKey(keyCode)) {

            // The capture completes only when the stored key is released. Releasing a different
            // acceptable key is consumed but ignored.
            if (keyCode == testButtonCode) {
              text.setText(KeyEvent.keyCodeToString(testButtonCode));
              // Removing the listener freezes the captured key, so later presses cannot change
              // testButtonCode while a command is chosen.
              customTitleView.setOnKeyListener(null);

              spinner1.setVisibility(View.VISIBLE);
              onyxBookArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
              onyxBookArrayAdapter.notifyDataSetChanged();
              spinner1.setAdapter(onyxBookArrayAdapter);
              // The spinner drop-down gets a rounded background inset by 6 dp on three sides and
              // 18 dp at the bottom. For example, dpiMultiplier 2 gives 12, 12, 12 and 36 px.
              int r = (int)(6 * mainApp.dpiMultiplier);
              InsetDrawable insetColor = new InsetDrawable(mainApp.pref.getRadiusDrawable(false), r, r,r, r * 3);
              APIWrap.setPopupBackgroundDrawableForSpinner(spinner1, insetColor);

              // The spinner is preselected to the key's current command. getPositionByInt already
              // returns 0 when nothing matches, so the first entry is chosen then.
              int xx = onyxBookArrayAdapter.getPositionByInt(mainApp.pref.taps.keys[testButtonCode]);
              if (xx < 0) xx = 0;
              spinner1.setSelection(xx);
              ViewCompat.setBackgroundTintList(spinner1, ColorStateList.valueOf(owner.menuTextColor));
            }
            return true;
          }
        }

        // Other actions and unaccepted keys are left to default handling.
        return false;
      }
    });


    spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions are translated back to command values through the adapter's parallel value
        // array.
        testButtonResult = ((MyListArrayAdapter)parent.getAdapter()).getValueByPosition(position);

        // OK is enabled only when the selection differs from the stored command, so reselecting
        // the current one disables it again.
        btnOk.setEnabled(mainApp.pref.taps.keys[testButtonCode] != testButtonResult);
        owner.setColorForView(btnOk);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });



    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

    return popupWindow;
  }

  /**
   * Shows the same key-capture flow as scanButton in an AlertDialog instead of a popup, and closes
   * through owner.secodaryDialogClose(). It differs in key handling: back passes through, volume
   * keys are swallowed, and unknown key codes are mapped through TKeyDetector.transformScanCode.
   */
  public static final AlertDialog showScanButtonDialog(final TBaseDialog owner, final View parent) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.scanhardbutton, null);
	  AlertDialog.Builder builder =  new AlertDialog.Builder(owner.getContext()).setView(customTitleView);
	  builder.setCancelable(true);
	  final AlertDialog dlg = builder.create();


    // This resets the same shared capture field as scanButton, so the two screens cannot hold
    // separate captures.
    testButtonCode = 0;

    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });

    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
    ViewGroup confirmLayout = customTitleView.findViewById(R.id.settingsconfirm);

    final MyListArrayAdapter onyxBookArrayAdapter = new MyListArrayAdapter(owner.getContext(), R.layout.spinner_item, TTapCommand.getArrNames(), TTapCommand.getArrValues(), owner);

    final Spinner spinner1 = customTitleView.findViewById(R.id.spinner1);
    spinner1.setVisibility(View.INVISIBLE);


    Button btnCancel = customTitleView.findViewById(R.id.buttonCancel);
    btnCancel.setTag(null);
    btnCancel.setEnabled(true);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.secodaryDialogClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnCancel, R.string.tooltip_cancel);


    final Button btnOk = customTitleView.findViewById(R.id.buttonOk);
    btnOk.setEnabled(false);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mainApp.pref.taps.keys[testButtonCode] = testButtonResult;
        owner.secodaryDialogClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnOk, R.string.tooltip_ok);


    owner.setColorForViewGroup(borderLayout);
    owner.setColorForViewGroup(confirmLayout);


    final TextView text = customTitleView.findViewById(R.id.text1);
    text.setText(owner.getString(R.string.setting_common_scanbutton_pressbutton));
    MyTextView label = customTitleView.findViewById(R.id.label1);
    label.setText(null);



    dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Back is not consumed, so the cancelable dialog can still be dismissed with it.
        if (keyCode == KeyEvent.KEYCODE_BACK)
          return false;
        // on Onyx devices page keys are treated as volume keys
        if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN  && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
          keyCode = KeyEvent.KEYCODE_VOLUME_DOWN;
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP  && mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
          keyCode = KeyEvent.KEYCODE_VOLUME_UP;
        }

        // Volume keys, including page keys remapped to them above on those devices, are always
        // consumed and never captured.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
          if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
              keyCode = TKeyDetector.transformScanCode(event.getScanCode());

            if (keyCode > 0 && keyCode < TTaps.KEYCODE_SUPPORTED_MAX && !KeyEvent.isModifierKey(keyCode)) {
              if (testButtonCode == 0) {
                testButtonCode = keyCode;
              }
              return true;
            }
          } else if (event.getAction() == KeyEvent.ACTION_UP) {

            if (keyCode == KeyEvent.KEYCODE_UNKNOWN)
              keyCode = TKeyDetector.transformScanCode(event.getScanCode());

            if (keyCode > 0 && keyCode < TTaps.KEYCODE_SUPPORTED_MAX && ! KeyEvent.isModifierKey(keyCode)) {

              if (keyCode == testButtonCode) {
                text.setText(KeyEvent.keyCodeToString(testButtonCode));
                dlg.setOnKeyListener(null);

                spinner1.setVisibility(View.VISIBLE);
                onyxBookArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                onyxBookArrayAdapter.notifyDataSetChanged();
                spinner1.setAdapter(onyxBookArrayAdapter);
                int r = (int)(6 * mainApp.dpiMultiplier);
                InsetDrawable insetColor = new InsetDrawable(mainApp.pref.getRadiusDrawable(false), r, r,r, r * 3);
                APIWrap.setPopupBackgroundDrawableForSpinner(spinner1, insetColor);

                int xx = onyxBookArrayAdapter.getPositionByInt(mainApp.pref.taps.keys[testButtonCode]);
                if (xx < 0) xx = 0;
                spinner1.setSelection(xx);
                ViewCompat.setBackgroundTintList(spinner1, ColorStateList.valueOf(owner.menuTextColor));
              }
              return true;
            }
          }

          // Returning false here leaves unaccepted keys to the dialog's default handling.
          return false;
        } else
          return true;
      }
    });


	  spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        testButtonResult = ((MyListArrayAdapter)parent.getAdapter()).getValueByPosition(position);

        btnOk.setEnabled(mainApp.pref.taps.keys[testButtonCode] != testButtonResult);
        owner.setColorForView(btnOk);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });


    // The window feature is requested before show(), because features must be requested before the
    // dialog's content is installed.
    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);


    dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The window is transparent and undimmed, and fills the screen through Gravity.FILL, so the
    // inflated layout draws the whole look itself.
    dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    WindowManager.LayoutParams params = dlg.getWindow().getAttributes();

    params.gravity = Gravity.FILL;

    dlg.getWindow().setAttributes(params);

	  if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
		  try {
			  ColorDrawable colorDrawable = new ColorDrawable(0);
			  int sizeInset = (int) ((mainApp.dpiMultiplier * 16.0f));
			  // Only the top is inset here, by 16 dp (tripled in full screen). For example,
			  // dpiMultiplier 2 gives 96 px with 0 on the other sides.
			  InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 0, sizeInset * (mainApp.pref.screen.isFullScreen != 0 ? 3 : 1), 0, 0);
			  dlg.getWindow().setBackgroundDrawable(insetDrawable);
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
    }


    dlg.show();

    return dlg;
  }

  /**
   * A string ArrayAdapter with a parallel int array of values. It styles rows with the owner's
   * text settings and colours, and maps between list positions and stored values.
   */
  public static class MyListArrayAdapter extends ArrayAdapter<String> {
    public TBaseSettingDialog.OPTIONS_TYPE typeList;
    /**
     * selNum is the position drawn underlined in the drop-down list. The default -1 underlines no
     * row.
     */
    public int selNum = -1;
    /**
     * intValue must have the same order and length as the strings passed to the constructor,
     * because both lookups index it by position.
     */
    public int[] intValue;

    TBaseDialog owner;



    public MyListArrayAdapter(@NonNull Context context, int _resource, @NonNull String[] strings, @NonNull int[] _int, TBaseDialog _owner) {
      super(context, _resource, strings);
      intValue = _int;
      owner = _owner;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      TextView v = (TextView) super.getDropDownView(position, convertView, parent);
      if (v == null)
        return null;
      int f = v.getPaintFlags();
      // The underline is cleared before it is reapplied, because recycled rows may still carry it
      // from another position.
      f = f & ~Paint.UNDERLINE_TEXT_FLAG;
      v.setPaintFlags(selNum == position ? f | Paint.UNDERLINE_TEXT_FLAG : f);

      owner.setTextFieldProperty(v, TBaseDialog.TextViewType.medium);
      v.setTextColor(owner.menuTextColor);

      return v;
    }

    /**
     * This is a linear search for the first position holding n. A miss returns 0 rather than -1.
     * For example, values {5,7} and n = 7 give 1, while n = 9 gives 0.
     */
    public int getPositionByInt(int n) {
      for(int i = 0; i < intValue.length; i++){
        if (intValue[i] == n) {
          return i;
        }
      }
      return 0;
    }

    public int getValueByPosition(int n) {
      // The position is used directly as an index, so it must be within intValue.
      return intValue[n];
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
      TextView v = (TextView) super.getView(position, convertView, parent);
      if (v == null)
        return null;

      owner.setTextFieldProperty(v, TBaseDialog.TextViewType.medium);
      v.setTextColor(owner.menuTextColor);

      // The code walks up the parents to the first BaseSpinner and mirrors its enabled state. A
      // disabled spinner draws its text in menuDisableColor. Without such an ancestor, the row
      // keeps the normal colour.
      while(parent != null) {
        if (parent instanceof BaseSpinner) {
          if (!parent.isEnabled()) {
            v.setTextColor(owner.menuDisableColor);
            v.setEnabled(false);
          } else
            v.setEnabled(true);
          break;
        }
        parent = (ViewGroup)parent.getParent();
      }


      v.invalidate();

      return v;
    }
  }

  /**
   * Shows a radio list of sort keys for the list type given by so. Picking one reports its sort
   * code with the current reverse flag. The reverse switch reports the old sort code with the new
   * flag. A null oldReverse hides the switch and is treated as false.
   */
  public static MyPopupWindow sortDialog(final TBaseDialog owner, final View parent,
                                         final IPopupSort listener,
                                         final IPopupSort.SORTOPTIONS so,
                                         final int oldSort, final Boolean oldReverse) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.sort_popup1, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setFocusable(true);


    // A null oldReverse is treated as false. It also hides the switch further down.
    boolean rr = oldReverse != null?oldReverse : false;

    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });

    int countButton = 0;
    // The method allows up to five buttons. arr holds the labels and arr2 the sort code each
    // button reports, and the two are filled pairwise for each list type.
    String [] arr = new String[5];
    int [] arr2 = new int[5];

    // A case not listed here leaves countButton at 0, so every button is hidden.
    switch (so) {
      case filelist:
        arr[0] = owner.getContext().getResources().getString(R.string.openfilesettings_sortname);
        arr2[0] = 0;

        arr[1] = owner.getContext().getResources().getString(R.string.openfilesettings_sortdate);
        arr2[1] = 2;

        arr[2] = owner.getContext().getResources().getString(R.string.openfilesettings_sortsize);
        arr2[2] = 3;

        arr[3] = owner.getContext().getResources().getString(R.string.openfilesettings_sortext);
        arr2[3] = 4;

        countButton = 4;
        break;
      case bmk:
        arr[0] = owner.getContext().getResources().getString(R.string.dialog_openbmkview_settings_sortcustom);
        arr2[0] = 0;

        arr[1] = owner.getContext().getResources().getString(R.string.dialog_openbmkview_settings_sortdate);
        arr2[1] = 1;

        arr[2] = owner.getContext().getResources().getString(R.string.dialog_openbmkview_settings_sortpos);
        arr2[2] = 2;

        countButton = 3;
        break;

      case library_allbooks:
        arr[0] = owner.getContext().getResources().getString(R.string.librarysettings_sortbooktitle);
        arr2[0] = 1;

        arr[1] = owner.getContext().getResources().getString(R.string.librarysettings_sortauthor);
        arr2[1] = 2;

        arr[2] = owner.getContext().getResources().getString(R.string.librarysettings_sortseries);
        arr2[2] = 3;

        arr[3] = owner.getContext().getResources().getString(R.string.dialog_openbmkview_settings_sortdate);
        arr2[3] = 5;

        arr[4] = owner.getContext().getResources().getString(R.string.openfilesettings_sortdate);
        arr2[4] = 6;

        countButton = 5;
        break;

      case library_series:
      case library_books:
        arr[0] = owner.getContext().getResources().getString(R.string.librarysettings_sortbooktitle);
        arr2[0] = 1;

        arr[1] = owner.getContext().getResources().getString(R.string.librarysettings_sortauthor);
        arr2[1] = 2;

        arr[2] = owner.getContext().getResources().getString(R.string.librarysettings_sortseries);
        arr2[2] = 3;

        countButton = 3;
        break;

      case library_authors:
        arr[0] = owner.getContext().getResources().getString(R.string.librarysettings_sortbooktitle);
        arr2[0] = 1;

        arr[1] = owner.getContext().getResources().getString(R.string.librarysettings_sortseries);
        arr2[1] = 3;

        countButton = 2;
        break;
      case library_folders:
        arr[0] = owner.getContext().getResources().getString(R.string.openfilesettings_sortname);
        arr2[0] = 0;

        arr[1] = owner.getContext().getResources().getString(R.string.librarysettings_sortbooktitle);
        arr2[1] = 1;

        arr[2] = owner.getContext().getResources().getString(R.string.librarysettings_sortauthor);
        arr2[2] = 2;

        arr[3] = owner.getContext().getResources().getString(R.string.librarysettings_sortseries);
        arr2[3] = 3;

        arr[4] = owner.getContext().getResources().getString(R.string.openfilesettings_sortdate);
        arr2[4] = 6;

        countButton = 5;
        break;
    }

    for (int i = 0; i < 5; i++) {
      RadioButton r = null;
      switch (i) {
        case 0:
          r = customTitleView.findViewById(R.id.layoutContextItem0);
          break;
        case 1:
          r = customTitleView.findViewById(R.id.layoutContextItem1);
          break;
        case 2:
          r = customTitleView.findViewById(R.id.layoutContextItem2);
          break;
        case 3:
          r = customTitleView.findViewById(R.id.layoutContextItem3);
          break;
        case 4:
          r = customTitleView.findViewById(R.id.layoutContextItem4);
          break;
      }

      // Buttons beyond countButton are hidden and unchecked, so no leftover check state shows.
      if (i >= countButton) {
        r.setVisibility(View.GONE);
        r.setChecked(false);
      } else {
        r.setText(arr[i]);
        // A button is checked when its code equals oldSort. For example, for library_authors the
        // codes are 1 and 3, so oldSort 3 checks the second button.
        r.setChecked(oldSort == arr2[i]);
        r.setVisibility(View.VISIBLE);
        final int z = i;
        final int[] oldSort2 = arr2;
        final boolean rrr = rr;
        r.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            owner.firstPopupClose();
            // The reverse flag is fixed when the popup is built. Choosing a key reports the
            // original flag, not a changed switch state.
            listener.onSortSelected(oldSort2[z], rrr);
          }
        });
      }
    }

    final SwitchPlus s1 = customTitleView.findViewById(R.id.switch1);
    s1.setChecked(rr);
    s1.setText(R.string.openfilesettings_sortreverse);
    final int rt = oldSort;
    s1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        owner.firstPopupClose();
        // Toggling reverse keeps the original sort code and reports only the new direction.
        listener.onSortSelected(rt, b);
      }
    });

    if (oldReverse == null)
      s1.setVisibility(View.GONE);

    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
    owner.setColorForViewGroup(borderLayout);

    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

    return popupWindow;
  }


  /**
   * Shows the action bar for selected text. Each present button closes the popup and then calls
   * action.onAction with a fixed code for its click or long click. Background taps and the close
   * button call onNoAction. Dismissal is reported through onDismiss.
   */
  public static MyPopupWindow ttsSelectText(final TBaseDialog owner, final View parent, final IPopupSelectText action) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.tts_select, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));


    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
        action.onNoAction();
      }
    });

    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        if (action != null)
          action.onDismiss();
      }
    });

    Button b = customTitleView.findViewById(R.id.buttonClose);
    // Most buttons are optional and null-checked, so a layout may leave them out.
    if (b != null) {
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          owner.firstPopupClose();
          action.onNoAction();
        }
      });
    }

    b = customTitleView.findViewById(R.id.buttonDictionary);
    if (b != null) {
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          owner.firstPopupClose();
          action.onAction(2);
        }
      });

      b.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          owner.firstPopupClose();
          action.onAction(3);
          // Returning true consumes the long press, so no click is delivered after it.
          return true;
        }
      });
    }


    b = customTitleView.findViewById(R.id.buttonCopy);
    if (b != null) {
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          owner.firstPopupClose();
          action.onAction(0);
        }
      });
    }


    b = customTitleView.findViewById(R.id.buttonAddBookmark);
    if (b != null) {
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          owner.firstPopupClose();
          action.onAction(4);
        }
      });

      b.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          owner.firstPopupClose();
          action.onAction(5);
          return true;
        }
      });
    }



    b = customTitleView.findViewById(R.id.buttonShareText);
    // buttonShareText is used without a null check, so the layout must contain it.
    b.setEnabled(true);
    b.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
        action.onAction(6);
      }
    });

    b.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        owner.firstPopupClose();
        action.onAction(5);
        return true;
      }
    });

    b = customTitleView.findViewById(R.id.buttonShareLast);
    if (b != null) {
      // The share-last button is enabled only when the device reports a remembered text receiver
      // through isFavorShareTextAvailable.
      b.setEnabled(mainApp.device.isFavorShareTextAvailable());
      b.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          owner.firstPopupClose();
          action.onAction(8);
        }
      });

      b.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          owner.firstPopupClose();
          action.onAction(9);
          return true;
        }
      });
    }

    ViewGroup borderLayout = customTitleView.findViewById(R.id.borderlayout);
    owner.setColorForViewGroup(borderLayout);


    if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
      try {
        ColorDrawable colorDrawable = new ColorDrawable(0);
        int sizeInset = (int) ((mainApp.dpiMultiplier * 16.0f));
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, sizeInset, sizeInset * (mainApp.pref.screen.isFullScreen != 0 ? 3 : 1), sizeInset, sizeInset);
        popupWindow.setBackgroundDrawable(insetDrawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

    return popupWindow;
  }


  /**
   * Shows a grid of share targets from slist under the title resid. Tapping a target builds an
   * explicit Intent from its package, class, action, data, type and text and starts it. For text
   * and image targets, the chosen component is remembered in pref.intopt.
   */
  public static MyPopupWindow ttsTextChooser(final TBaseDialog owner, final View parent, final int resid, final List<ShareApplicationItem> slist) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.sharechooser, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, owner);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    // The share list is handed to the popup, and the adapter below is built with the popup.
    popupWindow.setShareList(slist);

    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });

    ViewGroup confirmLayout = customTitleView.findViewById(R.id.settingsconfirm);
    owner.setColorForViewGroup(confirmLayout);

    // The view with id buttonOk acts as the close button here, with a cancel icon.
    Button btnCancel = customTitleView.findViewById(R.id.buttonOk);
    btnCancel.setTag(null);
    btnCancel.setText(R.string.font_icon_cancel);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnCancel, R.string.tooltip_cancel);

    TextView tv = customTitleView.findViewById(R.id.label2);
    tv.setText(resid);



    final ShareAdapter adapter = new ShareAdapter(mainApp.main_context, popupWindow);
    final BaseGridView listview = customTitleView.findViewById(R.id.listview1);

    listview.setVerticalSpacing((int) (3 * mainApp.dpiMultiplier + 0.5f));
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

        ShareApplicationItem o = (ShareApplicationItem)adapter.getItem(position);

        Intent shareIntent = new Intent(o.action);
        // setComponent makes the intent explicit, so it goes only to the chosen package and class.
        shareIntent.setComponent(new ComponentName(o.pack, o.cls));

        // Every target except ACTION_PROCESS_TEXT gets FLAG_ACTIVITY_NEW_TASK.
        if (o.action == null || !o.action.contentEquals(Intent.ACTION_PROCESS_TEXT))
          shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (o.data != null) {
          shareIntent.setDataAndType(o.data, o.type);

          // From Android N onward, the data URI is also put in EXTRA_STREAM and the target is
          // granted read permission on it.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, o.data);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          }
        } else if (o.type != null)
          shareIntent.setType(o.type);

        if (o.text != null) {
          // A PROCESS_TEXT target receives the text as read-only EXTRA_PROCESS_TEXT. Any other
          // target receives EXTRA_TEXT.
          if (o.action != null && o.action.contentEquals(Intent.ACTION_PROCESS_TEXT)) {
            shareIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, o.text);
            shareIntent.putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
          } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, o.text);
          }
          // For text shares, the component and action are stored in pref.intopt, so the last text
          // receiver can be reused.
          mainApp.pref.intopt.lastTextReceiverClass1 = shareIntent.getComponent().flattenToString();
          mainApp.pref.intopt.lastTextReceiverAction = shareIntent.getAction();
        }

        if (o.type != null && o.type.equals("image/*")) {
          mainApp.pref.intopt.lastImageReceiverClass = shareIntent.getComponent().flattenToString();
        }


        try {
          // PROCESS_TEXT targets are started plainly. All others use startActivityForResult with
          // request code 2000.
          if (o.action != null && o.action.contentEquals(Intent.ACTION_PROCESS_TEXT))
            mainApp.mainActivity.startActivity(shareIntent);
          else
            mainApp.mainActivity.startActivityForResult(shareIntent, 2000);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The popup closes after the launch attempt, including when startActivity threw.
        owner.firstPopupClose();
      }
    });
    listview.setAdapter(adapter);


    if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
      try {
        ColorDrawable colorDrawable = new ColorDrawable(0);
        int sizeInset = (int) ((mainApp.dpiMultiplier * 16.0f));
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, sizeInset, sizeInset * (mainApp.pref.screen.isFullScreen != 0 ? 3 : 1), sizeInset, sizeInset);
        popupWindow.setBackgroundDrawable(insetDrawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The parent's mainlayout is recoloured along with this popup.
    owner.setColorForViewGroup(((ViewGroup)parent.findViewById(R.id.mainlayout)));
    owner.setColorForView(customTitleView);

    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);




    return popupWindow;
  }


  /**
   * Shows the bookmark text read-only, with a close button and a share button. Sharing closes the
   * popup and the owner before passing the text to openExternal.
   */
  public static MyPopupWindow viewBookmark(final TBaseDialog owner, final View parent, final String bmktext) {
    final View customTitleView = owner.getLayoutInflater().inflate(R.layout.viewonebookmark, null);

    final MyPopupWindow popupWindow = new MyPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true, owner);
    popupWindow.setContentView(customTitleView);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));

    customTitleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });


    ViewGroup confirmLayout = customTitleView.findViewById(R.id.settingsconfirm);
    owner.setColorForViewGroup(confirmLayout);

    // The view with id buttonOk acts as close, and the one with id buttonCancel below acts as
    // share.
    Button btnCancel = customTitleView.findViewById(R.id.buttonOk);
    btnCancel.setTag(null);
    btnCancel.setText(R.string.font_icon_cancel);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
      }
    });
    APIWrap.setTooltipTextForButton(btnCancel, R.string.tooltip_cancel);


    Button btnOk = customTitleView.findViewById(R.id.buttonCancel);
    btnOk.setTag(null);
    btnOk.setText(R.string.font_icon_share);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        owner.firstPopupClose();
        // The popup and then the owner dialog close before the text is handed off for sharing.
        owner.close();
        mainApp.device.openExternal(bmktext, TCustomDevice.SHARE_OBJECT.text, null);
      }
    });
    APIWrap.setTooltipTextForButton(btnOk, R.string.tooltip_share);


    MyTextView tv = customTitleView.findViewById(R.id.edit1);
    tv.setText(bmktext);


    owner.setColorForViewGroup(((ViewGroup)parent.findViewById(R.id.mainlayout)));
    owner.setColorForView(customTitleView);

    // Here the inset is chosen by the device-family check rather than the three type values used
    // elsewhere. Its sizes match checkVersion.
    if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
      try {
        ColorDrawable colorDrawable = new ColorDrawable(0);
        int sizeInset = (int) ((mainApp.dpiMultiplier * 16.0f));
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, sizeInset, sizeInset * (mainApp.pref.screen.isFullScreen != 0 ? 3 : 1), sizeInset, sizeInset);
        popupWindow.setBackgroundDrawable(insetDrawable);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);


    return popupWindow;
  }



}
