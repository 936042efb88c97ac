/*
 * Shows a dialog that lists share targets in a grid and, when one is tapped, builds an explicit
 * Intent for that app, launches it and closes. setShareList and setTitle must be called before
 * onCreateDialog: the title is copied into the header there, and the adapter reads the shareList
 * field whenever it counts or binds rows. A tap also stores the chosen component and action in
 * fields under mainApp.n.intopt, so the last text and image receivers can be looked up later.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.ShareApplicationItem;

import java.util.List;

public class UnitShareChooser extends TBaseDialog {

	private ViewGroup mainLayout;
	private TextView headerText;

	private List<ShareApplicationItem> shareList = null;


	private String title = null;

	private Button headerIcon;


	@Override
	public TYPE_DIALOG getTypeDialog() {
		return TYPE_DIALOG.sharechooser;
	}

	@Override
	public String getTagDialog() {
		return "sharechooser";
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = initAll(R.layout.sharechooser);

		ViewGroup confirm = customView.findViewById(R.id.settingsconfirm);
		setColorForViewGroup(confirm);

		Button button = customView.findViewById(R.id.buttonOk);
		button.setTag(null);
		button.setText(R.string.font_icon_cancel);
		button.setOnClickListener(clickCloseAndCommand);
		APIWrap.setTooltipTextForButton(button, R.string.tooltip_cancel);

		headerText = customView.findViewById(R.id.label2);
		headerText.setText(title);

		mGrid  = customView.findViewById(R.id.listview1);
		// The +0.5f makes the int cast round to the nearest value instead of truncating. For
		// example, 1.5 * 3 = 4.5, plus 0.5 gives 5.
		mGrid.setVerticalSpacing(((int)(mainApp.i * 3f + 0.5f)));
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShareApplicationItem item = (ShareApplicationItem) adapter.getItem(position);
				// The Intent is made explicit by using the item's action together with its package
				// and class as the component.
				Intent intent = new Intent(item.action);
				intent.setComponent(new ComponentName(item.pack, item.cls));

				// Only PROCESS_TEXT is started without FLAG_ACTIVITY_NEW_TASK. Every other action,
				// including a null one, gets the flag.
				if (item.action == null || !item.action.contentEquals("android.intent.action.PROCESS_TEXT"))
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// Data takes priority over type: setDataAndType is used when data exists, and
				// setType only when there is a type but no data. On API 24 and above, the URI is
				// also passed as EXTRA_STREAM.
				if (item.data != null) {
					intent.setDataAndType(item.data, item.type);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						intent.putExtra(Intent.EXTRA_STREAM, item.data);
						// addFlags keeps earlier flags, so the read-URI grant is added alongside
						// any new-task flag set above.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				} else if (item.type != null)
					intent.setType(item.type);

				// PROCESS_TEXT receivers get the text as read-only EXTRA_PROCESS_TEXT, and all
				// others get EXTRA_TEXT. In both cases the flattened component and action are
				// remembered as the last text receiver.
				if (item.text != null) {
					if (item.action != null && item.action.contentEquals("android.intent.action.PROCESS_TEXT")) {
						intent.putExtra(Intent.EXTRA_PROCESS_TEXT, item.text);
						intent.putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true);
					} else {
						intent.putExtra(Intent.EXTRA_TEXT, item.text);
					}
					mainApp.n.intopt.lastTextReceiverClass1 = intent.getComponent().flattenToString();
					mainApp.n.intopt.lastTextReceiverAction = intent.getAction();
				}
				if (item.type != null) {
					if (item.type.equals("image/*")){
						mainApp.n.intopt.lastImageReceiverClass = intent.getComponent().flattenToString();
					}
				}
				// A failed launch, such as a missing activity, is caught and printed. The dialog
				// then closes in the same way as after a successful launch.
				try  {
					if (item.action != null && item.action.contentEquals("android.intent.action.PROCESS_TEXT"))
						mainApp.l.startActivity(intent);
					else
						mainApp.l.startActivityForResult(intent, 2000);

				} catch (Exception e) {
					e.printStackTrace();
				}
				close();
			}
		});

		// The click listener reads the adapter field. This works because the field is assigned
		// here, before any tap can happen.
		adapter = new ShareAdapter(mainApp.g);
		mGrid.setAdapter(adapter);

		mainLayout = customView.findViewById(R.id.borderlayout);
		setColorForViewGroup(mainLayout);

		return dialog;
	}

	private ShareAdapter adapter;

	public void setShareList(List<ShareApplicationItem> list) {
		this.shareList = list;
	}

	/**
	 * The string is resolved at once. It only reaches the header if this runs before
	 * onCreateDialog.
	 */
	public void setTitle(int id) {
		this.title = mainApp.r.getString(id);
	}

	/**
	 * Row views are cached on each row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ConstraintLayout layout;
		public ImageView icon;
		public TextView text;
	}

	public class ShareAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public ShareAdapter(Context context) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list yields zero rows, so getItem is never called on a null list.
			return shareList == null ? 0 : shareList.size();
		}

		@Override
		public Object getItem(int position) {
			return shareList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_share, null, true);

				holder = new ViewHolder();
				holder.layout = convertView.findViewById(R.id.layout1);
				holder.icon = convertView.findViewById(R.id.icon1);
				holder.text = convertView.findViewById(R.id.text1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// setBackground exists only from API 16, so older versions use setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.layout.setBackground(getDeviderBackground());
			} else {
				holder.layout.setBackgroundDrawable(getDeviderBackground());
			}

			ShareApplicationItem item = (ShareApplicationItem)getItem(position);

			// Colour and text properties are set again on every bind, because a recycled row may
			// have been used for another item.
			holder.text.setTextColor(UnitShareChooser.this.menuTextColor);

			holder.text.setText(item.name);
			holder.icon.setImageDrawable(item.icon);

			setTextFieldProperty(holder.text, TextViewType.big);

			return convertView;
		}
	}
}
