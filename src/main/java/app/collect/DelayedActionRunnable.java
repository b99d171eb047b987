/*
 * Runs a deferred action on a HomeFragment: action 0 refreshes its Bluetooth state, while any
 * other action only reads HomeFragment.ZERO_INDEX and returns without changing the fragment.
 */
package app.collect;

public final class DelayedActionRunnable implements Runnable {
    public final int action;
    public final HomeFragment fragment;


    public DelayedActionRunnable(HomeFragment homeFragment, int action) {
        this.action = action;
        fragment = homeFragment;
    }

    @Override
    public final void run() {
        int i = action;
        HomeFragment homeFragment = fragment;
        switch (i) {
            case 0:
                homeFragment.refreshBluetoothState();
                return;
            default:
                int i2 = HomeFragment.ZERO_INDEX;
                homeFragment.getClass();
                return;
        }
    }
}
