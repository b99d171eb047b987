/*
 * Binds one top-level comment row: avatar, author name, text, formatted like and reply counts, a
 * like icon, and a nested list that previews up to three replies. The nested RecyclerView and its
 * ReplyAdapter are created on the first bind that has replies and reused on later binds of the
 * same holder. Each bind attaches new CommentClickListener instances, with types 0 to 3, to the
 * overlay, reply, like and avatar views. Every click therefore acts on the comment at the bound
 * position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.nn20.network.model.PostCommentResponse;
import com.example.nn20.utils.AppBaseUtils;
import com.example.nn20.utils.GlideUtils;
import com.example.nn20.utils.KLog;
import com.google.gson.Gson;
import com.guangshen.beambox.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.recycler.BaseViewHolder;

public final class CommentViewHolder extends BaseViewHolder {
    public final CommentAdapter adapter;
    public final ImageView avatarImage;
    /**
     * avatarImage and avatarView look up the same view id, so both refer to one view: it gets the
     * image through avatarView and the click listener through avatarImage.
     */
    public final CircleImageView avatarView;
    public final FrameLayout replyContainer;
    public final TextView contentText;
    public final TextView expandRepliesText;
    public final TextView likeCountText;
    public final TextView replyCountText;
    public final ImageView likeIcon;
    public final LinearLayout likeButton;
    public final LinearLayout replyCountButton;
    public final TextView userNameText;
    public final View clickOverlay;
    /**
     * Null until a bind first has replies, then kept for reuse.
     */
    public RecyclerView replyList;
    public ReplyAdapter replyAdapter;

    public CommentViewHolder(CommentAdapter adapter) {
        super(adapter, R.layout.item_comment2);
        this.userNameText = (TextView) itemView.findViewById(R.id.tv_user_name);
        this.avatarImage = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
        this.avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_avatar);
        this.likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
        this.likeCountText = (TextView) itemView.findViewById(R.id.tv_comment_like_count);
        this.replyCountText = (TextView) itemView.findViewById(R.id.tv_reply_count);
        this.contentText = (TextView) itemView.findViewById(R.id.tv_comment_content);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_reply_1);
        this.replyContainer = (FrameLayout) itemView.findViewById(R.id.reply_container);
        this.expandRepliesText = (TextView) itemView.findViewById(R.id.tv_expand_replies);
        this.adapter = adapter;
        this.likeButton = (LinearLayout) itemView.findViewById(R.id.ll_like);
        this.replyCountButton = (LinearLayout) itemView.findViewById(R.id.ll_reply_count);
        this.clickOverlay = itemView.findViewById(R.id.click_overlay);
    }

    @Override
    public final void bindData(int position) {
        View.OnClickListener listener;
        CommentAdapter adapter = this.adapter;
        PostCommentResponse.DataDTO.RecordsDTO item = (PostCommentResponse.DataDTO.RecordsDTO) adapter.getItem(position);
        KLog.debug("当前资源数据：" + new Gson().toJson(item));
        Context context = adapter.context;
        GlideUtils.loadCircleImage(context, item.getAuthorInfo().getAvatar(), this.avatarView);
        // The like icon is one of two drawables, picked by the liked flag and loaded through
        // Glide.
        if (item.getLike()) {
            Glide.with(context).load(Integer.valueOf(R.drawable.like3)).into(this.likeIcon);
        } else {
            Glide.with(context).load(Integer.valueOf(R.drawable.like4)).into(this.likeIcon);
        }
        KLog.debug("一级评论内容：" + item.getText());
        String nickname = item.getAuthorInfo().getNickname();
        this.userNameText.setText(nickname);
        this.contentText.setText(item.getText());
        // Both counts go through AppBaseUtils.formatCount before display.
        String formatCount = AppBaseUtils.formatCount(context, item.getLikeCount());
        this.likeCountText.setText(formatCount);
        String formatCount2 = AppBaseUtils.formatCount(context, item.getReplyCount());
        this.replyCountText.setText(formatCount2);
        KLog.info("当前数据的parentId：" + item.getParentId());
        List replies = item.getReplies();
        KLog.debug("二级评论数据：" + new Gson().toJson(replies));
        // A null or empty reply list becomes a new empty list; otherwise the list is cut to at
        // most three items. For example, five replies show only the first three.
        if (replies != null && !replies.isEmpty()) {
            replies = replies.subList(0, Math.min(replies.size(), 3));
        } else {
            replies = new ArrayList();
        }
        KLog.debug("二级评论列表大小：" + replies.size());
        if (!replies.isEmpty()) {
            this.replyContainer.setVisibility(View.VISIBLE);
            // The list is looked up and configured only once, because holders are recycled and a
            // rebind must not add another layout manager or adapter.
            if (this.replyList == null) {
                this.replyList = (RecyclerView) itemView.findViewById(R.id.rcv_reply);
            }
            if (this.replyAdapter == null) {
                this.replyAdapter = new ReplyAdapter(context);
                this.replyList.setLayoutManager(new LinearLayoutManager(context));
                this.replyList.setAdapter(this.replyAdapter);
            }
            this.replyAdapter.setData(replies);
            KLog.debug("二级评论数：" + item.getReplyCount());
            // The expand link depends on the total reply count, not on the preview size: a count
            // of 3 or more shows it, and 2 or fewer hides it.
            if (item.getReplyCount() > 2) {
                this.expandRepliesText.setVisibility(View.VISIBLE);
            } else {
                this.expandRepliesText.setVisibility(View.GONE);
            }
            this.expandRepliesText.setText("展开更多回复 ▼");
            // The overlay opens the full thread, and it is only wired up when the comment has
            // replies.
            listener = new CommentClickListener(this, item, 0);
            this.clickOverlay.setOnClickListener(listener);
        } else {
            // With no replies, both the preview area and the expand link are hidden.
            this.expandRepliesText.setVisibility(View.GONE);
            this.replyContainer.setVisibility(View.GONE);
        }
        // Types 1, 2 and 3 map to the reply popup, the like toggle and the profile in
        // CommentClickListener.
        listener = new CommentClickListener(this, item, 1);
        this.replyCountButton.setOnClickListener(listener);
        listener = new CommentClickListener(this, item, 2);
        this.likeButton.setOnClickListener(listener);
        listener = new CommentClickListener(this, item, 3);
        this.avatarImage.setOnClickListener(listener);
    }
}
