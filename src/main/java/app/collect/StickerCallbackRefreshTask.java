/*
 * A Runnable that, when run, calls finishLoading on the fragment of the sticker callback it was
 * built with, whichever mode it carries.
 */
package app.collect;

/**
 * Posted 100 ms after a sticker list reply (mode 0 a response, 1 a failure); both end the
 * fragment's loading indicator.
 */
public final class StickerCallbackRefreshTask implements Runnable {
    public final int mode;
    public final StickerListCallback holder;

    public StickerCallbackRefreshTask(StickerListCallback holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.fragment.finishLoading();
    }
}
