/*
 * Handles three kinds of click on a DiscoverFragment, with action choosing the behaviour. Action 0
 * opens the system image picker through firstResultLauncher. Action 1 selects tab 0 and any other
 * action selects tab 1. When the selected tab actually changes, the fragment redraws its tabs,
 * refreshes the shown tags and reloads its posts.
 */
package app.collect;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

public final class PickImageClickListener implements View.OnClickListener {
    public final int action;
    public final DiscoverFragment fragment;


    public PickImageClickListener(DiscoverFragment discoverFragment, int action) {
        this.action = action;
        fragment = discoverFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = action;
        DiscoverFragment discoverFragment = fragment;
        switch (i) {
            case 0:
                int i1 = DiscoverFragment.DEFAULT_TAB;
                // ACTION_PICK over external images lets the user choose one picture from the
                // device gallery.
                discoverFragment.firstResultLauncher.launch(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                return;
            case 1:
                int i2 = DiscoverFragment.DEFAULT_TAB;
                // Tapping the tab that is already selected does nothing, so no reload is sent.
                if (discoverFragment.tabIndex != 0) {
                    discoverFragment.tabIndex = 0;
                    discoverFragment.updateTabs();
                    discoverFragment.refreshDisplayedTags();
                    discoverFragment.resetAndLoad();
                }
                return;
            default:
                int i3 = DiscoverFragment.DEFAULT_TAB;
                if (discoverFragment.tabIndex != 1) {
                    discoverFragment.tabIndex = 1;
                    discoverFragment.updateTabs();
                    discoverFragment.refreshDisplayedTags();
                    discoverFragment.resetAndLoad();
                }
                return;
        }
    }
}
