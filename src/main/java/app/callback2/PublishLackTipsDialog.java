/*
 * XPopup centre dialog on the publish screen that shows a title and a message about missing
 * content. In highlight mode 1 both texts are shown, and every occurrence of a fixed phrase from
 * the string resources is coloured in the message. In any other mode the message view is hidden.
 * The submit button gets a c_2 listener built from this dialog and 22.
 */
package app.callback2;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.mediarouter.app.c_2;

import com.example.nn20.activity.PublishActivity;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 提交缺少内容提示
 */
public final class PublishLackTipsDialog extends CenterPopupView {
    public final PublishActivity activity;
    public String content;
    public int highlightMode;
    public String title;

    /**
     * activity is used for string lookups, while context is what the popup is built on.
     */
    public PublishLackTipsDialog(PublishActivity activity,
                                 PublishActivity context,
                                 int highlightMode,
                                 String title,
                                 String content) {
        super(context);
        this.activity = activity;
        this.highlightMode = highlightMode;
        this.content = content;
        this.title = title;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_publish_lack_tips;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.btnSubmit).setOnClickListener(new c_2(this, 22));
        KLog.info("要加载的内容：" + this.content);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        TextView textView2 = (TextView) findViewById(R.id.tv_content);
        textView.setText(this.title);
        textView2.setText(this.content);
        if (this.highlightMode == 1) {
            // 0 is View.VISIBLE, and the 8 further down is View.GONE.
            textView.setVisibility(0);
            textView2.setVisibility(0);
            String fullText = this.content;
            String targetText = activity.getString(R.string.publish_tips_content3);
            int highlightColor = this.getResources().getColor(R.color.color_5E59F7);
            SpannableString spannableString = new SpannableString(fullText);
            int startIndex = 0;
            // Finds each match in turn and restarts the search just after the previous one, so
            // matches never overlap. For example, target "aa" in "aaa" colours only 0 to 2,
            // because the next search starts at index 2.
            while (startIndex < fullText.length()) {
                int index = fullText.indexOf(targetText, startIndex);
                if (index == -1) {
                    break;
                }
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Each match gets a new span object,
                // because setting the same object again would move it rather than add a second
                // range.
                spannableString.setSpan(new ForegroundColorSpan(highlightColor), index, targetText.length() + index, 33);
                startIndex = index + targetText.length();
            }
            textView2.setText(spannableString);
        } else {
            // The title keeps whatever visibility the layout gives it; only the message is hidden.
            textView2.setVisibility(8);
        }
    }
}
