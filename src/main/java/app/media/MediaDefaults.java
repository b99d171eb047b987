/*
 * Copies MediaConstants.defaultValue into DEFAULT_DURATION during class initialisation.
 */
package app.media;

public abstract class MediaDefaults {
    public static final long DEFAULT_DURATION;

    static {
        int flags = MediaConstants.flags;
        DEFAULT_DURATION = MediaConstants.defaultValue;
    }
}
