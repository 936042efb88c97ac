/*
 * Hosts the reader's main screen. It binds the book text view, an optional GL surface and two
 * tappable status bars to the shared mainApp objects, and it routes file-open requests from
 * incoming intents and picker results either into the book engine or into a loading dialog.
 * Lifecycle methods check storage access before start-up, record reading time and toggle isActive;
 * showBaseDialog and the key handlers consult that flag. At most one TBaseDialog is tracked
 * through mainApp.getBaseDialog(): showBaseDialog refuses to open another while one is set, and
 * clearActiveDialog dismisses it and applies follow-ups such as restart or reload prompts. On
 * devOnyxMono and devOnyxColor devices a plain instance only hands off to TOnyxMainActivity.
 */
package com.obrovex.viscomp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.EngBookListener;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.mainApp;
import com.obrovex.prefs.TPref;
import com.obrovex.ttsservice.TTSService;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.MainLog;
import com.obrovex.utils.ShareApplicationItem;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.UnitAS;
import com.obrovex.viscomp.dialogs.UnitBookInfo;
import com.obrovex.viscomp.dialogs.UnitContent;
import com.obrovex.viscomp.dialogs.UnitGotoAfterSync;
import com.obrovex.viscomp.dialogs.UnitLoading;
import com.obrovex.viscomp.dialogs.UnitMainMenu;
import com.obrovex.viscomp.dialogs.UnitPopupNotes;
import com.obrovex.viscomp.dialogs.UnitPreview;
import com.obrovex.viscomp.dialogs.UnitQuickPanel;
import com.obrovex.viscomp.dialogs.UnitSearch;
import com.obrovex.viscomp.dialogs.UnitShowImage;
import com.obrovex.viscomp.dialogs.UnitSrc;
import com.obrovex.viscomp.dialogs.UnitTTS;
import com.obrovex.viscomp.dialogs.UnitTop100;
import com.obrovex.viscomp.dialogs.backup.Backup;
import com.obrovex.viscomp.dialogs.backup.BookmarkSync;
import com.obrovex.viscomp.dialogs.backup.CardChange;
import com.obrovex.viscomp.dialogs.backup.Restore;
import com.obrovex.viscomp.dialogs.bookmarks.AlOneBookmarkItem;
import com.obrovex.viscomp.dialogs.bookmarks.UnitAddBookmark;
import com.obrovex.viscomp.dialogs.bookmarks.UnitViewBookmarks;
import com.obrovex.viscomp.dialogs.iniandcss.UnitEditIni;
import com.obrovex.viscomp.dialogs.openfile.UnitAddOPDS;
import com.obrovex.viscomp.dialogs.openfile.UnitAddStorage;
import com.obrovex.viscomp.dialogs.openfile.UnitLibrarySimple;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenBook;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenBookmark;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenFavor;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenFile;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenLibrary;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenOPDS;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenRecent;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenStorage;
import com.obrovex.viscomp.dialogs.settings.UnitMessageView;
import com.obrovex.viscomp.dialogs.settings.UnitSettings;
import com.obrovex.viscomp.dialogs.sharedialog.UnitShareChooser;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Implements EngBookListener, so the book engine's notifications arrive in engBookGetMessage on
 * this activity.
 */
public class TMainActivity extends TBaseActivity implements EngBookListener {
	private static final String TAG = "window0";

	/**
	 * Intent extra keys read by showBaseDialog. TEXT1 holds a string and TEXT_ID a string resource
	 * id. COMMAND holds a serializable finit.ECOMMANDS. TAP_X, TAP_Y and POS hold ints, SHARELIST
	 * a serializable list of ShareApplicationItem, LONG a record id and URI a parcelable Uri.
	 */
	public final static String SHOWDIALOG_TEXT1 = "showdialog_text1";	

	public final static String SHOWDIALOG_TEXT_ID = "showdialog_textid";
	public final static String SHOWDIALOG_TEXT2 = "showdialog_text2";	
	public final static String SHOWDIALOG_COMMAND = "showdialog_command";
	public final static String SHOWDIALOG_TAP_X = "showdialog_tap_x";	
	public final static String SHOWDIALOG_TAP_Y = "showdialog_tap_y";
	public final static String SHOWDIALOG_POS = "showdialog_pos";
	public final static String SHOWDIALOG_SHARELIST = "showdialog_sharelist";
	public final static String SHOWDIALOG_LONG = "showdialog_long";
	public final static String SHOWDIALOG_URI = "showdialog_uri";

	/**
	 * Wall-clock milliseconds of the last user interaction. It is refreshed by onUserInteraction,
	 * clearActiveDialog and onResume.
	 */
	public long lastUserTapTime = 0;

	/**
	 * False between onPause and the end of onResume. While it is false, showBaseDialog does
	 * nothing, key events go straight to the framework, and prepareIntent leaves its loading
	 * request for onResume.
	 */
	public boolean isActive = true;
	protected TMainTextView MainText = null;
	/**
	 * Set to null in onCreate when GL is unsupported, so onPause, onResume and callers of
	 * get3DScroll must check it for null.
	 */
	private PageCurlGLSurface openGL = null;
	private TStatusView Header = null;
	private TStatusView Status = null;	

	private TextView textInfo = null;

	protected LinearLayout PanelSelect = null;
	public TBrightLayout mainLayout = null;

    /**
     * Always true. It is combined with the device-type test in onCreate, onDestroy, onPause and
     * onResume, which hands devOnyxMono and devOnyxColor devices to TOnyxMainActivity.
     */
    private final boolean ONYX_NEW_ADAPT_ACTIVITY = true;
    /**
     * Pending request for the loading dialog, built when an incoming path starts with '*'.
     * onResume shows it if it could not be shown at once, and showBaseDialog clears it when it
     * creates the loading dialog.
     */
    private Intent externalOpenIntent = null;

    /**
     * Set once verifyPermissionRW has asked for storage access. It blocks a second request on
     * later onStart calls and tells startIfGrantedPermission to redo set-up that ran without
     * access.
     */
    private boolean startNoPermissionRW = false;

    private final void log(String str) {
		log(str, false);
	}	

	private final void log(String str, boolean toFile) {
		MainLog.logMessage(TAG, str, toFile);
	}

	public void updateUserIteractionTime() {
		lastUserTapTime = System.currentTimeMillis();
	}

	/**
	 * Copies only the action, the extras and the data; if either intent is null, nothing is
	 * copied.
	 */
	private void copyIntent(Intent from, Intent to) {
	    if (from != null && to != null) {
	        to.setAction(from.getAction());
	        to.putExtras(from);
	        to.setData(from.getData());
        }
    }

