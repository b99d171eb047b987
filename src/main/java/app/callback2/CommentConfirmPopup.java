/*
 * Builds a centered XPopup dialog offering cancel, copy and reply actions on a comment. onCreate
 * fills the title and wires the three buttons to DialogClickListener with codes 0 (cancel), 1
 * (copy) and 2 (reply). Because onCreate reads title and commentUserId, both must be set before
 * the popup is shown.
 */
package app.callback2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

import callback.CommentActionCallback;

public final class CommentConfirmPopup
        extends CenterPopupView {
    public TextView tvTitle;
    public TextView tvCopy;
    public TextView tvReply;

    public String title;
    public String commentUserId;
    public CommentActionCallback replyListener;

    @Override
    public final int getImplLayoutId() {
        return R.layout.dialog_comment_confirm;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tv_title);
        tvReply = findViewById(R.id.tv_reply);
        tvCopy = findViewById(R.id.tv_copy);
        tvTitle.setText(title);
        // Reply is hidden only when the stored logged-in user id equals the comment author's id.
        // If commentUserId is null, equals returns false and reply stays visible.
        String userId = MMKVUtils.getString("keyUserId", "");
        KLog.d("登录的用户ID："+userId+" ,当前评论的用户ID："+commentUserId);
        if (userId.equals(commentUserId)) {
            tvReply.setVisibility(View.GONE);

        }else {
            tvReply.setVisibility(View.VISIBLE);
        }
        // The code number given to each listener selects its action, so the numbers must stay 0, 1
        // and 2 as shown.
        findViewById(R.id.tv_cancel)
                .setOnClickListener(new DialogClickListener(this, 0));

        tvCopy.setOnClickListener(new DialogClickListener(this, 1));

        tvReply.setOnClickListener(new DialogClickListener(this, 2));
    }

    @Override
    public final int getPopupHeight() {
        return 0;
    }

    @Override
    public final int getPopupWidth() {
        return 0;
    }

    public CommentConfirmPopup(Context context) {
        super(context);
    }
}
