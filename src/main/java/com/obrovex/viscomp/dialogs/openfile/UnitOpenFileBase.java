/*
 * Runs a file-open dialog that shows items from an AdapterBase in a grid and lets the user move
 * between levels, search and open options. onCreateDialog inflates the layout (an Onyx variant for
 * the three Onyx device types), binds and wires the header, buttons and grid, and disables all
 * controls. It then hands over to the subclass through onCreateDialogCustomize with any saved
 * adapter state, and only after that loads the bookshelf skin and sizes the columns. Each
 * navigation call disables every control before asking the adapter to act, and endLoadingData
 * re-enables them and stops the wait indicator. The wait indicator runs on a static handler, and
 * onStop cancels it and interrupts the adapter.
 */
package com.obrovex.viscomp.dialogs.openfile;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrovex.alreaderext.R;
import com.obrovex.b.b.a;
import com.obrovex.book.TBook;
import com.obrovex.engbook.util.i0;
import com.obrovex.libservice.LibraryState;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.BaseSpinner;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyEditText;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.PopupBookInfo;

import java.io.File;

public abstract class UnitOpenFileBase extends TBaseDialog {

    /**
     * Static, so one handler is shared by every instance; the no-argument constructor binds it to
     * the looper of the thread that initialises the class, and mWaitMessage runs on that thread.
     */
    private static final Handler uiHandlerWait = new Handler();
    /**
     * Delay in milliseconds before the wait message first appears, and between hourglass toggles
     * on devices where the runnable reschedules itself.
     */
    private static final long WAIT_MESSAGE_TIME = 700;
    protected AdapterBase adapter = null;

    protected MenuButton headerIcon = null;
    protected TextView headerText = null;
    protected TextView label = null;
    protected MenuButton  btnOptions = null;
    protected MenuButton  btnOk = null;
    protected MenuButton  btnPrev = null;
    protected MenuButton  btnNext = null;
    protected MenuButton  buttonSearch = null;
    protected BaseSpinner typeSpinner = null;
	
    // Shows the wait message and keeps toggling the hourglass icon while data is loading
    Runnable mWaitMessage = new Runnable() {
        @Override
        public void run() {
            headerText.setText(R.string.message_please_wait);
            headerIcon.setText(waitState ? R.string.font_icon_hourglass_empty : R.string.font_icon_hourglass_full);
            waitState = !waitState;
            // On the three Onyx device types the runnable does not repost itself, so the message
            // appears once with one icon; elsewhere startLoadingData reposts it, so the icon
            // alternates every 700 ms until endLoadingData or onStop removes the callback.
            if (mainApp.r.deviceType != finit.DEVICE_TYPE.devOnyxOld &&
                    mainApp.r.deviceType != finit.DEVICE_TYPE.devOnyxMono &&
                    mainApp.r.deviceType != finit.DEVICE_TYPE.devOnyxColor)
                startLoadingData();
        }

        // Kept in the anonymous runnable, so it persists between runs and between loads; starting
        // false, the first run shows hourglass_full.
        boolean waitState = false;
    };

    /**
     * Set in onCreateDialog from the last book's name; stays null when getLastBook returns false.
     */
    protected String lastOpenFile = null;
    /**
     * Left plus right padding of the bookshelf nine-patch. updateColumnWidth adds it to the tile
     * width, and it stays 0 when no drawable is found.
     */
    protected int bookshelfHorizontalPadding1 = 0;

    /**
     * Created only in showSearchDialog; realFind and actionSearch read it, so both depend on the
     * search popup having been shown.
     */
    private MyEditText editSearch;

    private MenuButton buttonSearchReal = null;

    private static final String SAVE_STATE_ADAPTER = "adapter_state";

