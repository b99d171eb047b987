/*
 * Confirm-dialog handler that puts the comment detail screen into reply mode. On confirm it copies
 * the target record's post id, parent id and author user id, plus the given name, into the
 * activity, then sets the input hint and focus; cancel does nothing.
 */
package app.callback2;

import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.network.model.PostCommentDetailResponse;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

import callback.CommentActionCallback;

/**
 * 弹框确认回复评论
 */
public final class CommentReplyConfirmListener2 implements CommentActionCallback {
    public final CommentDetailActivity activity;
    public final String content;
    public final PostCommentDetailResponse.DataDTO.RecordsDTO record;

    public CommentReplyConfirmListener2(CommentDetailActivity activity, String content, PostCommentDetailResponse.DataDTO.RecordsDTO record) {
        this.activity = activity;
        this.content = content;
        this.record = record;
    }

    @Override
    public void onConfirm() {
        // content is the nickname that appears after "@" in the hint.
        activity.authorNickname = content;
        activity.postId = record.getPostId();
        // The reply target is the record's parent id, not the record's own id.
        activity.commentIdValue = record.getParentId();
        // getAuthorInfo() must be non-null, or this throws before the hint is set.
        activity.authorUserId = record.getAuthorInfo().getUserId();
        KLog.info("当前评论的postid：" + activity.postId);
        KLog.info("当前评论的parentId：" + activity.commentIdValue);
        KLog.info("当前评论的用户名称：" + activity.authorNickname);
        String setupText = activity.getString(R.string.common_reply) + "@" + activity.authorNickname;
        activity.commentInput.setHint(setupText);
        // Focus moves to the input so the reply can be typed straight away.
        activity.commentInput.requestFocus();
    }

    @Override
    public void onCancel() {
    }
}
