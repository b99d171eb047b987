// Stand-in for an obfuscated class of GSYVideoPlayer's GL render path (com.github.CarGuo:GSYVideoPlayer, not served
// here): a host with a surface, read by TaskRunnable's display task (kind 17).
package oe;

import android.view.Surface;

public class b_2 extends a_2 {
    /** Where the host's player renders. */
    public Surface E;
}
