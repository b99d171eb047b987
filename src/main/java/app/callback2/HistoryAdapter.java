/*
 * Feeds the history screen's list directly from the activity's displayItems. That list mixes
 * StringHolder date headers with HistoryImageLitepal records, and the element type at each
 * position picks the row layout. Image rows load the first stored path as a circular thumbnail and
 * show a badge for types 3 and 4. They also show the checkbox only in manage mode and attach a
 * click listener that gets the record, position and paths. The activity owns the list, so changes
 * to it must be followed by the matching notify call on this adapter.
 */
package app.callback2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.nn20.activity.HistoryActivity;
import com.example.nn20.litepal.HistoryImageLitepal;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.GsonSingleton;
import com.guangshen.beambox.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DATE_HEADER = 0;
    private static final int TYPE_HISTORY_IMAGE = 1;

    public final HistoryActivity activity;

    public HistoryAdapter(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Any element that is not a StringHolder is treated as an image record, and
        // onBindViewHolder casts it to HistoryImageLitepal.
        if (activity.displayItems.get(position) instanceof StringHolder) {
            return TYPE_DATE_HEADER;
        } else {
            return TYPE_HISTORY_IMAGE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type gets its own holder class, and onBindViewHolder tells the rows apart by
        // holder class rather than by view type.
        if (viewType == TYPE_DATE_HEADER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_history_date_header, parent, false);
            TextViewHolder2 textViewHolder2 = new TextViewHolder2(view);
            // The holder's view references are filled in here after construction, so holders made
            // elsewhere would have null fields.
            textViewHolder2.text = view.findViewById(R.id.tvDateHeader);
            return textViewHolder2;
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_history_image, parent, false);
            HistoryImageViewHolder holder = new HistoryImageViewHolder(view);
            holder.avatarImage = view.findViewById(R.id.ivHistoryImage);
            holder.checkboxImage = view.findViewById(R.id.ivCheckbox);
            holder.typeImage = view.findViewById(R.id.iv_image_type);
            holder.mp4Image = view.findViewById(R.id.iv_image_mp4);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TextViewHolder2) {
            StringHolder stringHolder = (StringHolder) activity.displayItems.get(position);
            ((TextViewHolder2) holder).text.setText(stringHolder.value);
        } else if (holder instanceof HistoryImageViewHolder) {
            HistoryImageLitepal historyImage = (HistoryImageLitepal) activity.displayItems.get(position);
            //获取缩略图的路径
            List<String> imagePaths = GsonSingleton.fromJsonList(historyImage.getImagePaths());
            String imagePath = imagePaths.get(0);
            CircleImageView avatarImage = ((HistoryImageViewHolder) holder).avatarImage;
            GlideUtils.loadCircleImage(activity, imagePath,avatarImage);

            HistoryImageViewHolder viewHolder = (HistoryImageViewHolder) holder;
            ImageView checkboxImage = viewHolder.checkboxImage;
            ImageView mp4image= viewHolder.mp4Image;
            ImageView typeImage= viewHolder.typeImage;

            // Recycled holders may still show a badge from an earlier record, so both badges are
            // reset before the type is checked.
            typeImage.setVisibility(View.GONE);
            mp4image.setVisibility(View.GONE);

            //每次onBindViewHolder调用时先隐藏类型图标，再按类型显示
            switch (historyImage.getType()){
                // Type 3 shows the mp4 badge, type 4 shows the other type icon, and any other type
                // shows neither.
                case 3:
                    mp4image.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    typeImage.setVisibility(View.VISIBLE);
                    break;
                default:break;
            }

            // Outside manage mode the checkbox is hidden and its image is left as it was.
            checkboxImage.setVisibility(activity.manageMode ? View.VISIBLE : View.GONE);


            if (activity.manageMode) {
                // 使用当前对象的选中状态
                boolean isSelected = historyImage.isSelected();
                historyImage.setSelected(isSelected);
                // 根据保存的状态设置按钮图标
                checkboxImage.setImageResource(isSelected ?
                        R.mipmap.icon_checkbox_checked2 :
                        R.mipmap.icon_checkbox_unchecked2);

            }

            // The listener captures the position and paths as they are at bind time, so it must be
            // rebound if the list shifts.
            viewHolder.itemView.setOnClickListener(new HistoryItemClickListener(this, historyImage, position, imagePath, imagePaths));
        }
    }

    @Override
    public int getItemCount() {
        return activity.displayItems.size();
    }

}
