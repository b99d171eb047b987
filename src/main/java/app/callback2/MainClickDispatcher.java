/*
 * Handles the main screen's button clicks. Each click first plays the press animation, then,
 * unless promptLoginIfGuest returns true, posts a MainActionRunnable with an action number after a
 * short delay. Kind selects the action: kind 1 maps to action 1, kind 2 to 5, kind 3 to 2 and any
 * other kind to 0, while kind 0 posts action 4.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.MainActivity;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.KLog;

/**
 * Click listener of {@link MainActivity} whose behaviour is selected by {@link #kind}.
 */
public final class MainClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickDispatcher(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
        // Unlike the other kinds, this one never checks promptLoginIfGuest, so action 4 always runs.
        MainActivity.animatePress(v);
        // The delay is posted on the clicked view itself, so the action starts after the press
        // animation has begun.
        v.postDelayed(new MainActionRunnable(activity, 4), 50);
                break;
            }
            case 1: {
                MainActivity.animatePress(v);
                // A true result suppresses the action; only false lets the runnable be queued.
                if (!AppBaseUtils.promptLoginIfGuest(activity.getActivity(), activity)) {
                    v.postDelayed(new MainActionRunnable(activity, 1), 50);
                }
                break;
            }
            case 2: {
                KLog.info("点击AI");
                MainActivity.animatePress(v);
                if (!AppBaseUtils.promptLoginIfGuest(activity.getActivity(), activity)) {
                    // The AI button waits 150 ms, three times the 50 ms delay of the other kinds.
                    v.postDelayed(new MainActionRunnable(activity, 5), 150);
                }
                break;
            }
            case 3: {
                MainActivity.animatePress(v);
                if (!AppBaseUtils.promptLoginIfGuest(activity.getActivity(), activity)) {
                    v.postDelayed(new MainActionRunnable(activity, 2), 50);
                }
                break;
            }
            default: {
        MainActivity.animatePress(v);
        if (!AppBaseUtils.promptLoginIfGuest(activity.getActivity(), activity)) {
            v.postDelayed(new MainActionRunnable(activity, 0), 50);
        }

                break;
            }
        }
    }
}
