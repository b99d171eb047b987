/*
 * Holds two static arrays of integer attribute ids, one for a style and one for a theme.
 */
package login;

public abstract class ResourceIds {
    public static final int[] styleAttrs = {
            2130968957,
            2130968961,
            2130968962,
            2130968963,
            2130968964,
            2130968969
    };
    public static final int[] themeAttrs = {
            2130968960,
            2130968967
    };
}
