/*
 * Shows a floating panel of up to ten command buttons filled from the configured quick-panel tap
 * actions. onCreateDialog copies the configured action ids and, if slot 5 is empty, moves the
 * first later action into it. It then labels and enables each button, hides empty slots, and falls
 * back to a single default command when nothing is configured. OnShow positions the panel: centred
 * horizontally at a fixed offset from the top or bottom, or next to the point given by
 * setCoordinates, kept inside the view. Each configured button carries its command in its tag and
 * is wired to clickCloseAndCommand.
 */
package com.obrovex.viscomp.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;
import com.obrovex.utils.APIWrap;
import com.obrovex.viscomp.TTAPInfo;
import com.obrovex.viscomp.TTapCommand;

public class UnitQuickPanel extends TBaseDialog {
	/**
	 * Tap point passed to setCoordinates. A zero in either coordinate selects the default centred
	 * placement.
	 */
	private int x = 0;
	private int y = 0;
	
	private ViewGroup buttonLayout = null;
	
	/**
	 * Working copy of the ten configured action ids, so the slot-5 shuffle does not change the
	 * stored preference array.
	 */
	private final int[] realAction = new int[10];

	@Override
	protected void OnShow() {
		int wp = customView.getWidth();
		int hp = customView.getHeight();

		int w = buttonLayout.getWidth();
		int h = buttonLayout.getHeight();

	
		float f_dpi = mainApp.dpiMultiplier;
		// Half the standard form button height, used as the vertical gap between the tap point and
		// the panel.
		float dpi = mainApp.globalRes.getDimension(R.dimen.form_button_height) / 2;

		// Default placement sits 90 scaled units from the top edge, or from the bottom edge when
		// statusReverse is set.
		if (x == 0 || y == 0) {
			buttonLayout.setX((wp - w) / 2);
			if (mainApp.pref.options.statusReverse)
				buttonLayout.setY(hp - h - 90 * f_dpi);
			else 
				buttonLayout.setY(90 * f_dpi);
			
			
		} else {
			// keep the panel inside the screen around the tap point
			if (y - dpi - h - 3 * f_dpi< 0) y = (int) (y + dpi);
			else y = (int) (y - dpi - h - 3 * f_dpi);
			// After placing the panel above the tap (y - dpi - h - 3 scaled units) or, when that
			// is negative, below it (y + dpi), the bottom edge is kept 6 scaled units inside the
			// view.
			if (y + h + f_dpi * 6> hp) y = (int) (hp - h - f_dpi * 6);
			
			// Centres the panel on the tap, then clamps it 6 scaled units from each side. A tap at
			// x 100 with width 400 gives -100, which is raised to the left margin.
			x -= w >> 1;
			if (x < f_dpi * 6) x = (int) (f_dpi * 6);
			if (x + w + f_dpi * 6 > wp) x = (int) (wp - w - f_dpi * 6);
			
			buttonLayout.setX(x);
			buttonLayout.setY(y);
		}
		setColorForViewGroup(buttonLayout);
	}

	@Override
    public void dismiss() {
		super.dismiss();
	}

	@Override
	public String getTagDialog() {
		return "quickpanel";
	}

