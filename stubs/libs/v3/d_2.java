// Stand-in for DrawerLayout's drag callback (androidx.drawerlayout.widget.DrawerLayout.ViewDragCallback is private):
// the state that its peek task (TaskRunnable kind 25) reads and sets.
package v3;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout keeps peeking and cancel flags in LayoutParams and itself instead.
 */
public class d_2 {
    /** The absolute gravity of the drawer this callback drags (Gravity.LEFT or Gravity.RIGHT). */
    public int a;
    /** The drag helper of that edge. */
    public ViewDragHelper b;
    /** The drawer layout. */
    public DrawerLayout d;
    /** The drawer is peeking. */
    public boolean peeking;
    /** A cancel has already been sent to the children. */
    public boolean childrenCanceledTouch;
}
