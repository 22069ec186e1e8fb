package app.resources;

import androidx.core.graphics.ColorUtils;

/**
 * A colour in the CAM16 appearance model (Li et al., 2017): hue, chroma and lightness J, and the
 * CAM16-UCS coordinates J*, a*, b* in which distances between colours are measured.
 */
public final class ColorAppearance {
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float jStar;
    public final float aStar;
    public final float bStar;

    private ColorAppearance(float hue, float chroma, float lightness, float jStar, float aStar, float bStar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.jStar = jStar;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    /** The appearance of an sRGB colour under the default viewing conditions. */
    public static ColorAppearance fromColor(int color) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        float[] xyz = ColorSpaceMath.xyzFromColor(color);
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            float[] row = ViewingConditions.XYZ_TO_CAM16RGB[i];
            float adapted = vc.rgbD[i] * (xyz[0] * row[0] + xyz[1] * row[1] + xyz[2] * row[2]);
            float factor = (float) Math.pow(vc.fl * Math.abs(adapted) / 100.0, 0.42);
            rgbA[i] = Math.signum(adapted) * 400.0f * factor / (factor + 27.13f);
        }
        float a = (11.0f * rgbA[0] - 12.0f * rgbA[1] + rgbA[2]) / 11.0f;
        float b = (rgbA[0] + rgbA[1] - 2.0f * rgbA[2]) / 9.0f;
        float u = (20.0f * rgbA[0] + 20.0f * rgbA[1] + 21.0f * rgbA[2]) / 20.0f;
        float p2 = (40.0f * rgbA[0] + 20.0f * rgbA[1] + rgbA[2]) / 20.0f;
        float hue = (float) Math.toDegrees(Math.atan2(b, a));
        hue = hue < 0.0f ? hue + 360.0f : hue >= 360.0f ? hue - 360.0f : hue;
        float j = 100.0f * (float) Math.pow(p2 * vc.nbb / vc.aw, vc.c * vc.z);
        float huePrime = hue < 20.14f ? hue + 360.0f : hue;
        float eHue = 0.25f * (float) (Math.cos(Math.toRadians(huePrime) + 2.0) + 3.8);
        float p1 = 50000.0f / 13.0f * eHue * vc.nc * vc.ncb;
        float t = p1 * (float) Math.hypot(a, b) / (u + 0.305f);
        float alpha = (float) (Math.pow(t, 0.9) * Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73));
        return fromLightnessChromaHue(j, alpha * (float) Math.sqrt(j / 100.0), hue);
    }

    /** The appearance with the given lightness J, chroma and hue in degrees. */
    public static ColorAppearance fromLightnessChromaHue(float lightness, float chroma, float hue) {
        ViewingConditions vc = ViewingConditions.DEFAULT;
        float colorfulness = chroma * vc.flRoot;
        float jStar = 1.7f * lightness / (1.0f + 0.007f * lightness);
        float mStar = (float) (Math.log1p(0.0228 * colorfulness) / 0.0228);
        double hueRadians = Math.toRadians(hue);
        return new ColorAppearance(hue, chroma, lightness, jStar, mStar * (float) Math.cos(hueRadians),
                mStar * (float) Math.sin(hueRadians));
    }

    /** The sRGB colour with this appearance under the given viewing conditions. */
    public int toColor(ViewingConditions vc) {
        float alpha = chroma == 0.0f || lightness == 0.0f ? 0.0f : chroma / (float) Math.sqrt(lightness / 100.0);
        float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73), 1.0 / 0.9);
        double hueRadians = Math.toRadians(hue);
        float eHue = 0.25f * (float) (Math.cos(hueRadians + 2.0) + 3.8);
        float ac = vc.aw * (float) Math.pow(lightness / 100.0, 1.0 / vc.c / vc.z);
        float p1 = eHue * (50000.0f / 13.0f) * vc.nc * vc.ncb;
        float p2 = ac / vc.nbb;
        float hSin = (float) Math.sin(hueRadians);
        float hCos = (float) Math.cos(hueRadians);
        float gamma = 23.0f * (p2 + 0.305f) * t / (23.0f * p1 + 11.0f * t * hCos + 108.0f * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        float[] rgbA = {(460.0f * p2 + 451.0f * a + 288.0f * b) / 1403.0f,
                (460.0f * p2 - 891.0f * a - 261.0f * b) / 1403.0f,
                (460.0f * p2 - 220.0f * a - 6300.0f * b) / 1403.0f};
        float[] rgbF = new float[3];
        for (int i = 0; i < 3; i++) {
            float base = Math.max(0.0f, 27.13f * Math.abs(rgbA[i]) / (400.0f - Math.abs(rgbA[i])));
            rgbF[i] = Math.signum(rgbA[i]) * (100.0f / vc.fl) * (float) Math.pow(base, 1.0 / 0.42) / vc.rgbD[i];
        }
        float[] xyz = new float[3];
        for (int i = 0; i < 3; i++) {
            float[] row = ViewingConditions.CAM16RGB_TO_XYZ[i];
            xyz[i] = rgbF[0] * row[0] + rgbF[1] * row[1] + rgbF[2] * row[2];
        }
        return ColorUtils.XYZToColor(xyz[0], xyz[1], xyz[2]);
    }
}
