/*
 * One click listener for three controls of PollyShopActivity, chosen by mode: 0 closes the
 * activity, 1 selects tab 0, and any other value selects tab 1.
 */
package app.callback2;

import android.view.View;

import com.example.nn20.activity.PollyShopActivity;

public final class PollyShopClickListener implements View.OnClickListener {
    public final int mode;

    public PollyShopClickListener(PollyShopActivity pollyShopActivity, int i) {
        this.mode = i;
        this.activity = pollyShopActivity;
    }

    public final PollyShopActivity activity;

    @Override
    public final void onClick(View view) {
        // A mode outside 0 and 1 falls to the default, so an unexpected value shows tab 1 rather
        // than doing nothing.
        switch (mode) {
            case 0:
                {
                    int DEFAULT_TAB = PollyShopActivity.DEFAULT_TAB;
    activity.finish();
                }
                return;
            case 1:
                {
                    int DEFAULT_TAB = PollyShopActivity.DEFAULT_TAB;
    activity.selectTab(0);
                }
                return;
            default:
                {
                    int DEFAULT_TAB = PollyShopActivity.DEFAULT_TAB;
    activity.selectTab(1);
                }
                return;
        }
    }
}
