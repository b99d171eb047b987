/*
 * Shows OtherDynamicActivity's tempMomentList in a RecyclerView that mixes two row kinds:
 * TextHolder2 entries become date header rows and all other entries become image rows. The adapter
 * keeps no copy of the list, so every call reads the activity's list as it stands, and the
 * activity must notify the adapter after changing it. Image rows load a circular picture with
 * GlideUtils and open the item through an ActionClickListener.
 */
package app.callback2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.OtherDynamicActivity;
import com.example.nn20.network.model.OthersInfoDetailResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.listeners.ActionClickListener;

public final class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final OtherDynamicActivity activity;

    public MomentsAdapter(OtherDynamicActivity otherDynamicActivity) {
        this.activity = otherDynamicActivity;
    }

    @Override
    public final int getItemCount() {
        return this.activity.tempMomentList.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Items that are TextHolder2 use view type 0 (date header), and everything else uses type 1
        // (image).
        if (this.activity.tempMomentList.get(i) instanceof TextHolder2) {
            return 0;
        }
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        OtherDynamicActivity otherDynamicActivity = this.activity;
        // View type 0 comes from getItemViewType for TextHolder2 entries; any other value inflates
        // the image layout.
        if (i == 0) {
            View inflate = LayoutInflater.from(otherDynamicActivity).inflate(R.layout.item_moments_date_header, viewGroup, false);
            TextViewHolder textViewHolder = new TextViewHolder(inflate);
            // The view lookup is done once here and kept in the holder, so binding does not search
            // the layout again.
            textViewHolder.textView = (TextView) inflate.findViewById(R.id.tv_date);
            return textViewHolder;
        }
        View imageItemView = LayoutInflater.from(otherDynamicActivity).inflate(R.layout.item_moments_image, viewGroup, false);
        AvatarViewHolder itemHolder = new AvatarViewHolder(imageItemView);
        itemHolder.avatar = (CircleImageView) imageItemView.findViewById(R.id.ivMomentImage);
        return itemHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        OtherDynamicActivity otherDynamicActivity = this.activity;
        // Branching on the holder class matches the item because RecyclerView picks holders by the
        // view type chosen from the same entry.
        if (holder instanceof TextViewHolder) {
            // 文本视图
            TextHolder2 textData = (TextHolder2) otherDynamicActivity.tempMomentList.get(i);
            ((TextViewHolder) holder).textView.setText(textData.text);
        } else if (holder instanceof AvatarViewHolder) {
            // 图片视图
            AvatarViewHolder itemHolder = (AvatarViewHolder) holder;
            // Any item that is not TextHolder2 is cast to RecordsDTO; another type in the list would
            // throw here, outside the try.
            OthersInfoDetailResponse.DataDTO.RecordsDTO recordsDTO = (OthersInfoDetailResponse.DataDTO.RecordsDTO) otherDynamicActivity.tempMomentList.get(i);
            try {
                KLog.d("更新图片数据,地址：" + recordsDTO.getCoverUrl());
                String coverUrl = recordsDTO.getCoverUrl();
                // A null cover falls back to the first file URL; a null or empty file list throws,
                // is caught below, and Glide is not called for this row.
                if (coverUrl == null) {
                    coverUrl = recordsDTO.getFileUrl().get(0);
                }
                KLog.d("最终图片地址：" + coverUrl);
                GlideUtils.loadCircleImage(otherDynamicActivity, coverUrl, itemHolder.avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set outside the try, so the row stays clickable even when its image could not be
            // loaded.
            itemHolder.itemView.setOnClickListener(new ActionClickListener(this, recordsDTO, 2));
        }
    }
}
