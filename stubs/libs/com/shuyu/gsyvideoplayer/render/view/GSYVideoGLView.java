// Stand-in for GSYVideoPlayer's GSYVideoGLView (com.github.CarGuo:GSYVideoPlayer, not served here). Its GL render
// path is a renderer, which is not rebuilt: this view shows the frame state it is given, without drawing.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Surface;

public class GSYVideoGLView extends GLSurfaceView {

    public GSYVideoGLView(Context context) {
        super(context);
    }

    /**
     * Displays the host's current frame: sizes and turns {@code view} for the video and asks it
     * to lay out and redraw. {@code surface} is where the host's player renders (not used here).
     */
    public static void e(GSYVideoGLView view, int width, int height, int rotation, int showType,
                         Surface surface, int state, oe.a_2 host, float[] transform) {
        if (view == null) {
            return;
        }
        view.setRotation(rotation);
        if (width > 0 && height > 0) {
            view.getHolder().setFixedSize(width, height);
        }
        view.requestLayout();
        view.invalidate();
    }
}
