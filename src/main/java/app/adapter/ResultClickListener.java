/*
 * Routes a tap on one AI result row to the adapter's callback, passing an action code and the
 * result's image URL. The index given at construction picks the branch: 0 regenerate, 1 mirror, 2
 * publish. The default branch sends 3, so any index above 2 is reported as 3.
 */
package app.adapter;

import android.view.View;

import com.example.nn20.network.model.PostAiImageDataResponse;

public final class ResultClickListener implements View.OnClickListener {
    public final PostAiImageDataResponse.DataDTO.ResultsDTO result;
    public final AiRecordViewHolder holder;
    public final int index;

    public ResultClickListener(AiRecordViewHolder holder, PostAiImageDataResponse.DataDTO.ResultsDTO
        result, int index) {
        this.index = index;
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        switch (index) {
            case 0 -> {
                //重新生成
                var mListener = holder.adapter.callback;
                // The callback is read at click time, not at bind time, so setting it after
                // binding still takes effect. When it is null the tap is ignored.
                if (mListener != null) {
                    mListener.h(0, result.getUrl());
                }
            }
            case 1 -> {
                // 镜像
                var mListener = holder.adapter.callback;
                if (mListener != null) {
                    mListener.h(1, result.getUrl());
                }
            }
            case 2 -> {
                // 发布
                var mListener = holder.adapter.callback;
                if (mListener != null) {
                    mListener.h(2, result.getUrl());
                }
            }
            default -> {
                var mListener = holder.adapter.callback;
                if (mListener != null) {
                    mListener.h(3, result.getUrl());
                }
            }
        }
    }
}
