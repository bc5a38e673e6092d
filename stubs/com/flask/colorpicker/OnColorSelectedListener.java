// A small working stand-in for the com.flask.colorpicker library, which no registry here
// serves, written from this app's calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
