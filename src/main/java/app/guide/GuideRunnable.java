/*
 * A Runnable around a NoviceGuide, posted to run later on the guide's view.
 */
package app.guide;

import com.zj.lib.noviceguide.NoviceGuide;

/**
 * A step of a novice guide posted on the view it is shown in; kind 1 (after "got it") removes the
 * guide from the screen.
 */
public final class GuideRunnable implements Runnable {
    public final NoviceGuide guide;
    public final int kind;

    public GuideRunnable(NoviceGuide guide, int kind) {
        this.guide = guide;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every kind, including 1, ends the same way: the guide is dismissed.
        switch (kind) {
            case 1:
            default:
                guide.dismiss();
                break;
        }
    }
}
