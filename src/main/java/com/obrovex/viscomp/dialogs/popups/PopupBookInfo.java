/*
 * Shows a full-screen popup with details about one book file. `show` builds and displays the popup
 * at once with a "please wait" placeholder. It then starts a background thread that scans the
 * file's metadata and favorites flags, and posts a runnable to the main looper that fills the
 * views collected in a `MetadataViewHolder`. The runnable handles three cases: an ordinary book
 * (cover, title, authors, annotation, series, genres, language, year, sizes, path, crc and an
 * optional description), an archive (book count or a bad-archive message), and missing metadata (a
 * deleted-book message). The worker thread itself only reads data; every view change happens
 * inside the posted runnable.
 */
package com.obrovex.viscomp.dialogs.popups;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovex.alreaderext.R;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.libservice.AlGenre;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.viscomp.OverScrollDisabler;
import com.obrovex.viscomp.dialogs.MenuButton;
import com.obrovex.viscomp.dialogs.MyPopupWindow;
import com.obrovex.viscomp.dialogs.openfile.FileListItem;
import com.obrovex.viscomp.dialogs.openfile.UnitOpenBase;

import java.util.ArrayList;
import java.util.Locale;

public class PopupBookInfo {

	/**
	 * Bound to the main looper, so results posted from the worker thread are applied to views on
	 * the UI thread.
	 */
	private static final Handler uiHandlerEnd = new Handler(Looper.getMainLooper());

	/**
	 * Shared by `show`, which fills it, and the posted runnable, which writes into it. `text1` may
	 * be repointed at `text0` when no cover is shown.
	 */
	private static class MetadataViewHolder {
		public ImageView image;
		public TextView text0;
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public TextView text5;
		public Button btnDescription;
		public MenuButton btnRead;
		public MenuButton btnFavor;
		public TextView textFavor;
	}

	/**
	 * Runs on a plain thread started by `show`, keeping the metadata scan and the favorites lookup
	 * off the UI thread.
	 */
	private static class getMetadata implements Runnable {

		final private String testFileName;
		final private boolean testArchive;
		final private FileListItem fileListItem;
		final private MetadataViewHolder testHolder;

		public getMetadata(String fn, FileListItem fl, boolean a, MetadataViewHolder h) {
			testFileName = fn;
			testArchive = a;
			testHolder = h;
			fileListItem = fl;
		}

