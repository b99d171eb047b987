/*
 * Acts as one object behind many callback interfaces: the final kind, fixed at construction, picks
 * which branch each shared method runs, and target holds the object that branch works on, cast to
 * whatever type it expects. Inset callbacks for Material layouts read and write those components'
 * non-public fields and call their non-public methods through the reflection helpers, which search
 * the runtime class first and then each superclass. Network, auth and popup callbacks update
 * activities directly or post runnables to their UI thread. Other kinds letterbox bitmaps, forward
 * logged events, send cast requests, or turn raw pointer input into changes using per-pointer
 * state kept in target between calls. Constructors either take target and kind from the caller or
 * build target themselves from the kind.
 */
package app.events;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import compose.platform.AndroidComposeView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;
import accessibility.ViewActionCommand;

import app.callback.ActivityRunnable;
import app.callback2.DispatchRunnable2;
import app.callback2.ReportRunnable;
import app.callback2.ShopQueryCallback;
import app.callback2.UiCallbackTask;
import app.cast.BitmapCallback;
import app.cast.CastImageLoader;
import app.core.TwoArgAction;
import app.tasks.UiTask;

import auth.ResultCallback;

import binder.AppServiceHolder;
import binder.CastApiClient;

import castapi.CastCallbackBinder;
import castapi.CastCallbackHolder;

import castclient.CastClientImpl;
import castclient.CastLogger;
import castclient.CastService;

import castdata.DisplayOptions;
import castdata.DisplayRequest;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.DeviceRegulatingctivity;
import com.example.nn20.activity.ForgotPasswordActivity;
import com.example.nn20.activity.MainActivity;
import com.example.nn20.activity.PollyShopActivity;
import com.example.nn20.activity.PublishActivity;
import com.example.nn20.activity.ReportActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.activity.VerifyCodeInputActivity;
import com.example.nn20.activity.VideoGifActivity;
import com.example.wifitransfer.manager.BleManager;
import com.example.nn20.network.NetworkManager;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.PhoneAuthResponse;
import com.example.nn20.utils.KLog;
import com.google.android.gms.internal.cast.i0_2;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.internal.ScrimInsetsFrameLayout;
import com.google.gson.Gson;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.XPopupCallback;

import callback.CommentActionCallback;

import common.Holder;

import dialog.DismissListener;

import androidx.core.graphics.Insets;

import javax.inject.Provider;

import com.google.android.material.internal.ViewUtils;

import java.util.List;
import java.util.Objects;

import logging.EventLoggerImpl;
import logging.HandlerFactory;

import pager.PageAccessibilityProvider;

import pointer.PointerChange;
import pointer.PointerData;
import pointer.PointerEventData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sdk.SdkSettings;
import sdk.SdkState;

import tasks.TaskListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import work.WorkLauncher;

public class Clock implements ViewActionCommand, BitmapCallback, ResultCallback, Callback, TaskListener, TwoArgAction, XPopupCallback, ViewUtils.OnApplyWindowInsetsListener, WorkLauncher, OnApplyWindowInsetsListener, DismissListener, CommentActionCallback {

    // Selects which behaviour the shared callback methods carry out.
    public final int kind;
    /**
     * Each branch casts this to its own expected type, so a target that does not match the kind
     * fails with ClassCastException at the first cast.
     */
    public Object target;