	/**
	 * Records a reading-time event, then either hands off to TOnyxMainActivity or builds the
	 * screen. The order matters: colors are read before the layout is inflated, supportOPENGL is
	 * cleared before the GL view is looked up, and select.initAll runs only after every view is
	 * bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        log("bookTimeAdd onCreate false");
        mainApp.book.readTimeAdd1(false, TBook.BOOKTIME_EVENT.onResume);

        // The handoff returns before any view is bound. For that reason onDestroy, onPause and
        // onResume repeat this test and skip work that would touch the unbound fields.
        if (!(this instanceof  TOnyxMainActivity) &&
                (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) && ONYX_NEW_ADAPT_ACTIVITY) {

            Intent newActivity = new Intent(this, TOnyxMainActivity.class);
            copyIntent(getIntent(), newActivity);
            startActivity(newActivity);
            finish();
            return;
        }

		readAllColorsIfNeed();

		// Clearing supportOPENGL here makes the check below hide the GL surface and drop its
		// reference.
		if (!supportES2()) {
			log ("ES2 not supported", true);
			mainApp.device.supportOPENGL = false;
		}
		
		select = new SelectUtil(this);
		
		// The fullscreen skin uses a different layout. Both layouts are read through the same ids
		// below.
		if (mainApp.pref.options.useFullscreenSkin) {
			loadContent(R.layout.activity_main2);
		} else {
			loadContent(R.layout.activity_main);
		}

		MainText = findViewById(R.id.text);		
		openGL = findViewById(R.id.scroll);
		
		
		if (!mainApp.device.supportOPENGL) {	
			openGL.setVisibility(View.GONE);
			openGL = null;
		}
		
		mainLayout = findViewById(R.id.bright);
		Header = findViewById(R.id.header);
		Status = findViewById(R.id.status);
		PanelSelect = findViewById(R.id.menuSelect);

		textInfo = findViewById(R.id.textInfo);

		TStatusView.updateDPISize();
		
		select.initAll();

		// With statusReverse off, the header runs the header tap command directly. With it on, the
		// header takes the status role, so the tap must pass Header.tapCorrect() and then runs the
		// status command. Taps are ignored while touch is blocked, while mainApp.mainActivity is
		// null, or while a selection is in progress.
		Header.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mainApp.pref.intopt.blockTouch2)
					return;

				if (mainApp.mainActivity == null) {
					return;
				}
				
				if (mainApp.book.getSelectMode() != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE)
					return;

				//noinspection SimplifiableIfStatement
				if (mainApp.pref.options.statusReverse) {
					if (Header.tapCorrect())
						mainApp.commands.commandSystem(TTapCommand.getCommandByInt(mainApp.pref.taps.status));
				} else {
					mainApp.commands.commandSystem(TTapCommand.getCommandByInt(mainApp.pref.taps.header));
				}
			}
		});
        // Mirror of the header listener. The roles swap with statusReverse, so tapCorrect is
        // checked on whichever view is acting as the status bar.
        Status.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if (mainApp.pref.intopt.blockTouch2)
					return;

                if (mainApp.mainActivity == null) {
                    return;
                }
				
				TBook vb = mainApp.book;
	    		if (vb.getSelectMode() != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE)
	    			return;

                //noinspection SimplifiableIfStatement
                if (!mainApp.pref.options.statusReverse) {
						if (Status.tapCorrect())
							mainApp.commands.commandSystem(TTapCommand.getCommandByInt(mainApp.pref.taps.status));
                } else {
                	mainApp.commands.commandSystem(TTapCommand.getCommandByInt(mainApp.pref.taps.header));
				}
            }
        });	

		// A long press on either bar shows the short book info unless touch is blocked. It always
		// returns true, which consumes the long press so no click follows it.
		Header.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                if (mainApp.mainActivity == null) {
                    return true;
                }

                if (!mainApp.pref.intopt.blockTouch2)
                	showShortBookInfo();
        		
                return true;
            }
        });        
        Status.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (mainApp.mainActivity == null) {
                    return true;
                }

                if (!mainApp.pref.intopt.blockTouch2)
                	showShortBookInfo();
        		
                return true;
            }
        });
        
        // Only logs the launch intent. Its file data is handled later by startIfGrantedPermission,
        // once storage access is confirmed.
        Intent intent = getIntent();
        if (intent != null) {
		   	log("create-intent:" + intent.toString());
    		log("create-intent action:" + (intent.getAction() != null ? intent.getAction() : "null"));
    		log("create-intent flags:" + String.valueOf(intent.getFlags()));
    		log("create-intent data:" + (intent.getDataString() != null ? intent.getDataString() : "null"));
    	}
        
	}

	/**
	 * An instance that handed off never attached itself or built views, so it only calls super.
	 * Otherwise the device is detached, the selection helper freed and the base closed before
	 * super.onDestroy, and the dialog registration is cleared last.
	 */
	@Override
	public void onDestroy() {
        if (!(this instanceof  TOnyxMainActivity) &&
                (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) && ONYX_NEW_ADAPT_ACTIVITY) {
            super.onDestroy();
            return;
        }

		mainApp.device.attachActivity(null);
		select.freeAll();
		mainApp.base.realExit();

		super.onDestroy();

		mainApp.setBaseDialog(null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Every notification first repaints the text view; after that, only failures and saves need
	 * handling. A failed OPENBOOK also opens the main menu.
	 */
	@Override
	public void engBookGetMessage(EngBookMyType.TAL_NOTIFY_ID id, EngBookMyType.TAL_NOTIFY_RESULT result) {
		mainApp.device.repaint(MainText);

		switch (id) {
			case CREATEDEBUG:
				break;
			case OPENBOOK:
				if (result != EngBookMyType.TAL_NOTIFY_RESULT.OK) {
					mainApp.device.showToast(this, R.string.message_error_open);
					mainApp.commands.commandSystem(finit.ECOMMANDS.command_main_menu);
				}
				break;
			case FIND:
				if (result != EngBookMyType.TAL_NOTIFY_RESULT.OK)
					mainApp.device.showToast(this, R.string.message_error_find_nothing);
				break;
			// A save with editInfo.text set only shows a confirmation. Otherwise the file
			// resultBookName1 is sent through openExternal, and a missing name or a failed send
			// shows the share error.
			case SAVEBOOK:
				if (result == EngBookMyType.TAL_NOTIFY_RESULT.OK) {
					TBook.TEditInfo editInfo = mainApp.book.editInfo;
					if (editInfo.text != null) {
						mainApp.device.showToast(this, R.string.dialog_editbook_saveok);
					} else if (editInfo.resultBookName1 == null ||
							!mainApp.device.openExternal(editInfo.resultBookName1, TCustomDevice.SHARE_OBJECT.filesend, null)) {
						mainApp.device.showToast(this, R.string.dialog_editini_errorsharedata);
					}
				} else {
					mainApp.device.showToast(this, R.string.dialog_editini_errorsavedata);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing during a selection or when statusLongClick is off. On API 31 and later the text
	 * goes to the in-layout overlay through showInfo as a toast type (3000 ms) instead of a system
	 * toast.
	 */
	private void showShortBookInfo() {
		TBook vb = mainApp.book;
	
		if (vb.getSelectMode() != EngBookMyType.TAL_SCREEN_SELECTION_MODE.NONE) {
			return;
		}
		
		if (!mainApp.pref.options.statusLongClick)
			return;

		String s = vb.getShortBookInfo();
		if (s != null) {
			if (Build.VERSION.SDK_INT >= 31) {
				showInfo(finit.SHOWINFOTYPE.toast, s);
			} else
				mainApp.device.showToast(mainApp.main_context, s, true);
		}
	}

	/**
	 * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0;
	 * 0x30000 passes and 0x10001 fails. When no configuration info is returned, ES2 is assumed.
	 */
	private boolean supportES2() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = manager.getDeviceConfigurationInfo();
		if (info == null)
			return true;

		return (!(info.reqGlEsVersion < 0x20000));

	}

    /**
     * Fills the menu accent, text and background colors in intopt according to the theme type. It
     * runs in onCreate before the layout and again on every configuration change, so colors taken
     * from the theme follow the current theme.
     */
    private void readAllColorsIfNeed() {
        if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.def) {
            mainApp.pref.intopt.menuAccentColor = mainApp.pref.options.menuConfigAccentColor;
            mainApp.pref.intopt.menuTextColor = mainApp.pref.options.menuConfigTextColor;
            mainApp.pref.intopt.menuBackColor = mainApp.pref.options.menuConfigBackColor;

            // In the default theme, text and background come from the saved config, and
            // buttonColorForSystemTheme picks the accent. Value 2 keeps the configured accent; 0,
            // 1 and any other value use fixed colors.
            switch (mainApp.pref.intopt.buttonColorForSystemTheme) {
                case 0:
                    mainApp.pref.intopt.menuAccentColor = 0xffffff;
                    break;
                case 1:
                    mainApp.pref.intopt.menuAccentColor = 0xffff8d;
                    break;
                case 2:
                    mainApp.pref.intopt.menuAccentColor = mainApp.pref.options.menuConfigAccentColor;
                    break;
                default:
                    mainApp.pref.intopt.menuAccentColor = 0x64ffda;
                    break;
            }
        } else if (mainApp.pref.intopt.useTheme2 == TPref.THEME_TYPE.eink) {
            mainApp.pref.intopt.menuAccentColor = 0x000000;
            mainApp.pref.intopt.menuTextColor = 0x000000;
            mainApp.pref.intopt.menuBackColor = 0xffffff;
        } else {
            // The accent comes from a theme attribute picked by buttonColorForSystemTheme: 1 uses
            // the accent, 2 the activated highlight, and anything else the foreground. Value 3
            // instead takes pref.getLineColor(). Text and background always come from the theme,
            // and any exception falls back to the configured colors.
            try {
                TypedValue typedValue = new TypedValue();
                int attribute = android.R.attr.colorForeground;
                switch (mainApp.pref.intopt.buttonColorForSystemTheme) {
                    case 1:
                        attribute = android.R.attr.colorAccent;
                        break;
                    case 2:
                        attribute = android.R.attr.colorActivatedHighlight;
                        break;
                    case 3:
                        attribute = android.R.attr.colorForeground;
                        break;
                }

                if (mainApp.pref.intopt.buttonColorForSystemTheme == 3) {
                    mainApp.pref.intopt.menuAccentColor = mainApp.pref.getLineColor();
                } else {
                    getTheme().resolveAttribute(attribute, typedValue, true);
                    mainApp.pref.intopt.menuAccentColor = typedValue.data;
                }

                getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
                mainApp.pref.intopt.menuTextColor = typedValue.data;
                getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
                mainApp.pref.intopt.menuBackColor = typedValue.data;

            } catch (Exception e) {
                e.printStackTrace();
                mainApp.pref.intopt.menuAccentColor = mainApp.pref.options.menuConfigAccentColor;
                mainApp.pref.intopt.menuTextColor = mainApp.pref.options.menuConfigTextColor;
                mainApp.pref.intopt.menuBackColor = mainApp.pref.options.menuConfigBackColor;
            }
        }
    }

	/**
	 * Consumes the data of an incoming intent and opens the file it names. It returns false on
	 * every path, and both callers ignore the result. Because the data is cleared, later onStart
	 * passes, which only call here while getData() is non-null, do not open the file again.
	 */
	private boolean prepareIntent(Intent it) {
    	if (it == null)
			return false;

    	log("pIntent", true);

		// An intent with this app's own COMMAND_RECEIVER action never opens a file; its data is
		// just dropped.
		String startLocal = mainApp.main_context.getPackageName() + ".COMMAND_RECEIVER";
		String action = it.getAction();
		if ((action != null) && (action.equals(startLocal))) {
			it.setData(null);
			return false;
		}
    	
		Uri uri = it.getData();		
    	if (uri != null) {
    		log("pIntent-int:" + it.toString());
        	log("pIntent-mime:" + (it.getType() != null ? it.getType() : "null"));
        	String filePath = it.getDataString();
    		log("pIntent-src1:" + filePath);
    		log("pIntent-src2:" + uri.toString());
    		log("pIntent-src3:" + uri.getPath());
    		//consume data, because it need for file select
    		it.setData(null);
        	
            if (filePath != null) {
            	final StringBuilder newFile = new StringBuilder(filePath);
            	int index;
                
            	while ((index = newFile.indexOf("///")) != -1)
            		newFile.deleteCharAt(index);
            		
            	filePath = newFile.toString();
            }
        	
            // The custom scheme keeps everything after the first 13 characters. Content Uris are
            // copied to a local file by saveContent2File2, and an IOException aborts the open.
            // File Uris use the decoded path instead of the string built above.
            if ("alreaderext".equals(uri.getScheme())) {
    			filePath = filePath.substring(13);
    		} else if ("content".equals(uri.getScheme())) {    			
    			try {
    				if (filePath != null) {
    					filePath = mainApp.appInstance.saveContent2File2(this, filePath, uri);

    					log("pIntent-content:" + filePath);
    				}

    			} catch (IOException e) {
    				log ("pIntent-content except", true);
    		        e.printStackTrace();
    		        return false;
    			}
    		} else if ("file".equals(uri.getScheme())) {
    			filePath = uri.getPath();
    		}

            log("pIntent-fname0:" + filePath);
    		// Every run of slashes becomes a single slash here. For example,
    		// /sdcard//Books///a.fb2 becomes /sdcard/Books/a.fb2.
    		if (filePath != null) {
    			final StringBuilder newFile = new StringBuilder(filePath);
	        	int index;
	        	        	        	
	        	while ((index = newFile.indexOf("//")) != -1)
	        		newFile.deleteCharAt(index);

	        	filePath = newFile.toString();

                log("pIntent-fname1:" + filePath);

            	// A leading '*' sends the rest of the path, together with the original Uri, to the
            	// loading dialog instead of opening the file here. An open dialog is closed first,
            	// because showBaseDialog refuses to open one while another is registered. While
            	// the activity is inactive, the request waits in externalOpenIntent for onResume.
            	if (filePath.startsWith("*"))  {
                    externalOpenIntent = new Intent();
                    externalOpenIntent.putExtra(SHOWDIALOG_TEXT1, filePath.substring(1));
                    externalOpenIntent.putExtra(SHOWDIALOG_URI, uri);

                    if (isActive) {
                        if (mainApp.getBaseDialog() != null)
                            clearActiveDialog();

                        showBaseDialog(TBaseDialog.TYPE_DIALOG.loading, externalOpenIntent);
                    }

                    return false;
                }

                // Returns early if this file is already open. Otherwise it closes the current book
                // and makes the next onResume close the open dialog.
                openFileFromExistingFile(filePath);
    		} else {
               	mainApp.device.showToast(this, R.string.message_error_unknown);
    		}
    		
    		
    	}		
    	
    	return false;
    }

    /**
     * Dispatches on the request code, and every branch ends by calling super.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {

        // On success, keeps persistent read and write access to the returned Uri, which then
        // survives restarts. A SecurityException from the provider is only printed.
        if (requestCode == 1005) {
            if (resultCode != RESULT_OK) {
                mainApp.device.showToast(this, R.string.error_message_dictionary_not_found);
            } else {
                if (data != null) {
                    final Uri u = data.getData();
                    if (u != null)
                        try {
                            getContentResolver().takePersistableUriPermission(u, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                }
            }
        } else if (requestCode == 3000) {
            // Handles a picked document the same way prepareIntent handles an intent, but without
            // slash normalisation, and only content Uris are copied. Any other scheme uses the raw
            // data string as the path.
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }


            if (uri != null) {
                log("doctree-int:" + data.toString());
                log("doctree-mime:" + (data.getType() != null ? data.getType() : "null"));
                String filePath = data.getDataString();
                log("doctree-src1:" + filePath);
                log("doctree-src2:" + uri.toString());
                log("doctree-src3:" + uri.getPath());
                //consume data, because it need for file select
                data.setData(null);

                if ("content".equals(uri.getScheme())) {
                    try {
                        if (filePath != null) {
                            filePath = mainApp.appInstance.saveContent2File2(this, filePath, uri);

                            log("doctree-content:" + filePath);
                        }

                    } catch (IOException e) {
                        log ("doctree-content except", true);
                        e.printStackTrace();
                        return;
                    }
                }

                log("doctree-fname:" + (filePath != null ? filePath : "null"));

                if (filePath != null) {
                    if (filePath.startsWith("*")) {
                        externalOpenIntent = new Intent();
                        externalOpenIntent.putExtra(SHOWDIALOG_TEXT1, filePath.substring(1));
                        externalOpenIntent.putExtra(SHOWDIALOG_URI, uri);

                        if (isActive) {
                            if (mainApp.getBaseDialog() != null)
                                clearActiveDialog();

                            showBaseDialog(TBaseDialog.TYPE_DIALOG.loading, externalOpenIntent);
                        }
                    } else {
                        openFileFromExistingFile(filePath);
                    }
                } else {
                    mainApp.device.showToast(this, R.string.message_error_unknown);
                }
            }
        } else if (requestCode == 100) {
            // Only a failed result is reported; success needs no action here.
            if (resultCode != RESULT_OK){
                mainApp.device.showToast(this, R.string.error_message_dictionary_not_found);
            }
        } else if (requestCode == 1002) {
            // A returned intent that names a component is stored as the last text receiver (full
            // component string, action and flags) and then launched. A result without a component
            // is ignored.
            if ((data != null) && (data.getComponent() != null) && (!TextUtils.isEmpty(data.getComponent().flattenToShortString()))) {
                String cls = data.getComponent().flattenToString();
                String act = data.getAction();
                int flags = data.getFlags();
                if (cls != null) {
                    mainApp.pref.intopt.lastTextReceiverClass1 = cls;
                    mainApp.pref.intopt.lastTextReceiverAction = act;
                    mainApp.pref.intopt.lastTextReceiverFlags = flags;
                }
                startActivity(data);
            }
        } else if (requestCode == 1010) {
            // Whether or not notifications were allowed, bit 32 is set in countStart. The 1010
            // branch of onRequestPermissionsResult does the same.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {
                mainApp.device.showToast(this, R.string.error_message_if_notify_denied);
            }

            mainApp.pref.intopt.countStart |= 32;
        } else if (requestCode == 1000) {
            // If all-files access is still missing on API 30 and later, shows an error and exits
            // through exitApp. Below API 30 the storage request comes back through
            // onRequestPermissionsResult instead.
            if (Build.VERSION.SDK_INT >= 30) {
                boolean fl = Environment.isExternalStorageManager();
                log("WRITE PERMISSION: " + Boolean.toString(fl), true);
                if (!fl) {
                    mainApp.device.showToast(this, R.string.message_errorwork_without_fileaccess);
                    exitApp();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 1000 here is the runtime storage request that verifyPermissionRW makes below API
        // 30. An empty grantResults, as for an interrupted request, does nothing. A grant runs
        // startIfGrantedPermission; a denial shows an error and exits.
        if (requestCode == 1000) {
            if (Build.VERSION.SDK_INT >= 30) {
                log("WRITE PERMISSION: " + Boolean.toString(Environment.isExternalStorageManager()), true);
            }

            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startIfGrantedPermission();
                    log("WRITE PERMISSION: 1", true);
                } else {
                    log("WRITE PERMISSION: 2", true);
                    mainApp.device.showToast(this, R.string.message_errorwork_without_fileaccess);
                    exitApp();
                }
            }
        } else if (requestCode == 1010) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {
                mainApp.device.showToast(this, R.string.error_message_if_notify_denied);
            }

            mainApp.pref.intopt.countStart |= 32;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stores the new intent as the current one and handles its data at once, so a file sent while
     * the activity already exists reaches the book engine.
     */
    @Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		
		prepareIntent(intent);

		super.onNewIntent(intent);
	}	
    
    public void repaintStatus() {
    	Header.invalidate();
    	Status.invalidate();
    }
    
    /**
     * Runs the main start-up once storage access is available; it is called from onStart and from
     * a granted permission result. If startNoPermissionRW is set, the activity first started
     * without access, so set-up is redone and the background and profile reset. Intent data is
     * handled before openLastFile, which lets openFileFromExistingFile call notNeedLoadLastBook
     * first.
     */
    private void startIfGrantedPermission() {
        log ("START IF WRITE PERMISSION 0: " + Boolean.toString(startNoPermissionRW), true);
        if (startNoPermissionRW)
            mainApp.appInstance.restartInit();

        mainApp.device.attachActivity(this);

        mainApp.device.setBacklightLevel(this);

        mainApp.appInstance.verifyConfiguration();

        if (startNoPermissionRW) {
            mainApp.pref.resetBackground();
            mainApp.book.setNewProfile();
        }

        Intent it = getIntent();
        if ((it != null) && (it.getData() != null)) {
            log("start-intent:" + it.toString());
            log("start-intent action:" + (it.getAction() != null ? it.getAction() : "null"));
            log("start-intent flags:" + String.valueOf(it.getFlags()));
            log("start-intent data:" + (it.getDataString() != null ? it.getDataString() : "null"));

            prepareIntent(it);
        }

        mainApp.book.openLastFile();
    }

    /**
     * API 30 and later need all-files access; older versions need the WRITE_EXTERNAL_STORAGE
     * grant. When access is missing, the request is made only once per instance. The app-specific
     * settings screen is opened first, and the general screen if that throws. The return value is
     * the state found on entry, so on the first denial the caller waits for a result callback.
     */
    private boolean verifyPermissionRW() {
        boolean result;
        int minPermission = 30;

        if (Build.VERSION.SDK_INT >= minPermission) {
            result = Environment.isExternalStorageManager();
        } else {
            result = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        boolean okvalue = result;

        if (!result) {
            if (startNoPermissionRW)
                return false;

            mainApp.appInstance.resetCountStart();
            startNoPermissionRW = true;

            if (Build.VERSION.SDK_INT >= minPermission) {
                log ("NOT WRITE PERMISSION", true);
                try {
                    Intent it = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    it.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(it, 1000);
                } catch (Exception e) {
                    Intent it = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(it, 1000);
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
            }
        }
        return okvalue;
    }
    
	/**
	 * Runs on every start, so start-up work repeats each time the activity becomes visible.
	 * Without access nothing starts until a permission callback, or a later onStart, finds access
	 * granted.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (verifyPermissionRW()) {
            startIfGrantedPermission();

            mainApp.device.verifyPermissionNotification(this);
        }
	}
	
	/**
	 * Re-reads the menu colors, because theme attributes may resolve differently under the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		readAllColorsIfNeed();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		
		super.onPostCreate(savedInstanceState);
	}
		
    @Override
	protected void onStop() {
		super.onStop();
		
	}
    
    @Override
    @SuppressLint("MissingSuperCall")
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    
    /**
     * An instance that handed off has no views, so it only calls super. Otherwise autoscroll is
     * stopped, transient dialogs are closed, reading time and the last book are saved, and
     * isActive is cleared. Receivers, selection, keep-screen and the GL surface are then released,
     * and base.realExit runs before super.onPause.
     */
    @Override
	public void onPause() {
        if (!(this instanceof  TOnyxMainActivity) &&
                (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) && ONYX_NEW_ADAPT_ACTIVITY) {
            super.onPause();
            return;
        }

        mainApp.unregisterNetworkReceiver1(this);

		log ("onPause");

        if (MainText.getAutoscroll().isWork()) {
            MainText.getAutoscroll().stop();
        }
        try {
            // Menu-like dialogs and the share chooser never survive a pause. A message view closes
            // only if canCloseOnPause allows it. Any other dialog stays registered and is handled
            // again in onResume.
            TBaseDialog dialog = mainApp.getBaseDialog();
            if (dialog != null)
                switch (dialog.getTypeDialog()) {
                    case sharechooser:
                        clearActiveDialog();
                        break;
                    case menu:
                    case quickpanel:
                    case autoscroll:
                    case popupnotes:
                        clearActiveDialog();
                        break;
                    case messageview:
                        if (((UnitMessageView)dialog).canCloseOnPause())
                            clearActiveDialog();
                        break;
                    default:
                        break;
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

		log("bookTimeAdd onPause true");
		mainApp.commands.resetReadingStatTime1();
		mainApp.book.readTimeAdd1(true, TBook.BOOKTIME_EVENT.onPause);

		isActive = false;
		
		mainApp.base.updateLastBook(true, true);

        APIWrap.addRecentShortCut1(this);

		mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
		
		mainApp.device.unregAllReceiver();
		
		mainApp.device.saveScreen();
		mainApp.base.deactivating();

        // On devices other than devAll0 whose MODEL is one of the two listed values, fullscreen is
        // set to the opposite of the saved preference while paused.
        if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0) {
            if ((TCustomDevice.getBuildField("MODEL").contentEquals("KON_TIKI") || TCustomDevice.getBuildField("MODEL").contentEquals("Poke2Color"))) {
                mainApp.device.setFullScreen(!(mainApp.pref.screen.isFullScreen != 0));
            }
        }

		mainApp.device.setKeepScreen2(false, false);

		// Resets the key detector, so key state from before the pause does not carry over.
		keyDetector.clear();

        if (openGL != null) {
            openGL.onPause();
        }

		mainApp.base.realExit();
		
		super.onPause();
	}

	/**
	 * Time of the last saveScreen call made by showBaseDialog. It starts at construction, so the
	 * first save needs a dialog opened more than 60 seconds later.
	 */
	private long lastPrefAutoSave = System.currentTimeMillis();

    @Override
    public  boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

	/**
	 * Every touch, key or trackball event dispatched to the activity refreshes lastUserTapTime.
	 */
	@Override
	public void onUserInteraction(){
		updateUserIteractionTime();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * While inactive, keys go to the framework. With a dialog registered, the dialog alone decides
	 * and its answer is returned, so keyDetector never sees the key. Otherwise keyDetector may
	 * consume it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		
		if (!isActive) {
			log("key BD" + Integer.toString(keyCode));
			return super.onKeyDown(keyCode,e);
		} else {
			log("key AD" + Integer.toString(keyCode));
		}
		
		TBaseDialog bas = mainApp.getBaseDialog();
		if (bas != null)
			return bas.isAcceptKeyDown0(keyCode);

		if (keyDetector.keyDown(keyCode, e)) {
			return true;
		}
		
		return super.onKeyDown(keyCode,e);
	}

	/**
	 * Declared after its first use in the source, but it is initialised with the instance, so it
	 * exists before any key event.
	 */
	private final TKeyDetector keyDetector = new TKeyDetector();

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e){
		if (!isActive){
			log("key BU" + Integer.toString(keyCode));
            return super.onKeyUp(keyCode,e);
        }else{
			log("key AU" + Integer.toString(keyCode));
        }
		
		// A dialog that accepts the key code on key down also gets the key up, and the event is
		// consumed. A dialog that does not accept it makes this return false without consulting
		// keyDetector or super.
		TBaseDialog bas = mainApp.getBaseDialog();
		if (bas != null)
			if (bas.isAcceptKeyDown0(keyCode)) {
				bas.isAcceptKeyUp0(keyCode);
				return true;
			}
				else
					return false;

		if (keyDetector.keyUp(keyCode, e))
			return true;
		
		return super.onKeyUp(keyCode,e);
	}

	/**
	 * Two-stage shutdown on the main thread. After 300 ms mRealExit saves state and closes the
	 * base, and 500 ms later mRealExit2 finishes and ends the process, about 800 ms in all.
	 */
	public void exitApp() {
		try {
			handlerRealExit.postDelayed(mRealExit,300);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private final Handler handlerRealExit2 = new Handler(Looper.getMainLooper());
	
	private final Handler handlerRealExit = new Handler(Looper.getMainLooper());
	
	/**
	 * finish() only schedules the close, and System.exit(0) then ends the process, so later
	 * lifecycle callbacks cannot be relied on to run.
	 */
	private final Runnable mRealExit2 = () -> {
		try {
			finish();
			System.exit(0);
		} catch (Exception er) {
			er.printStackTrace();
		}
	};
	
	/**
	 * Sends back through mainApp.mainActivity, saves the screen, the last book and a close2
	 * reading-time event, then closes the base. The second stage is scheduled in its own try
	 * block, so it still runs if any of these steps throw.
	 */
	private final Runnable mRealExit = () -> {
		try {		
			mainApp.mainActivity.onBackPressed();

			mainApp.device.saveScreen();
			
			mainApp.base.updateLastBook(true);
			mainApp.book.readTimeAdd1(true, TBook.BOOKTIME_EVENT.close2);
			
			mainApp.base.realExit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			handlerRealExit2.postDelayed(mRealExit2, 500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	public TStatusView getHeader() {
		return Header;
	}

	public View getMainLayout() { return mainLayout; }	
	
	public TStatusView getStatus() {
		return Status;
	}	
	
	public TMainTextView getMainText() {
		return MainText;
	}
	
	/**
	 * Returns null when GL was turned off in onCreate.
	 */
	public PageCurlGLSurface get3DScroll() {
		return openGL;
	}

	public TScrollPage get2DScroll() {
		return MainText.get2DScroll();
	}		
	
	/* select utils*/
	
	private SelectUtil select;

	/**
	 * The selection helpers forward to SelectUtil, which onCreate creates and initialises.
	 */
	public boolean needResetSelectionRange1() {
		return select.needResetSelectionRange1();
	}

	public void showSelectMenu1(int x, int y) {
		select.showSelectMenu(x, y);
	}	
	
	public void setSelectMenuFirst() {
		select.first();
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so the panel keeps its space in the layout.
	 */
	public void hideSelectMenu() {
		PanelSelect.setVisibility(View.INVISIBLE);
	}	
	
	private final Handler handlerSimpleSelect = new Handler(Looper.getMainLooper());

	/**
	 * Clears the simple selection and repaints. On IS_DEVICE.onyx devices it first lowers
	 * eink.drawCounter by one, never below zero. onResume posts it 500 ms after resuming.
	 */
	Runnable mClearSimpleSelect = new Runnable() {
		public void run() {
			mainApp.book.clearSimpleSelect();
			if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) && (mainApp.device.eink.drawCounter > 0))
				mainApp.device.eink.drawCounter--;
			mainApp.device.repaint(MainText);
		}
	};

	
	/*TBaseDialog methods*/
	
	public void clearActiveDialog(){

		// Closes the registered dialog and applies its after-effects. For a settings dialog,
		// resultAfterClose decides the follow-up: restartapp asks for an exit, reloadcss refreshes
		// the CSS and asks for a reload, and reloadbook asks for a reload. Closing the TTS dialog
		// stops the TTS service.
		TBaseDialog bas = mainApp.getBaseDialog();

		if (bas != null) {
			boolean needRotation = false;
		    boolean needRestart = false;
		    boolean needBook = false;

			// a failure while reading the settings result skips closing the dialog
			try {
				if (bas.getTypeDialog() == TBaseDialog.TYPE_DIALOG.settings) {
					switch (bas.resultAfterClose) {
						case restartapp:
							needRestart = true;
							break;
						case reloadcss:
							needBook = true;
							needRotation = true;
							break;
						case reloadbook:
							needBook = true;
							break;
					}
				} else if (bas.getTypeDialog() == TBaseDialog.TYPE_DIALOG.tts) {
				    APIWrap.sendCommandTTSService(TTSService.TTS_COOMAND.stop);
                }

				mainApp.device.endDialog(bas.getTypeDialog(), bas.isBlockRotate());

				bas.dismiss();
				mainApp.setBaseDialog(null);

			} catch (Exception ex) {			
				ex.printStackTrace();
			}
			// These steps run even if closing failed: they restore the interaction time,
			// keep-screen, setRotate_2(this, false) and fullscreen.
			updateUserIteractionTime();
            mainApp.device.setKeepScreen2(true, true);
			mainApp.device.setRotate_2(this, false);

            // Fullscreen is applied again on every device except IS_DEVICE.onyx devices whose
            // fullscreen preference is off.
            if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) ||
                    (mainApp.pref.screen.isFullScreen != 0)) {
                mainApp.device.setFullScreen();
            }
		    // The follow-up message goes through showBaseDialog, which refuses while a dialog is
		    // registered, so it appears only if setBaseDialog(null) above ran. Reload prompts
		    // appear only while a book is open.
		    if (needRestart) {
                Intent it = new Intent();
                it.putExtra(SHOWDIALOG_COMMAND, finit.ECOMMANDS.command_exit);
                it.putExtra(SHOWDIALOG_TEXT_ID, R.string.message_need_restart);
                showBaseDialog(TBaseDialog.TYPE_DIALOG.messageview, it);
            } else if ((needBook) || (needRotation)) {
                if (needRotation)
                    mainApp.book.updateRealCSS();

                if (mainApp.book.bookInfo.opened) {
                    Intent it = new Intent();
                    it.putExtra(SHOWDIALOG_COMMAND, finit.ECOMMANDS.command_reloadbook);
                    it.putExtra(SHOWDIALOG_TEXT_ID, R.string.message_need_reloadbook);
                    showBaseDialog(TBaseDialog.TYPE_DIALOG.messageview, it);
                }
            }
		}
	}

	/**
	 * Reads the fragment manager rather than mainApp's registration. It returns the first attached
	 * TBaseDialog, or null if there is none.
	 */
	public TBaseDialog getOpenedDialog() {
		TBaseDialog result = null;

		FragmentManager fragments = getSupportFragmentManager();
		if (fragments != null) {
			List<Fragment> lst = fragments.getFragments();

			if (lst != null) {
				for (Fragment frg : lst)
					if (frg instanceof TBaseDialog) {
						result = (TBaseDialog) frg;
						break;
					}
			}
		}

		return result;
	}

	/**
	 * Set after a new book is opened from a file, so the next onResume closes whatever dialog is
	 * registered.
	 */
	private boolean needClearAllOpenDialog = false;

	
	/**
	 * notNeedLoadLastBook is called first, even when the file is already open. The open path is
	 * compared both whole and cut at its first character with code 1. A stored path P followed by
	 * that character and more text therefore still equals P, and the same book is not reopened.
	 */
	public void openFileFromExistingFile(String fileName) {
		TBook vb = mainApp.book;

        vb.notNeedLoadLastBook();
		
		if (vb.bookInfo.opened) {
			String temp = vb.bookInfo.filePath;
			
			if (temp.contentEquals(fileName))
				return;
			
			int t = temp.indexOf(1);
			temp = t != -1 ? temp.substring(0, t) : temp;
			
			if (temp.contentEquals(fileName))
				return;
		}
		vb.closeBook1();
		vb.openBook(fileName);		
		
		needClearAllOpenDialog = true;		
	}
	
	/**
	 * Creates and shows the dialog for type, with parameters taken from the intent extras.
	 * Reading-stat time is reset even when nothing is shown. If a dialog is already registered, a
	 * share chooser request is passed to it as a popup, and every request then returns.
	 */
	public void showBaseDialog(TBaseDialog.TYPE_DIALOG type, Intent it) {

	    mainApp.commands.resetReadingStatTime1();

		if (!isActive)
			return;

		TBaseDialog bas = mainApp.getBaseDialog();
		if (bas != null) {
			if (type == TBaseDialog.TYPE_DIALOG.sharechooser) {
				if (it != null) {
					bas.showTextSharePopup( 
							it.getIntExtra(SHOWDIALOG_TEXT_ID, 0),
							(List<ShareApplicationItem>)it.getSerializableExtra(SHOWDIALOG_SHARELIST));
				}
			}
			log("dialog alreader present", true);
			return;
		}

		// Overlay-like types skip saving. The others save the last book every time and call
		// saveScreen at most once a minute: with dialogs opened 70 s and 100 s after the last
		// save, the first saves and restarts the count, and the second does not.
		switch (type) {
			case messageview:
			case menu:
			case popupnotes:
			case quickpanel:
			case autoscroll:
            case tts:
			case preview:
			case syncrequest:
			case loading:
					break;
			default:
                mainApp.base.updateLastBook(true, true);
				if (System.currentTimeMillis() - lastPrefAutoSave > 60000) {
					lastPrefAutoSave = System.currentTimeMillis();
					mainApp.device.saveScreen();
				}
				break;
		}
	
		int text1 = 0;
		finit.ECOMMANDS cmd = null;
		int s1 = -1;
		int s2 = -1;

		String as1 = null;
        long bookmarkID = -1;
		int pos = 0;
		List<ShareApplicationItem> shareChooserList = null;
		Uri loadinguri = null;
		AlOneBookmarkItem bookmark = null;

		// Without an intent, the tap values stay -1, the text id 0, the record id -1 and the Uri
		// null. With an intent, missing int extras default to 0.
		if (it != null) {
			text1 = it.getIntExtra(SHOWDIALOG_TEXT_ID, 0);
			cmd = (finit.ECOMMANDS) it.getSerializableExtra(SHOWDIALOG_COMMAND);
			s1 = it.getIntExtra(SHOWDIALOG_TAP_X, 0);
			s2 = it.getIntExtra(SHOWDIALOG_TAP_Y, 0);
			as1 = it.getStringExtra(SHOWDIALOG_TEXT1);
			it.getStringExtra(SHOWDIALOG_TEXT2);

			pos = it.getIntExtra(SHOWDIALOG_POS, 0);
			shareChooserList = (List<ShareApplicationItem>)it.getSerializableExtra(SHOWDIALOG_SHARELIST);
            bookmarkID = it.getLongExtra(SHOWDIALOG_LONG, -1);

			loadinguri = (Uri)it.getParcelableExtra(SHOWDIALOG_URI);

            // An addbookmark request whose id is not found in base returns before anything is
            // shown. With no intent, the dialog opens without an edit item.
            if (type == TBaseDialog.TYPE_DIALOG.addbookmark) {
                bookmark = mainApp.base.getOneBookmark(bookmarkID);
                if (bookmark == null)
                    return;
            }
		}
		
		bas = null;

		// Locale and font size are applied to this activity before the dialog is created.
		mainApp.appInstance.verifyAndSetLocale(this);
		mainApp.appInstance.overrideFontSize0(this, null);

		// Except on IS_DEVICE.onyx devices, the status bar is shown over fullscreen for every
		// dialog but autoscroll and tts.
		if (!(mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) &&
              (type != TBaseDialog.TYPE_DIALOG.autoscroll)&&
              (type != TBaseDialog.TYPE_DIALOG.tts)) {
            mainApp.device.showStatusBarForFullscreen();
        }

		switch (type) {
        case quickpanel:
            bas = new UnitQuickPanel();
            ((UnitQuickPanel) bas).setCoordinates(s1, s2);
            break;
		case preview:
			bas = new UnitPreview();
			break;    	
		case restore1:
			bas = new Restore();
			break;
		case backup:
			bas = new Backup();
			break;
		case cardchange:
			bas = new CardChange();
			break;
		case top100:
			bas = new UnitTop100();
			break;
		case autoscroll:
			bas = new UnitAS();
			break;
		case tts:
			bas = new UnitTTS();
			((UnitTTS) bas).setRange(s2, s1);
			break;
		case storageopen:
			bas = new UnitOpenStorage();
			break;		
		case opdsopen1:
			bas = new UnitOpenOPDS();
			break;
		case showimage:
			bas = new UnitShowImage();
            break;
		case libraryopen_all:
		case libraryopen_context:
            // The simple library opens only for a request without TEXT1 while libraryUseSimple is
            // on. Otherwise the full library opens at as1 and pos.
            if (mainApp.pref.options.libraryUseSimple) {
                if (as1 == null)
                    bas = new UnitLibrarySimple();
                else {
                    bas = new UnitOpenLibrary();
                    ((UnitOpenLibrary) bas).setParameters(as1, pos);
                }
            } else {
                bas = new UnitOpenLibrary();
                ((UnitOpenLibrary) bas).setParameters(as1, pos);
            }

			break;
		case viewbookmark:
			bas = new UnitViewBookmarks();
			((UnitViewBookmarks) bas).setActiveItem(bookmarkID);
			break;
		case addopds:
			bas = new UnitAddOPDS();
			((UnitAddOPDS) bas).setEditItem(bookmarkID);
			break;
		
		case addstorage:
			bas = new UnitAddStorage();
			((UnitAddStorage) bas).setEditItem(bookmarkID);
			break;
		case addbookmark:
			bas = new UnitAddBookmark();
			if (bookmark != null) {
                ((UnitAddBookmark) bas).setEditItem(bookmark);
            }
			break;
		case settings:
			bas = new UnitSettings();
			break;
		case popupnotes:
			// Notes need TEXT1; without it no dialog is built and null is registered. Missing note
			// text is replaced by the unknown-error string.
			if (as1 != null) {
				String s = mainApp.book.getNotes(as1);
				if (s == null)
					s = getString(R.string.message_error_unknown);
				if (s != null) {
					bas = new UnitPopupNotes();
					((UnitPopupNotes) bas).setNotesText(pos, s);
				}
			}

			break;
		case search:
			bas = new UnitSearch();
			break;
		case fileopen:
			bas = new UnitOpenFile();
			break;
		case bookopen:
			bas = new UnitOpenBook();
			break;
		case favor:
			bas = new UnitOpenFavor();
			break;
		case toc:
            bas = new UnitContent();
			break;
		case recent:
			bas = new UnitOpenRecent();
			break;
		case bookbookmark:
			bas = new UnitOpenBookmark();
			break;
		case bookinfo:
			bas = new UnitBookInfo();
			break;
		case editini:
			bas = new UnitEditIni();
			break;
		case loading:
			bas = new UnitLoading();
            ((UnitLoading) bas).setParameters(as1, loadinguri);
            // Clearing the pending request here stops onResume from showing the loading dialog
            // again.
            externalOpenIntent = null;
			break;
		case srcedit:
			bas = new UnitSrc();
			((UnitSrc)bas).setSelection(s1, s2);
			break;
		case syncrequest:
			bas = new UnitGotoAfterSync();
			((UnitGotoAfterSync)bas).setPosition(pos);
			break;
		case sharechooser:
			bas = new UnitShareChooser();
			((UnitShareChooser)bas).setShareList(shareChooserList);
			((UnitShareChooser)bas).setTitle(text1);
			break;	
		case bookmarksync:
			bas = new BookmarkSync();
			break;
		case menu:
			bas = new UnitMainMenu();
			break;
		case messageview:
			// text1 is 0 when the extra is absent, so the string form using TEXT1 is chosen only
			// when the caller puts -1 as the text id.
			bas = new UnitMessageView();			
			if (text1 != -1)
				((UnitMessageView)bas).setTextCommand(text1, cmd);
				else
					((UnitMessageView)bas).setTextCommand(as1, cmd); 
			
			break;
		default:
			bas = null;			
		}
		// An unknown type registers null, which leaves no dialog registered.
		mainApp.setBaseDialog(bas);
			
		log("dialog show create");

		if (bas != null) {
			try {
                // Flushes pending fragment transactions, such as a dismissal queued by
                // clearActiveDialog, before the new dialog is added. A failure is only printed.
                getSupportFragmentManager().executePendingTransactions();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

			bas.show(getSupportFragmentManager(), bas.getTagDialog());
		}

		log("dialog show end");
	}

	/**
	 * Passes the selected text to the device dictionary, with the selection range point, or a new
	 * AlPoint when there is none. The selection is cleared afterwards even when no text was
	 * selected.
	 */
	public void showDictionary1(int x, int y, TCustomDevice.DICTIONARU_USE way) {
	    TBook bk = mainApp.book;
		String str = bk.getSelectText(true);

		if ((str != null) && (str.length() > 0)) {
			
			AlPoint ap = bk.getSelectionRange();
			
			if (ap == null) {
				ap = new AlPoint();
			}
			
			mainApp.device.callDictionary(str, ap.x, ap.y, way);
		}

		mainApp.commands.commandSystem(finit.ECOMMANDS.command_clear_all_selected);
	}

    Runnable mShowInfo = new Runnable() {
        public void run() {
            textInfo.setVisibility(View.INVISIBLE);
        }
    };

    private final StringBuilder strInfo = new StringBuilder();

	private final Handler handlerShowInfo = new Handler(Looper.getMainLooper());

    /**
     * Shows value in the textInfo overlay and hides it after a delay: 1500 ms, 700 ms on devAll0
     * devices, or 3000 ms for the toast type. Removing the pending hide first means repeated calls
     * keep the overlay up, timed from the last call. A null value does nothing.
     */
    public void showInfo(finit.SHOWINFOTYPE type, String value) {
        if (value != null) {
            int delayClose = mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 ? 1500 : 700;

            handlerShowInfo.removeCallbacks(mShowInfo);

            // Background, text color and scale are set only when the overlay becomes visible, not
            // on updates while it is shown. A dark menu background gets the accent color for its
            // text.
            if (textInfo.getVisibility() == View.INVISIBLE) {
                APIWrap.setBackground(textInfo, mainApp.pref.getRadiusDrawable(false));

                if (InternalFunc.isDarkColor(mainApp.pref.getMenuBackColor()))
                    textInfo.setTextColor(mainApp.pref.getMenuAccentColor());
                    else
                        textInfo.setTextColor(mainApp.pref.getMenuTextColor());

				// A scale of 120 gives setTextScaleX(1.2f); 100 leaves the view unchanged.
				int scale = mainApp.pref.options.dialogTextScaleX;
				if (scale != 100) {
					textInfo.setTextScaleX((float) scale / 100);
				}
            }

            strInfo.setLength(0);

            strInfo.append("<font>");

            // Each type adds a label and may add a unit to the value. For example, backlight with
            // value 40 gives the backlight label followed by a large 40%.
            switch (type) {
                case backlight:
                    value += "%";
                    strInfo.append(getString(R.string.showinfo_backlight));
                    break;
                case autoScrollTime:
                    value += "s";
                    strInfo.append(getString(R.string.showinfo_autoscroll));
                    break;
                case ttsSpeed:
                    value += "%";
                    strInfo.append(getString(R.string.showinfo_ttsspeed));
                    break;
                case ttsPitch:
                    value += "%";
                    strInfo.append(getString(R.string.showinfo_ttspitch));
                    break;
                case volume:
                    strInfo.append(getString(R.string.showinfo_volume));
                    break;
                case exit:
                    strInfo.append(getString(R.string.showinfo_exit));
                    break;
                case fontSize:
					strInfo.append(getString(R.string.showinfo_fontsize));
					break;
                case autobacklight:
                    strInfo.append(getString(R.string.tooltip_menu_backlightauto));
                    break;
                case toast:
                    delayClose = 3000;
                    break;
                default:
                    break;
            }

            strInfo.append("</font>");

            if (value != null && value.length() > 0) {
                // Other types show the value on one line inside three big tags. A toast becomes
                // multi-line, and each character below 32, such as a newline, is turned into a
                // <br> break.
                if (type != finit.SHOWINFOTYPE.toast) {
                    textInfo.setSingleLine(true);

                    strInfo.append("<big><big><big> ").append(value).append("</big></big></big>");
                } else {
                    textInfo.setSingleLine(false);

                    final StringBuilder ni0 = new StringBuilder();
                    for (int i = 0; i < value.length(); i++) {
                        if (value.charAt(i) < 32)
                            ni0.append("<br>");
                        else
                            ni0.append(value.charAt(i));
                    }

                    strInfo.append("<big>").append(ni0).append("</big>");
                }
            }

            textInfo.setText(APIWrap.fromHtml(strInfo.toString()));
            textInfo.setVisibility(View.VISIBLE);

            handlerShowInfo.postDelayed(mShowInfo, delayClose);
        }
    }

    /**
     * The fullscreen state selects bit 2 (fullscreen) or bit 1 (windowed) of the useStatus,
     * useProgress and useHeader masks: useHeader 1 shows the header only when windowed, and 3
     * shows it in both modes. statusReverse swaps which view gets the header kind, matching the
     * click listeners. Visibility is changed only when it differs, with a layout request when a
     * view appears.
     */
    public void visibleStatusHeader() {
		int fullScreen = mainApp.pref.screen.isFullScreen != 0 ? 2 : 1;

		TStatusView good;
		TStatusView bad;

		if (mainApp.pref.options.statusReverse) {
			good = Status;
			bad = Header;
		} else {
			good = Header;
			bad = Status;
		}

		good.setKind(TStatusView.EKIND.header);
		bad.setKind(TStatusView.EKIND.status);

		boolean visibleStatus = (bad.getVisibility() == View.VISIBLE);
		boolean needStatus = (((mainApp.pref.options.useStatus & fullScreen) != 0) || ((mainApp.pref.options.useProgress & fullScreen) != 0));
		if (visibleStatus != needStatus) {
			bad.setVisibility(needStatus ? View.VISIBLE : View.GONE);
			if (needStatus) {
				bad.requestLayout();
			}
		}

		boolean visibleGood = (good.getVisibility() == View.VISIBLE);
		boolean needGood = ((mainApp.pref.options.useHeader & fullScreen) != 0);

		if (visibleGood != needGood) {
			good.setVisibility(needGood ? View.VISIBLE : View.GONE);
			if (needGood)
				good.requestLayout();
		}
	}    

    /**
     * An instance that handed off only calls super. Otherwise the screen is restored and the
     * dialog state reconciled. isActive is set before any showBaseDialog call, because that method
     * ignores requests while inactive.
     */
    @Override
    public void onResume() {
		super.onResume();

		log("onResume");

        if (!(this instanceof  TOnyxMainActivity) &&
                (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) &&
                ONYX_NEW_ADAPT_ACTIVITY)
            return;

        updateUserIteractionTime();

        // With updates disabled, the device enters refresh mode. Otherwise the LoEINK counter is
        // reset, and the HiEINK counter too when updateIfResume is on.
        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            if (mainApp.pref.screen.updateDisable)
            	mainApp.device.onyxEnterRefreshMode();

			if (!mainApp.pref.screen.updateDisable)
				mainApp.device.resetLoEINKCounter4();

			if (mainApp.pref.screen.updateIfResume && !mainApp.pref.screen.updateDisable)
			    mainApp.device.resetHiEINKCounter4();
        }
		
		APIWrap.changeInterfaceColor2(this, mainApp.pref.options.statusBarUseMenuColor);

		mainApp.device.setFullScreen();
		
		visibleStatusHeader();
		
		mainApp.device.regAllReceiver();

		if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
			if (mainApp.book.isSimpleSelect())
				mainApp.book.clearSimpleSelect();
		}

		mainApp.device.repaint(MainText);

        if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            if (mainApp.pref.screen.updateIfResume && !mainApp.pref.screen.updateDisable)
                mainApp.device.repaintDelayed(500);
        }

		repaintStatus();
				
		mainApp.device.setHarwareButtonLight(this, false);			
		
		mainApp.device.setKeepScreen2(true, true);

        if (openGL != null)
			openGL.onResume();
	    
		// Closes the dialog left over from opening a book through openFileFromExistingFile.
		if (needClearAllOpenDialog) {
			needClearAllOpenDialog = false;
			clearActiveDialog();
		}

		TBaseDialog bas = mainApp.getBaseDialog();
		if (bas != null) {
			try {
				if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx) &&
                   (bas.getTypeDialog() != TBaseDialog.TYPE_DIALOG.autoscroll)&&
                   (bas.getTypeDialog() != TBaseDialog.TYPE_DIALOG.tts)) {
                    mainApp.device.showStatusBarForFullscreen();
                }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		log("bookTimeAdd onResume false");
		// Pairs with the onPause call that passes true.
		mainApp.book.readTimeAdd1(false, TBook.BOOKTIME_EVENT.onResume);

		isActive = true;

		// A pending loading request replaces any open dialog. Without one and with no dialog open,
		// a running TTS service reopens its dialog; otherwise the sync position is read. With a
		// dialog open, the sync read waits through setNeedReadSyncAfterClose, and a TTS dialog
		// whose service has stopped is closed.
		if (externalOpenIntent != null) {
            if (bas != null)
                clearActiveDialog();

            showBaseDialog(TBaseDialog.TYPE_DIALOG.loading, externalOpenIntent);
        } else {
            if (bas == null) {
                if (mainApp.device.isTTSServiceRunning())
                    showBaseDialog(TBaseDialog.TYPE_DIALOG.tts, null);
                else
                    mainApp.commands.commandSystem(finit.ECOMMANDS.command_read_syncposition, 1);
            } else {
                TBaseDialog.setNeedReadSyncAfterClose();

                if ((bas.getTypeDialog() == TBaseDialog.TYPE_DIALOG.tts) && (!mainApp.device.isTTSServiceRunning())) {
                    clearActiveDialog();
                }
            }
        }

        // Other devices clear the simple selection 500 ms later; IS_DEVICE.onyx devices already
        // cleared it earlier in this method.
        if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx)) {
            if (mainApp.book.isSimpleSelect()) {
                handlerSimpleSelect.postDelayed(mClearSimpleSelect, 500);
            }
        }
	}	
}
