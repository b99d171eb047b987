// Stand-in for Toaster's IToastStyle (com.hjq:toast, not served here): how a toast looks and where it sits.
package com.hjq.toast.style;

import android.content.Context;
import android.view.View;

/** A toast style: the view that shows the text (null for the system look) and the toast's position. */
public interface IToastStyle {
    /** The view the toast shows; it must hold a TextView with id android.R.id.message. Null keeps the system view. */
    default View createView(Context context) {
        return null;
    }

    /** Gravity of the toast on screen; 0 keeps the system position. */
    default int getGravity() {
        return 0;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 0;
    }
}
