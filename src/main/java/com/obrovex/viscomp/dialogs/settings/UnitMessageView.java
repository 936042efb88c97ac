package com.obrovex.viscomp.dialogs.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrovex.alreaderext.R;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.WorkBackupZip;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;

/**
 * Message with OK and Cancel. OK closes and runs the command given with the text (for example
 * command_exit after "restart needed"), Cancel only closes.
 *
 * The command_wait_* commands instead mean a backup, restore or bookmark sync (WorkBackupZip) is
 * running: the message cannot be closed until it has ended, then it tells the result, and OK
 * restarts the program when the result needs it.
 */
public class UnitMessageView extends TBaseDialog {

	private static final String SAVE_TEXTID = "msg_textid";
	private static final String SAVE_TEXT = "msg_text";
	private static final String SAVE_COMMAND = "msg_command";
	private static final int WAIT_STEP = 500;

	private int textId = -1;
	private String text = null;
	private finit.ECOMMANDS command = null;
	private boolean waiting = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setTextCommand(int resId, finit.ECOMMANDS cmd) {
		textId = resId;
		text = null;
		command = cmd;
	}

	public void setTextCommand(String s, finit.ECOMMANDS cmd) {
		textId = -1;
		text = s;
		command = cmd;
	}

	/**
	 * False while a task is awaited, so that leaving the program does not lose its result.
	 */
	public boolean canCloseOnPause() {
		return !waiting;
	}

	private static boolean isWaitCommand(finit.ECOMMANDS cmd) {
		return cmd == finit.ECOMMANDS.command_wait_backup || cmd == finit.ECOMMANDS.command_wait_restore
				|| cmd == finit.ECOMMANDS.command_wait_bookmarksync;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			textId = savedInstanceState.getInt(SAVE_TEXTID, -1);
			text = savedInstanceState.getString(SAVE_TEXT);
			command = (finit.ECOMMANDS) savedInstanceState.getSerializable(SAVE_COMMAND);
		}

		Dialog d = initAll(R.layout.messageview);

		setColorForViewGroup(customView.findViewById(R.id.borderlayout));
		setColorForViewGroup(customView.findViewById(R.id.settingsconfirm));

		showText();

		TextView a = customView.findViewById(R.id.label1);
		a.setVisibility(View.INVISIBLE);

		Button info = customView.findViewById(R.id.buttonInfo);
		if (info != null) {
			info.setText(R.string.font_icon_info);
			info.setEnabled(false);
		}

		Button cancel = customView.findViewById(R.id.buttonCancel);
		cancel.setTag(null);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		APIWrap.setTooltipTextForButton(cancel, R.string.tooltip_cancel);

		Button ok = customView.findViewById(R.id.buttonOk);
		ok.setOnClickListener(clickCloseAndCommand);
		APIWrap.setTooltipTextForButton(ok, R.string.tooltip_ok);

		if (isWaitCommand(command)) {
			startWaiting();
		} else {
			ok.setTag(command == finit.ECOMMANDS.command_nothins ? null : command);
		}

		return d;
	}

	private void showText() {
		TextView t = customView.findViewById(R.id.text1);
		if (textId != -1)
			t.setText(textId);
		else
			t.setText(text);
	}

	private void setButtons(boolean enabled) {
		customView.findViewById(R.id.buttonOk).setEnabled(enabled);
		customView.findViewById(R.id.buttonCancel).setEnabled(enabled);
		setColorForViewGroup(customView.findViewById(R.id.settingsconfirm));
	}

	private final Runnable waitTask = new Runnable() {
		@Override
		public void run() {
			if (!waiting || customView == null)
				return;
			if (WorkBackupZip.getCompleted())
				endWaiting();
			else
				handler.postDelayed(this, WAIT_STEP);
		}
	};

	private void startWaiting() {
		waiting = true;
		canClose = false;
		setButtons(false);
		handler.postDelayed(waitTask, WAIT_STEP);
	}

	/**
	 * Shows how the task ended. A restore, and a bookmark sync that brought new bookmarks, are
	 * applied when the program starts again, so OK then restarts it.
	 */
	private void endWaiting() {
		waiting = false;
		canClose = true;

		finit.ECOMMANDS next = null;
		if (WorkBackupZip.getError()) {
			textId = R.string.message_backup_error;
		} else {
			switch (command) {
				case command_wait_restore:
					textId = R.string.message_need_restart;
					next = finit.ECOMMANDS.command_exitreset;
					break;
				case command_wait_bookmarksync:
					if (WorkBackupZip.getNeedRestart()) {
						textId = R.string.message_bookmarksync_end_restart;
						next = finit.ECOMMANDS.command_exitreset;
					} else {
						textId = R.string.message_bookmarksync_end;
					}
					break;
				default:
					// A backup needs nothing more: the message goes away.
					close();
					return;
			}
		}
		command = next != null ? next : finit.ECOMMANDS.command_nothins;
		text = null;
		showText();
		setButtons(true);
		customView.findViewById(R.id.buttonOk).setTag(next);
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(waitTask);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SAVE_TEXTID, textId);
		outState.putString(SAVE_TEXT, text);
		outState.putSerializable(SAVE_COMMAND, command);
	}

	@Override
	public TYPE_DIALOG getTypeDialog() {
		return TYPE_DIALOG.messageview;
	}

	@Override
	public String getTagDialog() {
		return "messageview";
	}
}
