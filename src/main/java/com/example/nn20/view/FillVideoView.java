/*
 * A VideoView whose onMeasure fills the offered size while keeping the video's aspect ratio,
 * growing one side past the container instead of leaving bars. The caller must set videoWidth and
 * videoHeight to the video's size; until both are positive, measuring falls back to the normal
 * VideoView behavior.
 */
package com.example.nn20.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FillVideoView extends VideoView {
    /**
     * Set from outside; a zero value, the default, disables the fill logic.
     */
    public int videoWidth;
    public int videoHeight;
    public FillVideoView(Context context) {
        super(context);
    }

    public FillVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // 避免除以0
        if (width <= 0 || height <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        float containerRatio = (float) width / height;
        float videoRatio = (float) videoWidth / videoHeight;

        int finalWidth = width;
        int finalHeight = height;

        // Example: a 1080x1920 container (ratio 0.5625) with a 1920x1080 video (ratio about 1.778)
        // keeps height 1920 and widens to round(1920 * 1.778) = 3413.
        if (videoRatio > containerRatio) {
            // 视频更宽，按高度缩放，裁掉左右
            finalWidth = Math.round(finalHeight * videoRatio);
        } else if (videoRatio < containerRatio) {
            // 视频更高，按宽度缩放，裁掉上下
            finalHeight = Math.round(finalWidth / videoRatio);
        }

        // The chosen size can exceed the measure spec; equal ratios keep the container size
        // unchanged.
        setMeasuredDimension(finalWidth, finalHeight);
    }
}
