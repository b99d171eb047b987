// Stand-in for an obfuscated class of GSYVideoPlayer's GL render path (com.github.CarGuo:GSYVideoPlayer, not served
// here): the host whose display task (TaskRunnable kind 17) hands its frame state to GSYVideoGLView.e.
package oe;

public class a_2 {
    /** The frame state to display, or null before there is one. */
    public Object r;
    /** Whether a display is pending; the display task clears it. */
    public boolean q;
    /** The host's player state. */
    public int l;
}
