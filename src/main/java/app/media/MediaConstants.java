/*
 * Two constants that callers use as defaults. The private constructor stops the class from being
 * instantiated.
 */
package app.media;

import androidx.media3.common.C;

/** Defaults of the media pieces: no flags set, and a duration that is not known (C.TIME_UNSET). */
public final class MediaConstants {
    public static final int flags = 0;
    public static final long defaultValue = C.TIME_UNSET;

    private MediaConstants() {
    }
}
