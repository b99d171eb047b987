/*
 * Handles taps on a bound comment row, with the action chosen by the type given at construction: 0
 * opens the full reply thread, 1 opens a reply popup, 2 toggles the like, and any other value
 * opens the author's profile. The holder gives access to the CommentAdapter and, through it, to
 * the owning ArtworkDetailActivity. The first three actions need that activity and do nothing when
 * it is unset. CommentViewHolder creates one listener per button, each with a fixed type, on every
 * bind.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.activity.MomentsActivity;
import com.example.nn20.activity.OtherDynamicActivity;
import app.callback.RequestCallback;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.CollectStikerRequest;
import com.example.nn20.network.model.PostCommentResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;

import app.callback2.ReplyBottomPopup;

public final class CommentClickListener implements View.OnClickListener {
    public final int type;
    public final CommentViewHolder holder;
    /**
     * The comment captured at bind time. The like action changes it in place, so the adapter's
     * list sees the change.
     */
    public final PostCommentResponse.DataDTO.RecordsDTO comment;

    public CommentClickListener(CommentViewHolder holder, PostCommentResponse.DataDTO.RecordsDTO comment, int type) {
        this.type = type;
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                // Open the full reply thread of this comment
                KLog.debug("点击展开更多回复");
                CommentAdapter adapter = this.holder.adapter;
                if (adapter.activity != null) {
                    KLog.debug("点击展开更多回复");
                    Context context = adapter.activity;
                    // The whole comment is serialized to JSON and passed as an extra, together
                    // with its ids and the reply count, so the detail screen can rebuild it.
                    String commentData = new Gson().toJson(this.comment);
                    String postId = this.comment.getPostId();
                    String commentId = this.comment.getCommentId();
                    Integer replyCount = this.comment.getReplyCount();
                    Intent intent = new Intent(context, CommentDetailActivity.class);
                    intent.putExtra("postId", postId);
                    intent.putExtra("commentId", commentId);
                    intent.putExtra("commentData", commentData);
                    intent.putExtra("count", replyCount);
                    context.startActivity(intent);
                }
                break;
            }
            case 1: {
                // Show the reply input popup
                ArtworkDetailActivity activity = this.holder.adapter.activity;
                if (activity != null) {
                    KLog.info("要评论数据的postId：" + this.comment.getCommentId());
                    String commentId = this.comment.getCommentId();
                    String nickname = this.comment.getAuthorInfo().getNickname();
                    // The popup opens the soft keyboard when shown and is destroyed when
                    // dismissed, so each tap builds a new ReplyBottomPopup for this comment's id
                    // and author nickname.
                    new XPopup.Builder(activity).autoOpenSoftInput(Boolean.TRUE).isDestroyOnDismiss(true)
                            .asCustom(new ReplyBottomPopup(activity, activity, commentId, nickname)).show();
                }
                break;
            }
            case 2: {
                // Toggle the like locally, then sync it with the server
                ArtworkDetailActivity activity = this.holder.adapter.activity;
                if (activity != null) {
                    // The like state is flipped and the list redrawn before the request is sent,
                    // so the screen updates at once. The server is then sent the new state: "1"
                    // for liked, "0" for not liked.
                    this.comment.toggleLike();
                    activity.commentAdapter.notifyDataSetChanged();
                    boolean liked = this.comment.getLike();
                    String commentId = this.comment.getCommentId();
                    // The token is read from the key-value store, with an empty string as the
                    // default when it is absent.
                    String token = MMKVUtils.getString("httpToken", "");
                    String likeState = liked ? "1" : "0";
                    CollectStikerRequest request = new CollectStikerRequest(likeState);
                    NetworkManager.getInstance().likeComment(token, commentId, request).enqueue(new RequestCallback(activity, 17));
                }
                break;
            }
            default: {
                // Open the author's own moments or another user's page
                Context context = this.holder.adapter.context;
                // The profile opens only when the author has a non-empty avatar.
                if (!TextUtils.isEmpty(this.comment.getAuthorInfo().getAvatar())) {
                    // Comparing the stored user id with the comment's user id decides between the
                    // user's own moments screen and another user's page. The other user's page
                    // receives the author id under the extra key "keUserId".
                    if (MMKVUtils.getString("keyUserId", "").equals(this.comment.getUserId())) {
                        Intent intent = new Intent(context, MomentsActivity.class);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } else {
                        String userId = this.comment.getUserId();
                        Intent intent = new Intent(context, OtherDynamicActivity.class);
                        intent.putExtra("keUserId", userId);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                }
                break;
            }
        }
    }
}
