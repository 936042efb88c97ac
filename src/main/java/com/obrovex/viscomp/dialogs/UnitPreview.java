/*
 * Previews and jumps to a reading position while the book view moves live behind the dialog. The
 * position can be given as a percentage of the book or as a page number. The seek bar, the edit
 * field and the mode radio buttons each turn their value into a position through
 * updateRealPosition. The enableUpdate flag stops the writes they make into each other from
 * causing new jumps. The page buttons set updateAfterPageButton so that the book's next
 * updateBookPosition callback refreshes the controls. The position at opening is kept in
 * start_point, survives recreation through saved state, is restored on cancel and is put on the
 * book's stack on OK.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.TCustomDevice;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.TMainActivity;

public class UnitPreview extends TBaseDialog implements IUpdateBookPosition {

	/**
	 * Bundle key under which start_point is saved and restored.
	 */
	private static final String SAVE_START_POINT = "start_point";

	private AppCompatRadioButton rb1;
	private AppCompatRadioButton rb2;
	private EditText edit;
	private SeekBar seekbar;
	private Button btnPrev;
	private Button btnNext;
	/**
	 * Book position when the dialog first opened. Cancel jumps back here, and OK records it on the
	 * stack if the position has changed.
	 */
	private int start_point;
	
	/**
	 * Cleared while a handler writes into the seek bar or edit field, so the listener callbacks
	 * those writes cause return at once instead of moving the book again.
	 */
	private volatile boolean enableUpdate = true;

    /**
     * Pressing Done on the soft keyboard closes the dialog. Returning false leaves every other
     * action to default handling.
     */
    private final TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				UnitPreview.this.close();
				return true;
			}
			return false;
		}
	};


	/**
	 * The button is disabled until updateBookPosition runs after the page turn, so repeated taps
	 * cannot queue several turns. At readPositionStart 0 no turn is made and no refresh is
	 * requested.
	 */
	protected View.OnClickListener clickPagePrev = new View.OnClickListener() {
		public void onClick(View v) {
			btnPrev.setEnabled(false);

			if (mainApp.book.bookInfo.readPositionStart > 0) {
				updateAfterPageButton = true;
				mainApp.book.prevPage();
				mainApp.device.repaint();
			}
		}
	};

	/**
	 * Set just before a page turn or during dialog creation. updateBookPosition ignores position
	 * callbacks unless it is set, and clears it after one refresh.
	 */
	private boolean updateAfterPageButton = false;

	/**
	 * Uses the same disable-and-refresh handshake as the previous-page handler, but has no
	 * boundary check before turning.
	 */
	protected View.OnClickListener clickPageNext = new View.OnClickListener() {
		public void onClick(View v) {
			btnNext.setEnabled(false);

			updateAfterPageButton = true;
			mainApp.book.nextPage();
			mainApp.device.repaint();
		}
	};

	/**
	 * Applies a typed value. In percent mode it is clamped to 0..100 and scaled to a position. In
	 * page mode it is a page number of at least 1.
	 */
	private final TextWatcher editChange = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (!enableUpdate) return;
			enableUpdate = false;

			if (mainApp.pref.intopt.preview_percent) {
				float val;
				if (s != null && s.length() > 0)
					val = finit.customStringToFloat(s.toString(), 0.0F);
				else
					val = 0.0f;
				if (val < 0.0f) val = 0.0f;
				if (val > 100) val = 100.0f;

				// Example: with size 200000, an input of 37.5 gives bpos 75000, and 100 gives
				// 200000, which is pulled back to size - 1 = 199999.
				int bpos = (int) (((float)mainApp.book.bookInfo.size * val) / 100.0F);
				if (bpos >= mainApp.book.bookInfo.size)
					bpos = mainApp.book.bookInfo.size - 1;
				if (bpos != mainApp.book.bookInfo.readPositionStart)
					mainApp.book.gotoPosWithoutStack(bpos);
				
				// The bar takes only the whole percent, so 37.5 sets progress 37.
				seekbar.setProgress((int)val);

			} else {
				int ppage;

				if (s != null && s.length() > 0)
					ppage = finit.customStringToInt(s.toString(), 0);
				else
					ppage = 0;
				// Empty input, unparsable input (parsed as 0) and negative numbers all become page
				// 1.
				if (ppage < 1) ppage = 1;

				if (mainApp.book.bookInfo.isText && mainApp.book.bookInfo.pageSize != -1) {
					// For text with a fixed page size, pages are 1-based blocks of pageSize
					// positions: page 3 with pageSize 2000 starts at 4000. The bar is 0-based
					// here, hence ppage - 1.
					int bpos = (ppage - 1) * mainApp.book.bookInfo.pageSize;
					if (bpos >= mainApp.book.bookInfo.size)
						bpos = mainApp.book.bookInfo.size - 1;

					updateRealPosition(bpos);

					seekbar.setProgress(ppage - 1);
				} else {
					// Otherwise the value is the book's own page number, capped at pages, and the
					// bar uses that same value.
					if (ppage > mainApp.book.bookInfo.pages)
						ppage = mainApp.book.bookInfo.pages;

					updateRealPosition(ppage);

					seekbar.setProgress(ppage);
				}
			}

			enableUpdate = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * Last value sent to showInfo, so the overlay updates only when the shown percent or page
	 * changes. -1 means nothing has been shown yet.
	 */
	private int oldShowInfo = -1;

	private final SeekBar.OnSeekBarChangeListener progressChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		// Converts progress into the units updateRealPosition expects. Progress 50 with size
		// 200000 gives 100000 in percent mode. Progress 4 with pageSize 2000 gives 8000 for
		// fixed-size text. Otherwise the progress is the page number itself.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (!enableUpdate) return;
			enableUpdate = false;

			int pos;
			if (mainApp.pref.intopt.preview_percent) {
				pos = (int) (((float) progress / 100.0f) * mainApp.book.bookInfo.size);
				if (pos >= mainApp.book.bookInfo.size) pos = mainApp.book.bookInfo.size - 1;
			} else {
				if (mainApp.book.bookInfo.isText && mainApp.book.bookInfo.pageSize != -1) {
					pos = (int) ((float)progress * mainApp.book.bookInfo.pageSize);
					if (pos >= mainApp.book.bookInfo.size) pos = mainApp.book.bookInfo.size - 1;
				} else pos = progress;
			}

			// On standard devices the book jumps at once and the edit field and info overlay
			// follow the bar. editChange ignores the resulting text change because enableUpdate is
			// false at this point.
			if (mainApp.device.isDevice(TCustomDevice.IS_DEVICE.standart)) {
				updateRealPosition(pos);

				if (mainApp.pref.intopt.preview_percent) {
					// Progress 37 is shown as "37.00".
					edit.setText(String.format("%5.02f", Float.valueOf(progress)));

					if (oldShowInfo != progress) {
						final TMainActivity mainActivity = mainApp.mainActivity;
						if (mainActivity != null)
							mainActivity.showInfo(finit.SHOWINFOTYPE.scrollpercent, Integer.toString(progress));

						oldShowInfo = progress;
					}
				} else {
					int p;
					if (mainApp.book.bookInfo.isText && mainApp.book.bookInfo.pageSize != -1) {
						// The shown page is 1-based: position 8000 with pageSize 2000 gives page
						// 5. A page size of zero or less is treated as 1 so the division cannot
						// fail.
						p = pos/ (mainApp.book.bookInfo.pageSize <= 0 ? 1 : mainApp.book.bookInfo.pageSize) + 1;
					} else
						p = progress;

					edit.setText(Integer.toString(p));

					if (oldShowInfo != p) {
						final TMainActivity mainActivity = mainApp.mainActivity;
						if (mainActivity != null)
							mainActivity.showInfo(finit.SHOWINFOTYPE.scrollpage, Integer.toString(p));
						oldShowInfo = p;
					}
				}
			} else {
				// non-standard (e-ink) devices: apply the position with a delay
				handlerUpdatePosEink.removeCallbacks(mUpdatePosEink);
				// Only the latest position is applied. Each change cancels the pending runnable,
				// so a drag causes one jump 300 ms after the last movement, and the edit field is
				// not updated on this path.
				updatedPos = pos;
				handlerUpdatePosEink.postDelayed(mUpdatePosEink, 300);
			}

			enableUpdate = true;
		}
	};

	/**
	 * Position waiting for the delayed runnable. -1 means there is nothing to apply.
	 */
	private int updatedPos = -1;

	/**
	 * Posts the delayed jumps to the main thread's looper, so they run on the UI thread.
	 */
	private final Handler handlerUpdatePosEink = new Handler(Looper.getMainLooper());
	Runnable mUpdatePosEink = new Runnable() {
		public void run() {
			if (updatedPos != -1) updateRealPosition(updatedPos);
		}
	};

	/**
	 * Switches between percent mode (rb1) and page mode (rb2). The callback for the button being
	 * unchecked, and a repeat of the current mode, both return early, so each switch is handled
	 * once. The new mode is stored in preferences, and then the bar range and both controls are
	 * rebuilt from the current read position with updates suppressed.
	 */
	private final CompoundButton.OnCheckedChangeListener radioChange = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) return;
			if (mainApp.pref.intopt.preview_percent == (buttonView == rb1)) return;

			mainApp.pref.intopt.preview_percent = (buttonView == rb1);

			enableUpdate = false;

			if (mainApp.pref.intopt.preview_percent) {
				seekbar.setMax(100);
			} else {
				seekbar.setMax(mainApp.book.bookInfo.pages);
			}

			if (mainApp.pref.intopt.preview_percent) {
				float realpos = (float)mainApp.book.bookInfo.readPositionStart;
				float all = ((float)mainApp.book.bookInfo.size);
				// Example: position 50000 of size 200000 gives 25, shown as "25.00" with bar
				// progress 25.
				float p = (realpos * 100.00F) / all;

				int sp = (int) p;
				seekbar.setProgress(sp);

				if (mainApp.pref.intopt.preview_percent)
					edit.setText(String.format("%5.02f", p));
				else {
					sp = mainApp.book.bookInfo.readPositionStart/ (mainApp.book.bookInfo.pageSize <= 0 ? 1 : mainApp.book.bookInfo.pageSize) + 1;
					edit.setText(Integer.toString(sp));
				}
			} else {
				int sp;
				if (mainApp.book.bookInfo.isText && mainApp.book.bookInfo.pageSize != -1) {
					// For fixed-size text, position 9000 with pageSize 2000 gives index 4 on the
					// bar and page 5 in the field.
					final float realpos = mainApp.book.bookInfo.readPositionStart / mainApp.book.bookInfo.pageSize;
					sp = (int) realpos;
					seekbar.setProgress(sp);
					edit.setText(Integer.toString(sp+1));
				} else {
					// Otherwise the bar and the field both show the book's own page number.
					sp = mainApp.book.bookInfo.page;
					seekbar.setProgress(sp);
					edit.setText(Integer.toString(sp));
				}
			}

			enableUpdate = true;
		}
	};

	/**
	 * Moves the book without pushing onto its navigation stack, and skips the call when the book
	 * is already there. In percent mode, and for fixed-size text, currpos is a position. Otherwise
	 * it is a page number compared with the current page.
	 */
	private void updateRealPosition(int currpos) {
		if (mainApp.pref.intopt.preview_percent) {
			if (currpos != mainApp.book.bookInfo.readPositionStart)
				mainApp.book.gotoPosWithoutStack(currpos);
		} else {
			if (mainApp.book.bookInfo.isText && mainApp.book.bookInfo.pageSize != -1) {
				if (currpos != mainApp.book.bookInfo.readPositionStart)
					mainApp.book.gotoPosWithoutStack(currpos);
			} else {
				if (currpos != mainApp.book.bookInfo.page)
					mainApp.book.gotoPageWithoutStack(currpos);
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public String getTagDialog() {
		return "preview";
	}

	@Override
	public TYPE_DIALOG getTypeDialog() {
		return TYPE_DIALOG.preview;
	}

	/**
	 * OK keeps the new position. The opening position is put on the book's stack only when the
	 * position has changed, before the base class handles the close.
	 */
	@Override
	protected void onClickCloseAndCommand() {
		if (mainApp.book.bookInfo.readPositionStart != start_point)
			mainApp.book.toStack(start_point);

		super.onClickCloseAndCommand();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialogMayUseKeyboard1 = true;

		Dialog result = initAll(R.layout.progress_preview);

		ViewGroup vg = customView.findViewById(R.id.mainmenuborderpanel);

		setColorForViewGroup(vg);

		rb1 = customView.findViewById(R.id.radioButton1);
		rb2 = customView.findViewById(R.id.radioButton2);

		// The initial checked state is set before the listeners are attached, so it does not
		// trigger a mode switch.
		rb1.setChecked(mainApp.pref.intopt.preview_percent);
		rb2.setChecked(!mainApp.pref.intopt.preview_percent);

		rb1.setOnCheckedChangeListener(radioChange);
		rb2.setOnCheckedChangeListener(radioChange);



		// On recreation, the opening position comes from saved state rather than from the current
		// position, which may already have moved.
		if (savedInstanceState ==null)
			start_point = mainApp.book.bookInfo.readPositionStart;
		else
			start_point = savedInstanceState.getInt(SAVE_START_POINT);


		seekbar = customView.findViewById(R.id.seekBar1);

		APIWrap.setSeekBarTint(seekbar);

		// Percent mode uses a 0..100 bar, and page mode uses 0..pages.
		if (mainApp.pref.intopt.preview_percent)
			seekbar.setMax(100);
		else
			seekbar.setMax(mainApp.book.bookInfo.pages);

		
		edit = customView.findViewById(R.id.edit1);
		APIWrap.setEditTextTint(edit);

		edit.setOnEditorActionListener(actionListener);

		// Listeners are attached before updateBookPosition fills the controls. That call clears
		// enableUpdate, so the initial writes do not move the book.
		seekbar.setOnSeekBarChangeListener(progressChange);
		edit.addTextChangedListener(editChange);

		rb1.setOnCheckedChangeListener(radioChange);
		rb2.setOnCheckedChangeListener(radioChange);

		APIWrap.setRadioButtonTint(rb1);
		APIWrap.setRadioButtonTint(rb2);

		Button button = customView.findViewById(R.id.buttonCancel);

		// cancel returns to the position the dialog was opened at
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A pending delayed jump is cancelled first, so it cannot move the book after the
				// start position has been restored.
				handlerUpdatePosEink.removeCallbacks(mUpdatePosEink);
				if (mainApp.book.bookInfo.readPositionStart != start_point)
					mainApp.book.gotoPosWithoutStack(start_point);

				close();
			}
		});
		APIWrap.setTooltipTextForButton(button, R.string.tooltip_cancel);


		button = customView.findViewById(R.id.buttonOk);

		button.setTag(null);
		button.setOnClickListener(clickCloseAndCommand);
		APIWrap.setTooltipTextForButton(button, R.string.tooltip_ok);

		// Registers this dialog to receive updateBookPosition callbacks from the book.
		mainApp.book.setIUpdateBookPosition1(this);


		btnPrev = customView.findViewById(R.id.buttonPagePrev);
		btnPrev.setTag(null);
		btnPrev.setOnClickListener(clickPagePrev);
		APIWrap.setTooltipTextForButton(btnPrev, R.string.tooltip_page_prev);

		btnNext = customView.findViewById(R.id.buttonPageNext);
		btnNext.setTag(null);
		btnNext.setOnClickListener(clickPageNext);
		APIWrap.setTooltipTextForButton(btnNext, R.string.tooltip_page_next);

		// Forces one refresh so the controls show the opening position.
		updateAfterPageButton = true;
		updateBookPosition(start_point);

		return result;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keeps the opening position across recreation; onCreateDialog reads it back.
		outState.putInt(SAVE_START_POINT, start_point);
	}

	/**
	 * Called back by the book after its position changes, and acts only when a page button or
	 * dialog creation requested it. Fills the field and bar for the current mode with updates
	 * suppressed, then clears the request and re-enables both page buttons.
	 */
	@Override
	public void updateBookPosition(int bpos) {
		if (!updateAfterPageButton) return;

		enableUpdate = false;
		int sp;
		if (mainApp.pref.intopt.preview_percent) {
			float realpos = (float)bpos;
			float all = ((float)mainApp.book.bookInfo.size);
			float p = (realpos * 100.00F) / all;

			edit.setText(String.format("%5.02f", p));

			// The bar takes the truncated percent: position 75000 of 200000 gives 37, while the
			// field shows "37.50".
			sp = (int) ((realpos * 100.00F) / mainApp.book.bookInfo.size);
		} else {
			// In page mode the field shows the book's page. For fixed-size text the bar uses a
			// 0-based index: position 8000 with pageSize 2000 gives 4.
			edit.setText(Integer.toString(mainApp.book.bookInfo.page));

			if (mainApp.book.bookInfo.isText && mainApp.book.bookInfo.pageSize != -1)
				sp = bpos/ (mainApp.book.bookInfo.pageSize <= 0 ? 1 : mainApp.book.bookInfo.pageSize);
			else
				sp = mainApp.book.bookInfo.page;
		}

		seekbar.setProgress(sp);

		updateAfterPageButton = false;
		btnPrev.setEnabled(true);
		btnNext.setEnabled(true);

		enableUpdate = true;
	}
}
