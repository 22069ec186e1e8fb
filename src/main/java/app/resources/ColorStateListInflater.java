/*
 * Parses a selector XML resource into a ColorStateList, turning each item child into a state spec
 * and a color. Each item's color is read through the theme when one is given. A referenced
 * resource that is not a plain color is inflated recursively, and that list's default color is
 * used. An alpha factor and an optional target L* then reshape the color; for an L* target,
 * bisection searches for a color of the same hue near that lightness. Colors and specs collect in
 * parallel arrays that grow on demand and are trimmed before the list is built.
 */
package app.resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.ids.AttrIds;

public abstract class ColorStateListInflater {
    /**
     * One TypedValue per thread is reused across items. A nested inflate may overwrite it, but the
     * outer call has already read its type by then.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Expects the parser before or at the root element. It throws XmlPullParserException when
     * there is no element or the root is not selector.
     */
    public static ColorStateList inflate(Resources resources, XmlResourceParser xmlResourceParser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(xmlResourceParser);
        int eventType;
        // Skips everything before the first element.
        do {
            eventType = xmlResourceParser.next();
            if (eventType == XmlPullParser.START_TAG) {
                break;
            }
        } while (eventType != XmlPullParser.END_DOCUMENT);
        if (eventType != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = xmlResourceParser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(xmlResourceParser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Depth of the selector's direct children; an end tag shallower than this is the
        // selector's own close.
        int depth = xmlResourceParser.getDepth() + 1;
        int[][] stateSpecs = new int[20][];
        int[] colors = new int[20];
        int count = 0;
        while (true) {
            int next = xmlResourceParser.next();
            int currentDepth;
            // Short-circuiting means currentDepth is assigned whenever the loop continues, so the
            // item test below can use it.
            if (next == XmlPullParser.END_DOCUMENT || ((currentDepth = xmlResourceParser.getDepth()) < depth && next == XmlPullParser.END_TAG)) {
                break;
            }
            // Elements nested inside an item are deeper than depth and are skipped, as are
            // children with other names.
            if (next == XmlPullParser.START_TAG && currentDepth <= depth && xmlResourceParser.getName().equals("item")) {
                int[] itemAttrs = AttrIds.COLOR_STATE_LIST_ITEM;
                TypedArray typedArray = theme == null ? resources.obtainAttributes(attrs, itemAttrs) : theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
                // -1 means the color attribute holds a literal value rather than a resource
                // reference.
                int resourceId = typedArray.getResourceId(0, -1);
                int color;
                if (resourceId != -1) {
                    ThreadLocal<TypedValue> threadLocal = typedValueCache;
                    TypedValue tmpValue = threadLocal.get();
                    if (tmpValue == null) {
                        tmpValue = new TypedValue();
                        threadLocal.set(tmpValue);
                    }
                    // Passing true resolves chains of references down to the final value before
                    // its type is checked.
                    resources.getValue(resourceId, tmpValue, true);
                    // Only the color-int TypedValue types are plain colors. Any other type is
                    // inflated as a nested list and contributes its default color. If that fails,
                    // the color is read directly, as in the other branches.
                    if (tmpValue.type < TypedValue.TYPE_FIRST_COLOR_INT || tmpValue.type > TypedValue.TYPE_LAST_COLOR_INT) {
                        try (XmlResourceParser nested = resources.getXml(resourceId)) {
                            color = inflate(resources, nested, theme).getDefaultColor();
                        } catch (Exception e) {
                            color = typedArray.getColor(0, Color.MAGENTA);
                        }
                    } else {
                        color = typedArray.getColor(0, Color.MAGENTA);
                    }
                } else {
                    // Magenta is returned when the item has no readable color attribute.
                    color = typedArray.getColor(0, Color.MAGENTA);
                }
                float alpha;
                // Index 1 takes precedence over index 3. Without either, alpha stays 1, which
                // leaves the color untouched unless an L* is also given.
                if (typedArray.hasValue(1)) {
                    alpha = typedArray.getFloat(1, 1.0f);
                } else if (typedArray.hasValue(3)) {
                    alpha = typedArray.getFloat(3, 1.0f);
                } else {
                    alpha = 1.0f;
                }
                // The L* at index 2 is only read on API level S and above when it is set;
                // otherwise index 4 is read. A default of -1 lies outside 0..100 and so means no
                // L* target.
                float lStar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && typedArray.hasValue(2) ? typedArray.getFloat(2, -1.0f) : typedArray.getFloat(4, -1.0f);
                // All reads from the TypedArray happen before this call, because it must not be
                // used after recycling.
                typedArray.recycle();
                int attributeCount = attrs.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int stateCount = 0;
                // Each remaining attribute becomes its id, negated when its boolean value is
                // false. For example, state_pressed="true" and state_enabled="false" give
                // [pressed, -enabled]. The array is sized for every attribute and then trimmed to
                // stateCount.
                for (int i = 0; i < attributeCount; i++) {
                    int attributeNameResource = attrs.getAttributeNameResource(i);
                    // Color and alpha attributes are not part of the state spec
                    if (attributeNameResource != android.R.attr.color && attributeNameResource != android.R.attr.alpha && attributeNameResource != 2130903082 && attributeNameResource != 2130903312) {
                        int nextCount = stateCount + 1;
                        if (!attrs.getAttributeBooleanValue(i, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        stateSpec[stateCount] = attributeNameResource;
                        stateCount = nextCount;
                    }
                }
                // An item with only color and alpha attributes gets an empty spec, which matches
                // any state.
                int[] trimmedStateSpec = StateSet.trimStateSet(stateSpec, stateCount);
                boolean hasLStar = lStar >= 0.0f && lStar <= 100.0f;
                if (alpha != 1.0f || hasLStar) {
                    // The factor scales the color's existing alpha with rounding: alpha 255 and a
                    // factor of 0.5 give 127.5 + 0.5, which truncates to 128. A factor of 2.0
                    // gives 510, which the next line clamps to 255.
                    int scaledAlpha = (int) ((Color.alpha(color) * alpha) + 0.5f);
                    int clampedAlpha = scaledAlpha < 0 ? 0 : scaledAlpha > 255 ? 255 : scaledAlpha;
                    // The label lets a first-pass hit exit with its color and skip the fallback
                    // below; the alpha is still applied afterwards.
                    adjust:
                    if (hasLStar) {
                        ColorAppearance appearance = ColorAppearance.fromColor(color);
                        ViewingConditions conditions = ViewingConditions.DEFAULT;
                        float chroma = appearance.chroma;
                        // Near-zero chroma, or an L* that rounds to 0 or 100, skips the search and
                        // takes the color straight from colorFromLStar.
                        if (!(chroma < 1.0) && !(Math.round(lStar) <= 0.0) && !(Math.round(lStar) >= 100.0)) {
                            float appearanceHue = appearance.hue;
                            float hue;
                            // Clamps the hue into 0..360 before it is used for candidates.
                            if (appearanceHue < 0.0f) {
                                hue = 0.0f;
                            } else {
                                hue = Math.min(360.0f, appearanceHue);
                            }
                            float lowChroma = 0.0f;
                            float midChroma = chroma;
                            ColorAppearance best = null;
                            boolean firstPass = true;
                            // Bisects on chroma, and for each chroma on lightness, for a color of the same hue near the requested L*
                            while (Math.abs(lowChroma - chroma) >= 0.4f) {
                                float bestLStarDelta = 1000.0f;
                                float low = 0.0f;
                                float high = 100.0f;
                                float bestDistance = 1000.0f;
                                ColorAppearance found = null;
                                // Lightness is halved from 0..100 until the interval is within
                                // 0.01, which takes 14 steps (100 / 2^14 ≈ 0.006).
                                while (Math.abs(low - high) > 0.01f) {
                                    float mid = (high - low) / 2.0f + low;
                                    int candidate = ColorAppearance.fromLightnessChromaHue(mid, midChroma, hue).toColor(ViewingConditions.DEFAULT);
                                    float red = ColorSpaceMath.linearized(Color.red(candidate));
                                    float green = ColorSpaceMath.linearized(Color.green(candidate));
                                    float blue = ColorSpaceMath.linearized(Color.blue(candidate));
                                    float[] yRow = ColorSpaceMath.RGB_TO_XYZ[1];
                                    // The candidate's Y is its linearized channels weighted by the
                                    // middle row of RGB_TO_XYZ, divided by 100.
                                    float y = (blue * yRow[2] + (green * yRow[1] + red * yRow[0])) / 100.0f;
                                    float candidateLStar;
                                    // CIE L*: linear below the cutoff, cube root above it. The two
                                    // pieces meet near 8.0, and y = 1 gives L* = 100.
                                    if (y <= 0.008856452f) {
                                        candidateLStar = y * 903.2963f;
                                    } else {
                                        candidateLStar = (float) Math.cbrt(y) * 116.0f - 16.0f;
                                    }
                                    float lStarDelta = Math.abs(lStar - candidateLStar);
                                    // Candidates within 0.2 of the target L* are checked against
                                    // the requested hue. They are rebuilt at the same lightness
                                    // and chroma with that hue, and the difference is measured as
                                    // 1.41·d^0.63 over J*, a* and b*. The last candidate with a
                                    // distance of at most 1.0 is kept.
                                    if (lStarDelta < 0.2f) {
                                        ColorAppearance candidateAppearance = ColorAppearance.fromColor(candidate);
                                        ColorAppearance target = ColorAppearance.fromLightnessChromaHue(candidateAppearance.lightness, candidateAppearance.chroma, hue);
                                        float deltaJ = candidateAppearance.jStar - target.jStar;
                                        float deltaA = candidateAppearance.aStar - target.aStar;
                                        float deltaB = candidateAppearance.bStar - target.bStar;
                                        float distance = (float) (Math.pow(Math.sqrt(deltaB * deltaB + (deltaA * deltaA + deltaJ * deltaJ)), 0.63) * 1.41);
                                        if (distance <= 1.0f) {
                                            bestDistance = distance;
                                            found = candidateAppearance;
                                            bestLStarDelta = lStarDelta;
                                        }
                                    }
                                    // Exits early only on an exact match in both L* and distance.
                                    if (bestLStarDelta == 0.0f && bestDistance == 0.0f) {
                                        break;
                                    }
                                    // A candidate darker than the target moves the lower bound up;
                                    // otherwise the upper bound comes down.
                                    if (candidateLStar < lStar) {
                                        low = mid;
                                    } else {
                                        high = mid;
                                    }
                                }
                                // The first pass tries the full chroma and returns at once on a
                                // hit. Otherwise chroma is bisected: a miss lowers the upper
                                // bound, and a hit records best and raises the lower bound. For
                                // example, chroma 40 retries at 20 after a first miss, and the
                                // loop stops once the bounds are under 0.4 apart.
                                if (firstPass) {
                                    if (found != null) {
                                        color = found.toColor(conditions);
                                        break adjust;
                                    }
                                    midChroma = (chroma - lowChroma) / 2.0f + lowChroma;
                                    firstPass = false;
                                } else {
                                    if (found == null) {
                                        chroma = midChroma;
                                    } else {
                                        best = found;
                                        lowChroma = midChroma;
                                    }
                                    midChroma = (chroma - lowChroma) / 2.0f + lowChroma;
                                }
                            }
                            // No chroma level produced a match, so only the L* target is honored.
                            if (best == null) {
                                color = ColorSpaceMath.colorFromLStar(lStar);
                            } else {
                                color = best.toColor(conditions);
                            }
                        } else {
                            color = ColorSpaceMath.colorFromLStar(lStar);
                        }
                    }
                    // Keeps the RGB bits and replaces the alpha byte with clampedAlpha, which was
                    // computed from the color before any L* change. For example, 0xFF3366CC with a
                    // factor of 0.5 becomes 0x803366CC.
                    color = (color & 16777215) | (clampedAlpha << 24);
                }
                int newCount = count + 1;
                // Both arrays start at 20 entries; the 21st item grows each of them to count * 2 =
                // 40.
                if (newCount > colors.length) {
                    int[] grownColors = new int[count <= 4 ? 8 : count * 2];
                    System.arraycopy(colors, 0, grownColors, 0, count);
                    colors = grownColors;
                }
                colors[count] = color;
                if (newCount > stateSpecs.length) {
                    int[][] grownStateSpecs = new int[count <= 4 ? 8 : count * 2][];
                    System.arraycopy(stateSpecs, 0, grownStateSpecs, 0, count);
                    stateSpecs = grownStateSpecs;
                }
                stateSpecs[count] = trimmedStateSpec;
                count = newCount;
            }
        }
        // Copies exactly count entries; a selector with no items yields an empty list.
        int[] finalColors = new int[count];
        int[][] finalStateSpecs = new int[count][];
        System.arraycopy(colors, 0, finalColors, 0, count);
        System.arraycopy(stateSpecs, 0, finalStateSpecs, 0, count);
        return new ColorStateList(finalStateSpecs, finalColors);
    }
}
