/*
 * Binds one AI generation result into an item_find_ai_record row. Glide loads the generated image,
 * and the original and actual prompts fill the two text views. Four clickable areas each get a
 * ResultClickListener whose codes 0 to 3 route regenerate, mirror, publish and image taps to the
 * adapter's callback, together with the result's URL.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.example.nn20.network.model.PostAiImageDataResponse;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;

public final class AiRecordViewHolder extends BaseViewHolder {

    public final ImageView generatedImage;
    public final TextView userMessageView;
    public final TextView aiMessageView;
    public final LinearLayout regenerateLayout;
    public final LinearLayout mirrorLayout;
    public final LinearLayout publishLayout;
    public final AiRecordAdapter adapter;

    public AiRecordViewHolder(@NonNull AiRecordAdapter adapter) {
        super(adapter, R.layout.item_find_ai_record);
        this.adapter = adapter;
        CardView cardView = itemView.findViewById(R.id.cv_view);
        this.userMessageView = itemView.findViewById(R.id.tv_user_message);
        this.aiMessageView = itemView.findViewById(R.id.tv_ai_message);
        this.generatedImage = itemView.findViewById(R.id.iv_generated_image);
        this.regenerateLayout = itemView.findViewById(R.id.ll_regenerate);
        this.mirrorLayout = itemView.findViewById(R.id.ll_mirror);
        this.publishLayout = itemView.findViewById(R.id.ll_publish);
    }

    /**
     * Listeners are created anew on every bind, so each one holds the result at this position and
     * a recycled holder never keeps the previous row's result. The item must be a ResultsDTO or
     * the cast throws.
     */
    @Override
    public void bindData(int position) {
        PostAiImageDataResponse.DataDTO.ResultsDTO result =
            (PostAiImageDataResponse.DataDTO.ResultsDTO) adapter.getItem(position);
        Glide.with(adapter.context).load(result.getUrl()).into(generatedImage);
        userMessageView.setText(result.getOrigPrompt());
        aiMessageView.setText(result.getActualPrompt());
        regenerateLayout.setOnClickListener(new ResultClickListener(this, result, 0));
        mirrorLayout.setOnClickListener(new ResultClickListener(this, result, 1));
        publishLayout.setOnClickListener(new ResultClickListener(this, result, 2));
        generatedImage.setOnClickListener(new ResultClickListener(this, result, 3));
    }
}
