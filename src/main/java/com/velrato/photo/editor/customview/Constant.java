/*
 * Holds two tables that the editor's lists index by position: filter names, whose 19 entries match
 * the 19 rows of the filter list, and drawable ids for the text colour panel.
 */
package com.velrato.photo.editor.customview;

import com.velrato.photo.editor.R;

public class Constant {

    /**
     * One filter name per list position. Position 0 is the original photo; the others follow the
     * order of MainActivity.applyEffect.
     */
    public static String[] Effect = {"Original", "Gray", "Sepia", "Invert", "Warm", "Cool", "Vivid",
            "Fade", "Bright", "Dark", "Contrast", "Red", "Green", "Blue", "Purple", "Lime", "Night",
            "Vintage", "Polar"};

    /**
     * Drawable ids of the text colour panel. Index 0 is the thumbnail of the plain colour choice,
     * every other index a texture tiled over the text.
     */
    public static int[] Texture = {R.drawable.texture_color, R.drawable.texture_brick,
            R.drawable.texture_teal, R.drawable.texture_purple};
}
