/*
 * Keeps fixed int arrays as shared static constants, grouped under border, shadow, tint and
 * padding names.
 */
package ui.widget;

public abstract class StyleableAttrs {

  public static final int[] ATTRS_BORDER = new int[] {
      2130969908
  };

  public static final int[] ATTRS_SHADOW = new int[] {
      2130969276,
      2130969739
  };

  public static final int[] ATTRS_TINT = new int[] {
      2130969771
  };

  public static final int[] ATTRS_PADDING = new int[] {
      16842766,
      16843014
  };
}
