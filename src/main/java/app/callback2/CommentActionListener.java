/*
 * Runs one of three actions on the comment detail screen, chosen by a code given at construction:
 * posting a reply, toggling a like, or opening the reply dialog for the shown comment. Both
 * network actions read the saved token, defaulting to an empty string, and hand the response to a
 * callback bound to the activity.
 */
package app.callback2;

import android.text.TextUtils;
import android.view.View;

import com.example.nn20.activity.CommentDetailActivity;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.AddCommentRequest;
import com.example.nn20.network.model.CollectStikerRequest;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import app.callbacks.CallbackDispatcher;
import app.callback.RequestCallback;

// 评论详情页操作点击监听器
public final class CommentActionListener implements View.OnClickListener {
    /**
     * 0 posts the typed comment, 1 toggles the like, and any other value opens the reply dialog.
     */
    public final int action;
    public final CommentDetailActivity activity;

    public CommentActionListener(CommentDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CommentDetailActivity commentDetailActivity = activity;
        int action = this.action;
        if (action == 0) {
            // Blank or whitespace-only input shows a toast and sends nothing; otherwise the
            // untrimmed text is sent.
            if (TextUtils.isEmpty(commentDetailActivity.commentInput.getText().toString().trim())) {
                Toaster.show(commentDetailActivity.getString(R.string.find_string_8));
            } else {
                String postId = commentDetailActivity.postId;
                String string = commentDetailActivity.commentInput.getText().toString();
                String str = commentDetailActivity.commentIdValue;
                String str2 = commentDetailActivity.authorUserId;
                String token = MMKVUtils.getString("httpToken", "");
                NetworkManager.getApiService().addComment(token, new AddCommentRequest(postId, string, str, str2)).enqueue(new CallbackDispatcher(commentDetailActivity, 15));
            }
        } else if (action == 1) {
            // Sends "0" to unlike when already liked and "1" otherwise. The callback receives the
            // new state and the count from before the request; liked itself is not changed here.
            boolean z = !commentDetailActivity.liked;
            String commentId = commentDetailActivity.comment.getCommentId();
            Integer likeCount = commentDetailActivity.likeCount;
            String token2 = MMKVUtils.getString("httpToken", "");
            String str3 = commentDetailActivity.liked ? "0" : "1";
            NetworkManager.getApiService().likeComment(token2, commentId, new CollectStikerRequest(str3)).enqueue(new RequestCallback(commentDetailActivity, z, likeCount));
        } else {
            // The dialog preview reads "nickname: text" for the shown comment, and the confirm
            // listener keeps the nickname.
            String nickname = commentDetailActivity.comment.getAuthorInfo().getNickname();
            CommentDetailActivity.showCommentDialog(commentDetailActivity, nickname + ": " + commentDetailActivity.comment.getText(), commentDetailActivity.comment.getAuthorInfo().getUserId(), new CommentReplyConfirmListener(commentDetailActivity, nickname));
        }
    }
}
