/*
 * One class serves many callback interfaces, using an integer type code and an untyped target
 * object. Each constructor fixes type and fills target with a matching object: an activity, a
 * view, a JsPromptResult, a Bundle, a map, a list and so on. Each callback switches on type, or
 * simply assumes it, and casts target to the class that case expects, so a helper built for one
 * role must only be handed to the callbacks of that role. getInstance builds a shared type-0
 * instance whose target is the login SharedPreferences. clearPreferences, saveLoginState and
 * logout rely on that target, and the logout response in onResponse reaches them through the
 * shared instance.
 */
package com.example.wifitransfer.manager;

import com.google.android.material.internal.ViewUtils;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsPromptResult;

import androidx.appcompat.widget.Toolbar;

import auth.AccountManager;
import auth.ResultCallback;

import app.sticker.ActivityHelper;

import app.callback2.ArtworkDetailRunnable;
import app.callback2.DispatchRunnable;
import app.callback2.DispatchRunnable2;
import app.callback2.MainDownloadListener;
import app.callback2.SmsCodeCountDownTimer;
import app.callback2.UiCallbackTask;
import app.callback2.UpdateCheckCallback;

import binder.CastApiClient;
import castclient.CastClientImpl;
import castapi.CastResultStub;
import castclient.CastService;

import castdata.DisplayOptions;
import castdata.DisplayRequest;

import colors.ColorNode;
import colors.ColorSet;
import colors.ColorSetLocal;
import colors.ColorSpec;
import colors.ContentColorLocal;

import com.example.nn20.activity.ArtworkDetailActivity;
import com.example.nn20.activity.MainActivity;
import com.example.nn20.activity.MultiImageCarouselActivity;
import com.example.nn20.activity.PetsNetSetActivity;
import com.example.nn20.activity.PollyWorkActivity;
import com.example.nn20.activity.RegisterActivity2;
import com.example.nn20.activity.SecurityActivity;
import com.example.nn20.activity.SingleAddActivity;
import com.example.nn20.activity.UnifiedLoginActivity;
import com.example.nn20.activity.VerifyCodeInputActivity;
import com.example.nn20.activity.WiFiDeviceActivity;
import com.example.nn20.network.model.BaseResponse;
import com.example.nn20.network.model.EmailCaptchaResponse;
import com.example.nn20.network.model.EmailLoginResponse;
import com.example.nn20.network.model.PhoneAuthResponse;
import com.example.nn20.utils.KLog;
import com.example.nn20.utils.MMKVUtils;
import com.google.android.gms.internal.cast.i0_2;
import com.google.android.material.navigationrail.NavigationRailView;
import com.guangshen.beambox.R;
import com.hjq.toast.Toaster;

import callback.CommentActionCallback;

import app.core.TwoArgAction;

import login.ConfirmListener;

import app.fragment.FragmentUtils;

import core.functional.IntPair;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import graphics.ColorValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import mapping.ValueMapper;

import menu.CascadingMenuEntry;
import menu.HoverSubmenuTask;

import node.ObjectFieldHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.tasks.TaskCompletionSource;

import app.tasks.ConfigCheckTask;


import work.WorkData;

