/*
 * Attaches the dismiss tap to a novice-guide overlay once its layout has been loaded. The action
 * code given at construction picks the screen. Codes 0 and 1 pass their own value to
 * GuideDismissListener, while any other code logs a line and passes 2, so the dismiss handler only
 * ever sees 0, 1 or 2. The frame layout and drawable are handed on unchanged to the dismiss
 * listener.
 */
package app.callback2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.zj.lib.noviceguide.NoviceGuide;

/**
 * 引导页布局加载回调，通过 action 区分不同页面。
 *
 * action=0: MultiImageCarouselActivity
 * action=1: SingleAddActivity
 * 其他: VideoGifActivity
 */
public final class GuideLayoutListener implements we.a_2 {
    public final int action;
    public final FrameLayout layout;
    public final Drawable drawable;

    public GuideLayoutListener(FrameLayout layout, Drawable drawable, int action) {
        this.action = action;
        this.layout = layout;
        this.drawable = drawable;
    }

    @Override
    public void a(NoviceGuide controller, View guideLayout) {
        // The three cases differ only in the action passed to GuideDismissListener, so the guide tap
        // can tell which screen it came from.
        switch (action) {
            case 0: {
                // MultiImageCarouselActivity
                View knowView = guideLayout.findViewById(R.id.rl_knoww);
                // If the guide layout lacks the rl_knoww view, no listener is attached and this
                // code gives the guide no dismiss tap.
                if (knowView != null) {
                    knowView.setOnClickListener(new GuideDismissListener(layout, drawable, controller, 0));
                }
                break;
            }
            case 1: {
                // SingleAddActivity
                View knowView = guideLayout.findViewById(R.id.rl_knoww);
                if (knowView != null) {
                    knowView.setOnClickListener(new GuideDismissListener(layout, drawable, controller, 1));
                }
                break;
            }
            // Every action other than 0 and 1 lands here and maps to dismiss code 2; for example,
            // action 7 also yields 2.
            default: {
                // VideoGifActivity
                KLog.info("VideoGif - NoviceGuide 布局已加载");
                View knowView = guideLayout.findViewById(R.id.rl_knoww);
                if (knowView != null) {
                    knowView.setOnClickListener(new GuideDismissListener(layout, drawable, controller, 2));
                }
                break;
            }
        }
    }
}
