package app.resources;

import androidx.core.graphics.ColorUtils;

/** sRGB and CIE L* conversions for the colour appearance model. */
public final class ColorSpaceMath {
    /** Linear sRGB (0..100) to XYZ under D65. */
    public static final float[][] RGB_TO_XYZ = {
            {0.41233895f, 0.35762064f, 0.18051042f}, {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};

    /** An 8-bit sRGB component, linearised to 0..100. */
    public static float linearized(int component) {
        float normalized = component / 255.0f;
        return normalized <= 0.04045f ? normalized / 12.92f * 100.0f
                : (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f) * 100.0f;
    }

    /** Relative luminance Y (0..100) of a CIE L*. */
    static float yFromLStar(float lStar) {
        float fy = (lStar + 16.0f) / 116.0f;
        return (lStar > 8.0f ? fy * fy * fy : lStar / 903.2963f) * 100.0f;
    }

    /** The grey of the given L*. */
    public static int colorFromLStar(float lStar) {
        float y = yFromLStar(lStar);
        float[] white = ViewingConditions.WHITE_POINT_D65;
        return ColorUtils.XYZToColor(white[0] * y / 100.0f, y, white[2] * y / 100.0f);
    }

    static float[] xyzFromColor(int color) {
        float red = linearized(android.graphics.Color.red(color));
        float green = linearized(android.graphics.Color.green(color));
        float blue = linearized(android.graphics.Color.blue(color));
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            xyz[i] = red * RGB_TO_XYZ[i][0] + green * RGB_TO_XYZ[i][1] + blue * RGB_TO_XYZ[i][2];
        }
        return xyz;
    }
}
