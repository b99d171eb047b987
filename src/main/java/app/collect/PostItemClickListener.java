/*
 * Opens the artwork detail screen for the post tapped in PostListFragment's list.
 */
package app.collect;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.KLog;

import app.listener.ItemClickListener;

public final class PostItemClickListener implements ItemClickListener {
    public final PostListFragment fragment;

    public PostItemClickListener(PostListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Fetches the item at the tapped position from the fragment's adapter and passes its user id
     * and post id to ArtworkDetailActivity.start. The position must index the adapter's current
     * data.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        KLog.info("点击了：" + position);
        // 获取点击的数据项
        OthersInfoDetailResponse.DataDTO.RecordsDTO item = (OthersInfoDetailResponse.DataDTO.RecordsDTO) fragment.adapter.getItem(position);
        // 跳转到作品详情页
        ArtworkDetailActivity.start(fragment.requireContext(), "", item.getUserId(), item.getPostId(), 2, false);
    }
}
