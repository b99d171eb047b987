/*
 * Shows the activity's cachedItems as a mix of date-header rows and image rows. The adapter holds
 * no data of its own. Count, view type and binding all read activity.cachedItems directly, so that
 * list must only change on the UI thread, followed by a notify. TextHolder entries become view
 * type 0. Anything else becomes type 1 and is cast to RecordsDTO when bound.
 */
package app.callback2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ActionClickListener;
import app.ui.listeners.ActionLongClickListener;

import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

public final class MomentsAdapter2
        extends RecyclerView.Adapter {
    public final MomentsActivity activity;

    public MomentsAdapter2(MomentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return activity.cachedItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Any item that is not a TextHolder is treated as an image row. Such an item must be a
        // RecordsDTO, or the cast during binding throws ClassCastException outside the try block.
        if (activity.cachedItems.get(position) instanceof TextHolder) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch follows the holder class chosen in onCreateViewHolder from the view type, so
        // headers and images never get the wrong holder.
        if (holder instanceof TextViewHolder) {
            TextHolder textItem = (TextHolder) activity.cachedItems.get(position);
            ((TextViewHolder) holder).textView.setText(textItem.text);
        } else if (holder instanceof AvatarViewHolder) {
            AvatarViewHolder holder1 = (AvatarViewHolder) holder;
            OthersInfoDetailResponse.DataDTO.RecordsDTO item = (OthersInfoDetailResponse.DataDTO.RecordsDTO) activity.cachedItems.get(position);
            // 加载图片
            try {

                KLog.d("更新图片数据,地址：" + item.getCoverUrl());
                String coverUrl = item.getCoverUrl();
                // With no cover URL, the first file URL is used instead. If the file list is null
                // or empty, the resulting exception is caught and logged. The image is then not
                // loaded, but the click listeners below are still attached.
                if (coverUrl == null) {
                    coverUrl = (String) item.getFileUrl().get(0);
                }
                KLog.d("最终图片地址：" + coverUrl);
                GlideUtils.loadCircleImage(activity, coverUrl, holder1.avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both listeners are replaced on every bind so a recycled view always refers to the
            // record now at this position.
            holder1.itemView.setOnClickListener(new ActionClickListener(this,item,1));

            holder1.itemView.setOnLongClickListener(new ActionLongClickListener(this,item,1));

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holders' view fields are filled here, right after inflation, because the holders are
        // constructed with only the root view.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_moments_date_header, parent, false);
            TextViewHolder holder = new TextViewHolder(view);
            holder.textView = view.findViewById(R.id.tv_date);
            return holder;
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_moments_image, parent, false);
            AvatarViewHolder holder = new AvatarViewHolder(view);
            holder.avatar = view.findViewById(R.id.ivMomentImage);
            return holder;
        }
    }

}