    /**
     * Matching target to kind is left entirely to the caller; nothing here checks the pair.
     */
    public Clock(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void noOp() {
    }

    private final void noOpOther() {
    }

    /**
     * For a BottomAppBar target, each side whose padding flag is set has its new system inset
     * stored; left and right also note whether the value differs from the stored one.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        BottomAppBar bar = (BottomAppBar) this.target;
        // The bar keeps its inset state in private fields; they are reached by name.
        if ((Boolean) readField(bar, "paddingBottomSystemWindowInsets")) {
            // The bottom inset is stored but never compared, so a bottom-only change still returns
            // early below.
            writeField(bar, "bottomInset", insets.getSystemWindowInsetBottom());
        }

        boolean marginLeftChanged = false;
        if ((Boolean) readField(bar, "paddingLeftSystemWindowInsets")) {
            // The stored value must be read before the write on the next line, or no change could
            // ever be seen; e.g. a stored 0 and a new left inset of 48 give true.
            marginLeftChanged = (Integer) readField(bar, "leftInset") != insets.getSystemWindowInsetLeft();
            writeField(bar, "leftInset", insets.getSystemWindowInsetLeft());
        }

        boolean marginRightChanged = false;
        if ((Boolean) readField(bar, "paddingRightSystemWindowInsets")) {
            marginRightChanged = (Integer) readField(bar, "rightInset") != insets.getSystemWindowInsetRight();
            writeField(bar, "rightInset", insets.getSystemWindowInsetRight());
        }

        // Both running animators are cancelled only when the left or right inset actually changed,
        // and then the fab and the action menu are placed again.
        if (!marginLeftChanged && !marginRightChanged) {
            // The insets are returned unconsumed on both exits.
            return insets;
        }

        Animator firstAnimator = (Animator) readField(bar, "menuAnimator");
        // Either animator field can hold null, so each is checked before cancel.
        if (firstAnimator != null) {
            firstAnimator.cancel();
        }

        Animator secondAnimator = (Animator) readField(bar, "modeAnimator");
        if (secondAnimator != null) {
            secondAnimator.cancel();
        }

        callMethod(bar, "setCutoutStateAndTranslateFab");
        callMethod(bar, "setActionMenuViewPosition");
        return insets;
    }

    /** A library object's own (non-public) field, found on its class or a superclass. */
    private static Object readField(Object owner, String name) {
        // Any reflective failure, including a missing field, is rethrown as an unchecked
        // IllegalStateException naming the field and the runtime class, so callers need no try
        // block.
        try {
            java.lang.reflect.Field field = findField(owner.getClass(), name);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No field " + name + " on " + owner.getClass().getName(), e);
        }
    }

    private static void writeField(Object owner, String name, Object value) {
        try {
            // Field.set unboxes a boxed value for a primitive field, e.g. an Integer into an int,
            // but a mismatched type raises IllegalArgumentException, which is not caught here.
            findField(owner.getClass(), name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No field " + name + " on " + owner.getClass().getName(), e);
        }
    }

    private static java.lang.reflect.Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Searches from the runtime class up to Object, so a field declared lower in the hierarchy
        // hides a same-named one above it; the first match is made accessible and returned.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        // Reached only after every class in the chain lacked the field.
        throw new NoSuchFieldException(name);
    }

    /** Calls a library object's own (non-public) method, taking the given arguments. */
    private static Object callMethod(Object owner, String name, Object... args) {
        // Methods match on name and argument count alone, not parameter types, so with overloads
        // of equal count the first one getDeclaredMethods reports wins, and that order is
        // unspecified; subclasses are searched before superclasses.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        // An exception thrown by the called method itself arrives as
                        // InvocationTargetException, a ReflectiveOperationException, so it also
                        // surfaces as IllegalStateException.
                        return method.invoke(owner, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Calling " + name + " failed", e);
                    }
                }
            }
        }
        throw new IllegalStateException("No method " + name + " on " + owner.getClass().getName());
    }

    @Override
    public void onError(String message) {
        // Kinds 19, 24 and every unlisted kind hand the message to a runnable run on the target
        // activity's UI thread; only kind 21 acts directly, logging, showing popup type 2 and
        // hiding loading.
        switch (this.kind) {
            case 19:
                ((ForgotPasswordActivity) this.target).runOnUiThread(new ActivityRunnable(this, message, 22));
                return;
            case 21: {
                KLog.error("AI图片生成失败！" + message);
                PublishActivity activity = (PublishActivity) this.target;
                PublishActivity.showCustomPopup(activity, 2, activity.getString(R.string.publish_string_11), "");
                activity.hideLoading();
                return;
            }
            case 24:
                ((UnifiedLoginActivity) this.target).runOnUiThread(new UiCallbackTask(this, message, 22));
                return;
            // Any kind other than 19, 21 and 24 lands here, so the target must then be a
            // VerifyCodeInputActivity.
            default:
                ((VerifyCodeInputActivity) this.target).runOnUiThread(new UiCallbackTask(this, message, 27));
                return;
        }
    }

    @Override
    public void accept(Object client, Object source) {
        // Two parcels are built and sent in turn, the first with the holder's callback as well as
        // a request, the second with only a request; both requests share one DisplayOptions. The
        // task gets its null result only after both sends return, so an exception from either
        // leaves it incomplete.
        com.google.android.gms.common.internal.a_2 gmsClient = (CastClientImpl) client;
        TaskCompletionSource taskSource = (TaskCompletionSource) source;
        Context context = gmsClient.k;
        DisplayOptions options = new DisplayOptions(-1, -1, 0, true);
        com.google.android.gms.internal.cast.a_2 service = (CastService) gmsClient.r();
        DisplayRequest request = new DisplayRequest(options);
        CastCallbackBinder callback = ((CastCallbackHolder) this.target).callback;
        Parcel parcel = service.d0();
        i0_2.d(parcel, callback);
        i0_2.c(parcel, request);
        service.g0(parcel, 18);
        com.google.android.gms.internal.cast.a_2 secondService = (CastService) gmsClient.r();
        DisplayRequest secondRequest = new DisplayRequest(options);
        Parcel secondParcel = secondService.d0();
        i0_2.c(secondParcel, secondRequest);
        secondService.g0(secondParcel, 17);
        taskSource.setResult(null);
    }

    @Override
    public void launchApp(TaskCompletionSource task) {
        // Delegates entirely to CastApiClient.handleResult, passing the held client, the name
        // "launchApplication" and the task.
        CastApiClient.handleResult(((AppServiceHolder) this.target).client, "launchApplication", task);
    }

    @Override
    public void onStop() {
        int kind = this.kind;
    }

    @Override
    public void beforeDismiss(BasePopupView popupView) {
    }

    @Override
    public void beforeShow(BasePopupView popupView) {
    }

    @Override
    public boolean onViewAction(View view) {
        int kind = this.kind;
        boolean handled = true;
        switch (kind) {
            case 11: {
                // Kind 11 performs a dismissal directly: if the behaviour accepts this view, the
                // view is shifted a full width sideways and made fully transparent, and then the
                // behaviour's listener, when set, is told.
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
                if (behavior.canSwipeDismissView(view)) {
                    boolean rtl = view.getLayoutDirection() == 1;
                    int direction = (Integer) readField(behavior, "swipeDirection");
                    // Direction 0 with RTL, or direction 1 with LTR, shifts the view left by its
                    // width; every other pairing shifts it right, e.g. direction 0 in LTR with
                    // width 300 moves it 300 pixels right.
                    view.offsetLeftAndRight(direction == 0 && rtl || direction == 1 && !rtl ? -view.getWidth()
                            : view.getWidth());
                    view.setAlpha(0.0F);
                    SwipeDismissBehavior.OnDismissListener listener =
                            (SwipeDismissBehavior.OnDismissListener) readField(behavior, "listener");
                    if (listener != null) {
                        listener.onDismiss(view);
                    }
                } else {
                    // A view the behaviour refuses to dismiss is left untouched, and the action is
                    // reported as unhandled.
                    handled = false;
                }
                return handled;
            }
            default: {
                // The next index comes from the view passed in, but it is applied, with smooth
                // scrolling, to the provider's hostView; both are cast to ViewPager2.
                ViewPager2 pager = (ViewPager2) view;
                PageAccessibilityProvider provider = (PageAccessibilityProvider) this.target;
                // The page advances by one only while the pager takes user input.
                int nextItem = pager.getCurrentItem() + 1;
                ViewPager2 hostPager = (ViewPager2) provider.hostView;
                if (hostPager.isUserInputEnabled()) {
                    hostPager.setCurrentItem(nextItem, true);
                }
                // True is returned even when input is disabled and nothing moved.
                return true;
            }
        }
    }

    public void onSessionEvent(int virtualViewId, AccessibilityNodeInfoCompat info, String extraDataKey, Bundle arguments) {
    }

    public AccessibilityNodeInfoCompat getMediaRoot(int virtualViewId) {
        return null;
    }

    /**
     * Fits the loaded bitmap into a new 16:9 bitmap and hands the result to the CastImageLoader
     * target with first argument 0; when no bitmap arrived, the loader receives null.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        CastLogger logger = CastImageLoader.logger;
        Bitmap scaledBitmap = null;
        if (bitmap != null) {
            // Letterbox the bitmap into a 16:9 canvas of the same width.
            int width = bitmap.getWidth();
            float outWidth = width;
            int height = bitmap.getHeight();
            // Adding 0.5 before the int cast rounds to nearest: a width of 1000 gives 562.5 + 0.5,
            // stored as 563.
            int outHeight = (int) (9.0F * outWidth / 16.0F + 0.5F);
            // For 1600 by 600 the canvas is 900 high and dy is 150, so the image fills rows 150 to
            // 750 between empty bands; a taller source gives a negative dy, e.g. 1600 by 1200
            // gives -150, and its top and bottom 150 rows fall outside the canvas.
            float dy = (outHeight - height) / 2.0F;
            RectF outRect = new RectF(0.0F, dy, outWidth, height + dy);
            Bitmap.Config config = bitmap.getConfig();
            // A bitmap whose getConfig returns null gets an ARGB_8888 copy, since createBitmap
            // needs a config.
            scaledBitmap = Bitmap.createBitmap(width, outHeight, config == null ? Bitmap.Config.ARGB_8888 : config);
            new Canvas(scaledBitmap).drawBitmap(bitmap, null, outRect, null);
        }

        ((CastImageLoader) this.target).onImageLoaded(0, scaledBitmap);
    }

    public AccessibilityNodeInfoCompat getChildren(int virtualViewId) {
        return null;
    }

    @Override
    public Object get() {
        // Returns the package name of the Context the wrapped provider yields; a null name becomes
        // a NullPointerException rather than being returned.
        String packageName = ((Context) ((Provider) this.target).get()).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }

        return packageName;
    }

    public void onMetadataChanged(String eventName, Bundle parameters) {
        SdkState state = SdkState.INSTANCE;
        // Events are forwarded to the EventLoggerImpl target only while SdkSettings.isEnabled() is
        // true; otherwise they are dropped, not queued.
        if (SdkSettings.isEnabled()) {
            ((EventLoggerImpl) this.target).logEvent(eventName, parameters);
        }
    }

    public boolean onCommand(int virtualViewId, int action, Bundle arguments) {
        return false;
    }

    /**
     * Turns the PointerEventData list in event.payload into PointerChange entries keyed by pointer
     * id, taking each pointer's previous state from the map held in target, such as the one the
     * kind 14 constructor creates. Calls must arrive in event order, since each call reads what
     * the last one stored.
     */
    public Holder produce(Holder event, AndroidComposeView view) {
        androidx.collection.LongSparseArray previousData = (androidx.collection.LongSparseArray) this.target;
        List pointers;
        // The map is sized to the pointer count, one change per input pointer; a repeated id
        // overwrites the earlier entry.
        androidx.collection.LongSparseArray changes = new androidx.collection.LongSparseArray((pointers = (List) event.payload).size());
        int size = pointers.size();
        for (int index = 0; index < size; index++) {
            PointerEventData pointer = (PointerEventData) pointers.get(index);
            long id = pointer.id;
            PointerData previous = (PointerData) previousData.get(id);
            long previousUptime;
            long previousPosition;
            boolean previousDown;
            // A pointer with no stored entry is treated as new: its own current uptime and
            // position serve as the previous ones, and it counts as previously up.
            if (previous == null) {
                previousUptime = pointer.uptime;
                previousPosition = pointer.position;
                previousDown = false;
            } else {
                previousUptime = previous.uptime;
                previousDown = previous.down;
                // The stored position is in screen coordinates and goes through view.A (screen to local) before use.
                previousPosition = view.A(previous.positionOnScreen);
            }

            long changeId = pointer.id;
            changes.put(changeId, new PointerChange(changeId, pointer.uptime, pointer.position, pointer.down,
                    pointer.pressure, previousUptime, previousPosition, previousDown, pointer.type,
                    pointer.historical, pointer.scrollDelta, pointer.originalPosition));
            // Only pointers still down are remembered, with their screen position; a lifted
            // pointer's entry is removed. E.g. id 3 down at uptime 100 and then up at 116 yields a
            // change with previous uptime 100 and previousDown true, after which id 3 is
            // forgotten.
            boolean down = pointer.down;
            if (down) {
                previousData.put(id, new PointerData(pointer.uptime, pointer.positionOnScreen, down));
            } else {
                previousData.remove(id);
            }
        }

        // The result Holder carries 28, the new changes, the original event and false.
        return new Holder(28, changes, event, false);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInset) {
        switch (this.kind) {
            // Kind 1 copies the system window insets into the layout's non-public insets Rect,
            // creating it on first use, then calls its onInsetsChanged hook before deciding
            // whether the layout draws.
            case 1: {
                ScrimInsetsFrameLayout layout = (ScrimInsetsFrameLayout) this.target;
                if (readField(layout, "insets") == null) {
                    writeField(layout, "insets", new Rect());
                }

                Rect insetsRect = (Rect) readField(layout, "insets");
                int left = windowInset.getSystemWindowInsetLeft();
                                insetsRect.set(left, windowInset.getSystemWindowInsetTop(), windowInset.getSystemWindowInsetRight(),
                        windowInset.getSystemWindowInsetBottom());
                callMethod(layout, "onInsetsChanged", windowInset);
                // Drawing is turned off when there are no system insets or no inset foreground.
                layout.setWillNotDraw(windowInset.getSystemWindowInsets().equals(Insets.NONE) || readField(layout, "insetForeground") == null);
                // Schedules a redraw on the next animation frame so the new insets are painted.
                layout.postInvalidateOnAnimation();
                // Returns a copy whose system window insets are consumed rather than the original;
                // the default branch does the same.
                return windowInset.consumeSystemWindowInsets();
            }
            default: {
                CollapsingToolbarLayout layout = (CollapsingToolbarLayout) this.target;
                WindowInsetsCompat newInsets;
                // Insets are kept only when the layout fits system windows; otherwise null is
                // stored, so toggling that flag also counts as a change.
                if (layout.getFitsSystemWindows()) {
                    newInsets = windowInset;
                } else {
                    newInsets = null;
                }

                // Objects.equals accepts null on either side; a new layout pass is requested only
                // when the stored value actually changes, so repeated identical insets cause no
                // relayout.
                if (!Objects.equals(readField(layout, "lastInsets"), newInsets)) {
                    writeField(layout, "lastInsets", newInsets);
                    layout.requestLayout();
                }

                return windowInset.consumeSystemWindowInsets();
            }
        }
    }

    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }

    @Override
    public void onClickOutside(BasePopupView popupView) {
    }

    @Override
    public void onConfirm() {
        // Kind 16 returns to MainActivity with ACTION_SELECT_DEVICE set to true and finishes the
        // detail screen; every other kind disconnects the BLE GATT connection and resets the
        // bluetooth status icon on a VideoGifActivity target.
        switch (this.kind) {
            case 16: {
                ArtworkDetailActivity activity;
                Intent intent = new Intent(activity = (ArtworkDetailActivity) this.target, MainActivity.class);
                intent.putExtra("ACTION_SELECT_DEVICE", true);
                intent.addFlags(0x24000000);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            default:
                BleManager.getInstance().disconnectGatt();
                ((VideoGifActivity) this.target).bluetoothStatusView.setImageResource(R.drawable.blues);
                return;
        }
    }

    @Override
    public void onCreated(BasePopupView popupView) {
    }

    /**
     * Any popup the activity still holds is dismissed and its field cleared, so a repeat call
     * finds nothing left to dismiss; the expand icon then returns to the unfold drawable that
     * onShow replaced.
     */
    @Override
    public void onDismiss(BasePopupView popupView) {
        KLog.debug("弹窗关闭了");
        SingleAddActivity activity = (SingleAddActivity) this.target;
        int mode = SingleAddActivity.defaultMode;
        BasePopupView shownPopup = activity.popupView;
        if (shownPopup != null) {
            shownPopup.dismiss();
            activity.popupView = null;
        }

        activity.expandStickersView.setImageResource(R.drawable.unfold);
    }

    @Override
    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // Kind 18 hides loading and logs, and kind 20 only logs; any other kind toasts the error,
        // clears ReportActivity.submitting and posts ReportRunnable with 1 after 100 ms.
        switch (this.kind) {
            case 18:
                ((DeviceRegulatingctivity) this.target).hideLoading();
                KLog.error("删除宠物异常：" + throwable.getMessage());
                return;
            case 20:
                KLog.error("购买失败：" + throwable.toString());
                return;
            default: {
                Toaster.show(throwable.toString());
                ReportActivity activity = (ReportActivity) this.target;
                // submitting is also cleared in onResponse for every response, so both outcomes
                // end the submission state.
                activity.submitting = false;
                activity.postDelayed(new ReportRunnable(this, 1), 100L);
                return;
            }
        }
    }

    @Override
    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 18: {
                DeviceRegulatingctivity activity = (DeviceRegulatingctivity) this.target;
                activity.hideLoading();
                // Loading is hidden before the response is checked, so it disappears on every
                // outcome; an unsuccessful HTTP status or an empty body is only logged, with no
                // toast.
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse body = (BaseResponse) response.body();
                    // Any code other than 200 shows the server's message, or the generic failure
                    // string when that message is null.
                    if (body.getCode() != 200 && !"200".equals(String.valueOf(body.getCode()))) {
                        Toaster.show(body.getMsg() != null ? body.getMsg()
                                : activity.getString(R.string.common_fail));
                    } else {
                        Toaster.show(activity.getString(R.string.common_operation_succes));
                    }
                } else {
                    KLog.error("删除宠物失败：" + response.code());
                }
                return;
            }
            case 20: {
                PollyShopActivity activity = (PollyShopActivity) this.target;
                // Kind 20 ignores HTTP failures and empty bodies; on code 200 it toasts, queries
                // goods again with the activity's token through ShopQueryCallback and reloads the
                // backpack.
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse body = (BaseResponse) response.body();
                    KLog.debug("购买响应：" + new Gson().toJson(body));
                    if (body.getCode() == 200) {
                        Toaster.show(activity.getString(R.string.pets_string_87));
                        int tab = PollyShopActivity.defaultTab;
                        NetworkManager.getApiService().getGoods(activity.token).enqueue(new ShopQueryCallback(activity));
                        activity.loadBackpack();
                    } else {
                        Toaster.show(body.getMsg());
                    }
                }
                return;
            }
            default: {
                ReportActivity activity = (ReportActivity) this.target;
                // Clearing submitting and posting ReportRunnable with 0 happen before the body is
                // examined, so they run whatever the outcome.
                activity.submitting = false;
                activity.postDelayed(new ReportRunnable(this, 0), 100L);
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse body = (BaseResponse) response.body();
                    KLog.debug("获取数据响应: " + body);
                    if (body.getCode() == 200) {
                        Toaster.show(activity.getString(R.string.find_string_10));
                    } else {
                        Toaster.show(body.getMsg());
                    }
                } else {
                    Toaster.show(activity.getString(R.string.common_operation_fail));
                }
                return;
            }
        }
    }

    @Override
    public void onShow(BasePopupView popupView) {
        KLog.debug("弹窗显示了");
        ((SingleAddActivity) this.target).expandStickersView.setImageResource(R.drawable.open1);
    }

    @Override
    public void onSuccess(Object result) {
        // Kinds 19, 24 and every unlisted kind post a runnable, each with its own number, to the
        // target activity's UI thread; only kind 21 acts directly, logging the response, hiding
        // loading and showing popup type 1.
        switch (this.kind) {
            case 19: {
                PhoneAuthResponse response = (PhoneAuthResponse) result;
                ((ForgotPasswordActivity) this.target).runOnUiThread(new UiTask(this, 18));
                return;
            }
            case 21: {
                BaseResponse response = (BaseResponse) result;
                KLog.error("帖子发布成功数据: " + new Gson().toJson(response));
                PublishActivity activity = (PublishActivity) this.target;
                activity.hideLoading();
                PublishActivity.showCustomPopup(activity, 1, activity.getString(R.string.publish_string_9),
                        activity.getString(R.string.publish_string_10));
                return;
            }
            case 24: {
                PhoneAuthResponse response = (PhoneAuthResponse) result;
                ((UnifiedLoginActivity) this.target).runOnUiThread(new DispatchRunnable2(this, 7));
                return;
            }
            default: {
                PhoneAuthResponse response = (PhoneAuthResponse) result;
                ((VerifyCodeInputActivity) this.target).runOnUiThread(new DispatchRunnable2(this, 13));
                return;
            }
        }
    }

    /**
     * Both Context constructors fix kind 9 and wrap a new EventLoggerImpl, the type
     * onMetadataChanged casts target to; this one passes a null application id.
     */
    public Clock(Context context) {
        this.kind = 9;
        EventLoggerImpl logger = new EventLoggerImpl(context, null);
        this.target = logger;
    }

    public Clock(Context context, String applicationId) {
        this.kind = 9;
        EventLoggerImpl logger = new EventLoggerImpl(context, applicationId);
        this.target = logger;
    }

    /**
     * Builds target from the kind: 12 gets an AccessibilityNodeProviderCompat around this object,
     * 14 the empty LongSparseArray that produce keeps pointer state in, and 28 a handler on the
     * main looper. Any other kind leaves target null, which fits only callbacks that never touch
     * it.
     */
    public Clock(int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                this.target = new AccessibilityNodeProviderCompat(this);
                return;
            case 14:
                this.target = new androidx.collection.LongSparseArray();
                return;
            case 28:
                this.target = HandlerFactory.create(Looper.getMainLooper());
                return;
            default:
                this.target = null;
                return;
        }
    }
}
