/*
 * A single-method callback; its boolean result reports handling and nothing else is returned.
 */
package accessibility;

import android.view.View;

/** An accessibility action performed on a view; returns whether it was handled. */
public interface ViewActionCommand {
    boolean onViewAction(View view);
}
