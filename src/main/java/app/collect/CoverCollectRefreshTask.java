/*
 * Posted by CoverCollectCallback 100 ms after a reply to end the fragment's loading indicator.
 * Mode 0 comes from a network failure and also posts FragmentUiTask mode 7 when page 1 failed.
 */
package app.collect;

public final class CoverCollectRefreshTask implements Runnable {
    public final int mode;
    public final CoverCollectCallback holder;

    // 构造函数，传递外部类 CoverCollectCallback 的引用
    public CoverCollectRefreshTask(CoverCollectCallback holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // 使用holder访问外部类的成员
                holder.fragment.finishLoading();
                // getActivity() is checked first because requireActivity throws once the fragment
                // is detached.
                if (holder.fragment.page == 1 && holder.fragment.getActivity() != null) {
                    holder.fragment.requireActivity().runOnUiThread(new app.task.FragmentUiTask(holder.fragment, 7));
                }
                break;
            }
            default: {
                // 使用holder访问外部类的成员
                holder.fragment.finishLoading();
                break;
            }
        }
    }
}
