/*
 * Builds each filter as an Android 4x5 ColorMatrix, from a literal array, a saturation matrix or a
 * per-channel scale plus offset, and sets it on the ImageView as a ColorMatrixColorFilter.
 * Combined filters chain two matrices with postConcat, so the saturation step runs before the
 * channel step. Every method is stateless, and the same call gives the same matrix on any view.
 */
package com.velrato.photo.editor.customview;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects for the filter list, each a colour matrix filter on the ImageView. The numbers
 * follow MainActivity.applyEffect; the names shown for them are in Constant.Effect.
 */
public class Effects {

    /**
     * With the filter removed, the view shows the photo unchanged and getColorFilter returns null.
     */
    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    // Gray
    public static void applyEffect1(ImageView imageView) {
        // Saturation 0 puts the same weighted luminance into all three channels.
        apply(imageView, saturation(0));
    }

    // Sepia
    public static void applyEffect2(ImageView imageView) {
        // Each output channel is a weighted sum of the input R, G and B. For white, red comes to
        // 255 × 1.351 and clamps to 255.
        apply(imageView, new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    // Invert
    public static void applyEffect4(ImageView imageView) {
        // Each channel becomes 255 minus itself: 0 goes to 255 and 200 to 55. Alpha is kept.
        apply(imageView, new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }

    // Warm
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, channels(1.2f, 1.05f, 0.8f, 0));
    }

    // Cool
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, channels(0.8f, 1.0f, 1.2f, 0));
    }

    // Vivid
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, saturation(2));
    }

    // Fade
    public static void applyEffect9(ImageView imageView) {
        // Saturation 0.6 runs first, then scale 0.8 and +40. Black becomes 40 and white 255 × 0.8
        // + 40 = 244, so the range narrows to 40–244.
        apply(imageView, concat(saturation(0.6f), channels(0.8f, 0.8f, 0.8f, 40)));
    }

    // Bright
    public static void applyEffect11(ImageView imageView) {
        // Adds 50 to each channel, so any value of 205 or more clamps to 255.
        apply(imageView, channels(1, 1, 1, 50));
    }

    // Dark
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, channels(0.6f, 0.6f, 0.6f, 0));
    }

    // Contrast
    public static void applyEffect14(ImageView imageView) {
        // Scales by 1.5 and subtracts 64, stretching values away from mid-grey: 128 stays 128, 100
        // becomes 86 and 200 becomes 236.
        apply(imageView, channels(1.5f, 1.5f, 1.5f, -64));
    }

    // Red
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, channels(1.3f, 0.7f, 0.7f, 0));
    }

    // Green
    public static void applyEffect16(ImageView imageView) {
        apply(imageView, channels(0.7f, 1.3f, 0.7f, 0));
    }

    // Blue
    public static void applyEffect17(ImageView imageView) {
        apply(imageView, channels(0.7f, 0.7f, 1.3f, 0));
    }

    // Purple
    public static void applyEffect18(ImageView imageView) {
        apply(imageView, channels(1.2f, 0.6f, 1.2f, 0));
    }

    // Lime
    public static void applyEffect19(ImageView imageView) {
        apply(imageView, channels(1.1f, 1.3f, 0.5f, 0));
    }

    // Night: grey with a blue cast
    public static void applyEffect20(ImageView imageView) {
        apply(imageView, concat(saturation(0), channels(0.6f, 0.7f, 1.2f, 0)));
    }

    // Vintage: washed out and yellowed
    public static void applyEffect21(ImageView imageView) {
        apply(imageView, concat(saturation(0.4f), channels(1.1f, 1.0f, 0.75f, 20)));
    }

    // Polar: red and blue swapped
    public static void applyEffect22(ImageView imageView) {
        // The first row takes blue as red and the third takes red as blue. Green and alpha pass
        // through.
        apply(imageView, new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /**
     * setColorFilter replaces the view's previous filter, so effects never stack.
     */
    private static void apply(ImageView imageView, ColorMatrix colorMatrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * 1 is the identity and 0 is grey; values above 1 boost colour, as Vivid does with 2.
     */
    private static ColorMatrix saturation(float saturation) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        return colorMatrix;
    }

    /**
     * Scales each colour channel and adds offset to all three.
     */
    private static ColorMatrix channels(float red, float green, float blue, float offset) {
        // Row-major 4x5 layout: the fifth column adds offset, in 0–255 units, to R, G and B, and
        // the alpha row is the identity.
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * first, then second.
     */
    private static ColorMatrix concat(ColorMatrix first, ColorMatrix second) {
        // postConcat makes second act on the output of first. This changes first in place, and
        // every caller passes a new matrix.
        first.postConcat(second);
        return first;
    }
}
