/*
 * Binds one comment record from CommentAdapter2 into an item_comment3 row: avatar, name, time,
 * text, like count, an "@name" reply line when the comment answers someone, and a like icon drawn
 * from the record's like flag. Row taps and like-area taps both go through ActionClickListener
 * with this holder and the record; the like listener also carries the position. The view
 * references are looked up once in the constructor and reused on every bind.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.network.model.PostCommentDetailResponse;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CommentHolder extends app.recycler.BaseViewHolder {
    public final LinearLayout likeLayout;
    public final TextView likeCountView;
    public final CircleImageView avatarView;
    public final View replyContainer;
    public final ImageView likeIcon;
    public final CommentAdapter2 adapter;
    public final TextView parentNameView;
    public final TextView replyView;
    public final TextView timeView;
    public final TextView contentView;
    public final TextView replyLabel;
    public final TextView userNameView;

    public CommentHolder(CommentAdapter2 commentAdapter2) {
        super(commentAdapter2, R.layout.item_comment3);
        this.adapter = commentAdapter2;
        this.avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_avatar);
        this.likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
        this.parentNameView = (TextView) itemView.findViewById(R.id.tv_parent_name);
        this.replyView = (TextView) itemView.findViewById(R.id.tv_reply);
        this.replyLabel = (TextView) itemView.findViewById(R.id.tv_1);
        this.userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        this.timeView = (TextView) itemView.findViewById(R.id.tv_comment_time);
        this.contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
        this.likeCountView = (TextView) itemView.findViewById(R.id.tv_comment_like_count);
        this.likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_like);
        this.replyContainer = itemView.findViewById(R.id.reply_container);
    }

    @Override
    public final void bind(int position) {
        CommentAdapter2 commentAdapter2 = this.adapter;
        Context context = commentAdapter2.context;
        PostCommentDetailResponse.DataDTO.RecordsDTO dto = (PostCommentDetailResponse.DataDTO.RecordsDTO) commentAdapter2.getItem(position);
        // The record is serialized with Gson for the debug log before the null check, so a null
        // item logs as the JSON text null.
        KLog.debug("\u8981\u52a0\u8f7d\u7684\u5b8c\u6574\u6570\u636e\uff1a" + new Gson().toJson(dto));
        // A missing record leaves the row showing what it held from its previous bind, with its
        // listeners unchanged.
        if (dto == null) {
            return;
        }
        // When author info is absent, the avatar load and nickname log are skipped and the avatar
        // view keeps its earlier image.
        if (dto.getAuthorInfo() != null) {
            GlideUtils.loadCircleImage(context, dto.getAuthorInfo().getAvatar(), this.avatarView);
            KLog.debug("\u52a0\u8f7d\u4fe1\u606f\uff0c\u6635\u79f0\uff1a" + dto.getAuthorInfo().getNickname());
        }
        this.timeView.setText(dto.getCreateTime());
        this.contentView.setText(dto.getText());
        this.likeCountView.setText(String.valueOf(dto.getLikeCount()));
        String nickname = dto.getAuthorInfo() != null ? dto.getAuthorInfo().getNickname() : null;
        // Falls back to the common_unnamed string when the author info is missing or its nickname
        // is null or empty.
        String userName = nickname == null || nickname.isEmpty() ? commentAdapter2.getString(R.string.common_unnamed) : nickname;
        this.userNameView.setText(userName);
        PostCommentDetailResponse.DataDTO.RecordsDTO.ParentAuthorInfoDTO parentAuthorInfo = dto.getParentAuthorInfo();
        // A missing parent author yields "", which the check below treats the same as a null
        // nickname.
        String parentNickname = parentAuthorInfo != null ? parentAuthorInfo.getNickname() : "";
        // With a parent nickname such as "Ann", the three reply views become visible (0 is
        // View.VISIBLE) and read "@Ann"; otherwise all three are hidden with View.GONE (8).
        if (parentNickname != null && !parentNickname.isEmpty()) {
            this.replyView.setVisibility(0);
            this.replyLabel.setVisibility(0);
            this.parentNameView.setVisibility(0);
            this.parentNameView.setText("@".concat(parentNickname));
        } else {
            this.replyView.setVisibility(8);
            this.replyLabel.setVisibility(8);
            this.parentNameView.setVisibility(8);
        }
        if (dto.getLike()) {
            Glide.with(context).load(Integer.valueOf(R.drawable.like3)).into(this.likeIcon);
        } else {
            Glide.with(context).load(Integer.valueOf(R.drawable.like4)).into(this.likeIcon);
        }
        // The reply container is hidden on every bind, whatever the record holds.
        this.replyContainer.setVisibility(8);
        // A row tap dispatches action 11 for this record; a tap on the like area dispatches action
        // 3 with the record and its position.
        itemView.setOnClickListener(new app.ui.listeners.ActionClickListener(this, dto, 11));
        this.likeLayout.setOnClickListener(new ActionClickListener(this, dto, position, 3));
    }
}
