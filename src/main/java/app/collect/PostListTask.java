/*
 * One runnable that performs PostListFragment's deferred work, chosen by taskType, by changing the
 * fragment's shared state. Mode 0 steps to the next page and loads it. Mode 1 steps back one page,
 * with a floor of 1, and reloads. Mode 2 sends the selected post ids to the batch-delete endpoint
 * as an HTTP DELETE with a JSON body, and DeleteCallback handles the reply. Any other mode clears
 * the list and shows the empty view.
 */
package app.collect;

import com.example.nn20.network.ApiConfig;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;

import activityresult.DeleteCallback;

import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PostListTask implements Runnable {
    /**
     * Takes the values 0, 1 and 2, and any other value falls to the default branch.
     */
    public final int taskType;
    public final PostListFragment fragment;

    public PostListTask(PostListFragment fragment, int taskType) {
        this.taskType = taskType;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0 : {
                // The page is incremented before loading. refreshing = true lets onLoadFailed and
                // the empty-page path undo the step.
                fragment.pageNum++;
                fragment.deleteMode = false; // 禁用后续删除操作
                fragment.refreshing = true;
                fragment.loadPosts();
                // The spinner stops and noMoreData is computed right after the request is queued,
                // from the adapter's size before the new page arrives. For example, 37 items gives
                // true and 100 gives false.
                fragment.refreshLayout.finishLoadMore();
                // 是否全部加载完毕的判断: a page shorter than the page size of 100 was the last one
                fragment.adapter.noMoreData = fragment.adapter.getDataSize() < 100;
                fragment.refreshLayout.setNoMoreData(fragment.adapter.noMoreData);
                break;
            }
            case 1 : {
                fragment.refreshing = false;
                KLog.info("当前页面索引currentPageNum：" + fragment.pageNum);
                // Refresh goes back one page: 3 becomes 2, while 1 or 0 become 1.
                if (fragment.pageNum > 1) {
                    fragment.pageNum--;
                } else {
                    fragment.pageNum = 1;
                }
                // The list stays empty until PostListCallback fills it with the reloaded page.
                fragment.adapter.clearData();
                fragment.deleteMode = false; // 禁用后续删除操作
                fragment.loadPosts();
                fragment.refreshLayout.finishRefresh();
                break;
            }
            case 2 : {
                // 删除操作
                // 从适配器获取要删除的ID
                List ids = fragment.adapter.getSelectedPostIds();
                // The delete takes the picks, so they do not carry into the next one.
                fragment.adapter.selectedPositions.clear();
                String httpToken = MMKVUtils.getString("httpToken", "");
                KLog.info("要删除的作品ID列表：" + GsonSingleton.toJson2(ids));
                // The path is appended directly to BASE_URL, so BASE_URL must supply any
                // separator.
                StringBuilder apiUrl = new StringBuilder();
                KLog.info("应用类型是否为debug应用：false");
                apiUrl.append(ApiConfig.BASE_URL);
                apiUrl.append("app/api/post/batch");
                String DeapiUrl2 = apiUrl.toString();
                // Sent as the language header, such as "en".
                String language = Locale.getDefault().getLanguage();
                OkHttpClient client = new OkHttpClient().newBuilder().build();
                // The body is the Gson JSON form of the selected id list.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                        GsonSingleton.toJson2(ids)); // 将 JSON 字符串转换为 RequestBody
                // OkHttp's Request.Builder accepts a body on DELETE when given through method().
                Request request = new Request.Builder().url(DeapiUrl2).method("DELETE", requestBody)
                        .addHeader("token", httpToken).addHeader("language", language)
                        .addHeader("Content-Type", "application/json").build();
                try {
                    // enqueue is asynchronous, so this catch only sees errors raised while
                    // queuing. Network errors go to DeleteCallback.
                    client.newCall(request).enqueue(new DeleteCallback(fragment));
                } catch (Exception e) {
                    e.printStackTrace();
                    KLog.info("删除失败：" + e);
                }
                break;
            }
            default : {
                fragment.adapter.clearData();
                // 0 is View.VISIBLE.
                fragment.emptyLayout.setVisibility(0);
                break;
            }
        }
    }
}
