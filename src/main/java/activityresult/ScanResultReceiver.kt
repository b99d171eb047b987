/*
 * Routes each received broadcast by the kind number fixed at construction, treating target as the
 * object that kind expects. Kind 0 rebuilds an incoming event as an app event log entry. Kinds 1
 * to 6 and 9 dismiss, finish, relaunch, refresh or notify their target, and kinds 7 and 8 read
 * Wi-Fi scan results into an activity. Every other kind updates a WorkManager constraint tracker's
 * state. Every kind except 0 casts target in onReceive, and a mismatched pair throws
 * ClassCastException when that cast is reached. The companion instance is read through a
 * crash-guarded getter, and finalize unregisters only kind-0 receivers.
 */
package activityresult

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.BaseBundle
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.work.Logger
import androidx.work.impl.constraints.trackers.BatteryChargingTracker
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker
import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.appevents.InternalAppEventsLogger
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import callbacks.BroadcastHandler
import comparators.ScanResultComparator
import com.example.nn20.activity.WiFiDeviceActivity
import com.example.nn20.activity.WifiScanActivity
import com.example.nn20.utils.KLog
import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity
import com.facebook.login.widget.LoginButton
import com.facebook.login.widget.ProfilePictureView
import listeners.BroadcastListener
import permission.PermissionChecker
import tasks.ConnectTimeoutTask
import java.util.regex.Pattern

/** Receiver shared by several owners; [kind] selects how [target] reacts to a broadcast. */
class ScanResultReceiver(val target: Any, val kind: Int) : BroadcastReceiver() {

    /**
     * Always builds a kind-0 receiver around the application context, which is the Context that
     * finalize later casts target to when it looks up LocalBroadcastManager.
     */
    constructor(context: Context) : this(context.applicationContext, 0)

    companion object {
        // @JvmField exposes instance to Java callers as a plain static field; this class never
        // assigns it, so it stays null unless set from outside.
        @JvmField
        var instance: ScanResultReceiver? = null

        // Returns null without reading instance once the crash shield has flagged this class. It
        // also returns null if the read throws, after reporting the throwable.
        @JvmStatic
        fun getInstance2(): ScanResultReceiver? {
            if (CrashShieldHandler.isObjectCrashing(ScanResultReceiver::class.java)) return null
            return try {
                instance
            } catch (th: Throwable) {
                CrashShieldHandler.handleThrowable(th, ScanResultReceiver::class.java)
                null
            }
        }
    }

