// Stand-in for an obfuscated class of GSYVideoPlayer's GL render path (com.github.CarGuo:GSYVideoPlayer, not served
// here): the frame state a host keeps for GSYVideoGLView.e. A renderer, not rebuilt.
package com.shuyu.gsyvideoplayer.render.view;

public class a_2 {
    /** The view that shows the frames. */
    public GSYVideoGLView a;
    /** Video width and height. */
    public int b;
    public int c;
    /** Rotation in degrees. */
    public int d;
    /** Show type (GSYVideoType). */
    public int e;
    /** Texture transform matrix. */
    public float[] f;
}
