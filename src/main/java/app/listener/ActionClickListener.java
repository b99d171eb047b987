/*
 * Click handler for the color row that sends every tap to the ActivityHolder's performAction; it
 * stores kind and switches on it, but both branches make the same call.
 */
package app.listener;

import android.view.View;

import app.picker.ActivityHolder;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final ActivityHolder callback;

    public ActionClickListener(ActivityHolder callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                callback.performAction();
                return;
            default:
                callback.performAction();
        }
    }
}
