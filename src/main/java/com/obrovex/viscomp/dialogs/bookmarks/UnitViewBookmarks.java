/*
 * Shows the open book's bookmarks in a dialog list, filtered by a type spinner and ordered by the
 * saved sort option. onCreateDialog wires the views and records the reading range at opening
 * (start_point0, end_point0). init_list runs only from the spinner, sort, delete and drag
 * callbacks. It reloads bookmarks from mainApp.base into arrBookmarks, builds arrViewedBookmarks
 * as an index list into it, picks a row to select, and rebinds BookmarkAdapter, which reads both
 * lists. Tapping a row moves the book to that bookmark, and a long press hides the dialog chrome
 * until the finger lifts. Context, options and sort popups call back through the implemented
 * interfaces.
 */
package com.obrovex.viscomp.dialogs.bookmarks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.DropHelper;
import com.obrovex.viscomp.dialogs.IDropReceiver;
import com.obrovex.viscomp.dialogs.IUpdateBookPosition;
import com.obrovex.viscomp.dialogs.TBaseDialog;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupDialogAction;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupSort;
import com.obrovex.viscomp.dialogs.popups.PopupActionCallbacks;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;
import com.obrovex.viscomp.dialogs.popups.SortLabelBuilder;

import java.util.ArrayList;

/**
 * Receives callbacks from the context menu, options menu and sort popups it opens, and registers
 * itself with the book for position updates.
 */
public class UnitViewBookmarks extends TBaseDialog implements IUpdateBookPosition, IPopupContextMenu, IPopupOptionsMenu, IPopupSort {

    /**
     * Starts out showing the book title or file name, and init_list then replaces it with the
     * number of rows shown.
     */
    private TextView resultText;


    /**
     * Ids compared in onContextMenuItemSelected; any other id falls through the switch and does
     * nothing.
     */
    private static final int CONTEXT_MENU_EDIT_BOOKMARK = 0;
    private static final int CONTEXT_MENU_DELETE = 1;
    private static final int CONTEXT_MENU_VIEW = 5;

    /**
     * Ids compared in onOptionsMenuItemSelected; of these, only export can be reported disabled,
     * which happens when the list is empty.
     */
    private static final int OPTIONS_MENU_EXPORT = 3;
    private static final int OPTIONS_MENU_CLOSE = 4;
    private static final int OPTIONS_MENU_VIEW_BMKSYNC = 5;

    private Button btnOk1, btnOptions, btnSort;

    /**
     * Adapter position of the row whose bookmark lies closest to start_point0, used by getView to
     * underline it; -1 when there are no rows or when init_list already chose a start position.
     */
    private int nearestItem = -1;

    /**
     * Bundle keys that keep the range recorded at first opening when the dialog is recreated,
     * instead of re-reading a position that row taps may have moved.
     */
    private static final String SAVE_START_POINT = "start_point";
    private static final String SAVE_END_POINT = "end_point";

    private ViewGroup groupView;
    private Button headerIcon;
    /**
     * Reading range when the dialog opened: rows with bookPos in [start_point0, end_point0) are
     * drawn in the accent color, and start_point0 is the position returned to on close or edit.
     */
    private int start_point0, end_point0;
    private ListArrayAdapter typeAdapter = null;
    private Spinner typeSpinner = null;

    private View devider = null;
    /**
     * Bookmark id requested through setActiveItem; the next init_list selects its row and resets
     * this to -1.
     */
    private long activeBookmark = -1;

    /**
     * True while a long press keeps the dialog see-through; getView reads it to paint row text
     * transparent.
     */
    private boolean stateHide = false;

    /**
     * Returns early when the state is unchanged, so repeated touch-up events do no work; otherwise
     * it toggles the spinner, divider, header text and panel background, then refreshes rows so
     * getView repaints them.
     */
    private synchronized void actionHide(boolean hide) {
        if (hide == stateHide) return;
        stateHide = hide;

        if (stateHide) {
            typeSpinner.setVisibility(View.INVISIBLE);
            devider.setVisibility(View.INVISIBLE);
            headerIcon.setTextColor(Color.TRANSPARENT);
            groupView.setBackground(mainApp.pref.getRadiusTransparentDrawable(false));
        } else {
            typeSpinner.setVisibility(View.VISIBLE);
            devider.setVisibility(View.VISIBLE);
            headerIcon.setTextColor(menuAccentColor);
            groupView.setBackground(mainApp.pref.getRadiusDrawable(false));
        }

        BookmarkAdapter.notifyDataSetChanged();
    }

