/*
 * Logs when a list comes to rest near its end; onScroll does nothing.
 */
package app.callback2;

import android.util.Log;
import android.widget.AbsListView;

public final class StickerLibraryScrollListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // 滚动停止
            int lastVisibleItem = view.getLastVisiblePosition();
            // Near the end means the last visible row is within the final three. For example, with
            // 20 items a last visible position of 17 qualifies. totalItemCount > 0 matters because
            // an empty list reports -1, which would otherwise pass -1 >= -3.
            int totalItemCount = view.getCount();

            // 判断是否滚动到底部
            if (lastVisibleItem >= totalItemCount - 3 && totalItemCount > 0) {
                Log.d("StickerLibraryActivity", "📜 滚动到底部，尝试加载下一页");
            }
        }
    }
}