    /**
     * Kotlin maps a member named finalize to the JVM finalizer. For kind 0, the receiver
     * unregisters itself from the LocalBroadcastManager of target, and any failure is reported to
     * the crash shield instead of thrown.
     */
    fun finalize() {
        when (kind) {
            0 -> {
                // Once the crash shield has flagged this instance, unregistering is skipped
                // entirely.
                if (!CrashShieldHandler.isObjectCrashing(this)) {
                    try {
                        val manager =
                            LocalBroadcastManager.getInstance(target as Context)
                        manager.unregisterReceiver(this)
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(th, this)
                    }
                }
            }
            // Object.finalize does nothing for the other kinds
            else -> Unit
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            // Kind 0 never casts target. Any throwable from building or logging the event goes to
            // the crash shield, and onReceive then returns normally.
            0 -> if (!CrashShieldHandler.isObjectCrashing(this)) {
                try {
                    val eventLogger =
                        InternalAppEventsLogger(context, null)
                    val bundleExtra: BaseBundle?
                    val eventName: String =
                        "bf_" + intent?.getStringExtra(
                            "event_name"
                        )
                    // A missing event_args bundle leaves keys null, and the event is then logged
                    // with an empty bundle.
                    bundleExtra = intent?.getBundleExtra(
                        "event_args"
                    )
                    val newBundle: Bundle = Bundle()
                    var keys: Set<String>? = null
                    if (bundleExtra != null) {
                        keys = bundleExtra.keySet()
                    }
                    if (keys != null) {
                        for (key in keys) {
                            // Replace unsupported characters, then trim leading and trailing spaces and dashes
                            val sanitizedKey = Pattern.compile("[ -]*$").matcher(
                                Pattern.compile("^[ -]*").matcher(
                                    Pattern.compile(
                                        "[^0-9a-zA-Z _-]"
                                    ).matcher(key).replaceAll("-")
                                ).replaceAll("")
                            ).replaceAll("")
                            // Example: key " my key!" becomes " my key-" after replacement and "my
                            // key" after trimming. Two keys that sanitize alike overwrite each
                            // other. A non-string value fails the String? cast, and the catch then
                            // drops the whole event.
                            newBundle.putString(
                                sanitizedKey,
                                bundleExtra!!.get(key) as String?
                            )
                        }
                    }
                    // The bundle is built before this check, so with auto-logging disabled the
                    // work is done but nothing is logged.
                    if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                        eventLogger.logEvent(eventName, newBundle)
                    }
                } catch (th2: Throwable) {
                    CrashShieldHandler.handleThrowable(th2, this)
                }
            }
            // Kind 1 acts only on screen-off and ignores other actions; intent!! throws on a null
            // intent before any action check.
            1 -> if ("android.intent.action.SCREEN_OFF".equals(intent!!.action)) {
                (target as MediaRouteChooserDialog).dismiss()
            }
            2 -> if ("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED".equals(intent!!.action)) {
                val oldToken: AccessToken? =
                    intent.getParcelableExtra<AccessToken>("com.facebook.sdk.EXTRA_OLD_ACCESS_TOKEN")
                val newToken: AccessToken? =
                    intent.getParcelableExtra<AccessToken>("com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN")
                // The target must be a ConnectTimeoutTask whose owner is a LoginButton, or the
                // cast throws. The button's text and icon follow the new token (setButtonText and
                // setButtonIcon are the button's own protected members).
                val loginButton = (target as ConnectTimeoutTask).owner as LoginButton
                // Text is refreshed before the icon. Each lookup asks for a zero-argument method,
                // so getDeclaredMethod throws if LoginButton declares none under that name, and
                // this kind has no catch.
                for (name in arrayOf("setButtonText", "setButtonIcon")) {
                    LoginButton::class.java.getDeclaredMethod(name)
                        .also { it.isAccessible = true }
                        .invoke(loginButton)
                }
            }
            // Kind 3 ignores the intent and finishes the target activity for any broadcast it
            // receives.
            3 -> {
                (target as CustomTabActivity).finish()
            }
            // Kind 4 relaunches CustomTabMainActivity with its refresh action and copies the
            // broadcast's URL extra under the same key; a missing extra is copied as null.
            4 -> {
                val customTabMainActivity = (target as CustomTabMainActivity)
                var refreshIntent = Intent(customTabMainActivity, CustomTabMainActivity::class.java)
                refreshIntent.setAction(CustomTabMainActivity.REFRESH_ACTION)
                val str: String = CustomTabMainActivity.EXTRA_URL
                refreshIntent.putExtra(str, intent!!.getStringExtra(str))
                // addFlags ORs these bits into the intent's flags, leaving any already set in
                // place.
                refreshIntent.addFlags(603979776)
                customTabMainActivity.startActivity(refreshIntent)
            }
            5 -> if ("com.facebook.sdk.ACTION_CURRENT_PROFILE_CHANGED".equals(intent!!.action)) {
                val oldProfile: Profile? =
                    intent.getParcelableExtra<Profile>("com.facebook.sdk.EXTRA_OLD_PROFILE")
                val newProfile: Profile? =
                    intent.getParcelableExtra<Profile>("com.facebook.sdk.EXTRA_NEW_PROFILE")
                val profilePictureView = (target as ConnectTimeoutTask).owner as ProfilePictureView
                // A null new profile clears the id before the picture is refreshed.
                profilePictureView.profileId = newProfile?.id
                // The picture is fetched again even when the id is unchanged (refreshImage(true) is
                // the view's own private member).
                ProfilePictureView::class.java.getDeclaredMethod("refreshImage", Boolean::class.javaPrimitiveType)
                    .also { it.isAccessible = true }
                    .invoke(profilePictureView, true)
            }
            // Kinds 6 and 9 ignore context and intent and only call the target's handler.
            6 -> {
                (target as BroadcastHandler).handleBroadcast()
            }
            // Kind 7 reports failure when the permission check returns nonzero, when the scan list
            // is null or empty, or when any Exception is thrown inside the try. Otherwise it
            // filters the list before signalling success.
            7 -> {
                val wiFiDeviceActivity = target as WiFiDeviceActivity
                Log.d(
                    "WiFiDeviceActivity",
                    "===== 收到WiFi扫描广播 ====="
                )
                Log.d(
                    "WiFiDeviceActivity",
                    "广播Action: " + intent!!.action
                )
                Log.d(
                    "WiFiDeviceActivity",
                    "EXTRA_RESULTS_UPDATED: " + intent.getBooleanExtra(
                        WifiManager.EXTRA_RESULTS_UPDATED, false
                    )
                )
                try {
                    if (PermissionChecker.checkSelfPermission(
                            wiFiDeviceActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != 0
                    ) {
                        Log.e(
                            "WiFiDeviceActivity",
                            "权限检查失败"
                        )
                        wiFiDeviceActivity.onScanFailed()
                    } else {
                        val scanResults: List<ScanResult>? =
                            wiFiDeviceActivity.wifiManager.scanResults
                        if (scanResults == null || scanResults.isEmpty()) {
                            Log.w("WiFiDeviceActivity", "✗ 未扫描到任何网络，调用 scanFailure()")
                            wiFiDeviceActivity.onScanFailed()
                        } else {
                            KLog.info("✓ 扫描到 " + scanResults.size + " 个网络，调用 scanSuccess()")
                            // filterScanResults receives the raw list first, and only after it
                            // returns is onScanSuccess called.
                            wiFiDeviceActivity.filterScanResults(scanResults)
                            wiFiDeviceActivity.onScanSuccess()
                        }
                    }
                } catch (e: Exception) {
                    Log.e(
                        "WiFiDeviceActivity",
                        "检查扫描结果异常: " + e.message
                    )
                    wiFiDeviceActivity.onScanFailed()
                }
            }
            // Kind 8 treats a broadcast whose EXTRA_RESULTS_UPDATED is absent or false as a failed
            // scan. Otherwise it refills the activity's own scanResults object in place rather
            // than replacing it.
            8 -> {
                val wifiScanActivity = target as WifiScanActivity
                if (intent!!.getBooleanExtra(
                        WifiManager.EXTRA_RESULTS_UPDATED,
                        false
                    )
                ) {
                    val list2: MutableList<ScanResult> =
                        wifiScanActivity.scanResults
                    Log.d("WifiScan", "扫描成功回调")
                    // The pending timeout is removed only when both handler and runnable exist; if
                    // either is null, cancellation is skipped.
                    val handler = wifiScanActivity.handler
                    if (handler != null) {
                        val timeoutRunnable = wifiScanActivity.timeoutRunnable
                        if (timeoutRunnable != null) {
                            handler.removeCallbacks(timeoutRunnable)
                        }
                    }
                    // The retry count resets on every updated-results broadcast, even when the
                    // permission check below then fails.
                    wifiScanActivity.retryCount = 0
                    // On a nonzero check only an error is logged; the list, progress bar, button
                    // and status text keep their previous state.
                    if (PermissionChecker.checkSelfPermission(
                            wifiScanActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != 0
                    ) {
                        Log.e(
                            "WifiScan",
                            "缺少位置权限"
                        )
                    } else {
                        val scanResults2: MutableList<ScanResult> =
                            wifiScanActivity.wifiManager.scanResults
                        Log.d(
                            "WifiScan",
                            "扫描到 " + scanResults2.size + " 个网络"
                        )
                        // Clearing first keeps results from an earlier scan out of this one.
                        list2.clear()
                        val iterator = scanResults2.iterator()
                        var hiddenCount = 0
                        var duplicateCount = 0
                        for (scanResult: ScanResult in iterator) {
                            // Null or empty SSIDs are counted as hidden and never added to the
                            // list.
                            if (scanResult.SSID == null || scanResult.SSID.isEmpty()) {
                                hiddenCount++
                                Log.d(
                                    "WifiScan",
                                    "跳过隐藏网络: BSSID=" + scanResult.BSSID + ", 信号=" + scanResult.level
                                )
                            } else {
                                // This linear search looks for an entry with the same SSID. On a
                                // match, duplicateCount grows, the stronger level wins and a tie
                                // keeps the earlier entry; with no match, found stays false and
                                // the result is appended. Example: "A" at -70, then -50, then -80
                                // leaves one entry at -50 and a duplicateCount of 2.
                                var index = 0
                                var found: Boolean
                                // Keep only the strongest entry for each SSID
                                while (true) {
                                    if (index >= list2.size) {
                                        found = false
                                        break
                                    } else if (list2.get(index).SSID.equals(scanResult.SSID)) {
                                        duplicateCount++
                                        if (scanResult.level > list2.get(index).level) {
                                            Log.d(
                                                "WifiScan",
                                                "更新重复SSID: " + scanResult.SSID + " (旧信号=" + list2.get(
                                                    index
                                                ).level + ", 新信号=" + scanResult.level + ")"
                                            )
                                            list2.set(index, scanResult)
                                        } else {
                                            Log.d(
                                                "WifiScan",
                                                "跳过较弱信号: " + scanResult.SSID + " (已有=" + list2.get(
                                                    index
                                                ).level + ", 当前=" + scanResult.level + ")"
                                            )
                                        }
                                        found = true
                                        break
                                    } else {
                                        index++
                                    }
                                }
                                if (!found) {
                                    Log.d(
                                        "WifiScan",
                                        "添加新网络: " + scanResult.SSID + ", 信号=" + scanResult.level
                                    )
                                    list2.add(scanResult)
                                }
                            }
                        }
                        Log.d(
                            "WifiScan",
                            "过滤统计 - 隐藏网络: " + hiddenCount + ", 重复网络: " + duplicateCount + ", 最终显示: " + list2.size
                        )
                        // Sorting runs after deduplication, so the comparator sees one entry per
                        // SSID.
                        list2.sortWith(ScanResultComparator(11))
                        // The UI updates after sorting, so the adapter, button and status text all
                        // reflect the final list and its size.
                        wifiScanActivity.adapter.notifyDataSetChanged()
                        wifiScanActivity.progressBar.setVisibility(8)
                        wifiScanActivity.scanButton.setEnabled(true)
                        wifiScanActivity.statusText.setText("扫描完成，找到 " + list2.size + " 个网络")
                    }
                } else {
                    // This branch neither touches the list nor cancels the pending timeout; only
                    // showScanFailure runs.
                    wifiScanActivity.showScanFailure()
                }
            }
            9 -> {
                (target as BroadcastListener).onBroadcast()
            }
            else -> {
                // Any kind not handled above must have a WorkManager broadcast tracker target; its
                // class picks the battery or storage handling.
                @Suppress("UNCHECKED_CAST")
                val tracker = target as BroadcastReceiverConstraintTracker<Boolean>
                // Each branch returns early on a null action and leaves state unchanged for any
                // action it does not recognise.
                when (tracker) {
                    is BatteryChargingTracker -> {
                        // A null action returns before logging, while intent!! still throws on a
                        // null intent.
                        val action: String = intent!!.action ?: return
                        Logger.get().debug(
                            Logger.tagWithPrefix("BatteryChrgTracker"),
                            "Received " + action
                        )
                        // Power connected and charging set the state to true, disconnected and
                        // discharging set it to false, and any other action leaves it unchanged.
                        when (action) {
                            "android.intent.action.ACTION_POWER_CONNECTED" -> tracker.state = true
                            "android.intent.action.ACTION_POWER_DISCONNECTED" -> tracker.state = false
                            "android.os.action.DISCHARGING" -> tracker.state = false
                            "android.os.action.CHARGING" -> tracker.state = true
                        }
                    }
                    is BatteryNotLowTracker -> {
                        if (intent!!.action == null) return
                        Logger.get().debug(
                            Logger.tagWithPrefix("BatteryNotLowTracker"),
                            "Received " + intent.action
                        )
                        val action: String = intent.action ?: return
                        // The hash comparisons only gate the equals calls, so state changes only
                        // when the action equals BATTERY_OKAY (true) or BATTERY_LOW (false) and
                        // also passes its hash comparison.
                        if (action.hashCode() != -1980154005) {
                            if (action.hashCode() == 490310653 && action.equals("android.intent.action.BATTERY_LOW")) {
                                tracker.state = false
                            }
                        } else if (action.equals("android.intent.action.BATTERY_OKAY")) {
                            tracker.state = true
                        }
                    }
                    else -> {
                        if (intent!!.action == null) return
                        Logger.get().debug(
                            Logger.tagWithPrefix("StorageNotLowTracker"),
                            "Received " + intent.action
                        )
                        val action: String = intent.action ?: return
                        if (action.hashCode() != -1181163412) {
                            // Same hash-then-equals pattern: DEVICE_STORAGE_OK sets the state to
                            // true and DEVICE_STORAGE_LOW sets it to false.
                            if (action.hashCode() == -730838620 && action.equals("android.intent.action.DEVICE_STORAGE_OK")) {
                                tracker.state = true
                            }
                        } else if (action.equals("android.intent.action.DEVICE_STORAGE_LOW")) {
                            tracker.state = false
                        }
                    }
                }
                return
            }
        }
    }

}
