/*
 * Fills one comment reply row from a RepliesDTO with the author name, an optional parent author
 * name and the reply text. The reply view is shown only when a parent nickname exists, so replies
 * with and without a parent share one layout.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.nn20.network.model.PostCommentResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import app.recycler.BaseViewHolder;

public final class ArtworkReplyViewHolder extends BaseViewHolder {

    public final TextView nameView;
    public final TextView parentNameView;
    public final TextView replyView;
    public final TextView contentView;
    public final ReplyAdapter adapter;

    public ArtworkReplyViewHolder(@NonNull ReplyAdapter adapter) {
        super(adapter, R.layout.item_artwork_reply);
        this.adapter = adapter;
        nameView = itemView.findViewById(R.id.tv_name);
        parentNameView = itemView.findViewById(R.id.tv_parent_name);
        replyView = itemView.findViewById(R.id.tv_reply);
        contentView = itemView.findViewById(R.id.tv_content);
    }

    @Override
    public void bindData(int position) {
        PostCommentResponse.DataDTO.RecordsDTO.RepliesDTO reply =
            (PostCommentResponse.DataDTO.RecordsDTO.RepliesDTO) adapter.getItem(position);
        KLog.debug("当前资源数据：" + reply);

        // A missing author info and a null or empty nickname both fall back to the common unnamed
        // string.
        String name = (reply.getAuthorInfo() != null) ? reply.getAuthorInfo().getNickname() : null;
        name = (name == null || name.isEmpty()) ? adapter.getString(R.string.common_unnamed) : name;
        nameView.setText(name);
        PostCommentResponse.DataDTO.RecordsDTO.RepliesDTO.ParentAuthorInfoDTO parentInfoDTO = reply
            .getParentAuthorInfo();
        // A missing parent info becomes an empty string, so the next check treats it like an empty
        // nickname: the parent name is cleared and the reply view hidden. Clearing the text
        // matters because holders are reused.
        String parentNickname = (parentInfoDTO != null) ? parentInfoDTO.getNickname() : "";
        if (parentNickname == null || parentNickname.isEmpty()) {
            parentNameView.setText("");
            replyView.setVisibility(View.GONE);
        } else {
            parentNameView.setText(parentNickname);
            replyView.setVisibility(View.VISIBLE);
        }
        contentView.setText(reply.getText());
    }
}
