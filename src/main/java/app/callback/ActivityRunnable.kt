package app.callback

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.EditText
import androidx.camera.lifecycle.ProcessCameraProvider
import com.example.nn20.activity.AboutActivity
import com.example.nn20.activity.BluetoothDeviceActivity
import com.example.nn20.activity.CameraStreamActivity
import com.example.nn20.activity.DanmakuUploadActivity
import com.example.nn20.activity.ForgotPasswordActivity
import com.example.wifitransfer.manager.MessageCallback
import com.example.wifitransfer.manager.SessionHelper
import com.example.nn20.network.model.AppUpdateResponse
import com.example.nn20.utils.AppBaseUtils
import com.google.common.util.concurrent.ListenableFuture
import com.guangshen.beambox.R
import com.hjq.toast.Toaster
import arrays.containsValue
import session.ActionHost
import session.ActionResult
import session.AppContextProvider
import session.FlushBatch
import session.PendingAction
import session.PendingEvent
import session.SessionEvent
import config.CodeCallback
import app.healthconnect.AppEvent
import appevents.AppEventLogger
import app.healthconnect.AppEventsManager
import appevents.EventPayload
import app.healthconnect.FlushMode
import app.healthconnect.FlushReason
import app.healthconnect.HealthConnectHelpers
import appevents.SessionAccumulator
import dialog.AlertDialogHolder
import ui.ReleasableScope
import input.InputViewHandler
import conversions.ConversionsApiConfig
import conversions.UiState
import indexing.IndexingJob
import indexing.LogEventTask
import app.common.ApiCallback
import app.callback2.AppUpdateCallback
import app.callback2.BleScanCallback
import app.callback2.CommentLikeCallback
import app.callback2.DownloadListenerAdapter
import app.callback2.ForgotPasswordCallback
import app.callback2.MainDownloadListener
import app.callback2.UpdateCheckCallback
import app.callback3.SharedCallback
import app.events.Clock
import tasks.TaskQueue
import media.cast.events.IndexTimerTask
import frames.FrameIntervalCalculator
import charset.Charsets
import errors.ErrorReporter
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Timer
import java.util.concurrent.TimeUnit

/**
 * Runs one deferred task chosen by action, casting target and argument to the types that branch
 * expects. A pair that does not match the action's types throws ClassCastException when run()
 * executes, not when the runnable is built.
 */
class ActivityRunnable(val target: Any, val argument: Any, val action: Int) : Runnable {