public final class SessionHelper implements ConfirmListener,
        ViewUtils.OnApplyWindowInsetsListener,
        TwoArgAction,
        MenuItemHoverListener,
        MenuBuilder.Callback,
        Callback,
        CommentActionCallback,
        ResultCallback,
        ValueMapper {
    /**
     * Chooses the branch every switch takes, and so the class that target is cast to. It is final
     * and set only by the constructors.
     */
    public final int type;
    /**
     * Its class must match type, for example SharedPreferences for the shared instance,
     * JsPromptResult for 3, Toolbar or NavigationRailView for the menu and inset roles, and an
     * activity for 17 to 26. A mismatch shows up as a ClassCastException inside the callback.
     */
    public Object target;

    // Singleton instance and initialization
    public static SessionHelper instance;
    
    /**
     * Gets or creates the singleton instance.
     * Thread-safe implementation using synchronized.
     */
    public static synchronized SessionHelper getInstance(Context context) {
        // synchronized keeps two threads from both seeing null and each creating a helper. The
        // first Context passed in is the only one ever used.
        if (instance == null) {
            // Type 0 matches no case in the byte constructor, so target stays null until the next
            // line fills it. The application context is used so the shared helper holds no
            // activity.
            SessionHelper helper = new SessionHelper((byte) 0, 0); // 0 = preferences type
            helper.target = context.getApplicationContext().getSharedPreferences("user_login_prefs", Context.MODE_PRIVATE);
            instance = helper;
        }
        return instance;
    }
    

    /**
     * target must be a NavigationRailView. The padding passed in is changed in place, and for each
     * edge the rail opts into, the system-bar inset is added to it. For example, an initial top of
     * 8 with a status-bar inset of 24 gives a top padding of 32. The end edge is never adjusted,
     * and the insets are returned unconsumed.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
            
            Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            NavigationRailView railView = (NavigationRailView) this.target;

            if (applyRailInsets(railView, "paddingTopSystemWindowInsets")) {
                initialPadding.top += systemBarInsets.top;
            }
            if (applyRailInsets(railView, "paddingBottomSystemWindowInsets")) {
                initialPadding.bottom += systemBarInsets.bottom;
            }
            if (applyRailInsets(railView, "paddingStartSystemWindowInsets")) {
                // The start edge is the right side in RTL layouts, so the right inset is used
                // there and the left inset in LTR.
                initialPadding.start += ViewUtils.isLayoutRtl(view) ? systemBarInsets.right : systemBarInsets.left;
            }
            view.setPaddingRelative(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom);
            return insets;
        }

    /** The rail's own override for one edge (a private Boolean of the rail) when set, else getFitsSystemWindows. */
    private static boolean applyRailInsets(NavigationRailView railView, String overrideField) {
        try {
            // getDeclaredField looks only at NavigationRailView itself. A field declared in a
            // parent class therefore takes the fallback, just as a missing field does.
            java.lang.reflect.Field field = NavigationRailView.class.getDeclaredField(overrideField);
            field.setAccessible(true);
            Boolean override = (Boolean) field.get(railView);
            if (override != null) {
                return override;
            }
        } catch (ReflectiveOperationException e) {
            // No such override in this library version: fall back to the view's own flag.
        }
        return railView.getFitsSystemWindows();
    }

    /**
     * Types 22 and 25 and the default branch post their work through runOnUiThread, so the
     * activity is updated on its UI thread. Any type not listed here must carry a
     * VerifyCodeInputActivity, because the default branch casts to it.
     */
    @Override
    public void onError(String errorMessage) {
        switch (this.type) {
            case 3:
                // The web page's prompt was dismissed without an answer.
                ((JsPromptResult) this.target).cancel();
                break;
            case 22:
                ((RegisterActivity2) this.target).runOnUiThread(new UiCallbackTask(this, errorMessage, 7));
                break;
            case 25:
                ((UnifiedLoginActivity) this.target).runOnUiThread(new UiCallbackTask(this, errorMessage, 24));
                break;
            default:
                ((VerifyCodeInputActivity) this.target).runOnUiThread(new DispatchRunnable(this, errorMessage, 0));
                break;
        }
       
    }

    /**
     * Used with type 10, where target holds the String[] given to the CastApiClient constructor.
     * The first argument must be a CastClientImpl and the second the TaskCompletionSource that the
     * result stub wraps. The call takes the client's service, fills a Parcel from it and passes it
     * to g0 with 5.
     */
    @Override
    public void accept(Object firstObj, Object secondObj) {
            com.google.android.gms.common.internal.a_2 client = (CastClientImpl) firstObj;
            TaskCompletionSource taskSource = (TaskCompletionSource) secondObj;
            CastResultStub resultStub = new CastResultStub(0, taskSource);
            Context context = client.k;
            DisplayOptions options = new DisplayOptions(-1, -1, 0, true);
            com.google.android.gms.internal.cast.a_2 service = (CastService) client.r();
            DisplayRequest optionsWrapper = new DisplayRequest(options);
            String[] values = (String[]) this.target;
            // A Parcel is read back in the order it is written, so the stub, the string array and
            // the request must stay in this sequence.
            Parcel parcel = service.d0();
            i0_2.d(parcel, resultStub);
            parcel.writeStringArray(values);
            i0_2.c(parcel, optionsWrapper);
            service.g0(parcel, 5);
    }
        

    /**
     * Type 29 holds a Function2, which is called with null as its first argument and the mapped
     * value as its second. Its result is returned unchanged.
     */
    @Override
    public Object map(Object obj) {
        return ((Function2) this.target).invoke(null, obj);
    }

    /**
     * Only type 18 reacts. It hides the loading view and clears the activity's isActive and
     * pendingRefresh flags, so a later update check can start again. Every other type ignores the
     * cancel.
     */
    @Override
    public void onCancel() {
        switch (this.type) {
            case 18:
                 UpdateCheckCallback owner = ((MainDownloadListener) this.target).owner;
                    owner.activity.dismissLoading();
                    owner.activity.isActive = false;
                    owner.activity.pendingRefresh = false;
                    KLog.info("授权对话框已关闭，重置下载状态");
                break;
            default:
        }
    }

    /**
     * target must be a Toolbar. While its overflow menu is not showing, every MenuProvider
     * registered with the toolbar's menu host prepares the menu first. After that the toolbar's
     * own menu-builder callback, if one is set, is told of the mode change.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
            Toolbar toolbar = (Toolbar) this.target;

            if (!toolbar.isOverflowMenuShowing()) {
                // The host and its provider list are private library fields. If either is missing,
                // privateField throws IllegalStateException instead of skipping the step.
                MenuHostHelper host = (MenuHostHelper) privateField(Toolbar.class, toolbar, "mMenuHostHelper");
                for (MenuProvider provider : (CopyOnWriteArrayList<MenuProvider>) privateField(MenuHostHelper.class, host, "mMenuProviders")) {
                    provider.onPrepareMenu(menuBuilder);
                }
            }

            MenuBuilder.Callback callback = (MenuBuilder.Callback) privateField(Toolbar.class, toolbar, "mMenuBuilderCallback");
            if (callback != null) {
                callback.onMenuModeChange(menuBuilder);
            } 
    }

    /** A private field of a library class (the toolbar's menu host and callback have no getter). */
    private static Object privateField(Class<?> owner, Object instance, String name) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(owner.getSimpleName() + "." + name, e);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder subMenu, MenuItem item) {
        // Returning false reports the item as not handled, so selection is left to other
        // callbacks.
        return false;
    }

    @Override
    public void onItemHoverEnter(MenuBuilder menu, MenuItem item) {
        // The helper's target is a b_2. Its handler n_3 holds the pending hover tasks and its list
        // p holds CascadingMenuEntry items in order.
        androidx.appcompat.view.menu.b_2 popup = (androidx.appcompat.view.menu.b_2) this.target;
            Handler handler = popup.n_3;
            // A null token removes every pending task, so at most one hover task is ever waiting.
            handler.removeCallbacksAndMessages(null); // We remove all callbacks to reinsert the new one.
            ArrayList arrayList = popup.p;
            // A linear search finds the entry whose menu is the hovered one. For example, with
            // entries [A, B], hovering an item of A gives foundIndex 0, so B is the next entry;
            // hovering in B gives no next entry, and null is passed.
            int index = 0;
            int foundIndex = -1;
            int size = arrayList.size();
            while (true) {
                if (index < size) {
                    if (menu == ((CascadingMenuEntry) arrayList.get(index)).menu) {
                        foundIndex = index;
                        break;
                    }
                    index++;
                } else {
                    break;
                }
            }
            if (foundIndex != -1) { // ignore the item if it can't find the menu in the list.
                int nextIndex = foundIndex + 1;
                CascadingMenuEntry nextEntry = nextIndex < arrayList.size() ? (CascadingMenuEntry) arrayList.get(nextIndex) : null;
                // The menu is the message token, and the task runs 200 ms later. onItemHoverExit
                // removes tokens for that menu, so leaving within 200 ms cancels the task.
                handler.postAtTime(new HoverSubmenuTask(this, nextEntry, item, menu), menu, SystemClock.uptimeMillis() + 200L);
            }
    }

    @Override
    public void onItemHoverExit(MenuBuilder menu, MenuItem item) {
        ((androidx.appcompat.view.menu.b_2) this.target).n_3.removeCallbacksAndMessages(menu);
    }

        /**
         * Used with type 14, whose constructor creates the ArrayList.
         */
        public void addItem(IntPair value) {
            ((ArrayList<IntPair>)this.target).add(value);
        }

        /**
         * target must be a ColorNode. The color comes from the first of three sources whose value
         * is not 16: the node's ColorSpec, then the ColorSet local if present, and finally the
         * content-color local, which is returned whatever its value. For example, a spec color of
         * 16 with no ColorSet returns the content color.
         */
        public long getCachedLong() {
            
        ColorNode node = (ColorNode) this.target;
            long colorLong = ((ColorSpec) node.state.value).color;
            if (colorLong != 16) {
                return colorLong;
            }
            ColorSet smartItem = (ColorSet) ObjectFieldHelper.readLocal(node, ColorSetLocal.LOCAL);
            if (smartItem != null) {
                long smartItemColor = smartItem.color;
                if (smartItemColor != 16) {
                    return smartItemColor;
                }
            }
            return ((ColorValue) ObjectFieldHelper.readLocal(node, ContentColorLocal.LOCAL)).value;
        }

    @Override
    public Activity getActivity() {
        // target must be an Activity, as for the other activity-backed roles.
        return (Activity) this.target;
    }

    // Clears all stored login preferences
    public void clearPreferences() {
        // Only valid on the shared instance, whose target is the login preferences. Every key is
        // removed, including is_logged_in and login_type.
        SharedPreferences.Editor editor = ((SharedPreferences) this.target).edit();
        editor.clear();
        editor.apply();
    }
    
    /**
     * Logs out: ends the session the login stored (the login preferences, the token and user id
     * that the requests send, and a registration's token), so nothing of this user is sent again.
     */
    public void logout() {
        // The preferences are cleared first, then the token and user id that requests send are set
        // to null, and finally the dynamic token is dropped.
        clearPreferences();
        MMKVUtils.putString("httpToken", null);
        MMKVUtils.putString("keyUserId", null);
        AccountManager.clearDynamicToken();
    }

    /**
     * Saves login state to SharedPreferences
     */
    public void saveLoginState(String userAccount, String userName) {
        // The six keys are overwritten on each login. login_time is wall-clock milliseconds from
        // System.currentTimeMillis, and any other keys in the file keep their earlier values.
        SharedPreferences.Editor editor = ((SharedPreferences) this.target).edit();
        editor.putBoolean("is_logged_in", true);
        editor.putBoolean("is_guest", false);
        editor.putString("login_type", "account");
        editor.putString("user_account", userAccount);
        editor.putString("user_name", userName);
        editor.putLong("login_time", System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public void onConfirm() {
        switch (this.type) {
            // The flags are reset before the settings screen opens. The "package:" URI opens the
            // unknown-sources page for this app instead of the general list.
            case 18:
                UpdateCheckCallback owner = ((MainDownloadListener) this.target).owner;
                    owner.activity.isActive = false;
                    owner.activity.pendingRefresh = false;
                    // 跳转到系统设置页面
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + owner.activity.getPackageName()));
                    owner.activity.startActivity(intent);
                    owner.activity.dismissLoading();
                break;
            case 19:
                // For types 19, 24 and 26, the BLE link is dropped first and then the status icon is
                // reset to show no connection.
                BleManager.getInstance().disconnectGatt();
                ((MultiImageCarouselActivity) this.target).bluetoothStatusIcon.setImageResource(R.drawable.blues);
                break;
            case 24:
                BleManager.getInstance().disconnectGatt();
                ((SingleAddActivity) this.target).bluetoothStatusView.setImageResource(R.drawable.blues);
                break;
            case 26:
                BleManager.getInstance().disconnectGatt();
                ((com.example.nn20.activity.VideoGifActivity) this.target).bluetoothStatusView.setImageResource(R.drawable.blues);
                break;
            // Any type without its own case must carry a WiFiDeviceActivity, which opens the
            // system Wi-Fi settings.
            default:
                Intent intent2 = new Intent(Settings.ACTION_WIFI_SETTINGS);
                ((WiFiDeviceActivity) this.target).startActivity(intent2);
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        // Type 17 shows the error text and posts task 1 to the artwork screen after 100 ms. Type
        // 21 fails silently, and every other type only logs the failure.
        int callType = this.type;
        if (callType == 17) {
            Toaster.show(throwable.toString());
            ((ArtworkDetailActivity) this.target).postDelayed(new ArtworkDetailRunnable(this, 1), 100);
        } else if (callType != 21) {
            KLog.error("getMyInofrData fial：" + throwable);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.type) {
            case 17:
                    ArtworkDetailActivity artworkDetailActivity = (ArtworkDetailActivity) this.target;
                    // Task 0 is posted after 100 ms before the body is checked, so it runs whether
                    // the call succeeded or not.
                    artworkDetailActivity.postDelayed(new ArtworkDetailRunnable(this,0), 100);
                    

                    // A successful HTTP status with a body whose code is not 200 shows the
                    // server's message. A failed status or an empty body shows the generic failure
                    // text.
                    if (response.isSuccessful() && response.body() != null) {
                        BaseResponse body = (BaseResponse) response.body();
                        KLog.info("获取数据响应: " + body);

                        if (body.getCode() != 200) {
                            Toaster.show(body.getMsg());
                        }
                    } else {
                        Toaster.show(artworkDetailActivity.getString(R.string.common_operation_fail));
                    }
                break;
            case 21:
                PollyWorkActivity pollyActivity = (PollyWorkActivity) this.target;
                // Only a body code of 200 counts as success. The daily tasks are then reloaded so
                // the screen shows the new state.
                if (response.isSuccessful() && response.body() != null
                        && ((BaseResponse) response.body()).getCode() == 200) {
                    Toaster.show(pollyActivity.getString(R.string.common_operation_succes));
                    int defaultValue = PollyWorkActivity.DEFAULT_INT;
                    pollyActivity.loadDailyTasks();
                }
                break;
            default:
                // Any other type handles the logout reply and must carry a SecurityActivity.
                SecurityActivity activity = (SecurityActivity) this.target;
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse baseResponse3 = (BaseResponse) response.body();
                    if (baseResponse3.getCode() == 200) {
                        Toaster.show(activity.getString(R.string.common_operation_succes));
                                KLog.info("调整登录页面");

                                // On logout, cached records are cleared and the session ends
                                // before the login screen opens.
                                MMKVUtils.putString("aiWenshengDiagramRecordsData","");
                         
                                // getInstance is given the activity, but only its application
                                // context is used. This reaches the same preferences as the login.
                                SessionHelper.getInstance(activity).logout();
                                // 跳转到登录页面
                                Intent intent5 = new Intent(activity, UnifiedLoginActivity.class);
                                // CLEAR_TOP removes the activities above an existing login screen
                                // in its task. Together with finish, this leaves this screen no
                                // longer running behind the login.
                                intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent5);
                                activity.finish();

                    } else {
                        Toaster.show(baseResponse3.getMsg());
                        KLog.error("logout fial：" + baseResponse3.getMsg());
                    }
                } else {
                    KLog.error("logout fial：" + response.code());
                }
                break;
        }
    }

    @Override
    public void onSuccess(Object obj) {
            // Only types 3, 20, 22 and 25 have their own case. Any other type must carry a
            // VerifyCodeInputActivity.
            switch(this.type){
            case 3:
                // A web page's prompt: the text entered in the dialog is the answer.
                ((JsPromptResult) this.target).confirm((String) obj);
                break;
            case 20:
                // The network picked in the pet device's Wi-Fi list goes into the SSID box.
                ((PetsNetSetActivity) this.target).manualInput.setText((String) obj);
                break;
            case 22:
                EmailCaptchaResponse resp = (EmailCaptchaResponse) obj;
                RegisterActivity2 act = (RegisterActivity2) this.target;
                // The get-code button stays disabled while the countdown runs. The timer is kept
                // on the activity, so the activity can reach it later.
                act.getCodeText.setEnabled(false);
                act.codeCountDownTimer = new SmsCodeCountDownTimer(act, 1).start();
                act.runOnUiThread(new ConfigCheckTask(resp, 28));
                break;
            case 25:
                EmailLoginResponse responses = (EmailLoginResponse) obj;
                ((UnifiedLoginActivity) this.target).runOnUiThread(new DispatchRunnable2(this, 9));
                break;
            default:
                // A resent code: the body (PhoneAuthResponse, or EmailCaptchaResponse for an e-mail) is not read.
                ((VerifyCodeInputActivity) this.target).runOnUiThread(new DispatchRunnable2(this, 14));
                break;

        }
    }

        /**
         * Used with type 28, whose constructor creates the destination HashMap. Null values, boxed
         * Boolean, Byte, Integer, Long, Float, Double, String and arrays of these are copied by
         * reference. Primitive arrays are copied into new boxed arrays, so int[]{1, 2} becomes
         * Integer[]{1, 2}.
         */
        public void copyMapWithBoxedArrays(HashMap paramMap) {
            for (Map.Entry entrySet : (Set<Map.Entry>) paramMap.entrySet()) {
                String key = (String) entrySet.getKey();
                Object value = entrySet.getValue();
                HashMap<String, Object> destination = (HashMap<String, Object>) this.target;
                if (value == null) {
                    destination.put(key, null);
                    continue;
                }
                Class<?> cls = value.getClass();
                // The match is on the exact class, so Short, Character and their arrays reach the
                // final else and throw.
                if (cls == Boolean.class ||
                    cls == Byte.class ||
                    cls == Integer.class ||
                    cls == Long.class ||
                    cls == Float.class ||
                    cls == Double.class ||
                    cls == String.class ||
                    cls == Boolean[].class ||
                    cls == Byte[].class ||
                    cls == Integer[].class ||
                    cls == Long[].class ||
                    cls == Float[].class ||
                    cls == Double[].class ||
                    cls == String[].class) {
                    destination.put(key, value);
                    continue;
                } 
                String tag = WorkData.TAG;
                if (cls == boolean[].class) {
                    boolean[] booleans = (boolean[]) value;
                    Boolean[] boxedBooleans = new Boolean[booleans.length];
                    for (int i = 0; i < booleans.length; i++) {
                        boxedBooleans[i] = booleans[i];
                    }
                    destination.put(key, boxedBooleans);

                } else if (cls == byte[].class) {
                    byte[] bytes = (byte[]) value;
                    Byte[] boxedBytes = new Byte[bytes.length];
                    for (int i = 0; i < bytes.length; i++) {
                        boxedBytes[i] = bytes[i];
                    }
                    destination.put(key, boxedBytes);
                } else if (cls == int[].class) {
                    int[] ints = (int[]) value;
                    Integer[] boxedInts = new Integer[ints.length];
                    for (int i = 0; i < ints.length; i++) {
                        boxedInts[i] = ints[i];
                    }
                    destination.put(key, boxedInts);
                } else if (cls == long[].class) {
                    long[] longs = (long[]) value;
                    Long[] boxedLongs = new Long[longs.length];
                    for (int i = 0; i < longs.length; i++) {
                        boxedLongs[i] = longs[i];
                    }
                    destination.put(key, boxedLongs);
                } else if (cls == float[].class) {
                    float[] floats = (float[]) value;
                    Float[] boxedFloats = new Float[floats.length];
                    for (int i = 0; i < floats.length; i++) {
                        boxedFloats[i] = floats[i];
                    }
                    destination.put(key, boxedFloats);
                } else if (cls == double[].class) {
                    double[] doubles = (double[]) value;
                    Double[] boxedDoubles = new Double[doubles.length];
                    for (int i = 0; i < doubles.length; i++) {
                        boxedDoubles[i] = doubles[i];

                    }
                    destination.put(key, boxedDoubles);
                } else {
                    // Entries copied before the rejected key remain in the destination, because
                    // the map is filled as the loop goes.
                    throw new IllegalArgumentException("Key " + key + " has invalid type " + cls);
                }
            }
    }

        public void putStringToBundle(String str, String str2) {
            // METADATA_KEYS_TYPE is read with a null instance because it is a static field of
            // MediaMetadataCompat. It maps known keys to type codes.
            androidx.collection.ArrayMap keyTypes = (androidx.collection.ArrayMap) privateField(MediaMetadataCompat.class, null, "METADATA_KEYS_TYPE");
            // A key missing from that table is accepted. A known key is accepted only when its
            // code is 1, and any other code throws before the Bundle is touched.
            if (keyTypes.containsKey(str) && ((Integer) keyTypes.get(str)).intValue() != 1) {
                throw new IllegalArgumentException(FragmentUtils.concatThreeStrings("The ", str, " key cannot be used to put a String"));
            }
            ((Bundle) this.target).putCharSequence(str, str2);
        }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity)this.target).startActivityForResult(intent, requestCode);
    }

    @Override
    public String toString() {
        // Type 1 builds the text while holding the lock on its ActivityHelper. Hits and misses are
        // both 0, so i is 0 and hitRate takes the 0 branch without dividing. Other types fall back
        // to Object.toString.
        switch (this.type) {
            case 1:
                synchronized ((ActivityHelper) this.target) {
                    int i = 0 + 0;
                    return "LruCache[maxSize=16,hits=0,misses=" + 0 + ",hitRate=" + (i != 0 ? (100 * 0) / i : 0) + "%]";
                }
            default:
                return super.toString();
        }
    }

    
  
    // --- Constructors ---

    public SessionHelper(Object obj, int i) {
        // General constructor: the caller pairs the type code with the object that code's
        // callbacks expect.
        this.type = i;
        this.target = obj;
    }

    public SessionHelper(int capacity) {
        // Type 14 is the list role used by addItem, with capacity only as the initial size.
        this.type = 14;
        this.target = new ArrayList(capacity);
    }

    public SessionHelper(Function2 function, Function1 callback) {
        // Type 29 is the role used by map, and only the Function2 is kept.
        this.type = 29;
        this.target = function;
    }

    public SessionHelper(CastApiClient client, String[] values) {
        // Type 10 is the role used by accept, and only the string array is kept.
        this.type = 10;
        this.target = values;
    }

    public SessionHelper(byte overload, int i) {
        this.type = i;
        // Only types 1, 2, 4, 12 and 28 get a fresh target. Every other type leaves target null,
        // so the caller must fill it, as getInstance does for type 0.
        switch (this.type) {
            case 1:
                this.target = new ActivityHelper(27, false);
                new HashMap(0, 0.75f);
                new LinkedHashSet();
                break;
            case 2:
                this.target = new Bundle();
                break;
            case 4:
                this.target = new HashSet();
                break;
            case 12:
                this.target = new SparseArray(10);
                break;
            case 28:
                this.target = new HashMap();
                break;
        }
    }

    /**
     * Constructor from another MediaMetadataCompat instance.
     */
    public SessionHelper(MediaMetadataCompat obj) {
        type = 2;
        // The Bundle is copied, so later puts through putStringToBundle do not change the source's
        // Bundle. ensureClassLoader sets the copy's class loader for reading values back.
        target = new Bundle(obj.getBundle());
        MediaSessionCompat.ensureClassLoader((Bundle) target);
    }

}