		/**
		 * Decodes the embedded cover bytes as RGB_565. Returns null when there are no bytes or
		 * decoding throws, and `BitmapFactory` also returns null for data it cannot decode. The
		 * caller then hides the image.
		 */
		private Bitmap getCover(AlBookProperties md) {
			if (md.coverImageData != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inJustDecodeBounds = false;
					options.inPurgeable = false;
					options.inInputShareable = false;
					options.inDither = true;

					return BitmapFactory.decodeByteArray(md.coverImageData, 0,
							md.coverImageData.length, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		public void run() {

			final AlBookProperties md = mainApp.book.scanMetadataExtended(testFileName, testArchive);
			// Only the low six bits are kept; bit i selects favorites name i.
			final long favor = mainApp.base.getFavoritesValuesByPath(testFileName) & 0x3fL;

			final Runnable runnable = () -> {

				StringBuilder sb = new StringBuilder();

				if (favor != 0) {
					testHolder.textFavor.setVisibility(View.VISIBLE);
					int p = 1;

					String[] names = mainApp.pref.getFavorArray(true, true);

					// Bit p = 1 << i maps to names[i]; for example favor 0b101 yields "names[0],
					// names[2]". The loop covers names.length - 1 entries.
					for (int i = 0; i < names.length - 1; i++) {
						if ((favor & p) != 0) {
							if (sb.length() > 0)
								sb.append(", ");
							sb.append(names[i]);
						}
						p = p << 1;
					}

					testHolder.textFavor.setText(sb.toString());
				}

				// The same builder is reused for each text block and cleared between blocks.
				sb.setLength(0);

				if (md != null) {
					// Zero marks an ordinary book; any other value is an archive result, handled
					// in the else branch.
					if (md.isArchiveScanResult0 == 0) {
						testHolder.btnRead.setVisibility(View.VISIBLE);
						final Bitmap bitmap = getCover(md);

						if (bitmap != null) {
							testHolder.image.setImageBitmap(bitmap);
						} else {
							testHolder.image.setVisibility(View.GONE);

							// Without a cover, `text1` is hidden and the holder's `text1` now
							// refers to `text0`, so the title written below lands in `text0`.
							if (testHolder.text0 != null) {
								testHolder.text1.setVisibility(View.GONE);
								testHolder.text0.setVisibility(View.VISIBLE);
								testHolder.text1 = testHolder.text0;
							}
						}

						sb.setLength(0);
						sb.append("<big>");
						if (md.title != null)
							sb.append(md.title);
						else
							sb.append(mainApp.main_context.getString(R.string.dialog_bookinfo_notitle));
						sb.append("</big><br><br>");

						if (md.authors != null) {
							for (int i = 0; i < md.authors.size(); i++) {
								if (i > 0)
									sb.append(", ");
								sb.append(md.authors.get(i));
							}
							sb.append("<br>");
						}

						testHolder.text1.setText(Html.fromHtml(sb.toString()));

						if (md.annotation != null) {
							testHolder.text2.setText(Html.fromHtml(md.annotation));
						} else {
							testHolder.text2.setText(null);
							testHolder.text2.setVisibility(View.GONE);
						}

						sb.setLength(0);

						// Each series is quoted. A non-negative number is appended with one
						// decimal under `Locale.US`, so 3 becomes " • 3.0" with a dot separator; a
						// negative number prints nothing.
						if (md.series != null && md.series.size() > 0) {
							for (int i = 0; i < md.series.size(); i++) {
								if (i > 0)
									sb.append(", ");
								sb.append('"');
								sb.append(md.series.get(i).name);
								if (md.series.get(i).num >= 0)
									sb.append(String.format(Locale.US, " • %.1f", md.series.get(i).num));
								sb.append('"');
							}
							sb.append("<br><br>");
						}

						if (md.genres != null && md.genres.size() > 0) {
							// ORs the simple genre bits together. A genre mapping to 0 sets bit
							// 0x4000000000000000 and has its index recorded, so its raw name is
							// appended after the combined text, e.g. `: "xyz"`.
							long ganres_items = 0;
							ArrayList<Integer> unknownGenresItems = new ArrayList<>();

							for (int i = 0; i < md.genres.size(); i++) {
								long val = AlGenre.getSimpleGanre(md.genres.get(i));
									ganres_items |= val;
									if (val == 0) {
										ganres_items |= 0x4000000000000000L;
										unknownGenresItems.add(i);
									}
							}

							sb.append(AlGenre.getAllBookGanre(ganres_items));
							for (int i = 0; i < unknownGenresItems.size(); i++) {
								sb.append(i == 0 ? ": " : ", ");

								sb.append('"');
								sb.append(md.genres.get(unknownGenresItems.get(i)));
								sb.append('"');
							}

							sb.append("<br><br>");
						}

						if (md.lang != null) {
							sb.append('"');
							sb.append(md.lang.toUpperCase());
							sb.append('"');
						}
						if (md.year != null) {
							if (sb.length() > 0)
								sb.append(", ");
							sb.append('"');
							sb.append(md.year.toUpperCase());
							sb.append('"');
						}

						// Shifts right by 10 at each step while the value exceeds 2048, so a unit
						// is used only beyond 2048 of it. 1500 bytes prints "1500 " with a space
						// suffix; 3,000,000 bytes gives 2929K, then 2929 >> 10 = 2, printed as
						// "2M".
						if (md.filesize != 0) {
							if (sb.length() > 0)
								sb.append("<br>");
							long _sz = md.filesize;
							char _s = 'K';
							if (_sz > 2048 * 1L) {
								_s = 'K';
								_sz = _sz >> 10;
							} else
								_s = ' ';
							if (_sz > 2048 * 1L) {
								_s = 'M';
								_sz = _sz >> 10;
							}
							if (_sz > 2048 * 1L) {
								_s = 'G';
								_sz = _sz >> 10;
							}

							sb.append(String.format("%d%c", _sz, _s));

							// The parenthesised figure is the file size minus embedded image
							// sizes, scaled the same way.
							if (md.internalImageSizes != 0) {
								_sz = md.filesize - md.internalImageSizes;
								_s = 'K';
								if (_sz > 2048 * 1L) {
									_s = 'K';
									_sz = _sz >> 10;
								} else
									_s = ' ';
								if (_sz > 2048 * 1L) {
									_s = 'M';
									_sz = _sz >> 10;
								}
								if (_sz > 2048 * 1L) {
									_s = 'G';
									_sz = _sz >> 10;
								}

								sb.append(String.format(" (%d%c)", _sz, _s));
							}
						}

						if (sb.length() > 0)
							testHolder.text3.setText(Html.fromHtml(sb.toString()));
						else {
							testHolder.text3.setText(null);
							testHolder.text3.setVisibility(View.GONE);
						}

						sb.setLength(0);

						// Replaces the placeholder with the path and, if present, the crc,
						// separated by blank lines.
						sb.append(testFileName);
						sb.append("\n\n\n");

						if (md.crc != null) {
							sb.append(md.crc);
							sb.append("\n\n\n");
						}

						testHolder.text4.setGravity(Gravity.LEFT);
						testHolder.text4.setText(sb.toString());
						sb.setLength(0);

						// The description is cut to 20000 characters plus "...". `text5` stays
						// hidden until the button swaps itself for selectable text. With no
						// description, `text5` gets an empty string and the button stays hidden.
						if (md.description != null) {
							if (md.description.length() < 20000)
								sb.append(md.description);
							else {
								sb.append(md.description.substring(0, 20000));
								sb.append("...");
							}

							testHolder.btnDescription.setVisibility(View.VISIBLE);
							testHolder.btnDescription.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									testHolder.btnDescription.setVisibility(View.GONE);
									testHolder.text5.setVisibility(View.VISIBLE);
									testHolder.text5.setTextIsSelectable(true);
									testHolder.text5.setGravity(Gravity.LEFT);
								}
							});
						}
						testHolder.text5.setText(sb.toString());
						// Returning here skips the common tail, which would otherwise overwrite
						// `text4` with only the path and drop the crc.
						return;
					} else {
						testHolder.image.setVisibility(View.GONE);
						if (testHolder.text0 != null) {
							testHolder.text1.setVisibility(View.GONE);
							testHolder.text0.setVisibility(View.VISIBLE);
							testHolder.text1 = testHolder.text0;
						}
						sb.setLength(0);
						sb.append("<big>");
						sb.append(mainApp.globalRes.getString(R.string.dialog_fileopen_archive));
						sb.append("</big><br><br>");

						// 0xFFFFFF marks an archive that failed to scan; any other nonzero value
						// is printed as its number of books.
						if (md.isArchiveScanResult0 == 0xFFFFFF)
							sb.append(mainApp.globalRes.getString(R.string.dialog_fileopen_badarchive));
						else {
							sb.append(mainApp.globalRes.getString(R.string.dialog_fileopen_books));
							sb.append(' ');
							sb.append(Integer.toString(md.isArchiveScanResult0));
						}

						sb.append("<br>");
						testHolder.text1.setText(Html.fromHtml(sb.toString()));

						testHolder.text2.setText(null);
						testHolder.text2.setVisibility(View.GONE);
						testHolder.text3.setText(null);
						testHolder.text3.setVisibility(View.GONE);
					}
				} else {
					// Null metadata shows the deleted-book message. The read button is made
					// visible, but it stays disabled when `fileExists` was false in `show`.
					testHolder.image.setVisibility(View.GONE);
					if (testHolder.text0 != null) {
						testHolder.text1.setVisibility(View.GONE);
						testHolder.text0.setVisibility(View.VISIBLE);
						testHolder.text1 = testHolder.text0;
					}
					sb.setLength(0);

					sb.append("<big>");
					sb.append(mainApp.main_context.getString(R.string.dialog_bookinfo_bookdeleted));
					sb.append("</big>");

					testHolder.text1.setText(Html.fromHtml(sb.toString()));
					testHolder.text2.setText(null);
					testHolder.text2.setVisibility(View.GONE);
					testHolder.text3.setText(null);
					testHolder.text3.setVisibility(View.GONE);

					testHolder.btnRead.setVisibility(View.VISIBLE);
				}

				// Reached only by the archive and null branches, replacing the centred placeholder
				// with the left-aligned path.
				testHolder.text4.setGravity(Gravity.LEFT);
				testHolder.text4.setText(testFileName);

			};
			// If the worker thread was interrupted, nothing is posted and the views keep their
			// placeholder state.
			if (!Thread.currentThread().isInterrupted())
				uiHandlerEnd.post(runnable);
		}
	}

