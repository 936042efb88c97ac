// Stand-in for com.flask.colorpicker (QuadFlask colour picker, not served by Maven Central):
// written from the settings dialog's calls. Told of the colour where the user lifts the finger.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
