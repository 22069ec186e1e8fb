package app.ids;

/**
 * The int arrays of attribute ids that styled items are read with; the order of entries is relied on by index.
 */
public abstract class AttrIds {
    public static final int[] COLOR_STATE_LIST_ITEM = {16843173, 16843551, 16844359, 2130903082, 2130903312};
    public static final int[] FONT_FAMILY = {2130903220, 2130903221, 2130903222, 2130903223, 2130903224, 2130903225, 2130903226,
            2130903227};
    public static final int[] FONT_FAMILY_FONT = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903218, 2130903228, 2130903229,
            2130903230, 2130903517};
}
