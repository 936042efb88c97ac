/*
 * Abstract base dialog that shows book or file entries in a grid. It adds header navigation (one
 * level up or to the root), paging buttons, hardware-key scrolling, a search popup, and saving and
 * restoring scroll state. onCreateDialog finds and wires the views, disables every control, and
 * calls the subclass's onCreateDialogCustomize, which must assign adapter before scanBookShelf and
 * updateColumnWidth run. Each navigation action disables the controls and then calls the adapter;
 * endLoadingData or enableAllControls turns them back on. Two static main-thread handlers drive a
 * repeating "please wait" animation and a debounced refresh of the Prev/Next buttons, and onStop
 * cancels both.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.downloadservice.DownloadService;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.engbook.util.InternalFunc;
import com.obrovex.libservice.LibraryStateOld;
import com.obrovex.libservice.LibraryStateSimple;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.MyEllipsizingTextView;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyEditText;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.IPopupRelatedLink;
import com.obrovex.viscomp.dialogs.popups.PopupBookInfo;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.popups.PopupOPDSBookInfo;
import com.obrovex.viscomp.dialogs.popups.PopupStorageBookInfo;
import com.obrovex.viscomp.dialogs.popups.PopupLinkActions;

import java.io.File;

abstract public class UnitOpenBase extends TBaseDialog implements IPopupRelatedLink {
    /**
     * Bundle key for the adapter's StateAdapter. onSaveInstanceState writes it, and onCreateDialog
     * reads it back and passes it to onCreateDialogCustomize.
     */
    private static final String SAVE_STATE_ADAPTER = "adapter_state";

    /**
     * Inflated anew each time showSearchDialog runs, so it is null until the search popup has been
     * opened at least once; realFind reads it.
     */
    private MyEditText editSearch;
    /**
     * Assigned by the subclass during onCreateDialogCustomize. scanBookShelf, onPause and
     * onSaveInstanceState use it without a null check, so it must be set by then.
     */
    protected AdapterBase adapter = null;
    protected MenuButton headerIcon = null;
    protected MyEllipsizingTextView headerText = null;
    protected TextView labelCount = null;

    protected MenuButton btnOptions = null;
    protected AppCompatButton btnSort = null;
    protected MenuButton btnOk = null;
    protected MenuButton btnPrev = null;
    protected MenuButton btnNext = null;
    protected MenuButton btnHome = null;
    protected MenuButton btnSearch = null;

    protected BaseSpinner typeSpinner = null;
    /**
     * Hidden on long screens together with the paging and home buttons.
     */
    protected ConstraintLayout devider2 = null;

    // these functions must be redefined in successor class
    abstract protected void showSortDialog();
    abstract protected void showContextMenu(View v);
    abstract protected void showOptionsDialog();
    /**
     * onCreateDialogCustomize is called after all shared views are found and disabled, and before
     * bookshelf and column sizing. Its state argument is null on a fresh start, otherwise the
     * StateAdapter restored from the bundle.
     */
    abstract protected void onCreateDialogCustomize(Dialog dlg, StateAdapter state);

    /**
     * Static, so every instance shares it; removeCallbacks is always given this instance's
     * runnable, so other dialogs' pending posts are left alone.
     */
    private static final Handler uiHandlerWait = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds before the wait message first appears and between successive hourglass toggles.
     */
    private static final long WAIT_MESSAGE_TIME = 700;
    /**
     * Because it calls startLoadingData, it re-posts itself every 700 ms, flipping the hourglass
     * icon until endLoadingData or onStop removes it. On devices matching the isDevice check it
     * shows one frame only.
     */
    Runnable mWaitMessage = new Runnable() {
        // Starts false, so the first run shows the full hourglass, the second the empty one, and
        // so on.
        boolean waitState = false;
        @Override
        public void run() {
            headerText.setText(R.string.message_please_wait);
            headerIcon.setText(waitState?R.string.font_icon_hourglass_empty:R.string.font_icon_hourglass_full);
            waitState = !waitState;
            if (!mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx_old)) {
                startLoadingData();
            }
        }
    };

    /**
     * Lets onResume re-initialise the adapter only after onPause has emptied it, not on the first
     * resume after creation.
     */
    private boolean onPausedBefore = false;
    /**
     * Name of the last opened book, read once in onCreateDialog; stays null when getLastBook
     * reports none.
     */
    protected String lastOpenFile = null;
    /**
     * Left plus right padding of the bookshelf nine-patch, which updateColumnWidth adds to the
     * tile width. It stays 0 when the device type is not devAll0 or no drawable is found.
     */
    protected int bookshelfHorizontalPadding1 = 0;

    private static final Handler updateNextPrevButtonHandler = new Handler(Looper.getMainLooper());
    /**
     * Enables Prev and Next from the grid's current scroll position. It runs only through
     * updateNextPrevButtonState2's delay, so it reads the position after scrolling has settled.
     */
    Runnable mUpdateNextPrevButton1 = new Runnable() {
        @Override
        public void run() {

            if (btnPrev != null) {
                btnPrev.setEnabled(mGrid.isPrevAvailable());
                setColorForView(btnPrev);
            }

            if (btnNext != null) {
                btnNext.setEnabled(mGrid.isNextAvailable());
                setColorForView(btnNext);
            }
        }
    };

    /**
     * The search popup's confirm button; the text watcher enables it only while editReady accepts
     * the typed text.
     */
    private MenuButton buttonSearchReal = null;

    /**
     * The keyboard's search action runs the search. Any other action returns false so the default
     * editor handling still applies.
     */
    private final TextView.OnEditorActionListener actionSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                realFind();
                return true;
            }
            return false;
        }
    };

    /**
     * Accepts non-null text of at least two characters where every character is a letter, a digit
     * or an allowed punctuation mark. The loop stops at the first rejected character. For example,
     * "ab" is accepted, "a" fails the length test, "a*b" fails at '*', and null or "" is rejected.
     */
    private boolean editReady(String text) {
        boolean isReady = true;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);

                // Each character is judged on its own; the switch below widens the allowed set
                // with further punctuation.
                isReady = AlUnicode.isLetterOrDigit(ch) || ch == ' ' || ch == '!' || ch == ':' || ch == ';' || ch == '=' || ch =='@' || ch == '[' || ch == ']' || ch == '_' || ch == '~';
                switch (ch) {
                    case '+':
                    case ',':
                    case '-':
                    case '.':
                    case '#':
                    case '$':
                    case '%':
                    case '&':
                    case '\'':
                    case '(':
                    case ')':
                        isReady = true;
                        break;
                }
                if (!isReady)
                    break;
            }

            // Checked after the loop, so a one-character string is rejected even when its
            // character is allowed.
            if (text.length() <= 1)
                isReady = false;

            return isReady;
        }
        return false;
    }

    /**
     * Returns a drawable only when the bitmap carries a nine-patch chunk. The rect receives the
     * patch padding. null (no chunk, or the constructor threw) makes the caller fall back to a
     * built-in drawable.
     */
    private NinePatchDrawable getNinePatchFormBitmap(Bitmap bmp, Rect rect) {
        byte[] chunk = bmp.getNinePatchChunk();
        if (chunk != null)
            try {
                return new NinePatchDrawable(mainApp.globalRes, bmp, chunk, rect, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Closes the keyboard, any popup and the search dialog, disables the controls, then hands the
     * query to the adapter's search mode. Nothing here re-enables the controls.
     */
    private void realFind() {
        if (editSearch.getText() != null) {
            String s = editSearch.getText().toString();
            hideKeyBoard(editSearch);
            firstPopupClose();
            secodaryDialogClose();
            disableAllControls();
            try {
                adapter.enterSearchMode1(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the bookshelf background for devAll0 devices only. A readable bookshelf.9.png in the
     * skin folder wins; otherwise the built-in light shelf is used for dark menu text and the dark
     * shelf for light text. The shelf's horizontal padding is recorded for column sizing.
     */
    private void scanBookShelf() {
        if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0)
            return;

        Rect bookshelfPadding = new Rect();

        NinePatchDrawable drawable = null;
        try {
            File fFile = new File(mainApp.device.skinPath + "/bookshelf.9.png");
            if (fFile.exists() && fFile.canRead()) {
                Bitmap bmp = BitmapFactory.decodeFile(fFile.getAbsolutePath());
                if (bmp != null)
                    drawable = getNinePatchFormBitmap(bmp, bookshelfPadding);
            }
        } catch (Exception ignore) {}

        boolean dark = InternalFunc.isDarkColor(menuTextColor);
        if (drawable == null) {
            // The cast requires both bookshelf resources to be nine-patch drawables.
            drawable = (NinePatchDrawable)mainApp.globalRes.getDrawable(dark ? R.drawable.bookshelf_light : R.drawable.bookshelf_dark, null);
        }
        if (drawable != null) {
            drawable.getPadding(bookshelfPadding);
            bookshelfHorizontalPadding1 = bookshelfPadding.left + bookshelfPadding.right;
        }
        adapter.setBookshelf(drawable);
    }

    /**
     * Called by the OK button. It is a protected non-final method, so subclasses may override it.
     */
    protected void closeFileBaseDialog() {
        close();
    }

    /**
     * First step of every navigation, search and reload. It detaches the download-service dialog
     * owner, clears the header text and disables each control. Prev, Next and Home are
     * null-checked because the layout may lack them or hidePrevAndNextBtn may have cleared them.
     * Each control is recoloured after its state changes.
     */
    protected void disableAllControls() {
        DownloadService.setDialogOwner2(null);
        headerText.setText(null);
        typeSpinner.setEnabled(false);
        if (btnPrev != null) {
            btnPrev.setEnabled(false);
            setColorForView(btnPrev);
        }
        if (btnNext != null) {
            btnNext.setEnabled(false);
            setColorForView(btnNext);
        }
        if (btnHome != null) {
            btnHome.setEnabled(false);
            setColorForView(btnHome);
        }
        btnSort.setEnabled(false);
        btnOk.setEnabled(false);
        setColorForView(btnOk);
        headerText.setEnabled(false);
        headerIcon.setEnabled(false);
        mGrid.setEnabled(false);
        btnOptions.setEnabled(false);
        setColorForView(btnOptions);

        btnSearch.setEnabled(false);
        setColorForView(btnSearch);
    }

    /**
     * Prev and Next are not enabled directly; updateNextPrevButtonState2 at the end sets them from
     * the grid's scroll position. The confirm panel that showSearchDialog hides is made visible
     * again here.
     */
    protected void enableAllControls() {
        typeSpinner.setEnabled(true);
        if (btnHome != null) {
            btnHome.setEnabled(true);
            setColorForView(btnHome);
        }

        setColorForView(btnNext);
        headerText.setEnabled(true);
        setColorForView(headerText);
        headerIcon.setEnabled(true);
        setColorForView(headerIcon);
        mGrid.setEnabled(true);
        btnOptions.setEnabled(true);
        setColorForView(btnOptions);

        btnSearch.setEnabled(true);
        setColorForView(btnSearch);

        btnOk.setEnabled(true);
        if (panelConfirm != null) {
            if (panelConfirm.getVisibility() != View.VISIBLE)
                panelConfirm.setVisibility(View.VISIBLE);
        }
        setColorForView(panelConfirm);
        updateNextPrevButtonState2();
    }

    /**
     * Re-enables controls, cancels any pending wait animation and moves focus to the grid so key
     * navigation works at once.
     */
    protected void endLoadingData() {
        enableAllControls();
        try {
            uiHandlerWait.removeCallbacks(mWaitMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mGrid.requestFocus();
    }

    public AdapterBase getAdapter() {
        return adapter;
    }

    /**
     * Nulling the fields after hiding makes every later null check skip these buttons. The key
     * handlers then also skip updateNextPrevButtonState2, since they test btnPrev.
     */
    protected void hidePrevAndNextBtn() {
        if (btnPrev != null) {
            btnPrev.setVisibility(View.GONE);
            btnPrev = null;
        }
        if (btnNext != null) {
            btnNext.setVisibility(View.GONE);
            btnNext = null;
        }
    }

    @Override
    public boolean isAcceptKeyDown0(int keycode) {
        return super.isAcceptKeyDown0(keycode);
    }

    /**
     * Acts on key-up only for keys the parent accepts on key-down. BACK and MENU are consumed even
     * while loading, when headerIcon is disabled, but they do nothing then.
     */
    @Override
    public boolean isAcceptKeyUp0(int keycode) {
        if (isAcceptKeyDown0(keycode)) {
            if (keycode == KeyEvent.KEYCODE_BACK) {
                if (headerIcon == null || headerIcon.isEnabled())
                    levelUp();
                return true;
            }

            if (keycode == KeyEvent.KEYCODE_MENU) {
                if (headerIcon == null || headerIcon.isEnabled())
                    showOptionsDialog();
                return true;
            }

            // PAGE_UP and PAGE_DOWN scroll the grid a page and refresh the paging buttons when
            // they exist.
            if (keycode == KeyEvent.KEYCODE_PAGE_UP) {
                if (mGrid != null) {
                    mGrid.scrollToPrevious();
                    if (btnPrev != null)
                        updateNextPrevButtonState2();
                }
                return true;
            }

            if (keycode == KeyEvent.KEYCODE_PAGE_DOWN) {
                if (mGrid != null) {
                    mGrid.scrollToNext();
                    if (btnPrev != null)
                        updateNextPrevButtonState2();
                }
                return true;
            }

            switch (keycode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Volume keys page the grid unless the device type is devAll0 and preference
                    // keys[24] is zero. In that case the switch breaks and false is returned,
                    // leaving the key to the system.
                    if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 || mainApp.pref.taps.keys[24] != 0) {
                        if (mGrid != null) {
                            mGrid.scrollToPrevious();
                            if (btnPrev != null)
                                updateNextPrevButtonState2();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (mainApp.device.deviceType != finit.DEVICE_TYPE.devAll0 || mainApp.pref.taps.keys[24] != 0) {
                        if (mGrid != null) {
                            mGrid.scrollToNext();
                            if (btnPrev != null)
                                updateNextPrevButtonState2();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // In the autoscroll dialog type, the centre key closes the dialog.
                    if (getTypeDialog() == TYPE_DIALOG.autoscroll) {
                        close();
                        return true;
                    }
                    break;

            }
        }
        return false;
    }

    /**
     * Opens the item at pos through the adapter. When clickItem returns false, the controls are
     * restored immediately. When it returns true, they stay disabled here.
     */
    protected void levelDown(int pos) {
        try {
            disableAllControls();
            boolean isOpenFile = adapter.clickItem(pos);
            if (!isOpenFile) {
                enableAllControls();
                endLoadingData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A true result from the adapter closes the dialog and sends the open-book command; on false,
     * nothing here re-enables the controls.
     */
    protected void levelRoot() {
        try {
            disableAllControls();
            boolean isOpenFile = adapter.levelRoot();
            if (isOpenFile) {
                close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_open_book);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like levelRoot, except that a true result only closes the dialog without the open-book
     * command.
     */
    protected void levelUp() {
        try {
            disableAllControls();
            boolean isOpenFile = adapter.levelUp();
            if (isOpenFile) {
                close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickOPDSRelatedLink(String link, String caption) {
        PopupLinkActions.openRelatedLink(this, link, caption);
    }

    @Override
    public void onClickReadThisBook(OneEntry entry) {
        PopupLinkActions.readThisBook(this, entry);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TBook.TReaderBookOptions s = new TBook.TReaderBookOptions();
        if (mainApp.base.getLastBook(s)) {
            lastOpenFile = s.bookName;
        }

        mainApp.device.isDevice(TCustomDevice.IS_DEVICE.onyx);
        Dialog dlg = initAll(R.layout.openfile_onyx);
        // Marks this dialog as not using the keyboard and not closable through the base class's
        // own close handling.
        dialogMayUseKeyboard1 = false;
        canClose = false;

        // The type spinner starts hidden; disableAllControls and enableAllControls still toggle
        // its enabled state.
        typeSpinner = (BaseSpinner)customView.findViewById(R.id.spinnerType);
        typeSpinner.setVisibility(View.GONE);

        panelConfirm = (ConstraintLayout)customView.findViewById(R.id.settingsconfirm);

        mGrid = (BaseGridView) customView.findViewById(R.id.listview1);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                levelDown(position);
            }
        });

        mGrid.setLongClickable(true);


        mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the long-pressed position before the subclass builds its context menu,
                // so the menu can tell which entry it applies to.
                contextGridMenuItem = position;
                showContextMenu(view);
                return true;
            }
        });

        btnSearch = (MenuButton) customView.findViewById(R.id.buttonSearch);
        btnSearch.setEnabled(true);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        APIWrap.setTooltipTextForButton(btnSearch, R.string.tooltip_file_search);

        btnSort = (AppCompatButton)customView.findViewById(R.id.buttonSort);
        btnSort.setVisibility(View.GONE);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }
        });

        // The layout's cancel button is reused as the options button, with a more-vert icon.
        btnOptions = (MenuButton)customView.findViewById(R.id.buttonCancel);
        btnOptions.setText(R.string.font_icon_more_vert);
        headerIcon = (MenuButton)customView.findViewById(R.id.expandable_icon);
        headerText = (MyEllipsizingTextView)customView.findViewById(R.id.label2);
        // The OK button shows a cancel icon and closes the dialog.
        btnOk = (MenuButton)customView.findViewById(R.id.buttonOk);
        btnOk.setText(R.string.font_icon_cancel);
        labelCount = (TextView)customView.findViewById(R.id.label1);

        // On long screens the divider and the Prev, Home and Next buttons are hidden and get no
        // listeners. A short tap on Prev or Next pages the grid; a long press jumps to the start
        // or the end.
        boolean isLongScreen = getResources().getBoolean(R.bool.is_long_screen);
        devider2 = (ConstraintLayout) customView.findViewById(R.id.devider2);
        if (devider2 != null && isLongScreen)
            devider2.setVisibility(View.GONE);

        btnPrev = customView.findViewById(R.id.buttonPrev);
        if (btnPrev != null) {
            if (isLongScreen)
                btnPrev.setVisibility(View.GONE);
            else {
                btnPrev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mGrid != null) {
                            mGrid.scrollToPrevious();
                            updateNextPrevButtonState2();
                        }
                    }
                });
                btnPrev.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mGrid != null) {
                            mGrid.scrollToStart();
                            updateNextPrevButtonState2();
                        }
                        return true;
                    }
                });
            }
        }
        btnHome = customView.findViewById(R.id.buttonHome);
        if (btnHome != null) {
            if (isLongScreen)
                btnHome.setVisibility(View.GONE);
            else
                btnHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        levelRoot();
                    }
                });
        }
        btnNext = customView.findViewById(R.id.buttonNext);
        if (btnNext != null) {
            if (isLongScreen)
                btnNext.setVisibility(View.GONE);
            else {
                btnNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mGrid != null) {
                            mGrid.scrollToNext();
                            updateNextPrevButtonState2();
                        }
                    }
                });
                btnNext.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mGrid != null) {
                            mGrid.scrollToEnd();
                            updateNextPrevButtonState2();
                        }
                        return true;
                    }
                });
            }
        }

        // Disabled before the subclass customises, so any loading it starts begins with inert
        // controls.
        disableAllControls();

        if (savedInstanceState == null) {
            onCreateDialogCustomize(dlg, null);
        } else {
            onCreateDialogCustomize(dlg, (StateAdapter)savedInstanceState.getSerializable(SAVE_STATE_ADAPTER));
        }

        // Must run before updateColumnWidth, which adds the bookshelf padding measured here. It
        // also needs adapter already assigned by onCreateDialogCustomize.
        scanBookShelf();

        updateColumnWidth();

        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the random mode of either library dialog type, the options button reloads the
                // list instead of opening the options menu.
                if ((getTypeDialog() == TYPE_DIALOG.libraryopen_all) &&
                        (adapter.getState().libraryStateOld != null) &&
                        (adapter.getState().libraryStateOld.mode == LibraryStateOld.LibraryMode.random)) {
                    reload();
                } else if ((getTypeDialog() == TYPE_DIALOG.librarysimple) &&
                        (adapter.getState().libraryStateSimple != null) &&
                        (adapter.getState().libraryStateSimple.mode == LibraryStateSimple.LibraryMode.random)) {
                    reload();
                } else
                    showOptionsDialog();
            }
        });
        APIWrap.setTooltipTextForButton(btnOptions, R.string.tooltip_addon_options);
        btnOk.setTag(null);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFileBaseDialog();
            }
        });
        APIWrap.setTooltipTextForButton(btnOk, R.string.tooltip_cancel);

        // Long press on the header icon or text jumps to the root; a short tap goes up one level.
        headerIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                levelRoot();
                return true;
            }
        });
        headerText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                levelRoot();
                return true;
            }
        });

        headerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelUp();
            }
        });
        headerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelUp();
            }
        });
        setColorForViewGroup(panelConfirm);

        ViewGroup vg = (ViewGroup) customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(vg);

        AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling puts the grid into scroll mode; fling and idle end it. Only idle
                // refreshes the paging buttons, because during a fling the position is still
                // changing.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        mGrid.startScroll();
                        break;
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_IDLE:
                        if (scrollState == SCROLL_STATE_IDLE)
                            updateNextPrevButtonState2();
                        mGrid.stopScroll();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        };
        mGrid.setOnScrollListener(mOnScrollListener);

        return dlg;
    }

    /**
     * Saves the scroll position into the adapter state according to dialog type. For storage and
     * OPDS dialogs at a non-negative OPDS level, it goes into the current history entry. Otherwise
     * getLastVisible1 is derived from the last clicked item, which is then reset to -1. The
     * bookmark dialog stores it in getLastClicked1 for archives. Afterwards the grid is detached
     * and the lists emptied; onResume rebuilds them.
     */
    @Override
    public void onPause() {
        try {
            if (getTypeDialog() == TYPE_DIALOG.storageopen) {
                if (adapter.getState().opdsState.getLevel() >= 0) {
                    adapter.getState().opdsState.getHistory().startPosition1 = mGrid.getSpecialFirstVisiblePosition(-1);
                } else {
                    adapter.getState().getLastVisible1 = mGrid.getSpecialFirstVisiblePosition(adapter.getState().getLastClicked1);
                    adapter.getState().getLastClicked1 = -1;
                }
            } else
            if (getTypeDialog() == TYPE_DIALOG.opdsopen1) {
                if (adapter.getState().opdsState.getLevel() >= 0) {
                    adapter.getState().opdsState.getHistory().startPosition1 = mGrid.getSpecialFirstVisiblePosition(-1);
                } else {
                    adapter.getState().getLastVisible1 = mGrid.getSpecialFirstVisiblePosition(adapter.getState().getLastClicked1);
                    adapter.getState().getLastClicked1 = -1;
                }
            } else if (getTypeDialog() == TYPE_DIALOG.bookbookmark) {
                if (adapter.getState().isArchive) {
                    adapter.getState().getLastClicked1 = mGrid.getSpecialFirstVisiblePosition(-1);
                } else {
                    adapter.getState().getLastVisible1 = mGrid.getSpecialFirstVisiblePosition(-1);
                }
            } else {
                adapter.getState().getLastVisible1 = mGrid.getSpecialFirstVisiblePosition(adapter.getState().getLastClicked1);
                adapter.getState().getLastClicked1 = -1;
            }

            mGrid.setAdapter(null);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
            adapter.cntDir = 0;
            adapter.cntFile = 0;
            adapter.arrDir.clear();
            adapter.arrFile.clear();
        } catch (Exception ignore) {ignore.printStackTrace();}

        onPausedBefore = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // init(true) reloads only the lists onPause emptied; the first resume after creation
            // skips it.
            if (onPausedBefore)
                adapter.init(true);
        } catch (Exception ignore) {ignore.printStackTrace();}
        onPausedBefore = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        Log.e("UnitOpenBase", "onSaveInstanceState: ");
        super.onSaveInstanceState(bundle);

        // The adapter's state is serialised under SAVE_STATE_ADAPTER and handed back through
        // onCreateDialogCustomize when the dialog is recreated.
        bundle.putSerializable(SAVE_STATE_ADAPTER, adapter.getState());
    }

    abstract public void openFavor(FileListItem item, boolean isFavor);

    /**
     * Cancels both pending runnables so they do not touch views after stop, then interrupts
     * adapter work. Each step has its own try, so one failure does not skip the rest.
     */
    @Override
    public void onStop() {
        try {
            uiHandlerWait.removeCallbacks(mWaitMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            updateNextPrevButtonHandler.removeCallbacks(mUpdateNextPrevButton1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (adapter != null)
                adapter.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    /**
     * Each property popup is kept in firstPopup so firstPopupClose, as called by realFind, can
     * dismiss it. The OPDS and storage popups get this as their IPopupRelatedLink, so link and
     * read-book taps return to onClickOPDSRelatedLink and onClickReadThisBook.
     */
    protected void openOPDSBookProperties(OPDSState state, FileListItem item, OneEntry oneEntry) {
        firstPopup = PopupOPDSBookInfo.show(this, mGrid, state, item, oneEntry, this);
    }

    protected void openProperties(FileListItem item, String header) {
        firstPopup = PopupBookInfo.show(this, mGrid, item.fullPath,  item);
    }

    protected void openStorageBookProperties(OPDSState state, FileListItem item, OneEntry oneEntry, String caption) {
        firstPopup = PopupStorageBookInfo.show(this, mGrid, state, caption, item, oneEntry, this);
    }

    /**
     * Delegates to the adapter without disabling controls first.
     */
    protected void refresh() {
        try {
            adapter.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * When the adapter's reload returns false, the controls are re-enabled immediately; on true
     * they stay disabled here.
     */
    protected void reload() {
        try {
            disableAllControls();
            boolean stored = adapter.reload();
            if (!stored) {
                enableAllControls();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without bookshelf mode, cells are spaced 2 dp apart, rounded. For example, dpiMultiplier 1.5
     * gives (int)(3.0 + 0.5) = 3 px. With bookshelf mode spacing is 0, so shelf backgrounds touch.
     */
    protected void setGridDevider() {
        if (!mainApp.pref.getOpenDialogBookShelf(getTypeDialog())) {
            mGrid.setVerticalSpacing((int) (2.0f * mainApp.dpiMultiplier + 0.5f));
            mGrid.setHorizontalSpacing((int) (2.0f * mainApp.dpiMultiplier + 0.5f));
        } else {
            mGrid.setVerticalSpacing(0);
            mGrid.setHorizontalSpacing(0);
        }
    }

    /**
     * Builds a full-screen, transparent, untitled popup over the dialog and stores it in
     * secondaryDialog. The confirm panel is hidden while it is open and restored on dismiss. A tap
     * on the popup's root view closes it. The search button is enabled only while editReady
     * accepts the text.
     */
    protected final void showSearchDialog() {
        View view1 = getLayoutInflater().inflate(R.layout.openfile_search, null);
        if (panelConfirm != null) {
            if (panelConfirm.getVisibility() == View.VISIBLE)
                panelConfirm.setVisibility(View.GONE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view1);
        builder.setCancelable(true);
        final AlertDialog dlgForDismiss = builder.create();
        secondaryDialog = dlgForDismiss;

        dlgForDismiss.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                hideKeyBoard(editSearch, dlgForDismiss);
                hideKeyBoard(editSearch);
                if (panelConfirm != null) {
                    if (panelConfirm.getVisibility() == View.GONE)
                        panelConfirm.setVisibility(View.VISIBLE);
                }
            }
        });

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(editSearch, secondaryDialog);
                secodaryDialogClose();
            }
        });

        setColorForViewGroup((ViewGroup) view1.findViewById(R.id.borderlayout));

        buttonSearchReal = (MenuButton)view1.findViewById(R.id.button1);
        buttonSearchReal.setEnabled(false);
        setColorForView(buttonSearchReal);
        buttonSearchReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realFind();
            }
        });


        editSearch = (MyEditText) view1.findViewById(R.id.edit1);
        editSearch.setHint(getContext().getString(R.string.message_hint_search));
        APIWrap.setEditTextTint(editSearch);
        editSearch.setHighlightColor(menuEditHighlightColor);
        editSearch.setHintTextColor(menuDisableColor);
        editSearch.setTextColor(menuAccentColor);
        editSearch.setOnEditorActionListener(actionSearch);
        editSearch.setSelectAllOnFocus(true);
        editSearch.setFocusable(true);
        editSearch.setFocusableInTouchMode(true);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                buttonSearchReal.setEnabled(s != null ? editReady(s.toString()) : false);
                setColorForView(buttonSearchReal);
            }
        });
        // The watcher is attached before this prefill, so it fires and the button state matches
        // the saved query at once.
        editSearch.setText(mainApp.pref.intopt.scanFileSearch1);

        // requestWindowFeature must be called before the dialog is shown.
        secondaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        secondaryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        secondaryDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = secondaryDialog.getWindow().getAttributes();
        lp.gravity = Gravity.FILL;
        secondaryDialog.getWindow().setAttributes(lp);

        // On these device types the background becomes a transparent inset with a top gap of 16
        // dp. The gap is tripled when isFullScreen is non-zero. For example, dpiMultiplier 2 gives
        // 32 px, or 96 px when the flag is set.
        if (mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxOld ||
                mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor) {

            try {
                ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
                InsetDrawable back = new InsetDrawable(drawable,
                        0,
                        (int) (16 * mainApp.dpiMultiplier) * (mainApp.pref.screen.isFullScreen == 0 ? 1 : 3),
                        0, 0);
                secondaryDialog.getWindow().setBackgroundDrawable(back);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The keyboard is requested in onShow, once the popup's window is displayed.
        secondaryDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyBoard(editSearch, secondaryDialog);
            }
        });

        secondaryDialog.show();
    }

    /**
     * Removing before posting keeps at most one pending wait message. The message appears only if
     * loading lasts longer than 700 ms, because endLoadingData removes it.
     */
    protected final void startLoadingData() {
        try {
            uiHandlerWait.removeCallbacks(mWaitMessage);
            uiHandlerWait.postDelayed(mWaitMessage, WAIT_MESSAGE_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tile mode needs both metadata and tile display. Its width is the cover tile width plus the
     * shelf padding in bookshelf mode, but never less than column_tile_width. For example, cover
     * 120 plus padding 20 gives 140, raised to 150 if column_tile_width is 150. Otherwise the
     * fixed file column width is used.
     */
    protected void updateColumnWidth() {
        int len = 0;

        if (mainApp.pref.getOpenDialogMetadata(getTypeDialog()) && mainApp.pref.getOpenDialogTile(getTypeDialog())) {
            len = (int) mainApp.globalRes.getDimension(R.dimen.cover_tile_width);

            if (mainApp.pref.getOpenDialogBookShelf(getTypeDialog())) {
                len += bookshelfHorizontalPadding1;
            }

            len = Math.max((int) mainApp.globalRes.getDimension(R.dimen.column_tile_width), len);
        } else {
            len = (int) mainApp.globalRes.getDimension(R.dimen.fileopen_column_width);
        }

        mGrid.setColumnWidth(len);
        setGridDevider();

    }

    /**
     * Debounced: each call cancels the pending update and reposts it after 100 ms on standart
     * devices or 200 ms otherwise, so a burst of scroll events yields one refresh.
     */
    protected void updateNextPrevButtonState2() {
        updateNextPrevButtonHandler.removeCallbacks(mUpdateNextPrevButton1);
        updateNextPrevButtonHandler.postDelayed(mUpdateNextPrevButton1, mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart) ? 100 : 200);

    }
}
