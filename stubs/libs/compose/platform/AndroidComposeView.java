// Stand-in for Compose's AndroidComposeView hover state (androidx.compose.ui.platform.AndroidComposeView is internal
// and keeps it private): the view whose last motion event TaskRunnable kind 20 resends.
package compose.platform;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public abstract class AndroidComposeView extends View {
    /** The last motion event the view received, or null. */
    public MotionEvent t0;
    /** The time of that event. */
    public long u0_3;

    protected AndroidComposeView(Context context) {
        super(context);
    }

    /** The position given on the screen (a packed offset) as a position in this view. */
    public abstract long A(long positionOnScreen);

    /** Sends a simulated event of the given action, made from the given one, at the given time. */
    public abstract void C(MotionEvent event, int action, long eventTime, boolean forceHover);
}
