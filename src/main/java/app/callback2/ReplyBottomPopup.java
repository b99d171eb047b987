/*
 * Bottom sheet for replying to a comment, built on XPopup's BottomPopupView. onCreate finds the
 * views in dialog_comment_reply_bottom, shows the reply target, sets up keyboard spacing and
 * attaches the send click. onShow focuses the input. onDismiss clears the text, hides the
 * keyboard, removes the insets listener and drops every view reference, so onShow and onDismiss
 * check for null before using them.
 */
package app.callback2;

import androidx.core.view.ViewCompat;
import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 回复评论底部弹窗
 */
public class ReplyBottomPopup extends com.lxj.xpopup.core.BottomPopupView {

    public final ArtworkDetailActivity activity;
    public final String commentId;
    public final String replyToUser;
    /**
     * A one-element array starting at 0, so code holding this popup can change the stored value
     * even though the field itself is final.
     */
    public final int[] bottomInset = {0};

    public EditText contentInput;
    public LinearLayout replyBottom;
    public TextView replyToText;
    public TextView sendButton;

    /**
     * context goes to the XPopup super constructor, and activity is kept for looking up strings.
     */
    public ReplyBottomPopup(@androidx.annotation.NonNull ArtworkDetailActivity activity, @androidx.annotation.NonNull ArtworkDetailActivity context, String commentId, String replyToUser) {
        super(context);
        this.activity = activity;
        this.commentId = commentId;
        this.replyToUser = replyToUser;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_comment_reply_bottom;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        KLog.warn("弹窗创建onCreate");

        // 初始化视图
        contentInput = findViewById(R.id.et_reply_content);
        replyBottom = findViewById(R.id.reply_bottom);
        replyToText = findViewById(R.id.tv_reply_to);
        sendButton = findViewById(R.id.btn_send);

        // 设置回复目标文本
        String replyPrefix = activity.getString(R.string.common_reply);
        // For example, the prefix Reply and the user user42 give "Reply @user42".
        String replyToUserName = replyPrefix + " @" + replyToUser;
        replyToText.setText(replyToUserName);

        // 键盘跟随适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(replyBottom, new androidx.camera.core.impl.d_2(
                    this, 29
            ));
        } else {
            replyBottom.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(getActivity()));
        }

        // 发送按钮点击事件
        sendButton.setOnClickListener(new androidx.mediarouter.app.c_2(this, 9));
    }

    @Override
    public void onDismiss() {
        // 清除焦点
        if (contentInput != null) {
            contentInput.clearFocus();
            contentInput.setText("");
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
            }
        }
        // 解绑监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Only the API 30+ path registers a listener, so only that path removes it.
            // replyBottom may already be null if onCreate never ran.
            if (replyBottom != null) {
                ViewCompat.setOnApplyWindowInsetsListener(replyBottom, null);
            }
        }
        // The views are set to null after cleanup so a dismissed popup keeps no view references.
        replyBottom = null;
        contentInput = null;
        replyToText = null;
        sendButton = null;
        // XPopup 的正常清理
        super.onDismiss();
    }

    @Override
    public void onShow() {
        if (contentInput != null) {
            contentInput.requestFocus();
        }
        super.onShow();
    }
}
