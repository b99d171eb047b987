/*
 * Runs process-wide startup. It stores a weak reference to the application for global context
 * lookups, sets the compat night mode to 1 and reapplies it to every live delegate, and creates
 * the BLE and Wi-Fi transfer singletons. It then configures the video player, database, JSON,
 * pull-to-refresh, title bar, toast and MMKV libraries and registers ActivityHolder for activity
 * lifecycle callbacks. MMKV is initialized before the stored batch packet interval is read from it
 * at the end.
 */
package com.example.nn20;

import com.example.nn20.utils.KeyConstant;
import android.app.Application;
import android.util.Log;

import androidx.collection.ArraySet;

import app.ContextHolder;

import com.example.wifitransfer.manager.ActivityHolder;
import com.example.wifitransfer.manager.BleManager;
import com.example.wifitransfer.manager.WifiTransferManager;
import com.example.nn20.utils.GsonSingleton;
import com.example.nn20.utils.InsetListener;
import com.example.nn20.utils.WifiConnectHelper;
import com.hjq.bar.TitleBar;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.WhiteToastStyle;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.tencent.mmkv.MMKV;

import compat.CompatDelegate;
import compat.CompatDelegateImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

import org.litepal.LitePal;

import titlebar.AppTitleBarStyle;

import ui.widget.RefreshViewFactory;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class MyApplication extends Application {
    public static final int i = 0;
    public static final int DEFAULT_FLAG = 0;

    public MyApplication() {
        new ArrayList<>();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ContextHolder.contextRef = new WeakReference<>(this);
        // The lock is taken and delegates are reapplied only when the mode actually changes, so a
        // later start with the value already 1 does no work here.
        if (CompatDelegate.defaultNightMode != 1) {
            CompatDelegate.defaultNightMode = 1;
            // The lock guards the shared set of active delegates while it is iterated; entries are
            // weak references, and a delegate that has been collected yields null and is skipped.
            synchronized (CompatDelegate.delegatesLock) {
                ArraySet<WeakReference<CompatDelegate>> delegates = CompatDelegate.activeDelegates;
                Iterator<WeakReference<CompatDelegate>> iterator = delegates.iterator();
                while (iterator.hasNext()) {
                    CompatDelegate delegate = (CompatDelegate) ((WeakReference) iterator.next()).get();
                    if (delegate != null) {
                        CompatDelegateImpl delegateImpl = (CompatDelegateImpl) delegate;
                        delegateImpl.applyDayNight(true, true);
                    }
                }
            }
        }
        WifiConnectHelper.init(this);
        // Double-checked creation: the unlocked test avoids synchronizing once the instance
        // exists, and the second test under the class lock stops two threads from both
        // constructing it.
        if (BleManager.instance == null) {
            synchronized (BleManager.class) {
                if (BleManager.instance == null) {
                    BleManager.instance = new BleManager(this);
                }
            }
        }
        Log.d("MyApplication", "BleManager\u5168\u5c40\u521d\u59cb\u5316\u5b8c\u6210\uff01");
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        LitePal.initialize(this);
        GsonSingleton.getGson();
        if (WifiTransferManager.instance == null) {
            synchronized (WifiTransferManager.class) {
                if (WifiTransferManager.instance == null) {
                    // The manager starts disconnected at the configured device address and port,
                    // with a single-thread executor, so work submitted to it runs one task at a
                    // time in submission order.
                    WifiTransferManager manager = new WifiTransferManager();
                    manager.deviceIp = KeyConstant.DEVICE_IP;
                    manager.devicePort = KeyConstant.DEVICE_PORT;
                    manager.connected = false;
                    manager.executor = Executors.newSingleThreadExecutor();
                    WifiTransferManager.instance = manager;
                    manager.context = getApplicationContext();
                    Log.d("WifiTransferManager", "WifiTransferManager\u5df2\u521d\u59cb\u5316");
                }
            }
        }
        Log.d("MyApplication", "WifiTransferManager\u5168\u5c40\u521d\u59cb\u5316\u5b8c\u6210\uff01");
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new RefreshViewFactory(this));
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new RefreshViewFactory(this));
        SmartRefreshLayout.setDefaultRefreshInitializer(new InsetListener(19));
        TitleBar.setDefaultStyle(new AppTitleBarStyle(DEFAULT_FLAG));
        Toaster.init(this, new WhiteToastStyle());
        MMKV.initialize(this);
        ActivityHolder activityHolder = ActivityHolder.getInstance();
        // From here on, ActivityHolder receives lifecycle callbacks for every activity in the
        // process.
        registerActivityLifecycleCallbacks(activityHolder);
        // The persisted interval defaults to 10 when nothing is stored, and is then copied into
        // BleManager's static field.
        final long batchInterval = MMKV.defaultMMKV().decodeLong("batchPacketInterval", 10L);
        BleManager.getInstance();
        BleManager.batchPacketInterval = batchInterval;
    }
}
