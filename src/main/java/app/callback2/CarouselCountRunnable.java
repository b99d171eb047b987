/*
 * Runs one deferred carousel step on the activity, chosen by mode. Modes 0 and 1 load the image
 * after the stored count; mode 2 and any other mode format the count into one of two toast texts
 * and show it.
 */
package app.callback2;

import com.example.nn20.activity.MultiImageCarouselActivity;
import com.guangshen.beambox.R;

import java.util.Arrays;

public final class CarouselCountRunnable implements Runnable {
    public final int mode;
    public final MultiImageCarouselActivity activity;
    public final int count;

    /**
     * Note the argument order: position is stored as count and type as mode.
     */
    public CarouselCountRunnable(MultiImageCarouselActivity activity,int position,int type) {
        this.mode = type;
        this.activity=activity;
        this.count=position;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int position = count;
        MultiImageCarouselActivity activity = this.activity;
        switch (mode) {
            case 0: {
                // Only the local copy is advanced, so count 2 loads index 3 and the field stays
                // unchanged for later runs.
                ++position;
                int defaultIndex = MultiImageCarouselActivity.DEFAULT_INDEX;
                activity.loadImageAt(position);
                break;
            }
            case 1: {
                ++position;
                int defaultIndex = MultiImageCarouselActivity.DEFAULT_INDEX;
                activity.loadImageAt(position);
                break;
            }
            case 2: {
                int defaultIndex = MultiImageCarouselActivity.DEFAULT_INDEX;
                String string = activity.getString(R.string.toaster_tips_18);
                Object[] args = new Object[]{position};
                // The single count is passed as the one format argument. Mode 2 uses the count as
                // stored, without the increment the loading modes apply.
                String format = String.format(string, Arrays.copyOf(args, args.length));
                activity.showToast(format);
                break;
            }
            default: {
                int defaultIndex = MultiImageCarouselActivity.DEFAULT_INDEX;
                String template = activity.getString(R.string.toaster_tips_15);
                Object[] args = new Object[]{position};
                String message = String.format(template, Arrays.copyOf(args, args.length));
                activity.showToast(message);
            }
        }
    }
}
