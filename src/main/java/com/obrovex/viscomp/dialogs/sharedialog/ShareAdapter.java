/*
 * Feeds a list of share targets into a list or grid view, reading the list, colors, divider
 * background and text styling from an IShareOwnerData owner on every call instead of caching them.
 * Each row is inflated once and then recycled through a view holder kept in the view's tag.
 */
package com.obrovex.viscomp.dialogs.sharedialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrovex.alreaderext.R;
import com.obrovex.utils.ShareApplicationItem;
import com.obrovex.viscomp.dialogs.TBaseDialog;

public class ShareAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private IShareOwnerData owner;

    public ShareAdapter(Context context, IShareOwnerData _owner) {
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        owner = _owner;
    }

    @Override
    public int getCount() {
        // A null list from the owner counts as empty, so the view shows no rows instead of
        // failing.
        return owner.getShareList() == null ? 0 : owner.getShareList().size();
    }

    @Override
    public Object getItem(int i) {
        return owner.getShareList().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final View currentView;
        final ShareViewHolder holder;
        // Only fresh rows are inflated and wired to a new holder; recycled rows reuse the holder
        // saved in their tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.listview_item_share, null, true);

            holder = new ShareViewHolder();

            holder.layout = view.findViewById(R.id.layout1);
            holder.icon = view.findViewById(R.id.icon1);
            holder.text = view.findViewById(R.id.text1);

            view.setTag(holder);

            currentView = view;
        } else {
            holder = (ShareViewHolder) view.getTag();

            currentView = view;
        }

        // Styling, text and icon are set on every call because a recycled row still shows the
        // previous item's values.
        holder.layout.setBackground(owner.getDeviderBackground());

        ShareApplicationItem a = (ShareApplicationItem)getItem(position);

        holder.text.setTextColor(owner.getmenuTextColor());
        holder.text.setText(a.name);
        holder.icon.setImageDrawable(a.icon);

        owner.setTextFieldProperty(holder.text, TBaseDialog.TextViewType.big);

        return currentView;
    }
}
