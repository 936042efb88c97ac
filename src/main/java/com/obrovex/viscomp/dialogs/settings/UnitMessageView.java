package com.obrovex.viscomp.dialogs.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrovex.alreaderext.R;
import com.obrovex.utils.APIWrap;
import com.obrovex.utils.finit;
import com.obrovex.viscomp.dialogs.TBaseDialog;

/**
 * Message with OK and Cancel. OK closes it and runs the command given with the text (command_exit
 * after "restart needed", command_reloadbook after "reload needed", or one of the command_wait_*
 * commands, which wait for the backup task and report how it ended); Cancel only closes it.
 */
public class UnitMessageView extends TBaseDialog {

	private static final String SAVE_TEXTID = "msg_textid";
	private static final String SAVE_TEXT = "msg_text";
	private static final String SAVE_COMMAND = "msg_command";

	private int textId = -1;
	private String text = null;
	private finit.ECOMMANDS command = null;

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
	 * A message about a running backup task stays when the program is left, so that its OK can
	 * still start the wait for the result.
	 */
	public boolean canCloseOnPause() {
		return command != finit.ECOMMANDS.command_wait_backup && command != finit.ECOMMANDS.command_wait_restore
				&& command != finit.ECOMMANDS.command_wait_bookmarksync;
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

		TextView t = customView.findViewById(R.id.text1);
		if (textId != -1)
			t.setText(textId);
		else
			t.setText(text);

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
		ok.setTag(command == finit.ECOMMANDS.command_nothins ? null : command);
		ok.setOnClickListener(clickCloseAndCommand);
		APIWrap.setTooltipTextForButton(ok, R.string.tooltip_ok);

		setColorForViewGroup(customView.findViewById(R.id.settingsconfirm));

		return d;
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