	/**
	 * Builds the popup, shows it centred over `parent`, then starts the metadata thread and
	 * returns the window. Closing goes through `owner.firstPopupClose`.
	 */
	public static MyPopupWindow show(final UnitOpenBase owner, View parent, final String testFileName, final FileListItem fileListItem) {
		final View layout = owner.getLayoutInflater().inflate(R.layout.bookinfo, null);

		final MyPopupWindow pw = new MyPopupWindow(parent,
				 FrameLayout.LayoutParams.MATCH_PARENT,
				 FrameLayout.LayoutParams.MATCH_PARENT,
		true);

		pw.setContentView(layout);

		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setFocusable(true);
		// swallow clicks on the content so they do not reach the outside
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});

		final ViewGroup vg = layout.findViewById(R.id.scrollMain);
		OverScrollDisabler.doItForMe(vg);
		owner.setColorForViewGroup(vg);

		final MetadataViewHolder holder = new MetadataViewHolder();
		holder.textFavor = layout.findViewById(R.id.textViewFavor);
		holder.image = layout.findViewById(R.id.imageView1);
		holder.text0 = layout.findViewById(R.id.textView0);
		holder.text1 = layout.findViewById(R.id.textView1);
		holder.text2 = layout.findViewById(R.id.textView2);
		holder.text3 =  layout.findViewById(R.id.textView3);
		holder.text4 =  layout.findViewById(R.id.textView4);
		holder.btnDescription = layout.findViewById(R.id.buttonHide5);
		holder.text5 =  layout.findViewById(R.id.textView5);

		// Centred while waiting; the runnable switches it to left alignment once data arrives.
		holder.text4.setGravity(Gravity.CENTER_HORIZONTAL);
		holder.text4.setText(R.string.message_please_wait);

		holder.btnDescription.setVisibility(View.GONE);
		holder.text5.setVisibility(View.GONE);

		holder.btnFavor = layout.findViewById(R.id.label1);
		holder.btnFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				owner.openFavor(fileListItem, false);
			}
		});
		APIWrap.setTooltipTextForButton(holder.btnFavor, R.string.tooltip_menu_favorites);

		holder.btnRead = layout.findViewById(R.id.buttonCancel);
		holder.btnRead.setText(R.string.font_icon_import_contacts);
		// Enabled only when the list item reports that the file exists.
		holder.btnRead.setEnabled(fileListItem.fileExists);
		holder.btnRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup before asking the adapter to open the file.
				owner.firstPopupClose();
				owner.getAdapter().openFileReal(testFileName);
			}
		});
		APIWrap.setTooltipTextForButton(holder.btnRead, R.string.tooltip_menu_openbook);

		owner.setColorForViewGroup(layout.findViewById(R.id.settingsconfirm));

		// `INVISIBLE` rather than `GONE` keeps the button's space in the layout until the runnable
		// reveals it.
		holder.btnRead.setVisibility(View.INVISIBLE);
		MenuButton mb = layout.findViewById(R.id.buttonOk);
		mb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				owner.firstPopupClose();
			}
		});
		APIWrap.setTooltipTextForButton(mb, R.string.tooltip_close);

		// On Onyx device types the background is inset by 16 dp on each side, tripled at the top
		// in full-screen mode. With dpiMultiplier 2 that gives 32 px, and 96 px at the top.
		switch (mainApp.device.deviceType) {
			case devOnyxOld:
			case devOnyxMono:
			case devOnyxColor:
				try	{
					pw.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), (int) (16 * mainApp.dpiMultiplier), (int) (16 * mainApp.dpiMultiplier) * (mainApp.pref.screen.isFullScreen != 0 ? 3 : 1), (int) (16 * mainApp.dpiMultiplier), (int) (16 * mainApp.dpiMultiplier)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}

		pw.showAtLocation(parent, Gravity.CENTER, 0, 0);

		// The archive flag is true when the path contains the character with code 1. The thread
		// starts only after the popup is shown, so the placeholder appears first.
		new Thread(new getMetadata(testFileName, fileListItem, testFileName.indexOf(1) != -1, holder)).start();

		return pw;
	}
}