    /**
     * Field that shares its name with the inner class: in expressions such as
     * BookmarkAdapter.getCount() the name means this field, while new BookmarkAdapter(...) still
     * names the class.
     */
    private BookmarkAdapter BookmarkAdapter = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view lookups below all go through customView, so they come after initAll.
        Dialog dialog = initAll(R.layout.viewbmk);

        dialogMayUseKeyboard1 = true;

        // A fresh open takes the book's current range; a recreated dialog restores the range saved
        // in onSaveInstanceState, so rows keep the highlight based on the first opening.
        if (savedInstanceState == null) {
            start_point0 = mainApp.book.bookInfo.readPositionStart;
            end_point0 = mainApp.book.bookInfo.readPositionEnd;
        }
        else {
            start_point0 = savedInstanceState.getInt(SAVE_START_POINT);
            end_point0 = savedInstanceState.getInt(SAVE_END_POINT);
        }

        devider = customView.findViewById(R.id.devider1);

        ViewGroup cv = (ViewGroup) customView.findViewById(R.id.settingsconfirm);
        // The layout's cancel button is reused as the options button, showing a more-vert icon.
        btnOptions = (Button) customView.findViewById(R.id.buttonCancel);

        btnOptions.setText(R.string.font_icon_more_vert);
        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog();
            }
        });
        APIWrap.setTooltipTextForButton(btnOptions, R.string.tooltip_addon_options);

        btnSort = (Button) customView.findViewById(R.id.buttonSort);
        btnSort.setVisibility(View.VISIBLE);
        btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortDialog();
            }
        });

        // The OK button's tag is cleared, and its click goes through the shared close-and-command
        // listener.
        btnOk1 = (Button) customView.findViewById(R.id.buttonOk);
        btnOk1.setTag(null);
        btnOk1.setOnClickListener(clickCloseAndCommand);
        APIWrap.setTooltipTextForButton(btnOk1, R.string.tooltip_ok);

        setColorForViewGroup(cv);

        resultText = (TextView) customView.findViewById(R.id.label1);
        // Falls back to the file name when the title is null; init_list later overwrites this text
        // with the row count.
        if (mainApp.book.bookInfo.title != null)
            resultText.setText(mainApp.book.bookInfo.title);
        else
            resultText.setText(mainApp.book.bookInfo.fileName);

        mGrid = (BaseGridView) customView.findViewById(R.id.listview1);
        // Three density-scaled pixels, rounded to nearest: at dpiMultiplier 2.0 this gives (int)
        // 6.5 = 6.
        mGrid.setVerticalSpacing((int) (mainApp.dpiMultiplier * 3 + 0.5f));

        // The spinner index is saved as bookmarkViewType; init_list shows all rows for index 2
        // and, for other indexes, rows whose tp equals the index plus rows with tp 2.
        typeAdapter = new ListArrayAdapter(getContext(), R.layout.spinner_item, mainApp.globalRes.getStringArray(R.array.bookmark_typesstr), menuTextColor);

        typeSpinner = (Spinner) customView.findViewById(R.id.spinnerType);
        if (spinnerTouch1 != null) typeSpinner.setOnTouchListener(spinnerTouch1);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item);
        APIWrap.setPopupBackgroundDrawableForSpinner(typeSpinner, mainApp.pref.getRadiusDrawable(false));
        ViewCompat.setBackgroundTintList(typeSpinner, ColorStateList.valueOf(menuTextColor));
        typeAdapter.notifyDataSetChanged();
        typeSpinner.setAdapter(typeAdapter);
        // The saved type is selected before the listener is attached.
        typeSpinner.setSelection(mainApp.pref.intopt.bookmarkViewType);
        // Each selection saves the type preference and rebuilds the list without keeping the
        // scroll position.
        typeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                mainApp.pref.intopt.bookmarkViewType = arg2;
                init_list(false);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        headerIcon = (Button) customView.findViewById(R.id.expandable_icon);

        groupView = (ViewGroup) customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(groupView);

        BookmarkAdapter = new BookmarkAdapter(mainApp.main_context);

        // A tap moves the book to the bookmark if it is off the visible range, then redraws rows.
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                listViewClickAction(position);
            }
        });

        // A long press also moves the book, then hides the chrome so the page behind shows through
        // while the finger stays down; it returns false, so the press is not reported as consumed.
        mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                listViewClickAction(position);
                actionHide(true);

                return false;
            }
        });

        // Every event is first passed to the grid's own onTouchEvent, so scrolling and item clicks
        // keep working. On up, cancel or pointer-up, the listener calls performClick, restores the
        // chrome hidden by a long press and returns false; all other events return true.
        mGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        v.performClick();
                        actionHide(false);
                        return false;
                }
                return true;
            }
        });


        // With no book opened, close is requested at once, yet the dialog is still built and
        // returned.
        if (!mainApp.book.bookInfo.opened)
            close();

        // Registers for position updates, whose handler here is empty.
        mainApp.book.setIUpdateBookPosition1(this);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SAVE_START_POINT, start_point0);
        outState.putInt(SAVE_END_POINT, end_point0);
    }

    /**
     * On OK, if the book's start position differs from the one at opening, start_point0 is passed
     * to toStack before the base close runs; options Close and edit instead call
     * gotoPosWithoutStack back to start_point0.
     */
    @Override
    protected void onClickCloseAndCommand() {
        if (mainApp.book.bookInfo.readPositionStart != start_point0)
            mainApp.book.toStack(start_point0);

        super.onClickCloseAndCommand();
    }

    /**
     * Moves only when the bookmark lies outside the shown range [readPositionStart,
     * readPositionEnd). For example, with a range of 1000–1800, a bookmark at 1500 leaves the page
     * alone and one at 1800 moves to it. A false setCursorAll does nothing.
     */
    private void clickOnResult(AlOneBookmarkItem cb, boolean setCursorAll) {
        if (setCursorAll) {
            int p = cb.bookPos;
            if (p < mainApp.book.bookInfo.readPositionStart ||
                    p >= mainApp.book.bookInfo.readPositionEnd) {
                mainApp.book.gotoPosWithoutStackEqual(p);
            }
        }
    }

    /**
     * Runs directly, or from the yes/no popup when confirmation is on. On success it shows a
     * toast, refreshes the book's bookmarks and rebuilds the list keeping the scroll position; on
     * failure it only shows an error toast.
     */
    protected IPopupDialogAction actionDeleteBmk = new IPopupDialogAction() {
        @Override
        public void onAction(Object data) {
            AlOneBookmarkItem bmk = (AlOneBookmarkItem) data;

            if (mainApp.base.deleteBookmark(bmk.id)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_ok);
                mainApp.book.updateBookmarkInBook();

                init_list(true);
            } else {
                mainApp.device.showToast(mainApp.mainActivity, R.string.dialog_fileopen_delete_error_file);
            }
        }

        @Override
        public void onNoAction(Object data) {
            PopupActionCallbacks.onNoAction(this, data);
        }
        
        @Override
        public void onDismiss() {
            PopupActionCallbacks.onDismiss(this);
        }
    };

    protected void viewBookmarkRO(AlOneBookmarkItem bmk) {
        // Opens the bookmark text in a popup anchored to the grid; the popup is kept in firstPopup
        // like the other popups.
        firstPopup = PopupDialogCollection.viewBookmark(this, mGrid, bmk.text);
    }

    @Override
    public void onContextMenuItemSelected(Object data, int idItem) {
        AlOneBookmarkItem bmk = (AlOneBookmarkItem) data;

        switch (idItem) {
            case CONTEXT_MENU_EDIT_BOOKMARK:
                // Before editing, the book returns to the position at opening without the stack.
                // Then the dialog closes and the edit command is sent with the bookmark id.
                if (mainApp.book.bookInfo.readPositionStart != start_point0)
                    mainApp.book.gotoPosWithoutStack(start_point0);

                close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_edit_bookmark, bmk.id);
                break;
            case CONTEXT_MENU_DELETE:
                // Deletes at once unless the bookmarkConfirmDelete preference asks for a yes/no
                // popup first.
                if (!mainApp.pref.intopt.bookmarkConfirmDelete)
                    actionDeleteBmk.onAction(bmk);
                else
                    firstPopup = PopupDialogCollection.dialogYesNo(getThisDialog(), mGrid, true,
                            true, R.string.dialog_fileopen_confirm_delete_bmk, actionDeleteBmk, bmk);
                break;
            case CONTEXT_MENU_VIEW:
                viewBookmarkRO(bmk);
                break;
        }
    }

    @Override
    public boolean isContextMenuEnabledItem(Object data, int idItem) {
        // Every context menu item is always enabled.
        return true;
    }

    @Override
    public void onOptionsMenuItemSelected(int idItem, boolean secondTap) {
        switch (idItem) {
            case OPTIONS_MENU_EXPORT:
                TCustomDevice device = mainApp.device;
                // Export gets both the full list and the visible index list; a null file name
                // means failure and shows the error toast.
                String fn = device.addAllBookmark2File(arrBookmarks, arrViewedBookmarks);
                if (fn != null) {
                    String text = getString(R.string.dialog_bookmark_export_ok) + "\r\n" + fn;
                    device.showToast(mainApp.mainActivity, text);
                }
                else
                    device.showToast(mainApp.mainActivity, R.string.dialog_bookmark_export_error);

                break;
            case OPTIONS_MENU_VIEW_BMKSYNC:
                close();
                mainApp.commands.commandSystem(finit.ECOMMANDS.command_bookmarksync);
                break;
            case OPTIONS_MENU_CLOSE: {
                // Close from the options menu discards navigation by returning to start_point0
                // without the stack.
                if (mainApp.book.bookInfo.readPositionStart != start_point0)
                    mainApp.book.gotoPosWithoutStack(start_point0);

                close();
            }
                break;
        }
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int idItem) {
        switch (idItem) {
            case OPTIONS_MENU_EXPORT:
                // Export is disabled when no rows are shown, counted after filtering rather than
                // over all bookmarks.
                return BookmarkAdapter.getCount() > 0 ;
            default:
                return true;
        }
    }


    @Override
    public boolean isOptionsHideDisabledItem(int idItem) {
        return false;
    }

    @Override
    public boolean isOptionsMenuCheckedItem(int idItem) {
        return false;
    }

    protected void showContextMenu(View v) {
        // contextGridMenuItem is set by a row's options button just before this runs, so the menu
        // acts on that row's bookmark.
        AlOneBookmarkItem bmk = (AlOneBookmarkItem) BookmarkAdapter.getItem(contextGridMenuItem);
        firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.viewbmk_contextmenu, this, bmk);
    }

    protected void showOptionsDialog() {
        firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.viewbmk_options, this);
    }

    protected void showSortDialog() {
        // Opens the bookmark sort options with the saved option preselected; the choice comes back
        // through onSortSelected.
        firstPopup = PopupDialogCollection.sortDialog(getThisDialog(), btnSort, this, SORTOPTIONS.bmk, mainApp.pref.intopt.bookmarkSort, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public class BookmarkAdapter extends BaseAdapter implements IDropReceiver {
        private final LayoutInflater mInflater;

        public BookmarkAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts only the filtered rows.
            return (arrViewedBookmarks == null) ? 0 : arrViewedBookmarks.size();
        }

        @Override
        public Object getItem(int i) {
            // Two-step lookup: with arrViewedBookmarks [2, 5], position 1 returns
            // arrBookmarks.get(5).
            return arrBookmarks.get(arrViewedBookmarks.get(i));
        }

        @Override
        public long getItemId(int i) {
            // Ids are adapter positions, not bookmark ids.
            return i;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final View layoutView;

            // Standard holder pattern: row views are looked up once per inflated row and reused
            // from the tag afterwards.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_viewbookmark, null, true);

                holder = new ViewHolder();
                holder.layout = (ConstraintLayout) convertView.findViewById(R.id.layout1);
                holder.btn = (Button) convertView.findViewById(R.id.button1);
                holder.btnOptions = (Button) convertView.findViewById(R.id.button2);
                holder.text = (TextView) convertView.findViewById(R.id.text1);

                holder.textDownLeft = (TextView) convertView.findViewById(R.id.textDownLeft);
                holder.textDownRight = (TextView) convertView.findViewById(R.id.textDownRight);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            layoutView = convertView;
            // The divider background is set on every bind, so recycled rows always get it.
            holder.layout.setBackground(getDeviderBackground());
            AlOneBookmarkItem bmk = (AlOneBookmarkItem) getItem(position);

            // In hidden mode all text is painted transparent and the underline and colors are left
            // as they were, but text, info lines and listeners are still set below.
            if (stateHide) {
                holder.text.setTextColor(Color.TRANSPARENT);
                holder.textDownLeft.setTextColor(Color.TRANSPARENT);
                holder.textDownRight.setTextColor(Color.TRANSPARENT);
                holder.btn.setTextColor(Color.TRANSPARENT);
                holder.btnOptions.setTextColor(Color.TRANSPARENT);
            } else {
                // the bookmark nearest to the current position is underlined
                if (nearestItem == position) {
                    int flags = holder.text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG;
                    holder.text.setPaintFlags(flags);
                } else {
                    // Clears the underline explicitly, since a recycled row may still carry it
                    // from the nearest item.
                    int flags = holder.text.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG);
                    holder.text.setPaintFlags(flags);
                }

                // Bookmarks inside the range shown at opening get the accent color.
                if (bmk.bookPos >= start_point0 && bmk.bookPos < end_point0)
                    holder.text.setTextColor(menuAccentColor);
                else
                    holder.text.setTextColor(menuTextColor);

                holder.textDownLeft.setTextColor(menuTextColorLight);
                holder.textDownRight.setTextColor(menuTextColorLight);
                holder.btnOptions.setTextColor(menuTextColorLight);


                // Only these two device types get colored markers. Markers 1–3 show the pets icon
                // and 5–7 the water icon, in selectionColor entries 2, 3 and 4; marker 0, 4 or any
                // other value shows the minus icon. OR-ing 0xff000000 forces full opacity, so
                // 0x00FF8800 becomes 0xFFFF8800.
                if (mainApp.device.deviceType == finit.DEVICE_TYPE.devAll0 || mainApp.device.deviceType == finit.DEVICE_TYPE.devOnyxColor)
                    switch (bmk.marker) {
                        case 0:
                            holder.btn.setTextColor(menuTextColorLight);
                            holder.btn.setText(R.string.font_icon_minus);
                            break;
                        case 1:
                            holder.btn.setTextColor(mainApp.pref.profile.selectionColor[2] | 0xff000000);
                            holder.btn.setText(R.string.font_icon_pets);
                            break;
                        case 2:
                            holder.btn.setTextColor(mainApp.pref.profile.selectionColor[3] | 0xff000000);
                            holder.btn.setText(R.string.font_icon_pets);
                            break;
                        case 3:
                            holder.btn.setTextColor(mainApp.pref.profile.selectionColor[4] | 0xff000000);
                            holder.btn.setText(R.string.font_icon_pets);
                            break;
                        case 5:
                            holder.btn.setTextColor(mainApp.pref.profile.selectionColor[2] | 0xff000000);
                            holder.btn.setText(R.string.font_icon_water);
                            break;
                        case 6:
                            holder.btn.setTextColor(mainApp.pref.profile.selectionColor[3] | 0xff000000);
                            holder.btn.setText(R.string.font_icon_water);
                            break;
                        case 7:
                            holder.btn.setTextColor(mainApp.pref.profile.selectionColor[4] | 0xff000000);
                            holder.btn.setText(R.string.font_icon_water);
                            break;
                        default:
                            holder.btn.setTextColor(menuTextColorLight);
                            holder.btn.setText(R.string.font_icon_minus);
                    }
                else {
                    // Other devices use one light color and the icon alone: minus for marker 0,
                    // pets for everything else.
                    holder.btn.setTextColor(menuTextColorLight);
                    if (bmk.marker == 0)
                        holder.btn.setText(R.string.font_icon_minus);
                    else
                        holder.btn.setText(R.string.font_icon_pets);
                }
            }
            
            holder.text.setText(bmk.text);
            setTextFieldProperty(holder.text, TextViewType.big);
            setTextFieldProperty(holder.textDownLeft, TextViewType.small);
            setTextFieldProperty(holder.textDownRight, TextViewType.small);

            // Fills the type-and-date line and the percent-and-page line.
            getBookmarkInfo(bmk, holder.textDownLeft, holder.textDownRight);

            // The options button records the row as contextGridMenuItem, tells the grid the
            // position, and opens the context menu anchored to the row layout.
            if (holder.btnOptions != null) {
                final ViewHolder h = holder;
                holder.btnOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contextGridMenuItem = position;
                        mGrid.setTouchX(position);
                        showContextMenu(h.layout);
                    }
                });

                // Drag reordering is offered only when sort option 0 is active, since
                // changeBookmarkSort swaps stored order. The drag starts at two thirds of the
                // button's width and half its height, measured from the button's left and top in
                // its parent.
                if (mainApp.pref.intopt.bookmarkSort == 0) {
                final BookmarkAdapter adapter = this;

                    holder.btnOptions.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            mGrid.customStartDrag(layoutView, position, (IDropReceiver) adapter, v.getLeft() + v.getWidth() * 2 / 3, v.getTop() + v.getHeight() / 2);
                            return true;
                        }
                    });

                }
            }

            return convertView;
        }

        @Override
        public boolean dragDropIsMayBeDst(int position, int touchX) {
            // Decides whether the hovered row may be a drop target, using DropHelper.
            return DropHelper.isDifferent(this, position, touchX);
        }

        /**
         * Looks up the bookmark ids at both positions before calling base; the flag is true when
         * the row moves up (fromPosition > toPosition). Success rebuilds the list keeping the
         * scroll position; failure only shows a toast.
         */
        @Override
        public void dragDropResult(int fromPosition, int toPosition) {
            long src = ((AlOneBookmarkItem) getItem(fromPosition)).id;
            long dst = ((AlOneBookmarkItem) getItem(toPosition)).id;

            if (mainApp.base.changeBookmarkSort(src, dst, fromPosition > toPosition))
                init_list(true);
            else {
                mainApp.device.showToast(mainApp.main_context, R.string.message_error_unknown);
            }
        }
    }

    /**
     * Row views cached in each row's tag by getView.
     */
    static class ViewHolder {
        public Button btn;
        public Button btnOptions;
        public ConstraintLayout layout;
        public TextView text;
        public TextView textDownLeft;
        public TextView textDownRight;
    }

    /**
     * Reused for every row to split the millisecond timestamp into local-time fields; its month is
     * zero-based, hence the +1 below.
     */
    private final Time myTime = new Time(Time.getCurrentTimezone());
    /**
     * tp 0 is labeled BMK, 1 CITE, and any other value both. The left line is that label followed
     * by a zero-padded year-month-day and hour:minute.
     */
    private void getBookmarkInfo(AlOneBookmarkItem cb, TextView tv, TextView tv1) {
        String str = "BMK + CITE";
        switch (cb.tp) {
            case 0:
                str = "BMK";
                break;
            case 1:
                str = "CITE";
                break;
        }
        myTime.set(cb.dateAdd);
        tv.setText(String.format("%s %04d-%02d-%02d %02d:%02d", str, myTime.year, myTime.month + 1, myTime.monthDay, myTime.hour, myTime.minute));

        StringBuilder sb = new StringBuilder();
        sb.setLength(0);

        // Percent with width 5 and two decimals: bookPos 2500 of bookSize 10000 prints "25.00%". A
        // bookSize of 0 is float division, so it prints Infinity or NaN instead of throwing.
        sb.append(String.format("%5.02f%%", 100.0f * cb.bookPos / cb.bookSize));
        sb.append(", ");
        // With pageSize -1 the page comes from the screen-page lookup; otherwise integer division:
        // bookPos 2500 with pageSize 1000 gives page 3.
        if (mainApp.book.bookInfo.pageSize == -1) {
            sb.append(Integer.toString(mainApp.book.getCorrectScreenPagePosition(cb.bookPos) + 1));
        }
        else {
            sb.append(Integer.toString(cb.bookPos / mainApp.book.bookInfo.pageSize  + 1));
        }
        sb.append('/');
        sb.append(Integer.toString(mainApp.book.bookInfo.pages));
        tv1.setText(sb.toString());
    }

    /**
     * arrBookmarks holds every bookmark from base in the chosen sort order, deleted ones included;
     * arrViewedBookmarks holds indexes into it for the rows actually shown.
     */
    ArrayList<AlOneBookmarkItem> arrBookmarks = null;
    ArrayList<Integer> arrViewedBookmarks = new ArrayList<Integer>();

    /**
     * When mustSave is true, the first visible row is remembered so the list comes back at the
     * same place. The grid is detached from the adapter while both lists are rebuilt.
     */
    private void init_list(boolean mustSave) {
        int startPos = -1;
        if (mustSave) startPos = mGrid.getSpecialFirstVisiblePosition(-1);

        mGrid.setAdapter(null);
        arrBookmarks = mainApp.base.getAllCurrentBookmarks(mainApp.pref.intopt.bookmarkSort);
        arrViewedBookmarks.clear();
        // Deleted bookmarks are skipped. View type 2 keeps everything; otherwise tp 2 rows always
        // stay and other rows stay only when tp equals the type, so type 0 shows tp 0 and tp 2 and
        // hides tp 1.
        for (int i = 0; i < arrBookmarks.size(); i++) {
            if (arrBookmarks.get(i).deleted)
                continue;

            if (mainApp.pref.intopt.bookmarkViewType == 2)
                arrViewedBookmarks.add(i);
            else
                if (arrBookmarks.get(i).tp == 2)
                    arrViewedBookmarks.add(i);
                else
                    if (arrBookmarks.get(i).tp == mainApp.pref.intopt.bookmarkViewType)
                        arrViewedBookmarks.add(i);
        }

        // A pending active bookmark overrides the saved scroll position when its id is found among
        // the shown rows; either way the request is cleared.
        if (activeBookmark != -1) {
            for (int i = 0; i < arrViewedBookmarks.size(); i++) {
                if (activeBookmark == arrBookmarks.get(arrViewedBookmarks.get(i)).id) {
                    startPos = i;
                    break;
                }
            }
            activeBookmark = -1;
        }

        nearestItem = -1;

        // find the bookmark closest to the reading position
        if (startPos == -1) {
            // Runs only when no start position was chosen. The strict < keeps the earlier row on
            // ties: with start 5000, rows at 4800 and 5200 are both 200 away and the first one
            // wins.
            int deltaFromBegin = Integer.MAX_VALUE;
            int deltaCur;
            for (int i = 0; i < arrViewedBookmarks.size(); i++) {
                deltaCur = Math.abs(arrBookmarks.get(arrViewedBookmarks.get(i)).bookPos - start_point0);
                if (deltaCur < deltaFromBegin) {
                    deltaFromBegin = deltaCur;
                    nearestItem = i;
                }
            }
        }

        mGrid.setAdapter(BookmarkAdapter);
        BookmarkAdapter.notifyDataSetChanged();


        // A valid saved or active position wins; otherwise the nearest row is selected if there is
        // one, and an empty list selects nothing.
        if (startPos < 0 || startPos >= BookmarkAdapter.getCount()) {
            if (nearestItem >= 0 && nearestItem < BookmarkAdapter.getCount()) {
                mGrid.setSelection(nearestItem);
            }
        } else {
            mGrid.setSelection(startPos);
        }

        btnSort.setEnabled(true);
        // The sort button label is rebuilt from the current sort option after every reload.
        btnSort.setText(SortLabelBuilder.buildLabel(getContext(), SORTOPTIONS.bmk, mainApp.pref.intopt.bookmarkSort, null));

        // The header now shows the number of rows shown after filtering.
        resultText.setText(Integer.toString(arrViewedBookmarks.size()));
    }

    @Override
    public void updateBookPosition(int newPosition) {
    }
    
    @Override
    public void close() {
        // Turns off search highlighting in the book before the base close.
        mainApp.book.highlightSearchResult(false);

        super.close();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Moves the book to the row's bookmark, then refreshes rows so their range-based colors can be
     * redrawn.
     */
    private void listViewClickAction(int pos) {
        AlOneBookmarkItem cb = (AlOneBookmarkItem) BookmarkAdapter.getItem(pos);
        clickOnResult(cb, true);
        BookmarkAdapter.notifyDataSetChanged();

    }
    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.viewbookmark;
    }

    @Override
    public String getTagDialog() {
        return "viewbookmark";
    }

    public void setActiveItem(long v) {
        // Takes effect only at the next init_list, which selects this bookmark's row and clears
        // the value.
        activeBookmark = v;
    }

    @Override
    public void onSortSelected(int option, boolean order) {
        // Rebuilds only when the option changes; the order argument is ignored.
        if (option != mainApp.pref.intopt.bookmarkSort) {
            mainApp.pref.intopt.bookmarkSort = option;
            init_list(false);
        }
    }
}
