// Stand-in for com.flask.colorpicker (QuadFlask colour picker, not served by Maven Central):
// written from the settings dialog's calls. Told of every colour the user moves to.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
