/*
 * Shows the open book's table of contents as a collapsible tree and moves the book to a chapter as
 * soon as its row is tapped. init_list(-1) builds the node tree from
 * mainApp.book.bookInfo.content, expands it to the chapter holding the read position and fills
 * ttl1 with the visible node ids that ContentAdapter draws; a row's expand button calls init_list
 * with that node's id to toggle it. The position at opening is kept in start_point, so Cancel can
 * return there and OK can pass it to the book's stack. The book reports moves through
 * updateBookPosition, which enables OK only away from start_point, and a long press hides the rows
 * until the touch ends.
 */
package com.obrovex.viscomp.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrovex.alreaderext.R;
import com.obrovex.book.TBook;
import com.obrovex.book.TBook.TContent;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;

import java.util.ArrayList;

public class UnitContent extends TBaseDialog implements IUpdateBookPosition {
    private static final String SAVE_START_POINT = "start_point";

    /**
     * Ids of the currently visible nodes in display order; adapter positions index into this list,
     * so hidden children take no position.
     */
    private ArrayList<Integer> ttl1 = null;
    private ArrayList<AlOneContentNode> ttlNode = null;
    /**
     * Content index of the highlighted chapter, drawn underlined in the accent color; it stays -1
     * until init_list(-1) runs.
     */
    private int active = -1;

    private ViewGroup borderLayout;
    private String charExpand, charCollaps;
    /**
     * Read position when the dialog first opened; it survives recreation through SAVE_START_POINT
     * so Cancel still returns to the original spot after several jumps.
     */
    private int start_point;
    /**
     * While true, rows keep their layout but draw all text transparent, and the border uses the
     * transparent drawable.
     */
    private boolean stateHide = false;
    private ContentAdapter contentAdapter = null;
    private TextView resultText;
    Button buttonOk;

    public class ContentAdapter extends BaseAdapter {
        private final int defPadding;
        private final LayoutInflater mInflater;

