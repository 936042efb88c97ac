// Stand-in for com.flask.colorpicker (QuadFlask colour picker, not served by Maven Central):
// written from the settings dialog's calls. Builds an AlertDialog holding a ColorPickerView and,
// below it, a lightness slider.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private static final int STEPS = 100;

    private final AlertDialog.Builder builder;
    private final ColorPickerView picker;
    private final SeekBar lightness;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        picker = new ColorPickerView(context);
        lightness = new SeekBar(context);
        lightness.setMax(STEPS);
        lightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) picker.setLightness(progress / (float) STEPS);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        picker.setColor(color);
        lightness.setProgress(Math.round(picker.getLightness() * STEPS));
        return this;
    }

    /** The hex field is never shown by this picker. */
    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        // The flag is ignored, unlike the library, where true adds a text field for typing the
        // colour in hex.
        return this;
    }

    /** One wheel shape only. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        // The type argument is ignored, unlike the library, where FLOWER and CIRCLE select
        // different wheel renderers.
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        picker.setDensity(density);
        return this;
    }

    /** There is no alpha slider, so the lightness slider is always the only one. */
    public ColorPickerDialogBuilder lightnessSliderOnly() {
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener l) {
        picker.setOnColorSelectedListener(l);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener l) {
        picker.setOnColorChangedListener(l);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int textId, final ColorPickerClickListener l) {
        builder.setPositiveButton(textId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                l.onClick(dialog, picker.getSelectedColor(), new Integer[]{picker.getSelectedColor()});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener l) {
        builder.setNegativeButton(textId, l);
        return this;
    }

    public AlertDialog build() {
        Context context = builder.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        layout.addView(picker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(lightness, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(layout);
        return builder.create();
    }
}
