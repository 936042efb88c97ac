// Stand-in for com.flask.colorpicker (QuadFlask colour picker, not served by Maven Central):
// written from the settings dialog's calls. The positive button's listener, given the chosen colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
