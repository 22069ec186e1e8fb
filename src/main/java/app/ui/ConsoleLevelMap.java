/*
 * Builds a lookup table indexed by console message level ordinal: ERROR maps to 1, WARNING to 2,
 * and every other level stays 0.
 */
package app.ui;

import android.webkit.ConsoleMessage;

public abstract class ConsoleLevelMap {
    public static final int[] CASE_BY_LEVEL;

    static {
        int[] levels = new int[ConsoleMessage.MessageLevel.values().length];
        try {
            // A NoSuchFieldError is ignored, so a level missing at runtime just leaves its slot at
            // 0.
            levels[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            levels[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        CASE_BY_LEVEL = levels;
    }
}
