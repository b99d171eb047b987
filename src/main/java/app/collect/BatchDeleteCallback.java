/*
 * Multi-role callback whose behaviour depends on the target object it was built with. Each method
 * casts target to the type it needs: it handles a batch-delete reply for a CollectFragment,
 * confirms logout for a MineFragment, or acts as a BiFunction that forwards to a Function. Calling
 * a method whose target is of the wrong type fails with a ClassCastException.
 */
package app.collect;

import android.content.Intent;

import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;

import auth.ResultCallback;

import callback.CommentActionCallback;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class BatchDeleteCallback implements ResultCallback, CommentActionCallback, BiFunction {
    public final Object target;

    public BatchDeleteCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onError(String errorMessage) {
        Toaster.show(errorMessage);
        KLog.error("批量删除数据失败！" + errorMessage);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public Object apply(Object value, Object successor) {
        // The first argument is ignored; only the second is passed on.
        return ((Function) target).apply(successor);
    }

    @Override
    public void onConfirm() {
        MineFragment mineFragment = (MineFragment) target;
        mineFragment.userManager.logout();
        Intent intent = new Intent(mineFragment.getActivity(), UnifiedLoginActivity.class);
        intent.setFlags(268468224);
        mineFragment.startActivity(intent);
        mineFragment.requireActivity().finish();
    }

    @Override
    public void onSuccess(Object value) {
        BaseResponse baseResponse = (BaseResponse) value;
        CollectFragment collectFragment = (CollectFragment) target;
        KLog.error("删除数据: " + new Gson().toJson(baseResponse));
        // Code 200 restarts the list at page 1 with an emptied adapter; any other code only toasts
        // the server message.
        if (baseResponse.getCode() == 200) {
            KLog.debug("批量删除成功");
            collectFragment.pageNum = 1;
            collectFragment.adapter.clearData();
            collectFragment.loadCollectList();
            return;
        }
        Toaster.show(baseResponse.getMsg());
    }
}
