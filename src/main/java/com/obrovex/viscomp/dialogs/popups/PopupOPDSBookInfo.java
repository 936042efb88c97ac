/*
 * Builds and shows a full-screen popup describing one OPDS entry on the bookinfoopds layout. show
 * fills the texts from the OneEntry, adds a button for each download link and for each related or
 * navigation link, and wires the read button to the IPopupRelatedLink listener. It also fetches
 * the cover on a worker thread. create, addButton and setText are shared with
 * PopupStorageBookInfo, which uses the same layout.
 */
package com.obrovex.viscomp.dialogs.popups;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.viscomp.OverScrollDisabler;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;
import com.obrovex.viscomp.dialogs.openfile.OPDSState;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OPDSUtils;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenBase;

/**
 * Information about one OPDS entry: cover, title, authors, categories, annotation, a button for
 * each download and related link, and "read".
 */
public class PopupOPDSBookInfo {

	/**
	 * Main-thread handler through which the cover thread hands its bitmap to the ImageView, since
	 * views may only be touched on the UI thread.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	static MyPopupWindow create(final UnitOpenBase owner, View layout, View parent) {
		// The popup is full-screen, focusable and closable by an outside touch; the OK button
		// closes it through owner.firstPopupClose, which acts on whatever popup the owner keeps as
		// firstPopup.
		final MyPopupWindow pw = new MyPopupWindow(parent, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
		pw.setContentView(layout);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setFocusable(true);
		// swallow clicks on the content so they do not reach the outside
		layout.setOnClickListener(v -> {});

		final ViewGroup vg = layout.findViewById(R.id.scrollMain);
		OverScrollDisabler.doItForMe(vg);
		owner.setColorForViewGroup(vg);
		owner.setColorForViewGroup(layout.findViewById(R.id.settingsconfirm));

		MenuButton mb = layout.findViewById(R.id.buttonOk);
		mb.setOnClickListener(v -> owner.firstPopupClose());
		APIWrap.setTooltipTextForButton(mb, R.string.tooltip_close);
		return pw;
	}

	static void addButton(final UnitOpenBase owner, ViewGroup box, TextView sample, String text, View.OnClickListener l) {
		// Padding scales with dpiMultiplier: at 2.0, px is 12, giving 12 on the sides, 36 on top
		// and 24 below. The text size is copied from sample so the buttons match that line.
		int px = (int) (6 * mainApp.dpiMultiplier);
		Button child = new Button(box.getContext());
		child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		child.setAllCaps(false);
		child.setText(text);
		child.setPadding(px, px * 3, px, px * 2);
		child.setTextSize(TypedValue.COMPLEX_UNIT_PX, sample.getTextSize());
		child.setTextColor(owner.menuTextColor);
		APIWrap.setBackground(child, null);
		child.setOnClickListener(l);
		box.addView(child);
	}

	static void setText(TextView t, String html) {
		// Null or empty text hides the view entirely; anything else is rendered as HTML.
		if (html == null || html.length() == 0) {
			t.setText(null);
			t.setVisibility(View.GONE);
		} else
			t.setText(Html.fromHtml(html));
	}

	public static MyPopupWindow show(final UnitOpenBase owner, BaseGridView parent, final OPDSState state, final FileListItem item,
									 final OneEntry entry, final IPopupRelatedLink listener) {
		final View layout = owner.getLayoutInflater().inflate(R.layout.bookinfoopds, null);
		final MyPopupWindow pw = create(owner, layout, parent);

		final ImageView image = layout.findViewById(R.id.imageView1);
		TextView text1 = layout.findViewById(R.id.textView1);
		TextView text2 = layout.findViewById(R.id.textView2);
		TextView text3 = layout.findViewById(R.id.textView3);
		TextView text4 = layout.findViewById(R.id.textView4);
		final TextView text5 = layout.findViewById(R.id.textView5);
		final Button btnDescription = layout.findViewById(R.id.buttonHide5);
		ViewGroup box = layout.findViewById(R.id.layoutForButton);
		TextView label = layout.findViewById(R.id.label1);
		TextView text0 = layout.findViewById(R.id.textView0);
		if (text0 != null)
			text0.setVisibility(View.GONE);

		// Title and author are escaped before going in as HTML; the <big> wrapper keeps the title
		// line visible even when the title is null.
		setText(text1, "<big>" + (entry.title == null ? "" : Html.escapeHtml(entry.title)) + "</big>");
		setText(text2, entry.getAuthor() == null ? null : Html.escapeHtml(entry.getAuthor()));

		// Categories are joined by commas and the language goes on its own line: ["A","B"] with
		// lang "en" gives "A, B<br>en". An empty result hides the line.
		StringBuilder sb = new StringBuilder();
		for (String c : entry.categories) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(c);
		}
		if (entry.lang != null) {
			if (sb.length() > 0) sb.append("<br>");
			sb.append(entry.lang);
		}
		setText(text3, sb.toString());
		text4.setGravity(Gravity.LEFT);
		text4.setText(entry.id);
		if (label != null)
			label.setText(state.activeOPDS == null ? null : state.activeOPDS.title);

		// The annotation starts hidden; its button reveals it once, makes it selectable and then
		// disappears.
		text5.setVisibility(View.GONE);
		if (entry.content != null) {
			text5.setText(Html.fromHtml(entry.content));
			btnDescription.setVisibility(View.VISIBLE);
			btnDescription.setOnClickListener(v -> {
				btnDescription.setVisibility(View.GONE);
				text5.setVisibility(View.VISIBLE);
				text5.setTextIsSelectable(true);
			});
		} else
			btnDescription.setVisibility(View.GONE);

		OneLink[] dl = entry.getDownloadLinks();
		if (dl != null)
			for (int i = 0; i < dl.length; i++) {
				// num is the link's index, which startDownloadOPDS takes. The caption is the start
				// message plus the upper-case extension for the MIME type, or the raw MIME type
				// when no extension is known, and the toast reports start or error from the call's
				// result.
				final int num = i;
				String ext = OneLink.getExtByMime(dl[i].type);
				addButton(owner, box, text4, owner.getString(R.string.message_downloadbook_start) + ' ' + (ext != null ? ext.toUpperCase() : (dl[i].type == null ? "" : dl[i].type)), v -> {
					owner.firstPopupClose();
					mainApp.device.showToast(owner.getContext(), entry.startDownloadOPDS(num) ? R.string.message_downloadbook_start : R.string.message_downloadbook_error, false);
				});
			}
		for (final OneLink l : entry.links) {
			// Each related or navigation link gets a button labelled by the link title, else the
			// entry title, else the href; a tap closes the popup and hands href and caption to the
			// listener.
			if ((l.linkType & (OneLink.LINK_RELATED | OneLink.LINK_NAVIGATION)) != 0) {
				final String caption = l.title != null ? l.title : (entry.title != null ? entry.title : l.href);
				addButton(owner, box, text4, caption, v -> {
					owner.firstPopupClose();
					listener.onClickOPDSRelatedLink(l.href, caption);
				});
			}
		}

		MenuButton btnRead = layout.findViewById(R.id.buttonCancel);
		btnRead.setText(R.string.font_icon_import_contacts);
		// Read is enabled only when a readable link exists; numForReadingBook is reset to 0 before
		// the listener opens the entry.
		btnRead.setEnabled(entry.getLinkByMask(OneLink.LINK_READABLE, OneLink.LINK_READABLE) != null);
		btnRead.setOnClickListener(v -> {
			owner.firstPopupClose();
			entry.numForReadingBook = 0;
			listener.onClickReadThisBook(entry);
		});
		APIWrap.setTooltipTextForButton(btnRead, R.string.tooltip_menu_openbook);

		image.setVisibility(View.GONE);
		// A full image is preferred over a thumbnail. The fetch runs off the UI thread, and fewer
		// than 2 bytes or an undecodable result leaves the image hidden.
		OneLink cover = entry.getLinkByMask(OneLink.LINK_IMAGE, OneLink.LINK_IMAGE);
		if (cover == null)
			cover = entry.getLinkByMask(OneLink.LINK_THUMBNAIL, OneLink.LINK_THUMBNAIL);
		if (cover != null) {
			final String href = cover.href;
			new Thread(() -> {
				byte[] data = OPDSUtils.getThumb1(state.activeOPDS, href);
				final Bitmap bmp = data == null || data.length < 2 ? null : BitmapFactory.decodeByteArray(data, 0, data.length - 1);
				if (bmp != null && !Thread.currentThread().isInterrupted())
					uiHandler.post(() -> {
						image.setImageBitmap(bmp);
						image.setVisibility(View.VISIBLE);
					});
			}).start();
		}

		// Shown centred over the grid; the caller receives the window so it can keep it and close
		// it later.
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return pw;
	}
}
