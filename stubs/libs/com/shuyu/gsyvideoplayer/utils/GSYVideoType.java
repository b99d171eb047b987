// Stand-in for GSYVideoPlayer's GSYVideoType (com.github.CarGuo:GSYVideoPlayer, not served here): how every player scales its video.
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {
    /** Whole video inside the view, letterboxed. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Video fills the view, cropped at the edges. */
    public static final int SCREEN_TYPE_FULL = 4;
    /** Video stretched to the view. */
    public static final int SCREEN_MATCH_FULL = -4;

    /**
     * Any value other than 4 and -4 is drawn with the default letterboxed fit here, including the
     * library's 16:9 and 4:3 types, which this stub does not define.
     */
    private static int showType = SCREEN_TYPE_DEFAULT;

    private GSYVideoType() {
    }

    /** A global setting: applies to every player. */
    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }
}
