/*
 * Turns the server's tag list into TagData on the callback thread, then hands the finished list to
 * the UI thread; only onSuccess changes the page.
 */
package support;

import com.example.nn20.network.model.DiscoverTagResponse;
import com.example.nn20.utils.KLog;

import java.util.ArrayList;
import java.util.List;

import app.callback2.DispatchRunnable;
import app.collect.DiscoverFragment;
import app.model.TagData;
import auth.ResultCallback;

/**
 * Reply to the discover page's tag request (app/api/post/tags). The tags the server sends replace
 * the page's local list on the UI thread (DispatchRunnable kind 27 calls setTags); on an error the
 * local list stays.
 */
public final class TagCallback implements ResultCallback {
    public final DiscoverFragment owner;

    public TagCallback(DiscoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        DiscoverTagResponse response = (DiscoverTagResponse) result;
        ArrayList<TagData> tags = new ArrayList<>();
        List<DiscoverTagResponse.DataDTO> data = response.getData();
        if (data != null) {
            for (DiscoverTagResponse.DataDTO item : data) {
                // Null entries and entries without an id are skipped, but a missing name is kept.
                // Example: three items, one of them with a null id, give two tags; a null data
                // list gives an empty list, which is still posted.
                if (item != null && item.getId() != null) {
                    tags.add(new TagData(item.getName(), item.getId()));
                }
            }
        }
        KLog.debug("获取到分类标签：" + tags.size());
        // requireActivity throws once the fragment is detached, so a reply that arrives after the
        // page is gone is dropped here.
        if (owner.isAdded()) {
            owner.requireActivity().runOnUiThread(new DispatchRunnable(this, tags, 27));
        }
    }

    @Override
    public void onError(String errorMessage) {
        KLog.error("获取发现页分类失败：" + errorMessage);
    }
}