        public ContentAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Indent step per nesting level: with a dpiMultiplier of 2, defPadding is 24 px and a
            // level-2 entry gets 48 px of left padding.
            defPadding = (int) (12 * mainApp.dpiMultiplier);
        }
        @NonNull
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_toc, null, true);
                holder = new ViewHolder();
                holder.layout1 = (ConstraintLayout)convertView.findViewById(R.id.layout1);
                holder.layout2 = (ConstraintLayout)convertView.findViewById(R.id.layout2);
                holder.btn = (Button)convertView.findViewById(R.id.button1);
                holder.text = (TextView)convertView.findViewById(R.id.text1);
                holder.textDownLeft = (TextView)convertView.findViewById(R.id.textDownLeft);
                holder.textDownRight = (TextView)convertView.findViewById(R.id.textDownRight);

                // The listener is attached once per inflated row; it reads the node id from the
                // button tag, which is rebound on every getView, so recycled rows toggle the right
                // node.
                holder.btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Integer p = (Integer)v.getTag();

                        if (p != null) {
                            init_list(p);
                        }
                    }
                });

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            AlOneContentNode alOneContentNode = (AlOneContentNode) getItem(position);

            TBook book = mainApp.book;

            TContent content = null;
            // An id past the end of the content list leaves content null, which gives zero indent
            // and a "*" title instead of a lookup failure.
            if (book.bookInfo.content.size() > alOneContentNode.id) {
                content = book.bookInfo.content.get(alOneContentNode.id);
            }

            holder.layout1.setPadding(content != null ? defPadding * content.level : 0, 0, 0, 0);
            holder.layout2.setBackground(getDeviderBackground());

            // The underline is cleared first because a recycled row may still carry it from the
            // row that was active before.
            holder.text.setPaintFlags(holder.text.getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));
                holder.text.setPaintFlags(alOneContentNode.id == active ?
                        holder.text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG :
                        holder.text.getPaintFlags());

            if (stateHide) {
                holder.btn.setTextColor(Color.TRANSPARENT);
                holder.text.setTextColor(Color.TRANSPARENT);
                holder.textDownLeft.setTextColor(Color.TRANSPARENT);
                holder.textDownRight.setTextColor(Color.TRANSPARENT);
            }
            else {
                holder.btn.setTextColor(menuAccentColor);
                holder.text.setTextColor(alOneContentNode.id == active ? menuAccentColor : menuTextColor);
                holder.textDownLeft.setTextColor(menuTextColorLight);
                holder.textDownRight.setTextColor(menuTextColorLight);
            }

            holder.btn.setTag(alOneContentNode.id);

            // Image type 2 shows the expand glyph and 3 the collapse glyph; any other type leaves
            // the button text empty.
            switch (alOneContentNode.getImageType()) {
                case 2:
                    holder.btn.setText(charExpand);
                break;
                case 3:
                    holder.btn.setText(charCollaps);
                break;
                default:
                    holder.btn.setText(null);
                break;
            }

            holder.text.setText(content == null ?  "*" : content.name);
            getChapterInfo(position, holder.textDownLeft, holder.textDownRight);

            setTextFieldProperty(holder.text, TextViewType.big);
            setTextFieldProperty(holder.textDownLeft, TextViewType.small);
            setTextFieldProperty(holder.textDownRight, TextViewType.small);

            return convertView;
        }
        public long getItemId(int position) {
            return position;
        }
        public Object getItem(int position) {
            // Maps a list position to a node through ttl1, so the adapter only ever sees visible
            // nodes.
            return AlOneContentNode.getNodeById(ttlNode, ttl1.get(position));
        }
        public int getCount() {
            return ttl1.size();
        }
    }

    static class ViewHolder {
        public TextView text, textDownLeft, textDownRight;
        public Button btn;
        public ConstraintLayout layout1, layout2;
    };

    /**
     * Moves only when move is true and the chapter start differs from the current read position;
     * with move false nothing happens.
     */
    private void clickOnContent(TContent c, boolean move) {
        int temp = c.pos;
        TBook book = mainApp.book;
        if (move & (temp != book.bookInfo.readPositionStart))
            book.gotoPosWithoutStackEqual(temp);
    }

    /**
     * Returns early when the state is unchanged, so repeated calls from touch events do not swap
     * the background or redraw the list again.
     */
    private synchronized void actionHide(boolean hide) {
        if (hide == stateHide)
            return;

        stateHide = hide;
        if (hide) {
            borderLayout.setBackground(mainApp.pref.getRadiusTransparentDrawable(false));
        } else {
            borderLayout.setBackground(mainApp.pref.getRadiusDrawable(false));
        }
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * A row's span runs from its chapter start to the start of the next visible row, or to the
     * book size for the last row, so a collapsed chapter's page count includes its hidden
     * children.
     */
    private void getChapterInfo(int pos, TextView page, TextView proc) {
        int page1 = 0;
        AlOneContentNode alOneContentNode = (AlOneContentNode)contentAdapter.getItem(pos);

        TBook book = mainApp.book;

        if (book.bookInfo.opened && alOneContentNode.id >=  0 && alOneContentNode.id < book.bookInfo.content.size()) {
            TContent content = book.bookInfo.content.get(alOneContentNode.id);

            TContent content1 = null;
            if (pos < contentAdapter.getCount() - 1) {
                alOneContentNode = (AlOneContentNode) contentAdapter.getItem(pos + 1);
                content1 = book.bookInfo.content.get(alOneContentNode.id);
            }

            StringBuilder sb = new StringBuilder();

            int start = content.pos;
            int end = (content1 == null ? book.bookInfo.size : content1.pos);
            int s = 0;

            // With a fixed page size, start 10000, end 13000 and pageSize 2000 give 3000 / 2000 =
            // 1 page; otherwise both ends are converted to screen pages and subtracted, and both
            // branches report at least 1.
            if (book.bookInfo.pageSize != -1) {
                page1 = (end - start) / book.bookInfo.pageSize;
                if (page1 < 1) page1 = 1;
            } else {
                s = book.getCorrectScreenPagePosition(start);
                int e = book.getCorrectScreenPagePosition(end);

                page1 = e - s;
                if (page1 == 0) page1 = 1;
            }

            sb.append(Integer.toString(page1)).append(' ').append(getString(R.string.dialog_toc_pages));
            page.setText(sb.toString());
            sb.setLength(0);

            // With start 10000 and size 100000 this prints "10.00%, 6" when pageSize is 2000,
            // because 10000 / 2000 + 1 = 6.
            sb.append(String.format("%5.02f%%", (float)start * 100 / book.bookInfo.size)).append(", ");
            if (book.bookInfo.pageSize != -1)
                sb.append(Integer.toString(start / book.bookInfo.pageSize + 1));
            else
                sb.append(Integer.toString(s + 1));
            proc.setText(sb.toString());
        } else {
            page.setText("-");
            proc.setText("-");
        }
    }

    /**
     * An id of -1 rebuilds the whole tree and picks the active chapter; any other id toggles that
     * node and recomputes the visible ids.
     */
    private void init_list(int id) {
        if (id == -1) {
            ttl1 = new ArrayList<>();

            TBook book = mainApp.book;

            // The last chapter is the default, for a read position at or past its start; an empty
            // content list leaves active at 0.
            active = book.bookInfo.content.size();
            if (active > 0) active = active - 1;

            ttlNode = AlOneContentNode.initAllNode(book.bookInfo.content);
            int v = book.bookInfo.readPositionStart;
            // The first chapter starting after the read position marks the one before it as
            // active: with starts 0, 500 and 900 and position 600, the loop stops at i = 2 and
            // active becomes 1.
            for (int i = 0; i < book.bookInfo.content.size(); i++) {
                if (book.bookInfo.content.get(i).pos > v) {
                    active = i > 0 ? (i - 1) : 0;
                    clickOnContent(book.bookInfo.content.get(active), false);
                    break;
                }
            }
            // Ancestors of the active node are expanded before the visible ids are gathered, so
            // the active chapter always has a row to scroll to.
            AlOneContentNode.expantToNodeId(ttlNode, active);
            AlOneContentNode.setVisibleArray(ttlNode, ttl1);
            mGrid.setAdapter(contentAdapter);

            for (int i = 0; i < ttl1.size(); i++)
                if (ttl1.get(i) == active) mGrid.setSelection(i);
        } else {
            // When pressNode reports false, ttl1 and the adapter are left untouched.
            if (!AlOneContentNode.getNodeById(ttlNode, id).pressNode()) return;

            AlOneContentNode.setVisibleArray(ttlNode, ttl1);
        }

        contentAdapter.notifyDataSetChanged();
    }

    /**
     * The book moves at once and the dialog stays open; start_point is unchanged, so Cancel can
     * still undo the jump.
     */
    private void listViewClickAction(int pos) {
        AlOneContentNode n = (AlOneContentNode)contentAdapter.getItem(pos);
        clickOnContent(mainApp.book.bookInfo.content.get(n.id), true);
        active = n.id;
        contentAdapter.notifyDataSetChanged();
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initAll supplies customView, so it must run before any findViewById below.
        Dialog d = initAll(R.layout.toc);

        // The current position is taken only on first creation; after recreation the book may
        // already have moved, so the saved start point is used.
        if (savedInstanceState == null)
            this.start_point = mainApp.book.bookInfo.readPositionStart;
        else
            this.start_point = savedInstanceState.getInt(SAVE_START_POINT);

        charExpand = getString(R.string.font_icon_plus);
        charCollaps = getString(R.string.font_icon_minus);

        borderLayout = customView.findViewById(R.id.borderlayout);

        setColorForViewGroup(customView.findViewById(R.id.settingsconfirm));

        Button button = customView.findViewById(R.id.buttonCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TBook book = mainApp.book;
                if (book.bookInfo.readPositionStart != start_point)
                    book.gotoPosWithoutStack(start_point);
                close();
            }
        });
        APIWrap.setTooltipTextForButton(button, R.string.tooltip_cancel);

        buttonOk = customView.findViewById(R.id.buttonOk);
        // OK starts disabled and is enabled only by updateBookPosition once the position differs
        // from start_point.
        buttonOk.setTag(null);
        buttonOk.setEnabled(false);
        setColorForView(buttonOk);
        buttonOk.setOnClickListener(clickCloseAndCommand);
        APIWrap.setTooltipTextForButton(buttonOk, R.string.tooltip_ok);

        resultText = customView.findViewById(R.id.label1);
        resultText.setMaxLines(2);

        StringBuilder sb = new StringBuilder();
        TBook book = mainApp.book;
        // The header shows the total page count, then the title, falling back to the file name
        // when the title is null.
        sb.append(Integer.toString(book.bookInfo.pages)).append(' ').append(getString(R.string.dialog_toc_pages)).append('\n');
        if (book.bookInfo.title != null) sb.append(book.bookInfo.title);
        else sb.append(book.bookInfo.fileName);
        resultText.setText(sb.toString());

        mGrid = customView.findViewById(R.id.listview1);
        mGrid.setVerticalSpacing((int)(3 * mainApp.dpiMultiplier + 0.5f));
        // The adapter must exist before init_list(-1), which sets it on mGrid and reads items
        // through it.
        contentAdapter = new ContentAdapter(mainApp.main_context);

        init_list(-1);

        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewClickAction(position);
            }
        });
        // The long press jumps to the chapter and hides the rows so the page underneath shows;
        // returning false leaves the event unconsumed.
        mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                listViewClickAction(i);
                actionHide(true);
                return false;
            }
        });

        // Every event goes to the grid's own handling first; release, cancel or a lifted pointer
        // also fire performClick and show the rows again.
        mGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);
                switch (event.getAction()) {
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

        setColorForViewGroup(borderLayout);

        // Registers this dialog so later book moves reach updateBookPosition and update the OK
        // button.
        book.setIUpdateBookPosition1(this);

        return d;
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(SAVE_START_POINT, this.start_point);
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onClickCloseAndCommand() {
        // Before closing, the pre-jump position is passed to toStack, but only if the book
        // actually moved.
        if (mainApp.book.bookInfo.readPositionStart != this.start_point)
            mainApp.book.toStack(this.start_point);
        super.onClickCloseAndCommand();
    }


    @Override
    public TYPE_DIALOG getTypeDialog() {
        return TYPE_DIALOG.toc;
    }

    @Override
    public String getTagDialog() {
        return "toc";
    }

    /**
     * Called with each new position; OK is enabled only when it differs from start_point, then
     * recolored to match its enabled state.
     */
    @Override
    public void updateBookPosition(int pos) {
        buttonOk.setEnabled(pos != start_point);
        setColorForView(buttonOk);
    }
}
