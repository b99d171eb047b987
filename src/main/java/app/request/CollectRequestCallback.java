/*
 * Retrofit callback for one request to remove an item from the collection. Both outcomes first end
 * the page's loading state through endLoading. A response is then ignored if the fragment is
 * detached, reported as a failure when it is unsuccessful or has no body, and otherwise handled by
 * the body's code.
 */
package app.request;

import com.example.nn20.eventbus.StickerDataUpEvent;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import org.greenrobot.eventbus.EventBus;

import app.base.BaseListFragment;
import app.collect.CoverCollectFragment;
import app.collect.StickerCollectFragment;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to taking a cover (kind 10, CoverCollectFragment) or a sticker (kind 11,
 * StickerCollectFragment) out of the user's collection. The page's loading state ends either way;
 * on success the collection pages reload (StickerDataUpEvent type 1), so the item leaves the list.
 */
public final class CollectRequestCallback implements Callback<BaseResponse> {
    public final BaseListFragment fragment;
    public final String id;
    public final int kind;

    public CollectRequestCallback(BaseListFragment fragment, String id, int kind) {
        this.fragment = fragment;
        this.id = id;
        this.kind = kind;
    }

    private void endLoading() {
        // kind picks the fragment subclass whose loading flag is cleared. Any kind other than 10
        // is cast to StickerCollectFragment.
        if (kind == 10) {
            ((CoverCollectFragment) fragment).loading = false;
        } else {
            ((StickerCollectFragment) fragment).loading = false;
        }
        fragment.hideLoading();
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        endLoading();
        // Loading ends before this check, so a detached page still gets its flag reset. The toasts
        // need an attached fragment for its resources.
        if (!fragment.isAdded()) {
            return;
        }
        BaseResponse body = response.isSuccessful() ? response.body() : null;
        if (body == null) {
            Toaster.show(fragment.getString(R.string.common_operation_fail));
            return;
        }
        KLog.info("取消收藏响应: " + body);
        // Only code 200 counts as success; any other code shows the server's message.
        if (body.getCode() == 200) {
            Toaster.show(fragment.getString(R.string.common_operation_succes));
            EventBus.getDefault().post(new StickerDataUpEvent("", 1));
        } else {
            Toaster.show(body.getMsg());
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        endLoading();
        Toaster.show(t.toString());
    }
}
