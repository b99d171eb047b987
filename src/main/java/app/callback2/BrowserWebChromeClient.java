/*
 * WebChromeClient for the in-app browser that mirrors page load progress, favicon and title into
 * the BrowserActivity's progress bar and title bar.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;

import app.listener.BrowserChromeClient;

import com.example.nn20.activity.BrowserActivity;
import com.example.nn20.view.BrowserView;
import com.hjq.bar.TitleBar;

public final class BrowserWebChromeClient extends BrowserChromeClient {

    public final BrowserActivity browserActivity;

    public BrowserWebChromeClient(BrowserActivity browserActivity, BrowserView mWebView) {
        super(mWebView);
        this.browserActivity = browserActivity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // WebView reports newProgress from 0 to 100 and it is passed through unscaled, so the
        // bar's maximum must be 100 for it to fill completely.
        browserActivity.progressBar.setProgress(newProgress);
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        if (icon == null)
            return;
        // Wrapping the bitmap with the activity's resources gives the drawable the screen density;
        // the icon is dropped silently when the screen has no title bar.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(browserActivity.getResources(), icon);
        if (browserActivity.getTitleBar() != null) {
            TitleBar titleBar = browserActivity.getTitleBar();
            // Tinted, sized and placed beside the title as the title bar's style says.
            titleBar.setTitleIcon(bitmapDrawable);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        // A null title is ignored, so the current title stays.
        if (title == null) {
            return;
        }
        browserActivity.setTitle(title);
    }
}
