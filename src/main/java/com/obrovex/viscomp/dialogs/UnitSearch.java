/*
 * Runs a text search in the open book through mainApp.book and lists the hits. Each row shows the
 * hit's context with the match highlighted, plus its percent and page, and tapping a hit moves the
 * reading position there. The dialog registers itself as the book's after-search and position
 * callback: updateAfterSearch refills findResult and picks the first hit at or after the reading
 * start, and updateBookPosition enables OK once the position differs from start_point. Cancel
 * returns to start_point without a stack entry, while OK pushes start_point onto the stack.
 * Long-pressing a hit makes the panel transparent until the finger lifts, so the page behind stays
 * visible.
 */
package com.obrovex.viscomp.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.unicode.AlUnicode;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;

import java.util.ArrayList;

public class UnitSearch extends TBaseDialog implements IUpdateAfterSearch, IUpdateBookPosition {
    /**
     * Bundle key under which start_point survives recreation of the dialog.
     */
    private final static String SAVE_START_POINT = "start_point";

    /**
     * Holds a row's views in the convertView tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public ConstraintLayout layout;
        public TextView text;
        public TextView textDownRight;
    }

    /**
     * Reading position when the dialog first opened. It decides whether Cancel jumps back, whether
     * OK pushes a stack entry, and whether OK is enabled.
     */
    private int start_point;
    private EditText edit = null;
    private TextView resultText = null;
    private ViewGroup groupView = null;


