/*
 * Runnable posted by StickerListCallback2 to end a sticker list request. Mode 0 only hides the
 * loading indicator; any other mode hides it too and, for a first-page load while an activity is
 * attached, runs FragmentUiTask mode 9 on the UI thread.
 */
package app.collect;

public final class ListUpdateTask implements Runnable {
    public final int mode;
    public final StickerListCallback2 owner;

    public ListUpdateTask(StickerListCallback2 stickerListCallback2, int i) {
        this.mode = i;
        this.owner = stickerListCallback2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                owner.fragment.hideLoading();
                return;
            default:
                final StickerCollectFragment stickerCollectFragment = this.owner.fragment;
                stickerCollectFragment.hideLoading();
                // getActivity is checked first because requireActivity throws once the fragment is
                // detached.
                if (stickerCollectFragment.page == 1 && stickerCollectFragment.getActivity() != null) {
                    stickerCollectFragment.requireActivity().runOnUiThread(new app.task.FragmentUiTask(stickerCollectFragment, 9));
                    return;
                }
                return;
        }
    }
}
