/*
 * Base screen class that runs a fixed startup sequence and wires any TitleBar found in the content
 * to overridable click hooks. It styles the status bar through ImmersionBar, owns a loading dialog
 * created on first use, and reads the starting Intent's extras with defaults. onCreate sets the
 * layout only when its id is nonzero and styles the status bar. It then calls onBeforeInitViews,
 * initView, initViews, readIntentParams and initData, in that order. Setting the content triggers
 * onContentChanged, which resets the cached TitleBar and hooks its listener before the status bar
 * code looks for it. Delayed tasks share one main-thread Handler, tagged with the screen, and
 * onDestroy clears them with the dialog, the listener and the bar settings through
 * releaseResources.
 */
package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.nn20.utils.KLog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * The base of the app's screens.
 *
 * onCreate sets the layout that getLayoutId() (or getLayoutResId()) names, then calls, in order:
 * readIntentParams(), onBeforeInitViews(), initView(), initViews(), initData(). A screen that
 * leaves initData() alone gets loadInitialData() instead. A screen whose layout id is 0 sets its
 * content itself.
 *
 * When the content view holds a TitleBar, its left, title and right clicks go to onLeftClick
 * (finishes the screen unless overridden), onTitleClick and onRightClick, and setTitle() shows
 * the text in it. The status bar is styled through ImmersionBar unless isStatusBarEnabled()
 * returns false.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Default values that screens and their helpers read (all 0: "nothing chosen yet"). */
    public static final int DEFAULT_START_TYPE = 0;
    public static final int DEFAULT_TYPE = 0;
    public static final int DEFAULT_INT = 0;
    public static final int DEFAULT_STATE = 0;
    public static final int ZERO_VALUE = 0;
    public static final int INIT_FLAG = 0;
    public static final int CONSTANT_NONE = 0;
    public static final int defaultStatus = 0;
    public static final int defaultMode = 0;
    public static final int defaultTab = 0;

    /**
     * Static, so every screen shares it; each task is posted with its activity as the token, so
     * removeCallbacksAndMessages(this) in releaseResources clears only that screen's tasks.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The status bar settings, made by createImmersionBar() on first use. */
    public ImmersionBar immersionBar;
    /**
     * Cached result of the content search in getTitleBar; cleared in onContentChanged because new
     * content may hold a different bar or none.
     */
    private TitleBar titleBar;
    /**
     * Created by the first showLoading and reused by later calls; releaseResources drops it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // With 0 nothing is set here, so no TitleBar can be found yet when the status bar is
        // styled below.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Runs after the content is set so applyStatusBar can find the TitleBar and fit it to the
        // status bar.
        if (isStatusBarEnabled()) {
            applyStatusBar();
        }
        onBeforeInitViews();
        initView();
        initViews();
        // Called after the views exist, so extras can be shown in them, and before initData can
        // use them.
        readIntentParams();
        initData();
    }

    /** The layout of the screen; by default the one getLayoutResId() names. */
    public int getLayoutId() {
        return getLayoutResId();
    }

    /** The other name some screens give their layout; 0 when the screen sets its content itself. */
    public int getLayoutResId() {
        return 0;
    }

    /** Reads the extras of the starting Intent; runs once the views are set up (screens show them), before initData(). */
    public void readIntentParams() {
    }

    /** Runs after the layout is set, before initView(s). */
    public void onBeforeInitViews() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    /** Fills the views; by default runs loadInitialData(). */
    public void initData() {
        // A screen that overrides initData without calling super never gets loadInitialData.
        loadInitialData();
    }

    public void loadInitialData() {
    }

    // ---- title bar ----

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Clears the cache first; otherwise a bar from the replaced layout would still get the
        // listener and titles.
        titleBar = null;
        TitleBar bar = getTitleBar();
        if (bar != null) {
            // Forwards each click to the activity's own methods, so screens override onLeftClick,
            // onTitleClick or onRightClick rather than set their own listener.
            bar.setOnTitleBarListener(new OnTitleBarListener() {
                @Override
                public void onLeftClick(View view) {
                    BaseActivity.this.onLeftClick(view);
                }

                @Override
                public void onTitleClick(View view) {
                    BaseActivity.this.onTitleClick(view);
                }

                @Override
                public void onRightClick(View view) {
                    BaseActivity.this.onRightClick(view);
                }
            });
        }
    }

    /** Shows the text as the screen's title (in the TitleBar when there is one). */
    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    /** The TitleBar in the content view, or null when the layout has none. */
    public TitleBar getTitleBar() {
        // A null result is not cached, so each call searches again until content with a bar
        // appears.
        if (titleBar == null) {
            View content = findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                titleBar = findTitleBar((ViewGroup) content);
            }
        }
        return titleBar;
    }

    /**
     * Depth-first search in child order that returns the first TitleBar met and does not search
     * inside it; for content holding [FrameLayout containing a TitleBar, TitleBar], the one in the
     * FrameLayout is returned.
     */
    private static TitleBar findTitleBar(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TitleBar) {
                return (TitleBar) child;
            }
            if (child instanceof ViewGroup) {
                TitleBar found = findTitleBar((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sets the screen's title and shows it in the TitleBar, when there is one. */
    @Override
    public void setTitle(CharSequence title) {
        // Keeps the activity's own title in step with the bar; with no bar only the activity title
        // changes.
        super.setTitle(title);
        TitleBar bar = getTitleBar();
        if (bar != null) {
            bar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource with getText and passes the result to the CharSequence overload,
        // so the TitleBar is updated too.
        setTitle(getText(titleId));
    }

    /** The title bar's back area: closes the screen. */
    public void onLeftClick(View view) {
        // Default for the back area; override to ask before leaving or to skip closing.
        finish();
    }

    public void onTitleClick(View view) {
    }

    public void onRightClick(View view) {
    }

    @Override
    public void onClick(View view) {
    }

    // ---- status bar ----

    /** Whether this screen styles the status bar through ImmersionBar. */
    public boolean isStatusBarEnabled() {
        // Overriding either this or useImmersiveStatusBar to return false turns off the styling in
        // onCreate.
        return useImmersiveStatusBar();
    }

    public boolean useImmersiveStatusBar() {
        return true;
    }

    /**
     * Whether the content may draw under the status bar. When false the content keeps clear of it
     * (fitsSystemWindows).
     */
    public boolean isImmersionEnabled() {
        return true;
    }

    /** This app has no swipe-back gesture; a screen answers false to say it must never have one. */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isStatusBarDarkFont() {
        return true;
    }

    /** The status bar settings of this screen: dark icons on a light bar, white navigation bar. */
    public ImmersionBar createImmersionBar() {
        // Only builds the settings; applyStatusBar's init() call applies them. navigationBarColor
        // is given a color resource id.
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarColor(android.R.color.white);
    }

    public ImmersionBar getImmersionBar() {
        // Built once and kept until releaseResources, so an override of createImmersionBar takes
        // effect only on first use.
        if (immersionBar == null) {
            immersionBar = createImmersionBar();
        }
        return immersionBar;
    }

    private void applyStatusBar() {
        try {
            getImmersionBar().init();
            // When immersion is off the content is kept clear of the status bar; when on,
            // ImmersionBar is given the TitleBar to fit below it while the content draws
            // underneath.
            if (!isImmersionEnabled()) {
                ImmersionBar.setFitsSystemWindows(this, true);
            } else if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        } catch (RuntimeException e) {
            // The bar only changes how the screen looks; the screen works without it.
            KLog.log(5, "BaseActivity", "status bar not styled: " + e);
        }
    }

    // ---- loading dialog ----

    public void showLoading() {
        showLoading(null);
    }

    /** Shows a modal spinner with the message (none when null) until hideLoading(); callable from any thread. */
    public void showLoading(String message) {
        // Off the main thread the call re-runs itself through runOnUiThread with the same message;
        // on it, it goes on at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showLoading(message));
            return;
        }
        // A dialog cannot be shown for a window that is going away, so the call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The message is updated even when the dialog is already showing, so repeated calls change
        // its text without opening a second dialog.
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Same as showLoading(message). */
    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    /** Same as hideLoading(). */
    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void hideLoading() {
        // Hops to the main thread like showLoading; with no dialog, or one already hidden, nothing
        // happens.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::hideLoading);
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ---- the starting Intent's extras ----

    /** The extras of the starting Intent (never null). */
    public Bundle getBundle() {
        // An empty Bundle is made fresh each time there are no extras, so values put into it are
        // not kept; getInt("page") on such a screen gives 0.
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        return extras == null ? new Bundle() : extras;
    }

    /** The string extra stored under key, or null. */
    public String getString(String key) {
        return getBundle().getString(key);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        // A missing key, or a value stored under another type, gives defaultValue.
        return getBundle().getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getBundle().getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return getBundle().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBundle().getBoolean(key, defaultValue);
    }

    // ---- helpers ----

    /** Hides the soft keyboard that the view (or, when null, the window) is typing into. */
    public void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // With no view the window's decor view supplies the token; a view not attached to a window
        // has no token, so nothing is hidden.
        IBinder token = view != null ? view.getWindowToken() : getWindow().getDecorView().getWindowToken();
        if (token != null) {
            manager.hideSoftInputFromWindow(token, 0);
        }
    }

    /** Focuses the view and shows the soft keyboard for it. */
    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the soft keyboard is shown for the focused view;
        // SHOW_IMPLICIT marks it as not explicitly requested by the user.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public Activity getActivity() {
        // Returns the activity itself.
        return this;
    }

    public Context getContext() {
        return this;
    }

    /** Runs the task on the main thread after the delay; dropped when the screen is destroyed. */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Negative delays become 0. The task is posted against uptime, so a 500 ms delay at uptime
        // 10000 runs at 10500, and time in deep sleep does not count.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + delayMillis);
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    public void removeCallbacks(Runnable runnable) {
        // Removes only copies of the runnable posted with this screen's token; the same runnable
        // posted by another screen stays queued.
        HANDLER.removeCallbacks(runnable, this);
    }

    /**
     * Lets go of what the base holds for this screen: the delayed tasks, the loading dialog, the
     * title bar listener and the status bar settings. Safe to call more than once.
     */
    public void releaseResources() {
        // The dialog is dismissed before its reference is dropped, and the listener is cleared so
        // the bar no longer forwards to this screen.
        HANDLER.removeCallbacksAndMessages(this);
        hideLoading();
        loadingDialog = null;
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(null);
            titleBar = null;
        }
        immersionBar = null;
    }

    /** Same as releaseResources(). */
    public void cleanUp() {
        releaseResources();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so queued tasks never run against a destroyed screen.
        releaseResources();
        super.onDestroy();
    }

    /** A small modal dialog with a spinner and an optional message. */
    public static final class LoadingDialog extends Dialog {
        private final TextView messageView;

        /**
         * Back and taps outside do not close it; only hideLoading, through dismiss, does.
         */
        public LoadingDialog(Context context) {
            super(context);
            // Must come before setContentView; the platform refuses window features once content
            // is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            float density = context.getResources().getDisplayMetrics().density;
            // 20 dp in pixels; at density 2.75 this is 55 px, and the message gets half that as
            // its top gap.
            int padding = (int) (20 * density);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // Black at alpha 0xCC (about 80% opaque), drawn behind the spinner and text.
            background.setColor(0xCC000000);
            background.setCornerRadius(8 * density);
            box.setBackground(background);
            box.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, padding / 2, 0, 0);
            messageView.setVisibility(View.GONE);
            box.addView(messageView);
            setContentView(box);
            Window window = getWindow();
            if (window != null) {
                // The window's own background is cleared so only the rounded box shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        public void setMessage(CharSequence message) {
            messageView.setText(message);
            // Null or empty text hides the view so the box holds just the spinner.
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }

        public CharSequence getMessage() {
            return messageView.getText();
        }
    }
}