    /**
     * Only the keyboard's search action triggers a search; returning false for other actions
     * leaves them to default handling.
     */
    private TextView.OnEditorActionListener actionSearch = new TextView.OnEditorActionListener() {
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
     * Removing the callback only cancels a pending toggle; the wait text already written to
     * headerText is not reset here. Focus goes back to the grid so key navigation resumes there.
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

    /**
     * Removing before posting keeps at most one pending copy, so repeated calls restart the 700 ms
     * delay rather than stacking toggles.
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
     * Builds a full-screen, focusable popup anchored to buttonSearch; tapping the backdrop hides
     * the keyboard and closes it. The real search button starts disabled, and the text watcher
     * decides when it is enabled.
     */
    protected final void showSearchDialog() {
        View layout = getLayoutInflater().inflate(R.layout.openfile_search, null);

        firstPopup = new MyPopupWindow(buttonSearch);
        firstPopup.setContentView(layout);

        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, for both width and height.
        firstPopup.setWidth(-1);
        firstPopup.setHeight(-1);
        firstPopup.setFocusable(true);
        firstPopup.setPanelConfirmAndHide(panelConfirm);

        layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(editSearch);
                    firstPopupClose();
                }
        });

        setColorForViewGroup((ViewGroup) layout.findViewById(R.id.borderlayout));

        buttonSearchReal = (MenuButton) layout.findViewById(R.id.button1);
        buttonSearchReal.setEnabled(false);
        setColorForView(buttonSearchReal);

        buttonSearchReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realFind();
            }
        });


        editSearch = (MyEditText) layout.findViewById(R.id.edit1);
        editSearch.setHint(getContext().getString(R.string.message_hint_search));
        APIWrap.setEditTextTint(editSearch);
        editSearch.setHintTextColor(menuTextColor);
        editSearch.setTextColor(menuAccentColor);
        editSearch.setOnEditorActionListener(actionSearch);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                buttonSearchReal.setEnabled(s != null && editReady(s.toString()));
                setColorForView(buttonSearchReal);
            }
        });
        // Set after the watcher is attached, so afterTextChanged fires and the button state
        // matches the restored query at once.
        editSearch.setText(mainApp.p.intopt.scanFileSearch);

        // On Onyx types the background is transparent and inset from the top by 16 scaled by
        // mainApp.k, tripled when isFullScreen is nonzero. For example, mainApp.k = 2 gives 32 px,
        // or 96 px in full screen.
        if (mainApp.r.deviceType == finit.DEVICE_TYPE.devOnyxOld ||
                mainApp.r.deviceType == finit.DEVICE_TYPE.devOnyxMono ||
                mainApp.r.deviceType == finit.DEVICE_TYPE.devOnyxColor) {
            try {
                ColorDrawable cd = new ColorDrawable(0);
                final int s = (int) (mainApp.k * 16);
                InsetDrawable ic = new InsetDrawable(cd, 0, s * (mainApp.p.screen.isFullScreen != 0 ? 3 : 1), 0, 0);
                firstPopup.setBackgroundDrawable(ic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        firstPopup.showAtLocation(buttonSearch, Gravity.TOP | Gravity.RIGHT, 0, 0);
        showKeyBoard(editSearch);
    }

    /**
     * Subclass hook. savedState is null on a fresh start, otherwise the StateAdapter written by
     * onSaveInstanceState. adapter has to be assigned here, because scanBookShelf (on devAll0),
     * the options button and onSaveInstanceState use it right after.
     */
    protected abstract void onCreateDialogCustomize(Dialog dlg, StateAdapter savedState);

    public abstract void openFavor(FileListItem fi);
    protected abstract void showOptionsDialog();
    protected abstract void showContextMenu(View viw);

    // Search text is accepted only if longer than one character and made of allowed characters
    private boolean editReady(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                final char c = s.charAt(i);
                // A character passes if a.G accepts it or it is one of the listed symbols, and the
                // first one that fails rejects the whole string. A single passing character such
                // as "x" still fails the length test, while "x_" passes.
                if (!a.G(c) && c != ' ' && c != '!' && c != '#' && c != '+' && c != '=' && c != '@'
                        && c != '_' && c != '~' && c != '%' && c != '&' && c != '-' && c != '.')
                    return false;
            }
            return s.length() > 1;
        }
        return false;
    }

    /**
     * Searches with the raw text and does not repeat the editReady check that gates the button, so
     * the keyboard's search action can submit text the button would refuse. Controls are disabled
     * before enterSearchMode, so they stay off until endLoadingData or enableAllControls runs.
     */
    private void realFind() {
        if (editSearch.getText() != null) {
            String s = editSearch.getText().toString();
            hideKeyBoard(editSearch);
            firstPopupClose();
            disableAllControls();

            try {
                adapter.enterSearchMode(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the decoded bitmap carries no nine-patch chunk or the constructor throws.
     * rect is passed to the drawable as its padding.
     */
    private NinePatchDrawable getNinePatchFormBitmap(Bitmap bitmap, Rect rect) {
        NinePatchDrawable ninejpnew;
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null) {
            try {
                ninejpnew = new NinePatchDrawable(mainApp.t, bitmap, chunk, rect, null);
                return ninejpnew;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs only on devAll0 devices. It prefers bookshelf.9.png in the skin folder and falls back
     * to a bundled drawable when the file is missing, unreadable or has no chunk. The chosen
     * drawable's padding sets bookshelfHorizontalPadding1 before the adapter receives it.
     */
    private void scanBookShelf() {
        if (mainApp.r.deviceType != finit.DEVICE_TYPE.devAll0) return;

        NinePatchDrawable ninejp= null;
        Rect paddings = new Rect();

        File file = new File(mainApp.r.skinPath+"/bookshelf.9.png");
        try {
            if (file.exists() && file.canRead()) {
                Bitmap bitmap  = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null)
                    ninejp = getNinePatchFormBitmap(bitmap, paddings);
            }
        } catch (Exception ignore) {
            ninejp = null;
        }

        // Picks bookshelf_light when i0.a(menuTextColor) is true and bookshelf_dark otherwise.
        boolean whiteFont = i0.a(menuTextColor);

        // The two-argument getDrawable with a theme exists only from Lollipop, so older versions
        // use the single-argument form.
        if (ninejp == null)
            ninejp = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                (NinePatchDrawable)mainApp.t.getDrawable(whiteFont ? R.drawable.bookshelf_light : R.drawable.bookshelf_dark, null) :
                (NinePatchDrawable)mainApp.t.getDrawable(whiteFont ? R.drawable.bookshelf_light : R.drawable.bookshelf_dark);

        if (ninejp != null) {
            ninejp.getPadding(paddings);
            bookshelfHorizontalPadding1 = paddings.left + paddings.right;
        }

        adapter.setBookshelf(ninejp);
    }

    /**
     * Called before every adapter action, so the user cannot start a second navigation while one
     * is running. btnPrev and btnNext are guarded because the layout may lack them or
     * hidePrevAndNextBtn may have cleared them; the other views must already be bound by
     * onCreateDialog.
     */
    private void disableAllControls() {
        typeSpinner.setEnabled(false);
        if (btnPrev != null) btnPrev.setEnabled(false);
        setColorForView(btnPrev);
        if (btnNext != null) btnNext.setEnabled(false);
        setColorForView(btnNext);
        btnOk.setEnabled(false);
        setColorForView(btnOk);
        headerText.setEnabled(false);
        headerIcon.setEnabled(false);
        mGrid.setEnabled(false);
        btnOptions.setEnabled(false);
        setColorForView(btnOptions);
        buttonSearch.setEnabled(false);
        setColorForView(buttonSearch);
    }

    /**
     * Unlike the disable path, it also recolours headerText and headerIcon. It makes panelConfirm
     * visible again if it was hidden.
     */
    protected void enableAllControls() {
        typeSpinner.setEnabled(true);
        if (btnPrev != null) btnPrev.setEnabled(true);
        setColorForView(btnPrev);
        if (btnNext != null) btnNext.setEnabled(true);
        setColorForView(btnNext);
        headerText.setEnabled(true);
        setColorForView(headerText);
        headerIcon.setEnabled(true);
        setColorForView(headerIcon);
        mGrid.setEnabled(true);
        btnOptions.setEnabled(true);
        setColorForView(btnOptions);
        buttonSearch.setEnabled(true);
        setColorForView(buttonSearch);
        btnOk.setEnabled(true);
        setColorForView(btnOk);
        if (panelConfirm != null && panelConfirm.getVisibility() != View.VISIBLE) panelConfirm.setVisibility(View.VISIBLE);
    }

    protected void refresh() {
        try {
            adapter.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A false result from adapter.reload means no load was started, so controls return at once; on
     * true they stay disabled until loading ends.
     */
    protected void reload() {
        try {
            disableAllControls();
            if (!adapter.reload()) enableAllControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A true result from adapter.levelUp closes the dialog; otherwise controls stay disabled until
     * the adapter's load ends.
     */
    protected void levelUp() {
        try {
            disableAllControls();
            if (adapter.levelUp()) close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void closeFileBaseDialog() {
        close();
    }
    /**
     * When adapter.levelRoot returns true, the dialog closes and the open-book command is sent to
     * the system.
     */
    protected void levelRoot() {
        try {
            disableAllControls();
            if (adapter.levelRoot()) {
                close();
                mainApp.s.commandSystem(finit.ECOMMANDS.command_open_book);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A false result from clickItem means no load was started for that position, so controls are
     * re-enabled right away.
     */
    protected void levelDown(int pos) {
        try {
            disableAllControls();
            if (!adapter.clickItem(pos)) enableAllControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. Views are bound and disabled before onCreateDialogCustomize, so a load the
     * subclass starts there begins with controls off. scanBookShelf and updateColumnWidth then run
     * against the adapter the subclass has set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TBook.TReaderBookOptions ro = new TBook.TReaderBookOptions();

        if (mainApp.o.getLastBook(ro))
            lastOpenFile = ro.bookName;

        boolean isOnyx = false;

        switch (mainApp.r.deviceType) {
            case devOnyxOld:
            case devOnyxMono:
            case devOnyxColor:
            isOnyx = true;
        }
        Dialog r = initAll(isOnyx ? R.layout.openfile_onyx : R.layout.openfile);

        dialogMayUseKeyboard = false;
        canClose = false;

        typeSpinner = (BaseSpinner) customView.findViewById(R.id.spinnerType);
        // The type spinner is hidden by default; a subclass can show it in
        // onCreateDialogCustomize.
        typeSpinner.setVisibility(View.GONE);

        panelConfirm = (ConstraintLayout) customView.findViewById(R.id.settingsconfirm);

        mGrid = (BaseGridView) customView.findViewById(R.id.listview1);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long viewId) {
                levelDown(position);
            }
        });
        mGrid.setLongClickable(true);
        mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int index, long arg3) {
                contextGridMenuItem = index;
                showContextMenu(v);
                return true;
            }
        });

        buttonSearch = (MenuButton) customView.findViewById(R.id.buttonSearch);
        buttonSearch.setEnabled(true);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        APIWrap.setTooltipTextForButton(buttonSearch, R.string.tooltip_file_search);

        btnOptions = (MenuButton) customView.findViewById(R.id.buttonCancel);

        headerIcon = (MenuButton) customView.findViewById(R.id.expandable_icon);
        headerText = (TextView) customView.findViewById(R.id.label2);

        btnOk = (MenuButton) customView.findViewById(R.id.buttonOk);
        label = (TextView) customView.findViewById(R.id.label1);

        btnPrev = (MenuButton) customView.findViewById(R.id.buttonPrev);
        if (btnPrev != null) {
            btnPrev.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mGrid != null) mGrid.scrollToPrevious();
                }
            });
        }
        btnNext = (MenuButton) customView.findViewById(R.id.buttonNext);
        if (btnNext != null) {
            btnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mGrid != null) mGrid.scrollToNext();
                }
            });
        }

        disableAllControls();

        if (savedInstanceState == null) {
            onCreateDialogCustomize(r, null);
        } else {
            onCreateDialogCustomize(r, (StateAdapter) savedInstanceState.getSerializable(SAVE_STATE_ADAPTER));
        }

        scanBookShelf();
        updateColumnWidth();

        // Enabled while every other control is still off, so the options button responds during
        // the first load.
        btnOptions.setEnabled(true);
        btnOptions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In random library mode the options button reloads the list instead of opening
                // options.
                if (adapter.getState().libraryState.mode == LibraryState.LibraryMode.random) {
                    reload();
                } else {
                    showOptionsDialog();
                }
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

        // A long press on the header icon or text jumps to the root, while a short click goes up
        // one level.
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

        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.settingsconfirm));
        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.borderlayout));

        return r;
    }

    /**
     * MENU opens options and BACK goes up one level, which closes the dialog only when the adapter
     * reports it is at the top. Other keys go to the superclass.
     */
    @Override
    public boolean isAcceptKeyUp0(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                showOptionsDialog();
            return true;
            case KeyEvent.KEYCODE_BACK:
                levelUp();
                return true;
        }
        return super.isAcceptKeyUp0(keyCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The grid's first visible position is stored in the adapter state before it is
        // serialized, so onCreateDialogCustomize receives it back on restore.
        adapter.getState().getLastVisible = mGrid.getFirstVisiblePosition();
        outState.putSerializable(SAVE_STATE_ADAPTER, adapter.getState());
    }

    /**
     * Cancels any pending wait toggle and interrupts adapter work before stopping. adapter is
     * null-checked because it is set only by the subclass.
     */
    @Override
    public void onStop() {
        try {
            uiHandlerWait.removeCallbacks(mWaitMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (adapter != null) adapter.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * In bookshelf mode spacing is zero so the shelf images join up. Otherwise it is 3 scaled by
     * mainApp.k and rounded, so mainApp.k = 1.5 gives (int)(4.5 + 0.5) = 5 px.
     */
    protected void setGridDevider() {
        if (!mainApp.p.getOpenDialogBookShelf(getTypeDialog())) {
            mGrid.setVerticalSpacing((int) (3.0f * mainApp.k + 0.5f));
            mGrid.setHorizontalSpacing((int) (3.0f * mainApp.k + 0.5f));
        } else {
            mGrid.setVerticalSpacing(0);
            mGrid.setHorizontalSpacing(0);
        }
    }

    /**
     * Uses the plain column width unless both metadata and tile view are on. In that case it takes
     * the tile width, adds shelf padding in bookshelf mode, and never goes below
     * file_column_tile_width. For example, tile 100, padding 20 and minimum 110 give 120; without
     * the shelf, max(110, 100) gives 110.
     */
    protected void updateColumnWidth() {
        if (!mainApp.p.getOpenDialogMetadata(getTypeDialog()) || !mainApp.p.getOpenDialogTile(getTypeDialog()))
            mGrid.setColumnWidth((int) mainApp.t.getDimension(R.dimen.fileopen_column_width));
        else {
            int width = (int) mainApp.t.getDimension(R.dimen.file_cover_tile_width);

            if (mainApp.p.getOpenDialogBookShelf(getTypeDialog()))
                width += bookshelfHorizontalPadding1;

            mGrid.setColumnWidth(Math.max((int) mainApp.t.getDimension(R.dimen.file_column_tile_width), width));
        }
        setGridDevider();
    }

    public AdapterBase getAdapter() {
        return adapter;
    }

    /**
     * Shows the book-info popup for the item's fullPath anchored to the grid, keeping it in
     * firstPopup like the search popup.
     */
    protected void openProperties(FileListItem fi, String fullName) {
        firstPopup = PopupBookInfo.show(this, mGrid,
                fi.fullPath, fi);
    }

    /**
     * Hides the buttons and nulls the fields, so later enable and disable calls skip them; this
     * class never shows them again.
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
}
