/*
 * A GSYVideoPlayer subclass that uses its own layout and switches off gesture controls. After the
 * parent handles a surface drag, the seek, volume and brightness flags are cleared. Double taps
 * are ignored.
 */
package com.example.nn20.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.guangshen.beambox.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

// 空白的组件用来屏蔽所有的点击事件
// 复写滑动相关逻辑用来防止乱滑动触发全屏

public class EmptyControlVideo extends StandardGSYVideoPlayer {
    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    @Override
    public final void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The parent runs first and may set the three flags from the drag; clearing them
        // afterwards means the drag changes none of these values.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // 不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;
        // 不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;
        // 不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    /**
     * Left empty so a double tap does nothing.
     */
    @Override
    public final void touchDoubleUp(MotionEvent e) {
        // 不给双击
    }
}
