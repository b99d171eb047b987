/*
 * Retries a failed page load in the browser screen. The status layout calls onRetry, which reaches
 * the page view through target.
 */
package callback;

import com.example.nn20.widget.StatusLayout;

import app.callback2.BrowserWebViewClient;

/**
 * The browser's status-layer listener: a retry reloads the page of the browser screen that target
 * (the screen's BrowserWebViewClient) belongs to.
 */
public final class DispatchAction implements StatusLayout.StatusLayoutListener {
    public final Object target;

    public DispatchAction(Object target) {
        this.target = target;
    }

    /**
     * target must be a BrowserWebViewClient, otherwise the cast throws ClassCastException; the
     * layout argument is not used.
     */
    @Override
    public void onRetry(StatusLayout layout) {
        ((BrowserWebViewClient) target).browserActivity.browserView.reload();
    }
}
