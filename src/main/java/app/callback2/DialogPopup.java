/*
 * Centered popup whose layout and content depend on mode. Mode 0 shows a text message with a
 * confirm button. Mode 1 shows a game card filled from a GalleryActivity. Any other mode shows
 * publish tips with chosen phrases in bold black. The data field carries the input for the mode
 * and is cast in onCreate. It must therefore hold a String for mode 0, a GalleryActivity for mode
 * 1 and a PublishActivity otherwise. The activity constructor stores its activity in data.
 */
package app.callback2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.example.nn20.activity.GalleryActivity;
import com.example.nn20.activity.PublishActivity;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

import base.BaseActivity;

/**
 * DialogPopup - 通用对话框弹窗（mode=0: AI图片失败, mode=1: 游戏解锁, 其他: 发布提示）
 */
public final class DialogPopup extends CenterPopupView {

    public final int mode;
    /**
     * Not final, so a caller can set the message for mode 0 after construction and before the
     * popup is created.
     */
    public Object data;

    /**
     * Fixes the mode at 0 and leaves data null, so data must be given a String before onCreate
     * runs.
     */
    public DialogPopup(@NonNull Context context) {
        super(context);
        this.mode = 0;
    }

    public DialogPopup(@NonNull BaseActivity activity, @NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
        this.data = activity;
    }

    @Override
    public final int getPopupWidth() {
        switch (mode) {
            case 0: return 0;
            case 1: return 0;
            default: return 0;
        }
    }

    @Override
    public final int getPopupHeight() {
        switch (mode) {
            case 0: return 0;
            case 1: return 0;
            default: return 0;
        }
    }

    @Override
    public final int getImplLayoutId() {
        switch (mode) {
            case 0: return R.layout.dialog_ai_image_failed;
            case 1: return R.layout.popup_game_unlock;
            default: return R.layout.dialog_publish_tips;
        }
    }

    @Override
    public final void onCreate() {
        switch (mode) {
            case 0: {
                super.onCreate();
                findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
                TextView tvContent = findViewById(R.id.tv_content);
                tvContent.setText((String) data);
                break;
            }
            case 1: {
                super.onCreate();
                TextView tvGameName = findViewById(R.id.tv_game_name);
                ImageView ivBadge = findViewById(R.id.iv_game_badge_large);
                TextView tvDesc = findViewById(R.id.tv_game_description);
                TextView tvVoice = findViewById(R.id.tv_functional_voice);
                View ivClose = findViewById(R.id.iv_close);

                // Mode 1 reads four activity fields. deviceId becomes the name, pendingToken the
                // description, lastError the voice line, and token the source of the badge image.
                GalleryActivity activity = (GalleryActivity) data;

                tvGameName.setText(activity.deviceId);
                tvDesc.setText(activity.pendingToken);
                tvVoice.setText(activity.lastError);
                // The same placeholder is used while loading and on error, so a failed load still
                // shows an image.
                Glide.with(this).load(activity.token)
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .into(ivBadge);

                ivClose.setOnClickListener(v -> dismiss());
                break;
            }
            default: {
                super.onCreate();
                findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
                TextView tvContent = findViewById(R.id.tv_content);
                PublishActivity activity = (PublishActivity) data;
                String content = activity.getString(R.string.publish_tips_content);
                String content1 = activity.getString(R.string.publish_tips_content2);
                String content2 = activity.getString(R.string.publish_tips_content3);
                // Each of these two strings is searched for in the main tips text, and every
                // occurrence is styled.
                String[] mandatoryParts = {content1, content2};

                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                for (String part : mandatoryParts) {
                    int start = 0;
                    // Each search starts just past the previous match, so matches never overlap.
                    // For example, part "ab" in "abab" styles 0–2 and then 2–4, after which start
                    // equals the length and the loop ends.
                    while (start < content.length()) {
                        int index = content.indexOf(part, start);
                        if (index == -1) break;
                        // Each match gets new span objects, because setting the same span object
                        // again would move it instead of adding a second range.
                        builder.setSpan(new StyleSpan(Typeface.BOLD), index, index + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.BLACK), index, index + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = index + part.length();
                    }
                }
                tvContent.setText(builder);
                break;
            }
        }
    }
}
