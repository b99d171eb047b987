/*
 * Adapts WebView navigation and error callbacks to single code paths. Main-frame errors from the
 * request-based API are converted to plain values and passed to the abstract legacy
 * onReceivedError that subclasses implement, and the request-based URL override is reduced to the
 * string form. SSL errors raise a non-cancelable message dialog with allow and reject buttons
 * whose listener receives the SslErrorHandler. URL overriding is decided by scheme alone.
 */
package app.listener;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.MessageDialogBuilder;
import com.example.wifitransfer.manager.MessageCallback;
import com.example.nn20.utils.KLog;
import com.guangshen.beambox.R;

/**
 * desc   : Web View Client
 */
public abstract class BrowserWebViewClient extends WebViewClient {

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sub-resource failures such as images or scripts are dropped, so only a failing page load
        // reaches the subclass.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    /**
     * Receives main-frame errors already converted to a code, description text and URL string.
     */
    @Override
    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Context context = view.getContext();
        // Without a context no dialog can be built, and the method returns without touching the
        // handler.
        if (context == null) {
            return;
        }
        MessageDialogBuilder builder = new MessageDialogBuilder(context);
        String title = builder.getString(R.string.common_web_ssl_error_title);
        builder.messageView.setText(title);
        String allow = builder.getString(R.string.common_web_ssl_error_allow);
        builder.confirmView.setText(allow);
        String reject = builder.getString(R.string.common_web_ssl_error_reject);
        builder.cancelView.setText(reject);
        // 禁止取消对话框
        builder.cancelable = false;
        if (builder.isCreated()) {
            builder.dialog.setCancelable(false);
        }
        // The SslErrorHandler is handed only to the dialog listener; nothing else in this method
        // calls it.
        builder.listener = new MessageCallback(handler, 3);
        builder.show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Delegates to the string overload so both callback forms share one decision path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        KLog.d(Log.DEBUG, "WebView shouldOverrideUrlLoading：%s", url);
        String scheme = Uri.parse(url).getScheme();
        // A URL with no scheme, e.g. a bare relative path, returns false and the WebView loads it
        // itself.
        if (scheme == null) {
            return false;
        }
        // Every URL with a scheme returns true, so the WebView never loads it on its own: http and
        // https are loaded in this view through loadUrl, and other schemes, tel included, are not
        // loaded.
        switch (scheme) {
            case "tel":
                view.getContext();
                break;
            case "http":
            case "https":
                view.loadUrl(url);
            default:
                break;
        }
        return true;
    }
}
