/*
 * Lets a browser view reach its host activity from its context alone.
 */
package browser;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * What the browser view offers its clients: its context and the activity that hosts it (found by
 * unwrapping the context), or null when it is not inside an activity.
 */
public interface BrowserContract {

    Context getContext();

    /**
     * Unwraps wrappers until an Activity appears. A theme wrapper around an activity yields that
     * activity after one step, while an application context ends at a base that is not a wrapper
     * and gives null.
     */
    default Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
