/*
 * Shows a dialog listing a top-100 of authors or books. Bit 0 of mainApp.pref.intopt.top100Authors
 * selects which list is shown. readTops asks mainApp.device.readTop100 for that list, shows a wait
 * or network-error row, and disables the options button. setResult later takes HTML text, strips
 * the tags on the main thread, and turns each line into a row of arrTops, which TOPAdapter
 * renders. Each row's button opens a context menu that copies that one entry. The options menu
 * switches the list or copies the whole list. visibleItem carries the scroll position across
 * instance-state saves and is applied once results are loaded.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.MyEllipsizingTextView;
import com.obrovex.viscomp.dialogs.popups.IPopupContextMenu;
import com.obrovex.viscomp.dialogs.popups.IPopupOptionsMenu;
import com.obrovex.viscomp.dialogs.popups.PopupDialogCollection;

import java.util.ArrayList;

public class UnitTop100 extends TBaseDialog implements IPopupContextMenu, IPopupOptionsMenu {
    /**
     * Position of the copy entry in the row context menu.
     */
    private final static int CONTEXT_COPY_ONE_TOPS_ITEM = 0;

    /**
     * Positions of the options-menu entries, as passed to the options-menu callbacks below.
     */
    private final static int OPTIONS_MENU_GET_AUTHORS = 0;
    private final static int OPTIONS_MENU_GET_BOOKS = 1;
    private final static int OPTIONS_MENU_COPY_ALL_LIST = 2;
    private final static int OPTIONS_MENU_USE_OPENED = 3;
    private final static int OPTIONS_MENU_USE_MUSTHAVE = 4;

    private final static String SAVE_VIS_ITEM = "vis_item";
    /**
     * First visible row. It is saved in onSaveInstanceState, restored in onCreateDialog, applied
     * in setResult, and reset to 0 whenever the list mode changes.
     */
    private int visibleItem = 0;

    private BaseGridView mGrid = null;
    private MenuButton btnOptions = null;

    /**
     * Holds either a single status message (wait or network error) or the parsed result lines.
     * Throughout the class, a size above 1 is what marks real data.
     */
    private final ArrayList<String> arrTops = new ArrayList<>();

    private MenuButton headerIcon = null;
    private MyEllipsizingTextView headerText = null;

    private TOPAdapter adapter;
    /**
     * Bound to the main looper, so setResult can be called from any thread while its grid and list
     * updates still run on the UI thread.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Detaches the adapter while the list is rebuilt, then reattaches it and notifies it. On
     * success the options button stays disabled until setResult re-enables it. On failure the
     * header is left unchanged.
     */
    private void readTops() {
        mGrid.setAdapter(null);

        arrTops.clear();
        if (mainApp.device.readTop100(finit.ETOP100.fromInt(mainApp.pref.intopt.top100Authors & 1))) {
            arrTops.add(getString(R.string.message_please_wait));

            this.btnOptions.setEnabled(false);
            this.setColorForView(this.btnOptions);

            String s = getString(R.string.dialog_top100_authors);
            // Bit 0 set means books, so the header becomes the books title; otherwise it stays the
            // authors title.
            if ((mainApp.pref.intopt.top100Authors & 1) == 1) s = getString(R.string.dialog_top100_books);

            headerText.setText(s);
        } else {
            arrTops.add(getString(R.string.error_message_network));
        }

        mGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isContextMenuEnabledItem(Object item, int position) {
        // Enabled only when there is more than one row. For example, after a network error the
        // count is 1, so copying is offered only for real result lines.
        if (position == CONTEXT_COPY_ONE_TOPS_ITEM)
            return adapter.getCount() > 1;

        return false;
    }

    @Override
    public boolean isOptionsMenuEnabledItem(int item) {
        switch (item) {
            // Only the entry that switches to the other list is enabled. With bit 0 set (books),
            // "authors" is enabled and "books" is not.
            case OPTIONS_MENU_GET_AUTHORS:
                return  ((mainApp.pref.intopt.top100Authors & 1) != 0);
            case OPTIONS_MENU_GET_BOOKS:
                return ((mainApp.pref.intopt.top100Authors & 1) == 0);

            // Always reported disabled here, even though onOptionsMenuItemSelected still handles
            // these entries by toggling bit 1.
            case OPTIONS_MENU_USE_OPENED:
            case OPTIONS_MENU_USE_MUSTHAVE:
                return false;

            case OPTIONS_MENU_COPY_ALL_LIST:
                return adapter.getCount() > 1;

            default:
                return true;
        }
    }

    @Override
    public void onContextMenuItemSelected(Object item, int position) {
        // item is the row string that showContextDialog0 took from the adapter.
        String s = (String) item;

        // copy top item
        if (position == CONTEXT_COPY_ONE_TOPS_ITEM) {
            // Bullets are replaced with spaces, which keeps the length unchanged. So only an empty
            // row reaches the error toast.
            s = s.replace("•", " ");
            if (s.length() > 0) {
                if (mainApp.device.copyTextToClipboard(s.toString()))
                    mainApp.device.showToast(getThisDialog().getContext(), R.string.message_copy_one_ok);
                else
                    mainApp.device.showToast(getThisDialog().getContext(), R.string.message_error_unknown);
            } else {
                mainApp.device.showToast(getThisDialog().getContext(), R.string.message_error_unknown);
            }
        }
    }

    @Override
    public String getTagDialog() {
        return "top100";
    }

    @Override
    public TBaseDialog.TYPE_DIALOG getTypeDialog() {
        return TBaseDialog.TYPE_DIALOG.top100;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Restores the scroll position saved by onSaveInstanceState.
        if (savedInstanceState != null)
            visibleItem = savedInstanceState.getInt(SAVE_VIS_ITEM);

        Dialog dlg =  initAll(R.layout.openfile);
        dialogMayUseKeyboard1 = false;
        canClose = true;

        // The layout's cancel button serves as the options ("more") button here.
        btnOptions = (MenuButton) customView.findViewById(R.id.buttonCancel);
        btnOptions.setText(R.string.font_icon_more_vert);
        btnOptions.setEnabled(true);
        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog();
            }
        });
        APIWrap.setTooltipTextForButton(btnOptions, R.string.tooltip_addon_options);

        mGrid = ((BaseGridView) customView.findViewById(R.id.listview1));
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            }
        });
        mGrid.setLongClickable(true);
        // Returning true marks long clicks as handled.
        mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v,
                                           int position, long id) {
                return true;
            }
        });
        headerIcon = ((MenuButton) customView.findViewById(R.id.expandable_icon));
        headerIcon.setText(R.string.font_icon_assessment);

        headerText = ((MyEllipsizingTextView) customView.findViewById(R.id.label2));
        headerText.setText(R.string.tooltip_command_top100);

        // Must be created after mGrid, btnOptions and headerText are assigned and before readTops,
        // because readTops uses all of them.
        adapter = this.new TOPAdapter(mainApp.main_context, this);
        readTops();

        // The OK button closes the dialog through clickClose.
        Button btn = ((Button) customView.findViewById(R.id.buttonOk));
        btn.setTag(null);
        btn.setEnabled(true);
        setColorForView(btn);
        btn.setOnClickListener(clickClose);
        APIWrap.setTooltipTextForButton(btn, R.string.tooltip_cancel);

        btn = ((Button) customView.findViewById(R.id.buttonSearch));
        // The search button may be absent from the layout, hence the null check.
        if (btn != null)
            btn.setVisibility(View.GONE);

        ViewGroup vg = (ViewGroup) customView.findViewById(R.id.settingsconfirm);
        setColorForViewGroup(vg);
        vg = (ViewGroup) customView.findViewById(R.id.borderlayout);
        setColorForViewGroup(vg);

        return dlg;
    }

    @Override
    public void onOptionsMenuItemSelected(int item, boolean cleanAll) {
        switch (item) {
            case OPTIONS_MENU_GET_AUTHORS:
            case OPTIONS_MENU_GET_BOOKS:
                // XOR flips bit 0. For example, 0 becomes 1 and switches to books, and the list is
                // re-read from the top.
                mainApp.pref.intopt.top100Authors ^= 1;
                visibleItem = 0;
                readTops();
                break;
            case OPTIONS_MENU_USE_OPENED:
            case OPTIONS_MENU_USE_MUSTHAVE:
                // XOR flips bit 1 and leaves the authors/books bit untouched.
                mainApp.pref.intopt.top100Authors ^= 2;
                visibleItem = 0;
                readTops();
                break;

            case OPTIONS_MENU_COPY_ALL_LIST:
                StringBuilder sb = new StringBuilder();
                sb.setLength(0);
                // Each row is written as "n text\r\n ". For example, rows A and B give "1 A\r\n 2
                // B\r\n ". With a single status row the builder stays empty, which leads to the
                // error toast.
                if (arrTops.size() > 1) {
                    for (int i = 0; i < arrTops.size(); i++) {
                        sb.append(Integer.toString(i + 1)).append(' ').append(arrTops.get(i)).append("\r\n").append(' ');
                    }
                }
                if (sb.length() > 0) {
                    if (mainApp.device.copyTextToClipboard(sb.toString()))
                        mainApp.device.showToast(getThisDialog().getContext(), R.string.message_copy_top100_ok);
                    else
                        mainApp.device.showToast(getThisDialog().getContext(), R.string.message_error_unknown);
                } else {
                    mainApp.device.showToast(getThisDialog().getContext(), R.string.message_error_unknown);
                }
        }
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        public ViewGroup layoutBack;
        public Button btnOptions;

        public ViewGroup linearLayout;
        public TextView number;
        public TextView title;
    }

    /**
     * Reads arrTops directly, so every change to that list must be followed by
     * notifyDataSetChanged. Item ids are simply positions.
     */
    private class TOPAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        /**
         * Kept only for its menu text colors.
         */
        private final TBaseDialog dialog;

        public TOPAdapter(Context context, TBaseDialog dialog) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return arrTops.size();
        }

        @Override
        public Object getItem(int pos) {
            return arrTops.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates only when no recycled view is given. Recycled views carry their holder in
            // their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_item_top, null, true);
                holder = new ViewHolder();

                holder.layoutBack = (ViewGroup) convertView.findViewById(R.id.layout1);
                holder.btnOptions = (Button) convertView.findViewById(R.id.button2);
                holder.linearLayout = ((ViewGroup) (convertView.findViewById(R.id.layout2)));
                holder.number = ((TextView) convertView.findViewById(R.id.text1));
                holder.title = ((TextView) convertView.findViewById(androidx.media.R.id.text2));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Styling and colors are reapplied on each bind because recycled rows may come from
            // any position.
            setTextFieldProperty(holder.title, TextViewType.big);
            setTextFieldProperty(holder.number, TextViewType.big);

            holder.number.setTextColor(dialog.menuTextColor);
            holder.title.setTextColor(dialog.menuTextColor);
            holder.btnOptions.setTextColor(dialog.menuTextColorLight);

            String item = (String) getItem(position);
            // The number and the options button appear only for real results; a lone status row
            // shows neither.
            if (getCount() > 1) {
                holder.number.setText(Integer.toString(position + 1));
                holder.btnOptions.setVisibility(View.VISIBLE);
            } else {
                holder.number.setText(null);
                holder.btnOptions.setVisibility(View.GONE);
            }
            holder.title.setText(item);

            final ViewHolder finalHolder = holder;
            // The listener is rebuilt on each bind so that it captures this row's position.
            // contextGridMenuItem is then read by showContextDialog0 to pick the item.
            holder.btnOptions.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    contextGridMenuItem = position;
                    mGrid.setTouchX(position);

                    showContextDialog0(finalHolder.layoutBack);
                }
            });

            return convertView;
        }
    }

    /**
     * A null argument does nothing, which leaves the options button disabled. Characters from '<'
     * to '>' are dropped, leading spaces and characters below a space are skipped, and each '\n'
     * ends a row, with empty rows not added. For example, "<b>1. Foo</b>\n" yields "1. Foo". Text
     * after the last '\n' is not added.
     */
    public void setResult(final String strhtml0) {
        if (strhtml0 != null)
            uiHandler.post(() -> {
                mGrid.setAdapter(null);
                arrTops.clear();

                String strhtml = strhtml0;

                StringBuilder sb = new StringBuilder();
                sb.setLength(0);
                // true while outside of an HTML tag
                boolean inTag = true;
                for (int i = 0; i < strhtml.length(); i++) {
                    if (strhtml.charAt(i) == '\n') {
                        if (sb.length() > 0) arrTops.add(sb.toString());
                        sb.setLength(0);
                        continue;
                    }
                    if (strhtml.charAt(i) == '<') {
                        inTag = false;
                        continue;
                    }
                    // This check comes before the tag test, so a space is skipped at the start of
                    // a row even inside a tag.
                    if (strhtml.charAt(i) ==' ' && sb.length() == 0) continue;
                    if (strhtml.charAt(i) =='>') {
                        inTag = true;
                        continue;
                    }
                    if (inTag && strhtml.charAt(i) >= ' ') sb.append(strhtml.charAt(i));
                }


                mGrid.setAdapter(adapter);

                adapter.notifyDataSetChanged();
                // A negative saved position falls back to the first row.
                mGrid.setSelection(visibleItem >= 0 ? visibleItem : 0);

                // Re-enables the button that readTops disabled while waiting.
                btnOptions.setEnabled(true);
                setColorForView(btnOptions);
            });
    }

    @Override
    public boolean isOptionsMenuCheckedItem(int item) {
        return false;
    }

    @Override
    public boolean isOptionsHideDisabledItem(int item) {
        // Returns true for every entry except copy-all.
        return item != OPTIONS_MENU_COPY_ALL_LIST;
    }

    protected void showContextDialog0(View v) {
        // Uses the position stored by the row button's listener to fetch the item to pass to the
        // menu. The popup is kept in firstPopup.
        firstPopup = PopupDialogCollection.contextMenuForGrid(getThisDialog(), mGrid, v, R.layout.top100_context, this, this.adapter.getItem(contextGridMenuItem));
    }

    protected void showOptionsDialog() {
        firstPopup = PopupDialogCollection.optionsMenu(getThisDialog(), btnOptions, R.layout.top100_actions, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // The -1 argument is passed to getSpecialFirstVisiblePosition as it stands. If the
            // call throws, the previously known visibleItem is saved instead.
            visibleItem = mGrid.getSpecialFirstVisiblePosition(-1);
        } catch (Exception e) {
        }
        outState.putInt(SAVE_VIS_ITEM, visibleItem);
    }
}