	@Override
	public TYPE_DIALOG getTypeDialog() {
		return TYPE_DIALOG.quickpanel;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog result = initAll(R.layout.quickpanel);

		Button button1 = customView.findViewById(R.id.button1);
		Button button2 = customView.findViewById(R.id.button2);
		Button button3 = customView.findViewById(R.id.button3);
		Button button4 = customView.findViewById(R.id.button4);
		Button button5 = customView.findViewById(R.id.button5);
		Button button6 = customView.findViewById(R.id.button6);
		Button button7 = customView.findViewById(R.id.button7);
		Button button8 = customView.findViewById(R.id.button8);
		Button button9 = customView.findViewById(R.id.button9);
		Button button10 = customView.findViewById(R.id.button10);
		
		Button[] buttons = new Button[10];
		
		buttons[0] = button1;
		buttons[1] = button2;
		buttons[2] = button3;
		buttons[3] = button4;
		buttons[4] = button5;
		buttons[5] = button6;
		buttons[6] = button7;
		buttons[7] = button8;
		buttons[8] = button9;
		buttons[9] = button10;

		// Only the first ten configured entries are copied.
		System.arraycopy(mainApp.pref.taps.quickPanel1, 0, realAction, 0, 10);

		// if slot 5 is empty, move the first configured action from slots 6..9 into it
		TTAPInfo ti = TTapCommand.getTapInfoByInt(realAction[5]);
		if (ti ==null || ti.num == 0)
			for (int ll = 6; ll < 10; ll++) {
				ti = TTapCommand.getTapInfoByInt(realAction[ll]);
				if (ti != null && ti.num != 0) {
					realAction[5] = realAction[ll]; realAction[ll] = 0;
					break;
				}
			}
		
		// A slot counts as configured when its id resolves to tap info with a nonzero num.
		// Configured buttons get the command as their tag and an icon label, and are disabled when
		// the command is not currently available. Fullscreen and fix-orientation show an icon that
		// matches their current state.
		for (int ll = 0; ll < 10; ll++) {
			ti = TTapCommand.getTapInfoByInt(realAction[ll]);
			if (ti != null && ti.num != 0) {
				buttons[ll].setTag(ti.comm);
				buttons[ll].setEnabled(true);

				buttons[ll].setOnClickListener(clickCloseAndCommand);
				switch (ti.comm) {
				case command_fullscreen:
					if (mainApp.pref.screen.isFullScreen == 0)
						buttons[ll].setText(mainApp.globalRes.getText(R.string.font_icon_fullscreen));
					else
						buttons[ll].setText(mainApp.globalRes.getText(R.string.font_icon_fullscreen_exit));
					break;
				case command_fix_orientation:
					if (mainApp.pref.options.rotate_prev1 == -1)
						buttons[ll].setText(mainApp.globalRes.getText(R.string.font_icon_screen_lock_rotation));
					else
						buttons[ll].setText(mainApp.globalRes.getText(R.string.font_icon_screen_rotation));
					break;
				default:
					buttons[ll].setText(ti.icon);
					break;
				}
		
				APIWrap.setTooltipTextForButton(buttons[ll], ti.titleStr);
				if (mainApp.commands.isAvailableCommand(ti.comm))
					buttons[ll].setEnabled(true);
				else
					buttons[ll].setEnabled(false);
			} else {
				buttons[ll].setEnabled(false);
				buttons[ll].setOnClickListener(null);
				buttons[ll].setText(null);
			}
		}
		
		// Slots 5..9 are made visible first, so the next loop alone decides which slots are
		// hidden.
		for (int ll = 5; ll < 10; ll++)
			buttons[ll].setVisibility(View.VISIBLE);
		
		int cntRealButton = 0;
		// Hides each unconfigured slot and counts the configured ones.
		for (int ll = 9; ll >=0; ll--) {
			ti = TTapCommand.getTapInfoByInt(realAction[ll]);
			if (ti != null && ti.num != 0)
				cntRealButton++;
			else
				buttons[ll].setVisibility(View.GONE);
		}
		
		// no configured actions: show a single default command
		if (cntRealButton == 0) {
			buttons[0].setVisibility(View.VISIBLE);

			ti = TTapCommand.getTapInfoByInt(7);
	
			buttons[0].setTag(ti.comm);
			buttons[0].setEnabled(true);

			buttons[0].setOnClickListener(clickCloseAndCommand);
			buttons[0].setText(ti.icon);
	
			APIWrap.setTooltipTextForButton(buttons[0], ti.titleStr);
			if (mainApp.commands.isAvailableCommand(ti.comm))
				buttons[0].setEnabled(true);
			else
				buttons[0].setEnabled(false);
		}
		
		buttonLayout = customView.findViewById(R.id.mainmenuborderpanel);
		setTransparentForViewGroup(buttonLayout);

		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return customView;
	}
	
	public void setCoordinates(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * A button gets fully transparent text (ARGB 0). Other views that are not groups are left
	 * unchanged.
	 */
	public void setTransparentForView(View v) {
		if (v == null) return;

		if (v instanceof ViewGroup)
			setTransparentForViewGroup((ViewGroup)v);
		else
			if (v instanceof Button) {
				Button b = (Button)v; 
				if (b.getVisibility() == View.VISIBLE && b.isEnabled()) 
					b.setTextColor(0x00000000);
				else
					b.setTextColor(0x00000000);
			}
	}

	/**
	 * Walks the view tree depth-first. Only groups that carry a tag get a transparent background,
	 * and each button found gets transparent text. OnShow later calls setColorForViewGroup on the
	 * same layout.
	 */
	public void setTransparentForViewGroup(ViewGroup vg) {
		if (vg == null) return;

		if (vg.getTag() != null) {
			vg.setBackgroundColor(0x00000000);
		}
		int cnt = vg.getChildCount();
		for (int ll = 0; ll < cnt; ll++)  {
			if (vg.getChildAt(ll) instanceof ViewGroup) setTransparentForViewGroup((ViewGroup)vg.getChildAt(ll));
			else setTransparentForView(vg.getChildAt(ll));
		}
	}
}