    override fun run() {
        val action = this.action
        val obj = this.target
        val obj2 = this.argument
        // The action code selects which deferred task runs on the two captured values.
        when (action) {
            0 -> {
                val mc = obj as MessageCallback
                val e = obj2 as SecurityException
                mc.showMessage("权限被拒绝: ${e.message}")
            }
            1 -> {
                val mc2 = obj as MessageCallback
                val e2 = obj2 as Exception
                mc2.showMessage("查询失败: ${e2.message}")
            }
            2 -> {
                val list = obj as ArrayList<*>
                val batch = obj2 as FlushBatch
                // The queued results are dispatched before any pending event is applied.
                for (item in list) {
                    val p = item as Pair<*, *>
                    val f = p.first as ActionHost
                    f.dispatch(p.second as ActionResult)
                }
                for (item in batch.items) {
                    val pendingEvent = item as PendingEvent
                    val timing = pendingEvent.timing
                    val e3 = pendingEvent.event
                    val z = pendingEvent.replaceFields
                    var list2 = pendingEvent.itemsA
                    var list3 = pendingEvent.itemsB
                    var list4 = pendingEvent.itemsC
                    val st = pendingEvent.state
                    val ai = st.inProgress
                    try {
                        // Each pending event is applied only if it still refers to the current
                        // session event, compared by reference on key. Stale events are skipped.
                        val updateBehavior = PendingAction.store
                        val accessor = updateBehavior.session()
                        val eVar = accessor.current
                        if (eVar != null) {
                            val eVar2 = updateBehavior.session().current
                            if (eVar2?.key === e3.key) {
                                val l3 = timing.absoluteSeconds
                                var l4 = timing.name
                                // An update happens only when fields are being replaced, a new
                                // name is given, or an absolute time is set. A relative time on
                                // its own does not trigger one.
                                if (z.get() || l4 != null || l3 != 0) {
                                    var date = e3.date
                                    // An absolute time takes precedence over a relative one.
                                    // Seconds are multiplied by 1000L so the millisecond value is
                                    // computed as Long. For example, 1,700,000,000 s would
                                    // overflow Int as milliseconds.
                                    if (l3 != 0) {
                                        date = Date(l3 * 1000L)
                                    } else {
                                        val relativeSeconds = timing.relativeSeconds
                                        if (relativeSeconds != 0) {
                                            val now = Date().time
                                            // The relative offset counts from now. For example,
                                            // relativeSeconds = 60 gives the current time plus
                                            // 60,000 ms.
                                            date = Date(relativeSeconds * 1000L + now)
                                        }
                                    }
                                    if (l4 == null) l4 = e3.name
                                    // Without replaceFields, the lists already on the session
                                    // event are kept and the pending lists are ignored.
                                    if (!z.get()) {
                                        list2 = e3.itemsA
                                    }
                                    if (!z.get()) {
                                        list3 = e3.itemsB
                                    }
                                    if (!z.get()) {
                                        list4 = e3.itemsC
                                    }
                                    val st2 = timing.sessionId
                                    val str2 = if (st2 == null) e3.sessionId else st2
                                    val e4 = SessionEvent(
                                        l4, e3.type, e3.key, list2, list3, list4, e3.options,
                                        date, Date(), timing.endSeconds?.let { it * 1000 }?.let { Date(it) } ?: e3.endDate,
                                        str2
                                    )
                                    updateBehavior.session().update(e4, true)
                                }
                            }
                        }
                    } finally {
                        // inProgress is cleared even when the event is skipped or the update
                        // throws, so a failed item never stays marked as running.
                        ai.set(false)
                    }
                }
            }
            3 -> {
                val e = obj as AppEvent
                val ep = obj2 as EventPayload
                // The whole branch is skipped once AppEventsManager is disabled in ErrorReporter.
                // Errors are reported rather than thrown.
                if (!ErrorReporter.isDisabled(AppEventsManager::class.java)) {
                    try {
                        val store = AppEventsManager.dispatcher
                        // The accumulator is modified under the dispatcher's lock. The size check
                        // below reads the total outside that lock.
                        synchronized(store) {
                            val accumulator = store.accumulatorFor(e)
                            accumulator?.add(ep)
                        }
                        val cfg = CodeCallback.getFlushMode()
                        val fm = FlushMode.EXPLICIT_ONLY
                        // Events are buffered while the flush mode is explicit-only or the total
                        // stays at or below 100. Only one delayed flush is scheduled at a time, 15
                        // s out. Otherwise the event that pushes the total past 100 flushes
                        // immediately.
                        if (cfg == fm || AppEventsManager.dispatcher.getTotalSize() <= 100) {
                            if (AppEventsManager.flushFuture == null) {
                                val sched = AppEventsManager.scheduler
                                val task = AppEventsManager.flushTask
                                val sec = TimeUnit.SECONDS
                                AppEventsManager.flushFuture = sched.schedule(task, 15, sec)
                            }
                        } else {
                            AppEventsManager.flush(FlushReason.EVENT_THRESHOLD)
                        }
                    } catch (e6: Throwable) {
                        ErrorReporter.handleError(AppEventsManager::class.java, e6)
                    }
                }
            }
            4 -> {
                val e = obj as AppEvent
                val sa = obj2 as SessionAccumulator
                if (!ErrorReporter.isDisabled(AppEventsManager::class.java)) {
                    try {
                        HealthConnectHelpers.logEvent(e, sa)
                    } catch (e2: Throwable) {
                        ErrorReporter.handleError(AppEventsManager::class.java, e2)
                    }
                }
            }
            5 -> {
                val context = obj as Context
                val logger = obj2 as AppEventLogger
                val bundle = Bundle()
                val arr = arrayOf(
                    "com.facebook.core.Core",
                    "com.facebook.login.Login",
                    "com.facebook.share.Share",
                    "com.facebook.places.Places",
                    "com.facebook.messenger.Messenger",
                    "com.facebook.applinks.AppLinks",
                    "com.facebook.marketing.Marketing",
                    "com.facebook.gamingservices.GamingServices",
                    "com.facebook.all.All",
                    "com.android.billingclient.api.BillingClient",
                    "com.android.vending.billing.IInAppBillingService"
                )
                val arr2 = arrayOf(
                    "core_lib_included",
                    "login_lib_included",
                    "share_lib_included",
                    "places_lib_included",
                    "messenger_lib_included",
                    "applinks_lib_included",
                    "marketing_lib_included",
                    "gamingservices_lib_included",
                    "all_lib_included",
                    "billing_client_lib_included",
                    "billing_service_lib_included"
                )
                var result = 0
                // The range 0..10 is inclusive, giving 11 steps. arr and arr2 must stay parallel
                // and hold exactly 11 entries each, or the wrong key gets set or indexing fails.
                // Bit i is set only when class i loads. For example, if only the first and third
                // classes are present, result is 0b101 = 5.
                for (i in 0..10) {
                    val cls = arr[i]
                    val str2 = arr2[i]
                    try {
                        Class.forName(cls)
                        result = result or (1 shl i)
                        bundle.putInt(str2, 1)
                    } catch (e3: ClassNotFoundException) {
                    }
                }
                val sharedPref = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0)
                val currentResult = sharedPref.getInt("kitsBitmask", 0)
                // The event is logged only when the set of loadable classes differs from the
                // stored bitmask. If no class is present on first run, result 0 equals the default
                // 0 and nothing is logged. apply() writes the new mask asynchronously.
                if (currentResult != result) {
                    sharedPref.edit().putInt("kitsBitmask", result).apply()
                    logger.logSdkEvent("fb_sdk_initialize", bundle)
                }
            }
            6 -> {
                val scope = obj as ReleasableScope
                val r = obj2 as Runnable
                try {
                    // release() runs even if the runnable throws. The exception still propagates
                    // afterwards.
                    r.run()
                } finally {
                    scope.release()
                }
            }
            7 -> {
                val v = obj as View
                val h = obj2 as InputViewHandler
                if (!ErrorReporter.isDisabled(InputViewHandler::class.java)) {
                    try {
                        // Only EditText views are handled; other views are ignored. Any failure is
                        // passed to ErrorReporter instead of propagating.
                        if (v is EditText) {
                            h.handle(v)
                        }
                    } catch (e2: Throwable) {
                        ErrorReporter.handleError(InputViewHandler::class.java, e2)
                    }
                }
            }
            8 -> {
                val id = obj as Int
                val events = obj2 as List<*>
                // An id in the block list is rejected even if it is also in the allow list.
                if (!containsValue(ConversionsApiConfig.blockIds, id) && containsValue(ConversionsApiConfig.allowIds, id)) {
                    // After 5 accepted batches, the next accepted call clears the pending list and
                    // resets the count instead of adding. That call's events are not kept. For
                    // example, calls 1–5 add and call 6 clears.
                    if (ConversionsApiConfig.batchCount >= 5) {
                        ConversionsApiConfig.pendingEvents().clear()
                        ConversionsApiConfig.batchCount = 0
                    } else {
                        // Inserting at index 0 puts each newer batch ahead of older ones.
                        ConversionsApiConfig.pendingEvents().addAll(0, events)
                        ConversionsApiConfig.batchCount++
                    }
                }
            }
            9 -> {
                val name = obj as String
                val bundle = obj2 as Bundle
                // A new logger is built for each event from the app-wide context.
                if (!ErrorReporter.isDisabled(LogEventTask::class.java)) {
                    try {
                        val m = AppContextProvider.context()
                        val logger = AppEventLogger(m, null as String?)
                        logger.logEvent(name, bundle)
                    } catch (e3: Throwable) {
                        ErrorReporter.handleError(LogEventTask::class.java, e3)
                    }
                }
            }
            10 -> {
                val job = obj as IndexingJob
                val timerTask = obj2 as IndexTimerTask
                if (!ErrorReporter.isDisabled(IndexingJob::class.java)) {
                    try {
                        try {
                            val existingTimer = job.timer
                            // The previous timer is cancelled first so at most one timer drives
                            // this job.
                            existingTimer?.cancel()

                            // Clearing lastHash makes the next hash comparison differ, so the
                            // following run uploads even when the text is unchanged.
                            job.lastHash = null

                            val timer = Timer()
                            // The task runs immediately and then every 1000 ms. A TimerTask that
                            // was already scheduled or cancelled makes this throw
                            // IllegalStateException, which the inner catch logs.
                            timer.scheduleAtFixedRate(timerTask, 0, 1000)
                            job.timer = timer
                        } catch (e: Exception) {
                            Log.e(IndexingJob.TAG, "Error scheduling indexing job", e)
                        }
                    } catch (e5: Throwable) {
                        ErrorReporter.handleError(IndexingJob::class.java, e5)
                    }
                }
            }
            11 -> {
                val text = obj as String
                val job = obj2 as IndexingJob

                if (!ErrorReporter.isDisabled(IndexingJob::class.java)) {
                    try {
                        val bytes = text.toByteArray(Charsets.DEFAULT)

                        var hash: String? = null
                        try {
                            val digest = MessageDigest.getInstance("MD5")
                            digest.update(bytes)
                            val bs = digest.digest()
                            val builder = StringBuilder()
                            for (b in bs) {
                                val int32 = b.toInt()
                                // Each byte becomes two lowercase hex digits, high nibble first.
                                // Masking with 15 removes the sign extension from toInt(). For
                                // example, byte 0x3A gives "3a" and byte -1 gives "ff".
                                builder.append(Integer.toHexString((int32 shr 4) and 15))
                                builder.append(Integer.toHexString(int32 and 15))
                            }
                            hash = builder.toString()
                        } catch (ignored: NoSuchAlgorithmException) {
                        }

                        val defaultDate = SessionEvent.DEFAULT_DATE
                        val b = UiState.current()
                        // Unchanged text is not uploaded again. If no digest could be computed,
                        // hash stays null and the text is always uploaded, with a null hash.
                        if (hash == null || hash != job.lastHash) {
                            val TAG = IndexingJob.TAG
                            val data = FrameIntervalCalculator.compute(text, b, AppContextProvider.config())
                            val finishedHash = hash
                            job.upload(data, finishedHash)
                        }
                    } catch (e: Throwable) {
                        ErrorReporter.handleError(IndexingJob::class.java, e)
                    }
                }
            }
            12 -> {
                val queue = obj as TaskQueue
                val runner = obj2 as androidx.camera.core.processing.i
                if (!ErrorReporter.isDisabled(TaskQueue::class.java)) {
                    try {
                        // A copy of the task list is processed, so changes to queue.tasks during
                        // processing do not affect this pass.
                        queue.process(ArrayList(queue.tasks), runner)
                    } catch (e: Throwable) {
                        ErrorReporter.handleError(TaskQueue::class.java, e)
                    }
                }
            }
            13 -> {
                val b = obj as AppUpdateCallback
                val th = obj2 as Throwable
                val activity = b.activity
                val flag = AboutActivity.DEFAULT_FLAG
                activity.dismissLoading()
                Toaster.show("检查更新失败：${th.message}")
            }
            14 -> {
                val b = obj as AppUpdateCallback
                val url = obj2 as String
                AppBaseUtils.downloadApk(b.activity, url, DownloadListenerAdapter(b))
            }
            15 -> {
                val b = obj as AppUpdateCallback
                val update = obj2 as AppUpdateResponse
                Toaster.show(update.msg)
                val activity = b.activity
                val flag = AboutActivity.DEFAULT_FLAG
                activity.dismissLoading()
            }
            16 -> {
                val b = obj as DownloadListenerAdapter
                val apkFile = obj2 as File
                val b2 = b.onError
                val activity2 = b2.activity
                val packageManager = activity2.packageManager
                // When the app may not request package installs, a prompt with a callback that
                // does not receive the APK is shown. Otherwise the prompt's callback carries the
                // downloaded file.
                if (!packageManager.canRequestPackageInstalls()) {
                    AppBaseUtils.showUploadTips(
                        activity2,
                        activity2.getString(R.string.my_string_84),
                        activity2.getString(R.string.my_string_85),
                        activity2.getString(R.string.my_string_86),
                        MessageCallback(b, 15)
                    )
                } else {
                    AppBaseUtils.showUploadTips(
                        activity2,
                        activity2.getString(R.string.my_string_81),
                        activity2.getString(R.string.my_string_82),
                        activity2.getString(R.string.my_string_83),
                        ApiCallback(6, b, apkFile, false)
                    )
                }
            }
            17 -> {
                val b = obj as DownloadListenerAdapter
                val str = obj2 as String
                Toaster.show("下载失败：${str}")
                val activity = b.onError.activity
                val flag = AboutActivity.DEFAULT_FLAG
                activity.dismissLoading()
            }
            18 -> {
                val cb = obj as BleScanCallback
                val device = obj2 as BluetoothDevice
                val activity = cb.owner as BluetoothDeviceActivity
                val adp = activity.adapter
                // With no adapter, the scanned device is dropped and the list is not shown.
                if (adp != null) {
                    adp.addDevice(device)
                    activity.showDeviceList()
                }
            }
            19 -> {
                val a = obj as CameraStreamActivity
                val future = obj2 as ListenableFuture<*>
                val TAG = CameraStreamActivity.INIT_FLAG
                try {
                    // get() rethrows a failed provider future as an exception, so binding is
                    // skipped and the failure is shown in a toast.
                    a.cameraProvider = future.get() as ProcessCameraProvider
                    a.bindCameraUseCases()
                } catch (e: Exception) {
                    Log.e("CameraStreamActivity", "启动相机失败", e)
                    Toaster.show(a.getString(R.string.screen_string_10))
                }
            }
            20 -> {
                val callback = obj as CommentLikeCallback
                val pos = obj2 as Int
                callback.activity.replyAdapter.notifyItemChanged(pos)
            }
            21 -> {
                val activity = obj as DanmakuUploadActivity
                val msg = obj2 as String
                activity.uploading = false
                val helper = activity.uploadDialogHelper
                if (helper.e()) {
                    (helper.k as AlertDialogHolder).dismiss()
                }
                // The dialog reference is cleared whether or not it was dismissed.
                helper.k = null
                Toaster.show(msg)
            }
            22 -> {
                val clk = obj as Clock
                val message = obj2 as String
                val activity = clk.target as ForgotPasswordActivity
                activity.hideLoading()
                activity.showError(message)
                Log.e("ForgotPasswordActivity", "邮箱设置密码失败: $message")
            }
            23 -> {
                val b = obj as SharedCallback
                val phoneError = obj2 as String
                val activity = b.host as ForgotPasswordActivity
                activity.hideLoading()
                activity.showError(phoneError)
                Log.e("ForgotPasswordActivity", "手机号设置密码失败: $phoneError")
            }
            24 -> {
                val b = obj as ForgotPasswordCallback
                val err = obj2 as String
                val activity = b.activity
                val flag3 = ForgotPasswordActivity.DEFAULT_VALUE
                activity.showError(err)
                Log.e("ForgotPasswordActivity", "邮箱验证码发送失败: $err")
            }
            25 -> {
                val checkCallback = obj as UpdateCheckCallback
                val url = obj2 as String
                AppBaseUtils.downloadApk(checkCallback.activity, url, MainDownloadListener(checkCallback))
            }
            26 -> {
                val b = obj as UpdateCheckCallback
                val update = obj2 as AppUpdateResponse
                Toaster.show(update.msg)
                val activity = b.activity
                activity.dismissLoading()
                // The refresh flag is reset on this outcome, just as on a failed download.
                activity.pendingRefresh = false
            }
            27 -> {
                val b = obj as UpdateCheckCallback
                val th2 = obj2 as Throwable
                val activity = b.activity
                activity.dismissLoading()
                Toaster.show("检查更新失败：${th2.message}")
            }
            28 -> {
                val b = obj as MainDownloadListener
                val msg2 = obj2 as String
                Toaster.show("下载失败：$msg2")
                val activity = b.owner.activity
                activity.dismissLoading()
                activity.pendingRefresh = false
            }
            else -> {
                // Any action outside 0..28 ends up here and requires a MainDownloadListener and a
                // File.
                val b = obj as MainDownloadListener
                val apk2 = obj2 as File
                val b2 = b.owner
                val activity2 = b2.activity
                val packageManager = activity2.packageManager
                // The two prompts mirror action 16, but use this listener's callbacks.
                if (!packageManager.canRequestPackageInstalls()) {
                    AppBaseUtils.showUploadTips(
                        activity2,
                        activity2.getString(R.string.my_string_84),
                        activity2.getString(R.string.my_string_85),
                        activity2.getString(R.string.my_string_86),
                        SessionHelper(b, 18)
                    )
                } else {
                    AppBaseUtils.showUploadTips(
                        activity2,
                        activity2.getString(R.string.my_string_81),
                        activity2.getString(R.string.my_string_82),
                        activity2.getString(R.string.my_string_83),
                        ApiCallback(8, b, apk2, false)
                    )
                }
            }
        }
    }
}
