/*
 * Binds a feedback record from FeedbackAdapter into an item_feedback row. It fills a status label
 * whose text and background come from the record's status code, the author's circular avatar and
 * nickname, the feedback text and its update time. The views are looked up once in the
 * constructor.
 */
package app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.nn20.network.model.FeedbackListResponse;
import com.example.nn20.utils.GlideUtils;
import com.guangshen.beambox.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FeedbackHolder extends app.recycler.BaseViewHolder {
    public final TextView statusView;
    public final TextView contentView;
    public final CircleImageView avatarView;
    public final FeedbackAdapter adapter;
    public final TextView usernameView;
    public final TextView timeView;

    public FeedbackHolder(FeedbackAdapter feedbackAdapter) {
        super(feedbackAdapter, R.layout.item_feedback);
        this.adapter = feedbackAdapter;
        this.usernameView = (TextView) itemView.findViewById(R.id.tv_username);
        this.statusView = (TextView) itemView.findViewById(R.id.tv_status);
        this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
        this.contentView = (TextView) itemView.findViewById(R.id.tv_content);
        this.avatarView = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
    }

    @Override
    public final void bind(int position) {
        FeedbackAdapter feedbackAdapter = this.adapter;
        Context context = feedbackAdapter.context;
        // The record and its author info are read without null checks, so both must be present at
        // every bound position.
        FeedbackListResponse.DataDTO.DataDTO2 dto = (FeedbackListResponse.DataDTO.DataDTO2) feedbackAdapter.getItem(position);
        int status = dto.getStatus();
        TextView statusView = this.statusView;
        // Status 1 and status 2 each get their own string and colored background. Any other value,
        // such as 0, 3 or a negative number, falls through to my_string_69 on the black button
        // background.
        if (status == 1) {
            statusView.setText(context.getString(R.string.my_string_67));
            statusView.setBackgroundResource(R.drawable.bg_5e59f7_99);
        } else if (status == 2) {
            statusView.setText(context.getString(R.string.my_string_68));
            statusView.setBackgroundResource(R.drawable.bg_ffb866_99);
        } else {
            statusView.setText(context.getString(R.string.my_string_69));
            statusView.setBackgroundResource(R.drawable.bg_button_black);
        }
        GlideUtils.loadCircleImage(context, dto.getAuthorInfo().getAvatar(), avatarView);
        contentView.setText(dto.getText());
        timeView.setText(dto.getUpdateTime());
        String nickname = dto.getAuthorInfo().getNickname();
        usernameView.setText(nickname);
    }
}
