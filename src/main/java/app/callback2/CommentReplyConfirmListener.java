/*
 * On confirm, points the comment detail screen's input at a reply to the shown comment. It copies
 * the post id, the comment id as parent and the author's user id from the activity's comment, and
 * stores the given name as the nickname. It then sets the hint to the reply label plus "@" and the
 * name, and focuses the input. Cancel does nothing.
 */
package app.callback2;

import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import callback.CommentActionCallback;

public final class CommentReplyConfirmListener implements CommentActionCallback {
    public final CommentDetailActivity activity;
    public final String userName;

    public CommentReplyConfirmListener(CommentDetailActivity commentDetailActivity, String userName) {
        this.activity = commentDetailActivity;
        this.userName = userName;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        String name = this.userName;
        CommentDetailActivity commentDetailActivity = this.activity;
        // The nickname comes from the constructor argument, not from the comment's author info, so
        // the hint shows whatever name the caller passed.
        commentDetailActivity.authorNickname = name;
        commentDetailActivity.postId = commentDetailActivity.comment.getPostId();
        commentDetailActivity.commentIdValue = commentDetailActivity.comment.getCommentId();
        commentDetailActivity.authorUserId = commentDetailActivity.comment.getAuthorInfo().getUserId();
        KLog.debug("当前评论的postid：" + commentDetailActivity.postId);
        KLog.debug("当前评论的parentId：" + commentDetailActivity.commentIdValue);
        KLog.debug("当前评论的用户名称：" + commentDetailActivity.authorNickname);
        String hint = commentDetailActivity.getString(R.string.common_reply) + "@" + commentDetailActivity.authorNickname;
        commentDetailActivity.commentInput.setHint(hint);
        commentDetailActivity.commentInput.requestFocus();
    }
}
