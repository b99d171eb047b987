/*
 * Centered XPopup dialog that shows a publish result. The caller must set status, title and
 * content before the popup is created, because onCreate reads them once to fill the layout.
 */
package app.callback2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;
import com.lxj.xpopup.core.CenterPopupView;

public final class PublishResultPopup extends CenterPopupView {
    public int status;
    public String content;
    public String title;

    @Override // com.lxj.xpopup.core.BasePopupView
    public int getImplLayoutId() {
        return R.layout.dialog_publish_result;
    }

    @Override // com.lxj.xpopup.core.BasePopupView
    public int getPopupHeight() {
        return 0;
    }

    @Override // com.lxj.xpopup.core.BasePopupView
    public int getPopupWidth() {
        return 0;
    }

    @Override // com.lxj.xpopup.core.BasePopupView
    public void onCreate() {
        super.onCreate();
        KLog.info("要加载的内容：" + this.content);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        TextView textView2 = (TextView) findViewById(R.id.tv_content);
        ImageView imageView = (ImageView) findViewById(R.id.iv_image);
        textView.setText(this.title);
        textView2.setText(this.content);
        // Status 1 means success: the OK icon is shown and both texts are forced visible.
        if (this.status == 1) {
            Glide.with(this).load(Integer.valueOf(R.mipmap.icon_ok)).into(imageView);
            textView.setVisibility(0);
            textView2.setVisibility(0);
            return;
        }
        // Any other status, including 0, shows the fail icon and hides the content text; the title
        // keeps its layout visibility.
        Glide.with(this).load(Integer.valueOf(R.mipmap.icon_fail)).into(imageView);
        textView2.setVisibility(8);
    }

    public PublishResultPopup(Context context) {
        super(context);
    }
}
