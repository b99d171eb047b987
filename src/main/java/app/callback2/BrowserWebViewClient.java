/*
 * Ties BrowserActivity's loading indicators to WebView page events. The progress bar shows when a
 * page starts. When the page finishes, the bar hides, the pull-to-refresh ends and a showing
 * status view is made invisible. A load error hands ConfigCheckTask type 13 to the activity.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.widget.StatusLayout;
import app.tasks.ConfigCheckTask;

/**
 * 浏览器WebViewClient适配器
 * 用于处理浏览器页面加载相关事件
 */
public final class BrowserWebViewClient extends app.listener.BrowserWebViewClient {

    /** BrowserActivity引用 */
    public final BrowserActivity browserActivity;

    /**
     * 构造方法
     * @param activity BrowserActivity实例
     */
    public BrowserWebViewClient(BrowserActivity activity) {
        this.browserActivity = activity;
    }

    /**
     * 页面开始加载时显示进度条
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        browserActivity.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 页面加载完成时隐藏进度条和刷新布局
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        browserActivity.progressBar.setVisibility(View.GONE);
        // This runs for every finished page, whether or not a pull gesture started the load.
        browserActivity.refreshLayout.finishRefresh();
        StatusLayout statusLayout = browserActivity.statusLayout;
        // The status layout and its view may be absent, so both are null-checked first; the view
        // is set invisible rather than gone, which keeps its layout space.
        if (statusLayout != null && statusLayout.isShowing() && statusLayout.statusView != null) {
            if (statusLayout.isShowing()) {
                statusLayout.statusView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 页面加载错误时投递延时任务
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ConfigCheckTask delayedErrorTask = new ConfigCheckTask(this, 13);
        browserActivity.postDelayed(delayedErrorTask, 0);
    }
}