    private View devider = null;
    private Button buttonCancel = null;
    private Button buttonOk = null;
    private Button buttonFind = null;
    /**
     * Lets the keyboard's Search key start a search; other actions return false so their default
     * handling continues.
     */
    private final TextView.OnEditorActionListener actionSearch = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
            if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
                realSearch();
                return true;
            }
            return false;
        }};


    /**
     * The early return makes repeated calls with the same value, such as every touch release, cost
     * nothing. Hiding makes text transparent, swaps to the transparent border drawable and hides
     * the divider; showing restores each of these.
     */
    synchronized private void actionHide(boolean hide) {
        if (hide == stateHide)
            return;

        stateHide = hide;
        if (hide) {
            buttonFind.setTextColor(Color.TRANSPARENT);
            edit.setTextColor(Color.TRANSPARENT);

            groupView.setBackground(mainApp.pref.getRadiusTransparentDrawable(false));
            devider.setVisibility(View.INVISIBLE);
        } else {
            setColorForView(buttonFind);
            edit.setTextColor(menuAccentColor);
            devider.setVisibility(View.VISIBLE);
            groupView.setBackground(mainApp.pref.getRadiusDrawable(false));
        }
        // Rows read stateHide in getView, so they must be redrawn to pick up the new colors.
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the dialog's findResult field directly, so replacing that list and calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    public class SearchAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public SearchAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            return findResult.get(position);
        }

        @Override
        public int getCount() {
            // A null list, before any search or after a failed one, shows as empty.
            return findResult == null ? 0 : findResult.size();
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int id, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_search, null, true);
                holder = new ViewHolder();

                holder.layout = convertView.findViewById(R.id.layout1);
                holder.text = convertView.findViewById(R.id.text1);
                holder.textDownRight = convertView.findViewById(R.id.textDownRight);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.layout.setBackground(getDeviderBackground());
            AlOneSearchResult row = (AlOneSearchResult) getItem(id);

            // The underline is cleared first because a recycled view may still carry it from
            // another row; only the current hit, findResultItem, gets it back.
            int flag = holder.text.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG;
            holder.text.setPaintFlags(id == mainApp.book.bookInfo.findResultItem ? flag | Paint.UNDERLINE_TEXT_FLAG : flag);
            if (stateHide) {
                holder.text.setTextColor(Color.TRANSPARENT);
                holder.textDownRight.setTextColor(Color.TRANSPARENT);
            } else {
                holder.text.setTextColor(id == mainApp.book.bookInfo.findResultItem ? menuAccentColor : menuTextColor);
                holder.textDownRight.setTextColor(menuTextColorLight);
            }

            // control characters \26 and \27 enclose the matched fragment
            if (row.context != null)
                holder.text.setText(Html.fromHtml(row.context.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;")
                        .replace("\26", "<b><i><u>").replace("\27", "</u></i></b>")
                ));
            else
                holder.text.setText("*");
            setTextFieldProperty(holder.text, TextViewType.big);
            setTextFieldProperty(holder.textDownRight, TextViewType.small);
            // Fills the lower-right label with the hit's percent and page.
            getResultInfo(id, holder.textDownRight);

            return convertView;
        }
    }


    /**
     * True while a long press keeps the panel transparent; getView reads it to color rows.
     */
    boolean stateHide = false;
    SearchAdapter searchAdapter = null;
    /**
     * Hits of the last search as returned by the book; null when there are none.
     */
    ArrayList<AlOneSearchResult> findResult = null;

    @Override
    public String getTagDialog() {
        return "search";
    }
    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog () {
        return TBaseDialog.TYPE_DIALOG.search;
    }

    /**
     * Accepts a query whose trimmed length is at least two, or a single character that
     * AlUnicode.isChineze accepts. For example, " a " trims to "a" and is rejected; null or blank
     * input also gives false.
     */
    private boolean editReady(String s) {
        if (s != null) {
            s = s.trim();
            if (s.length() > 1) return true;
            if (s.length() > 0) {
                for (int i = 0; i < s.length(); i++) {
                    if (AlUnicode.isChineze(s.charAt(i))) return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onClickCloseAndCommand() {
        // OK keeps the new position but pushes the starting one onto the book's stack; if the
        // position never moved, nothing is pushed.
        if (mainApp.book.bookInfo.readPositionStart != start_point)
            mainApp.book.toStack(start_point);

        super.onClickCloseAndCommand();
    }

    /**
     * Jumps only when the hit is not wholly inside the visible range, so a hit already on screen
     * does not scroll. With a range of 1000–2000, a hit at 1500–1510 stays put, and a hit at 2500
     * jumps to 2500.
     */
    private void clickOnResult(AlOneSearchResult row, boolean fromShortTap) {
        if (fromShortTap) {
            if (row.pos_start < mainApp.book.bookInfo.readPositionStart || row.pos_end >= mainApp.book.bookInfo.readPositionEnd)
                mainApp.book.gotoPosWithoutStackEqual(row.pos_start);
        }
    }

    /**
     * Navigates first, then records the selected index, updates the "n/total" label and redraws so
     * the underline moves to the new row.
     */
    private void listViewClickAction(int id) {
        clickOnResult((AlOneSearchResult) searchAdapter.getItem(id), true);
        mainApp.book.bookInfo.findResultItem = id;
        setResultText();
        searchAdapter.notifyDataSetChanged();
    }

    private void init_list() {
        // Clamps an index left over from an earlier search into range, so setResultText and
        // setSelection get a valid row.
        if (findResult != null && (mainApp.book.bookInfo.findResultItem >= findResult.size() || mainApp.book.bookInfo.findResultItem < 0))
            mainApp.book.bookInfo.findResultItem = 0;
        int count = searchAdapter.getCount();
        // Shows the bare total, or clears the label when empty; the "n/total" form below replaces
        // it whenever the index is in range.
        resultText.setText(count > 0 ? Integer.toString(count) : null);
        searchAdapter.notifyDataSetChanged();

        // With an empty list, index 0 is not below the count of 0, so this step is skipped.
        if (mainApp.book.bookInfo.findResultItem < searchAdapter.getCount()) {
            setResultText();
            mGrid.setSelection(mainApp.book.bookInfo.findResultItem);
        }

        // With no hits the keyboard opens so the user can type a query.
        if (searchAdapter.getCount() == 0)
            showKeyBoard(edit, getDialog());

    }

    /**
     * Find is disabled while the book searches, and re-enabled either at once if find fails or
     * later in updateAfterSearch. The query is kept as lastSearch only when find accepts it.
     */
    private void realSearch() {
        String s = edit.getText().toString();

        if (editReady(s)) {
            buttonFind.setEnabled(false);
            if (!mainApp.book.find(s)) {
                mainApp.device.showToast(mainApp.mainActivity, R.string.message_error_find);
                buttonFind.setEnabled(true);
            } else {
                mainApp.pref.intopt.lastSearch = s;
            }
        }
    }

    private void setResultText() {
        // One-based index over the total; for example findResultItem 2 of 7 hits gives "3/7".
        resultText.setText(Integer.toString(mainApp.book.bookInfo.findResultItem + 1) + "/" + Integer.toString(searchAdapter.getCount()));
    }

    @Override
    public void close() {
        // Turns off the hit highlighting that onCreateDialog switched on.
        mainApp.book.highlightSearchResult(false);
        super.close();
    }

    @Override
    public void dismiss () { super.dismiss(); }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog res = initAll(R.layout.search);

        dialogMayUseKeyboard1 = true;

        // A fresh dialog takes the current position; a recreated one restores the saved value.
        if (savedInstanceState == null)
            start_point = mainApp.book.bookInfo.readPositionStart;
        else
            start_point = savedInstanceState.getInt(SAVE_START_POINT);

        devider = customView.findViewById(R.id.devider1);

        setColorForViewGroup((ViewGroup) customView.findViewById(R.id.settingsconfirm));
        ((Button) customView.findViewById(R.id.buttonCancel)).setText(R.string.font_icon_cancel);
        buttonCancel = customView.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undoes navigation made from the hits without adding a stack entry.
                if (mainApp.book.bookInfo.readPositionStart != start_point)
                    mainApp.book.gotoPosWithoutStack(start_point);
                close();
            }
        });
        APIWrap.setTooltipTextForButton(buttonCancel, R.string.tooltip_cancel);

        buttonOk = customView.findViewById(R.id.buttonOk);
        buttonOk.setTag(null);
        // OK stays disabled until updateBookPosition reports a position other than start_point.
        buttonOk.setEnabled(false);
        setColorForView(buttonOk);
        buttonOk.setOnClickListener(clickCloseAndCommand);
        APIWrap.setTooltipTextForButton(buttonOk, R.string.tooltip_ok);

        resultText = customView.findViewById(R.id.label1);
        buttonFind = customView.findViewById(R.id.button1);
        // Enabled later by the text watcher once the query passes editReady.
        buttonFind.setEnabled(false);

        buttonFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realSearch();
            }
        });

        edit = customView.findViewById(R.id.edit1);
        edit.setHint(getString(R.string.message_hint_search));
        APIWrap.setEditTextTint(edit);
        edit.setHighlightColor (menuEditHighlightColor);
        edit.setHintTextColor(menuDisableColor);
        edit.setTextColor(menuTextColor);
        edit.setOnEditorActionListener(actionSearch);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rechecks the query after every edit and then recolors the button.
                buttonFind.setEnabled(editable != null ? editReady(editable.toString()) : false);
                setColorForView(buttonFind);
            }
        });

        // The watcher is already attached, so prefilling the last query also enables Find if it
        // passes editReady.
        if (mainApp.pref.intopt.lastSearch != null && mainApp.pref.intopt.lastSearch.length() > 0)
            edit.setText(mainApp.pref.intopt.lastSearch);
        else
            edit.setText(null);

        mGrid = customView.findViewById(R.id.listview1);
        // 3 dp rounded to pixels; a multiplier of 2.0 gives 6.5, which becomes 6 px.
        mGrid.setVerticalSpacing((int)(mainApp.dpiMultiplier * 3.0F + 0.5F));

        groupView = customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(groupView);

        searchAdapter = new SearchAdapter(mainApp.main_context);

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewClickAction(position);
            }
        });

        // Selects the hit, then hides the panel; it stays hidden until the touch listener sees the
        // finger lift.
        mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                listViewClickAction(position);
                actionHide(true);
                return false;
            }});

        // Each event is passed to the grid's own handling so scrolling and clicks still work. On
        // release or cancel the panel is shown again; other events return true as handled.
        mGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);

                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
                    v.performClick();
                    actionHide(false);
                    return false;
                }

                return true;
            }
        });
        // Picks up results the book already holds, so reopening shows the previous search.
        findResult = mainApp.book.getFindResult();

        mGrid.setAdapter(searchAdapter);
        init_list();
        // Registered only after the adapter and list are ready, because the callbacks call
        // init_list and touch the grid.
        mainApp.book.setIUpdateAfterSearch0(this);
        mainApp.book.setIUpdateBookPosition1(this);
        mainApp.book.highlightSearchResult(true);

        return res;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_START_POINT, start_point);
    }


    private void getResultInfo(int id, final TextView resultTextView) {
        AlOneSearchResult item = (AlOneSearchResult) searchAdapter.getItem(id);

        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        // Percent of the book to two decimals; pos_start 2500 in a size of 10000 gives " 25.00%".
        sb.append(String.format("%5.02f%%", 100F * item.pos_start / mainApp.book.bookInfo.size));
        sb.append(", ");
        // a page size of -1 means pages follow the screen layout
        if (mainApp.book.bookInfo.pageSize == -1) {
            int num = mainApp.book.getCorrectScreenPagePosition(item.pos_start) + 1;
            sb.append(Integer.toString(num));
        }
        else {
            // With a fixed page size the page is derived from the offset; pos 2500 with pageSize
            // 1000 gives page 3.
            int page = item.pos_start / mainApp.book.bookInfo.pageSize + 1;
            sb.append(Integer.toString(page));
        }
        // Adds the total, giving for example " 25.00%, 3/40".
        sb.append('/').append(Integer.toString(mainApp.book.bookInfo.pages));

        resultTextView.setText(sb.toString());
    }

    @Override
    public void updateAfterSearch(boolean ok) {
        if (ok) {
            findResult = mainApp.book.getFindResult();
            // Picks the first hit at or after the reading start, or 0 if every hit lies before it.
            // With hits at 100, 900 and 1500 and a reading start of 1000, item 2 is picked.
            mainApp.book.bookInfo.findResultItem = 0;
            if (findResult != null) {
                int i, dw = mainApp.book.bookInfo.readPositionStart;

                for (i = 0; i < findResult.size(); i++) {
                    if (findResult.get(i).pos_start >= dw) {
                        mainApp.book.bookInfo.findResultItem = i;
                        break;
                    }
                }
            }
        } else
            findResult = null;

        edit.setEnabled(true);

        init_list();

        // On success focus moves to the list and the keyboard closes; on failure init_list sees no
        // hits and opens the keyboard.
        if (ok) {
            mGrid.requestFocus();
            hideKeyBoard(edit);
        }

        // Re-enables Find, which realSearch disabled, if the current query still qualifies.
        buttonFind.setEnabled(editReady(edit.getText().toString()));
    }

    @Override
    public void updateBookPosition(int pos) {
        // Called by the book whenever the reading position changes.
        buttonOk.setEnabled(pos != start_point);
        setColorForView(buttonOk);
    }
}
