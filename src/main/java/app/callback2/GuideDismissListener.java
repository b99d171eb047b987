/*
 * Click handler for a novice guide's dismiss button. Every type does the same work, and the type
 * only decides which activity's constant is read first. It puts the saved background back on the
 * layout, stores false under is_first_launch_bluetooth_guide in MMKV, and posts GuideRunnable type
 * 1 for the guide.
 */
package app.callback2;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import app.guide.GuideRunnable;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.zj.lib.noviceguide.NoviceGuide;

public final class GuideDismissListener implements View.OnClickListener {
    public final int type;
    public final Drawable background;
    public final NoviceGuide guide;
    public final FrameLayout layout;

    public GuideDismissListener(FrameLayout frameLayout, Drawable drawable, NoviceGuide noviceGuide, int i) {
        this.type = i;
        this.layout = frameLayout;
        this.background = drawable;
        this.guide = noviceGuide;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                int i = MultiImageCarouselActivity.DEFAULT_INDEX;
                KLog.debug("点击了知道了按钮");
                // Puts the background captured at construction back on the frame layout.
                this.layout.setBackground(this.background);
                // The flag is written before the guide is told to proceed, so it is saved even if
                // the posted step never runs.
                MMKVUtils.putBoolean("is_first_launch_bluetooth_guide", false);
                // GuideRunnable type 1 is posted via guide.s rather than run inside this click.
                this.guide.s.post(new GuideRunnable(this.guide, 1));
                return;
            case 1:
                int i2 = SingleAddActivity.DEFAULT_START_TYPE;
                KLog.debug("点击了知道了按钮");
                this.layout.setBackground(this.background);
                MMKVUtils.putBoolean("is_first_launch_bluetooth_guide", false);
                this.guide.s.post(new GuideRunnable(this.guide, 1));
                return;
            default:
                int i3 = VideoGifActivity.DEFAULT_INDEX;
                KLog.debug("点击了知道了按钮");
                this.layout.setBackground(this.background);
                MMKVUtils.putBoolean("is_first_launch_bluetooth_guide", false);
                this.guide.s.post(new GuideRunnable(this.guide, 1));
                return;
        }
    }
}
