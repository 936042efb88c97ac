/*
 * Shows a storage file's details on the same bookinfoopds layout, reusing PopupOPDSBookInfo's
 * create, setText and addButton. Unlike the OPDS popup it has no cover, annotation or related-link
 * buttons.
 */
package com.obrovex.viscomp.dialogs.popups;

import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.viscomp.dialogs.BaseGridView;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;
import com.obrovex.viscomp.dialogs.openfile.OPDSState;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneEntry;
import com.obrovex.viscomp.dialogs.openfile.OPDSUtils.OneLink;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenBase;

/**
 * Information about one file of a network storage: name, size (caption), date, remote path, with
 * "download" and "read".
 */
public class PopupStorageBookInfo {

	public static MyPopupWindow show(final UnitOpenBase owner, BaseGridView parent, final OPDSState state, String caption,
									 final FileListItem item, final OneEntry entry, final IPopupRelatedLink listener) {
		final View layout = owner.getLayoutInflater().inflate(R.layout.bookinfoopds, null);
		final MyPopupWindow pw = PopupOPDSBookInfo.create(owner, layout, parent);

		ImageView image = layout.findViewById(R.id.imageView1);
		// The image view is hidden at once because no cover is fetched for storage files.
		image.setVisibility(View.GONE);
		TextView text0 = layout.findViewById(R.id.textView0);
		if (text0 != null)
			text0.setVisibility(View.GONE);
		TextView text4 = layout.findViewById(R.id.textView4);
		// The title is escaped, while the caller's caption goes in as HTML; a fileDate of 0 or
		// less hides the date line.
		PopupOPDSBookInfo.setText(layout.findViewById(R.id.textView1), "<big>" + Html.escapeHtml(entry.title == null ? "" : entry.title) + "</big>");
		PopupOPDSBookInfo.setText(layout.findViewById(R.id.textView2), caption);
		PopupOPDSBookInfo.setText(layout.findViewById(R.id.textView3),
				entry.fileDate > 0 ? mainApp.device.getYYYYMMDDHHMMSSByLong(entry.fileDate) : null);
		text4.setGravity(Gravity.LEFT);
		// The id line is prefixed with the active storage's path and a slash, so path "books" and
		// id "a.fb2" read "books/a.fb2"; with no active storage it is the id alone.
		text4.setText((state.activeOPDS == null ? "" : state.activeOPDS.path + "/") + entry.id);
		layout.findViewById(R.id.textView5).setVisibility(View.GONE);
		layout.findViewById(R.id.buttonHide5).setVisibility(View.GONE);
		TextView label = layout.findViewById(R.id.label1);
		if (label != null)
			label.setText(state.activeOPDS == null ? null : state.activeOPDS.title);

		ViewGroup box = layout.findViewById(R.id.layoutForButton);
		// A single download button appears when the entry has any download link; a tap closes the
		// popup and shows a start or error toast from startDownloadStorage's result.
		if (entry.getDownloadLinks() != null)
			PopupOPDSBookInfo.addButton(owner, box, text4, owner.getString(R.string.message_downloadbook_start), v -> {
				owner.firstPopupClose();
				mainApp.device.showToast(owner.getContext(), entry.startDownloadStorage() ? R.string.message_downloadbook_start : R.string.message_downloadbook_error, false);
			});

		MenuButton btnRead = layout.findViewById(R.id.buttonCancel);
		btnRead.setText(R.string.font_icon_import_contacts);
		// As in the OPDS popup, read needs a readable link and resets numForReadingBook to 0
		// before calling the listener.
		btnRead.setEnabled(entry.getLinkByMask(OneLink.LINK_READABLE, OneLink.LINK_READABLE) != null);
		btnRead.setOnClickListener(v -> {
			owner.firstPopupClose();
			entry.numForReadingBook = 0;
			listener.onClickReadThisBook(entry);
		});
		APIWrap.setTooltipTextForButton(btnRead, R.string.tooltip_menu_openbook);

		// Centred over the grid and returned for the caller to keep.
		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return pw;
	}
}
