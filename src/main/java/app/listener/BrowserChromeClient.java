/*
 * Routes a WebView's JavaScript dialogs and file-chooser requests through the activity held by a
 * BrowserView. When no activity is attached, each handler returns false so the WebView falls back
 * to its default handling. Confirm and prompt calls each build a non-cancelable dialog whose
 * listener receives the page's JsResult, and returning true tells the WebView the result will be
 * settled later. The BrowserView is fixed at construction, and every override here is final, so
 * subclasses cannot change this flow.
 */
package app.listener;

import android.app.Activity;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.activity.FileChooserHost;
import app.callback3.SharedCallback;
import app.dialog.MessageDialogBuilder;
import app.dialog.PromptDialogBuilder;
import com.example.wifitransfer.manager.SessionHelper;
import com.example.nn20.view.BrowserView;
import com.example.nn20.view.RegexEditText;

/**
 * desc   : Web View ChromeClient
 */
public abstract class BrowserChromeClient extends WebChromeClient {

    /**
     * Never null after construction; every callback asks it for the current activity instead of
     * caching one.
     */
    public final BrowserView mBrowserView;

    public BrowserChromeClient(BrowserView browserView) {
        // Assigns and null-checks in one step, so a null view fails here rather than at the first
        // WebView callback.
        if ((mBrowserView = browserView) == null) {
            throw new IllegalArgumentException("are you ok?");
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        mBrowserView.getActivity();
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returns true only while an activity is attached; false hands the alert to the WebView's
        // default handling.
        return mBrowserView.getActivity() != null;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Activity activity = mBrowserView.getActivity();
        // Without an activity there is no window to host a dialog, so the confirm goes back to the
        // WebView's default behavior.
        if (activity == null) {
            return false;
        }
        MessageDialogBuilder builder = new MessageDialogBuilder(activity);
        builder.messageView.setText(message);
        // 禁止取消对话框
        builder.cancelable = false;
        // The field covers a dialog not yet built; a dialog that already exists gets
        // setCancelable(false) directly, so both cases end up non-cancelable.
        if (builder.isCreated()) {
            builder.dialog.setCancelable(false);
        }
        builder.listener = new SharedCallback(result, 2);
        builder.show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Activity activity = mBrowserView.getActivity();
        if (activity == null) {
            return false;
        }
        PromptDialogBuilder builder = new PromptDialogBuilder(activity);
        RegexEditText inputView = builder.inputView;
        inputView.setText(defaultValue);
        // Reads the text back after setting it, so a null or empty defaultValue leaves focus and
        // cursor untouched.
        CharSequence text = inputView.getText();
        if (text != null) {
            int length = text.length();
            if (length > 0) {
                // 有默认文本时将光标移到末尾
                inputView.requestFocus();
                inputView.setSelection(length);
            }
        }
        // The page's prompt message becomes the hint, so it is hidden once the input holds text.
        inputView.setHint(message);
        // 禁止取消对话框
        builder.cancelable = false;
        if (builder.isCreated()) {
            builder.dialog.setCancelable(false);
        }
        builder.listener = new SessionHelper(result, 3);
        builder.show();
        return true;
    }

    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallbacks, final FileChooserParams fileChooserParams) {

        Activity activity = mBrowserView.getActivity();
        // Only an activity implementing FileChooserHost takes the request; a null or other
        // activity fails the instanceof check and returns false.
        if (!(activity instanceof FileChooserHost)) {
            return false;
        }
        return true;
    }
}
