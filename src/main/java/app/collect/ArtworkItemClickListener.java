/*
 * Opens the artwork detail screen when an item in the collect list is clicked. The fragment
 * reference is kept so that the adapter and a context are read at click time, not when the
 * listener is built.
 */
package app.collect;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.network.model.CollectListResponse;
import com.example.nn20.utils.KLog;

public final class ArtworkItemClickListener implements app.listener.ItemClickListener {
    public final CollectFragment fragment;

    // 构造函数，传递外部类 CollectFragment 的引用
    public ArtworkItemClickListener(CollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView parent, int position) {
        KLog.debug("点击了：" + position);
        // The cast requires the adapter item at this position to be a collect record. Its author's
        // user id and its post id pick the artwork to open.
        CollectListResponse.DataDTO.RecordsDTO record =  (CollectListResponse.DataDTO.RecordsDTO) fragment.adapter.getItem(position);
        // 跳转到对应的作品详情
        ArtworkDetailActivity.start(fragment.requireContext(), "", record.getUserInfo().getUserId(), record.getPostId(), 1, false);
    }
}
