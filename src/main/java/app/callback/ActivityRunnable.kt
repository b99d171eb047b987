/*
 * Holds one deferred task as a target, an argument and an action code, and runs it later as a
 * plain Runnable. run() casts both values to the types its code expects and does one step. Some
 * steps report errors to message callbacks. Others drive internal Facebook SDK steps through
 * runLibraryStep, or continue a serial executor. The rest update activities for update checks, APK
 * downloads, Bluetooth scans, camera start-up, comment likes, danmaku upload and password reset.
 * The code and the pair of values must match, or run() throws ClassCastException. Any code without
 * its own branch falls to the last branch.
 */
package app.callback

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import android.util.Log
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
import androidx.work.impl.utils.SerialExecutorImpl
import com.facebook.FacebookSdk
import com.facebook.GraphRequestBatch
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.InternalAppEventsLogger
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import dialog.AlertDialogHolder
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
import java.io.File

/**
 * All three values are fixed at construction, so one instance always repeats the same step if it
 * is run more than once.
 */
class ActivityRunnable(val target: Any, val argument: Any, val action: Int) : Runnable {

    /**
     * Nothing here catches a failed cast. Only the crash-shielded branches and the camera branch
     * stop exceptions from leaving run().
     */
    override fun run() {
        val action = this.action
        val obj = this.target
        val obj2 = this.argument
        // The action code selects which deferred task runs on the two captured values.
        when (action) {
            // The exception text goes into the callback's message through a string template, so a
            // null message shows up as the word null.
            0 -> {
                val mc = obj as MessageCallback
                val e = obj2 as SecurityException
                mc.onMessage("权限被拒绝: ${e.message}")
            }
            // Same shape as code 0, but for any Exception rather than only SecurityException.
            1 -> {
                val mc2 = obj as MessageCallback
                val e2 = obj2 as Exception
                mc2.onMessage("查询失败: ${e2.message}")
            }
            2 -> {
                // The graph batch's callbacks: each request's callback gets its response, then
                // the batch's own callbacks are told that the batch completed (the access-token
                // refresh applies the refreshed token, with its permissions, expiry and domain,
                // when it still refers to the current token).
                val list = obj as ArrayList<*>
                val batch = obj2 as GraphRequestBatch
                // null is passed as the target, so no receiver instance is supplied; the step is
                // looked up on the companion class with the declared parameter classes shown here.
                runLibraryStep(graphRequestCompanion(), "runCallbacks\$lambda-2", null, ArrayList::class.java to list, GraphRequestBatch::class.java to batch)
            }
            3 -> {
                // An app event joins its session's queue; the queue is flushed at once when it
                // passes 100 events (unless flushing is explicit-only), else a flush is scheduled
                // 15 s out.
                // (AppEventQueue is internal to the Facebook SDK, so it is reached by name.)
                val e = obj as AccessTokenAppIdPair
                val ep = obj2 as AppEvent
                runLibraryStep(Class.forName("com.facebook.appevents.AppEventQueue"), "add\$lambda-3", null, AccessTokenAppIdPair::class.java to e, AppEvent::class.java to ep)
            }
            4 -> {
                // A session's events that could not be sent are stored for a later flush.
                // (AppEventQueue, AppEventStore and SessionEventsState are internal to the Facebook
                // SDK, so they are reached by name.)
                val appEventQueue = Class.forName("com.facebook.appevents.AppEventQueue")
                val sessionEventsState = Class.forName("com.facebook.appevents.SessionEventsState")
                val e = obj as AccessTokenAppIdPair
                // Class.cast throws ClassCastException when the argument is not a
                // SessionEventsState, and lets a null argument through unchanged.
                val sa = sessionEventsState.cast(obj2)
                // If the SDK has flagged the queue class as crashing, the step is skipped
                // entirely. Otherwise any Throwable goes to the crash handler instead of reaching
                // the thread that runs this task.
                if (!CrashShieldHandler.isObjectCrashing(appEventQueue)) {
                    try {
                        runLibraryStep(appEventQueue, "handleResponse\$lambda-5", null, AccessTokenAppIdPair::class.java to e, sessionEventsState to sa)
                    } catch (e2: Throwable) {
                        CrashShieldHandler.handleThrowable(e2, appEventQueue)
                    }
                }
            }
            5 -> {
                // The SDK's kits that are present (core, login, share, ... billing) are recorded as
                // a bitmask; when the mask differs from the stored one, it is stored and an
                // fb_sdk_initialize event lists them.
                val context = obj as Context
                val logger = obj2
                val loggerClass = Class.forName("com.facebook.appevents.AppEventsLoggerImpl")
                // The logger is typed through the reflectively loaded class, because that class is
                // the step's declared parameter type.
                runLibraryStep(Class.forName("com.facebook.appevents.AppEventsLoggerImpl\$Companion"), "initializeLib\$lambda-4", null, Context::class.java to context, loggerClass to loggerClass.cast(logger))
            }
            6 -> {
                val scope = obj as SerialExecutorImpl
                val r = obj2 as Runnable
                try {
                    // The next queued task is scheduled even if the runnable throws. The exception
                    // still propagates afterwards.
                    r.run()
                } finally {
                    // Unlike the other library steps, this one gets the executor as its receiver
                    // and takes no arguments.
                    runLibraryStep(SerialExecutorImpl::class.java, "scheduleNext", scope)
                }
            }
            7 -> {
                // The text of an EditText is matched against the app's metadata rules.
                // (MetadataViewObserver is internal to the Facebook SDK, so it is reached by name.)
                val metadataViewObserver = Class.forName("com.facebook.appevents.aam.MetadataViewObserver")
                val v = obj as View
                val h = metadataViewObserver.cast(obj2)
                runLibraryStep(metadataViewObserver, "process\$lambda-0", null, View::class.java to v, metadataViewObserver to h)
            }
            8 -> {
                // The Conversions API gateway's answer: on a retryable code the events are queued
                // again at the front (at most 5 times in a row, then the queue is dropped).
                val id = obj as Int
                val events = obj2 as List<*>
                // The id is paired with the boxed java.lang.Integer class, which is the declared
                // type matched for that argument.
                runLibraryStep(Class.forName("com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests\$transformGraphRequestAndSendToCAPIGEndPoint\$1\$1"), "invoke\$lambda-0", null, Integer::class.java to id, List::class.java to events)
            }
            9 -> {
                val name = obj as String
                val bundle = obj2 as Bundle
                // Guarded like code 4. Here the InternalAppEventsLogger class is checked, so one
                // flagged failure disables this logging path.
                if (!CrashShieldHandler.isObjectCrashing(InternalAppEventsLogger::class.java)) {
                    try {
                        val m = FacebookSdk.getApplicationContext()
                        // A new logger is built for each event from the SDK's application context.
                        // The explicit null String cast selects the constructor that takes a
                        // Context and a nullable String.
                        val logger = InternalAppEventsLogger(m, null as String?)
                        logger.logEvent(name, bundle)
                    } catch (e3: Throwable) {
                        CrashShieldHandler.handleThrowable(e3, InternalAppEventsLogger::class.java)
                    }
                }
            }
            10 -> {
                // The view indexer's timer is replaced: the tree is indexed now and every second.
                val job = obj as ViewIndexer
                val timerTask = obj2 as java.util.TimerTask
                // The indexer and the new timer task are passed together, so the step can tie the
                // task to that indexer.
                runLibraryStep(ViewIndexer::class.java, "schedule\$lambda-0", null, ViewIndexer::class.java to job, java.util.TimerTask::class.java to timerTask)
            }
            11 -> {
                // The indexed view tree is uploaded unless its MD5 is the same as last time.
                val text = obj as String
                val job = obj2 as ViewIndexer
                // The text is the serialized tree, and the indexer is the owner whose upload state
                // the step uses.
                runLibraryStep(ViewIndexer::class.java, "sendToServer\$lambda-1", null, String::class.java to text, ViewIndexer::class.java to job)
            }
            12 -> {
                val queue = obj as TaskQueue
                val runner = obj2 as Runnable
                if (!CrashShieldHandler.isObjectCrashing(TaskQueue::class.java)) {
                    try {
                        // process gets a shallow copy of the task list, so tasks added to or
                        // removed from queue.tasks while it runs do not change the list being
                        // processed.
                        queue.process(ArrayList(queue.tasks), runner)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, TaskQueue::class.java)
                    }
                }
            }
            // Failure of an update check: the loading indicator is closed before the toast, and a
            // null throwable message is shown as null.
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
                // The new DownloadListenerAdapter wraps this callback, so the download outcome can
                // reach the same activity.
                AppBaseUtils.downloadApk(b.activity, url, DownloadListenerAdapter(b))
            }
            15 -> {
                val b = obj as AppUpdateCallback
                val update = obj2 as AppUpdateResponse
                // The server's own message is shown first, then loading is dismissed; nothing is
                // downloaded on this path.
                Toaster.show(update.msg)
                val activity = b.activity
                val flag = AboutActivity.DEFAULT_FLAG
                activity.dismissLoading()
            }
            16 -> {
                val b = obj as DownloadListenerAdapter
                val apkFile = obj2 as File
                // The adapter's onError field holds the owning callback, and its activity is used
                // for the strings and dialogs.
                val b2 = b.onError
                val activity2 = b2.activity
                val packageManager = activity2.packageManager
                // PackageManager.canRequestPackageInstalls tells whether the app may ask to
                // install packages. When it may not, the 84–86 tip strings go with a
                // MessageCallback using code 15. When it may, the 81–83 strings go with an
                // ApiCallback that carries the downloaded file.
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
                // The download error text is shown before loading is dismissed; the downloaded
                // file is not involved here.
                Toaster.show("下载失败：${str}")
                val activity = b.onError.activity
                val flag = AboutActivity.DEFAULT_FLAG
                activity.dismissLoading()
            }
            18 -> {
                val cb = obj as BleScanCallback
                val device = obj2 as BluetoothDevice
                // The callback's activity is assumed to be a BluetoothDeviceActivity; any other
                // activity type throws here.
                val activity = cb.activity as BluetoothDeviceActivity
                val adp = activity.adapter
                // With no adapter yet, the found device is dropped. With an adapter, the list is
                // shown only after the device has been added.
                if (adp != null) {
                    adp.addItem(device)
                    activity.showDeviceList()
                }
            }
            19 -> {
                val a = obj as CameraStreamActivity
                val future = obj2 as ListenableFuture<*>
                val TAG = CameraStreamActivity.INIT_FLAG
                try {
                    // future.get() blocks until the provider is ready. ExecutionException and a
                    // failed cast are both Exceptions, so either one ends in the log line and
                    // toast instead of a crash, and use cases are bound only after the provider is
                    // stored.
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
                // Only the row at pos is rebound, so pos must be a valid position in the reply
                // adapter at the time this runs.
                callback.activity.replyAdapter.notifyItemChanged(pos)
            }
            21 -> {
                val activity = obj as DanmakuUploadActivity
                val msg = obj2 as String
                // The uploading flag is cleared before the dialog work, so it is reset even if
                // closing the dialog throws.
                activity.uploading = false
                val helper = activity.uploadDialogHelper
                // The dialog is dismissed only when the helper's e() check passes, but k is
                // cleared in both cases.
                if (helper.e()) {
                    (helper.k as AlertDialogHolder).dismiss()
                }
                helper.k = null
                Toaster.show(msg)
            }
            22 -> {
                val clk = obj as Clock
                val message = obj2 as String
                // The Clock's target must be a ForgotPasswordActivity. Loading is hidden before
                // the error is shown and logged.
                val activity = clk.target as ForgotPasswordActivity
                activity.hideLoading()
                activity.showError(message)
                Log.e("ForgotPasswordActivity", "邮箱设置密码失败: $message")
            }
            23 -> {
                val b = obj as SharedCallback
                val phoneError = obj2 as String
                // Same handling as code 22 for the phone-number path, with the activity taken from
                // the shared callback's host.
                val activity = b.host as ForgotPasswordActivity
                activity.hideLoading()
                activity.showError(phoneError)
                Log.e("ForgotPasswordActivity", "手机号设置密码失败: $phoneError")
            }
            24 -> {
                val b = obj as ForgotPasswordCallback
                val err = obj2 as String
                // Shows and logs the failure to send an email code; this branch does not call
                // hideLoading.
                val activity = b.activity
                val flag3 = ForgotPasswordActivity.DEFAULT_VALUE
                activity.showError(err)
                Log.e("ForgotPasswordActivity", "邮箱验证码发送失败: $err")
            }
            25 -> {
                val checkCallback = obj as UpdateCheckCallback
                val url = obj2 as String
                // Mirrors code 14 for the main screen, with a MainDownloadListener wrapping this
                // check callback.
                AppBaseUtils.downloadApk(checkCallback.activity, url, MainDownloadListener(checkCallback))
            }
            26 -> {
                val b = obj as UpdateCheckCallback
                val update = obj2 as AppUpdateResponse
                Toaster.show(update.msg)
                val activity = b.activity
                activity.dismissLoading()
                // Besides closing the loading indicator, pendingRefresh is cleared so the activity
                // no longer treats a refresh as pending.
                activity.pendingRefresh = false
            }
            27 -> {
                val b = obj as UpdateCheckCallback
                val th2 = obj2 as Throwable
                val activity = b.activity
                // Unlike code 26, this failure path leaves pendingRefresh unchanged.
                activity.dismissLoading()
                Toaster.show("检查更新失败：${th2.message}")
            }
            28 -> {
                val b = obj as MainDownloadListener
                val msg2 = obj2 as String
                Toaster.show("下载失败：$msg2")
                // The listener's owner is the update-check callback, so its activity gets loading
                // dismissed and pendingRefresh cleared.
                val activity = b.owner.activity
                activity.dismissLoading()
                activity.pendingRefresh = false
            }
            else -> {
                // Every code not matched above lands here, so the target must be a
                // MainDownloadListener and the argument a File.
                val b = obj as MainDownloadListener
                val apk2 = obj2 as File
                val b2 = b.owner
                val activity2 = b2.activity
                val packageManager = activity2.packageManager
                // Same choice as code 16. Without install permission the 84–86 tips go with a
                // SessionHelper using code 18; otherwise the 81–83 tips go with an ApiCallback
                // using code 8 that carries the APK.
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

    /** The Kotlin companion of GraphRequest, which holds its callback step. */
    private fun graphRequestCompanion(): Class<*> = Class.forName("com.facebook.GraphRequest\$Companion")

    /** Runs a library's own deferred step (a method it does not make public) on the given arguments. */
    private fun runLibraryStep(owner: Class<*>, name: String, target: Any?, vararg args: kotlin.Pair<Class<*>, Any?>) {
        androidx.camera.core.processing.LibrarySteps.call(owner, name, target, args.map { it.first }.toTypedArray(), *args.map { it.second }.toTypedArray())
    }
}
