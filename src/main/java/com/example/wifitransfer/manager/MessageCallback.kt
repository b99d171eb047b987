/*
 * One class serves many unrelated callback roles: the kind passed to a constructor picks the
 * branch each interface method takes, and target holds the object that branch casts and works on,
 * so reaching a method with a target of another type throws ClassCastException. Some kinds hold
 * data instead: a worker thread pool shared through getInstance, a multimap over a
 * MutableScatterMap, a list of WorkManager constraint controllers, an SQL string, or a Context for
 * screen metrics. The rest answer dialogs, OkHttp calls, Play services task results, video errors
 * and Binder calls, mostly by updating a screen or posting work to the main thread. Kind 5 reads a
 * bundle to set up analytics and builds a kind 10 instance whose accept writes the remote request.
 */
package com.example.wifitransfer.manager

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.support.v4.media.session.a0_2
import android.webkit.SslErrorHandler
import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet
import androidx.work.Logger
import androidx.work.impl.constraints.controllers.BatteryChargingController
import androidx.work.impl.constraints.controllers.BatteryNotLowController
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.constraints.controllers.NetworkConnectedController
import androidx.work.impl.constraints.controllers.NetworkMeteredController
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController
import androidx.work.impl.constraints.controllers.StorageNotLowController
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.model.WorkSpec
import app.connection.ConnectionManager
import app.core.ConnectionParams
import api.RemoteCallBuilder
import app.core.TwoArgAction
import auth.DeleteCallbackRunnable
import auth.ResultCallback
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.gms.common.Feature
import ac.TypefaceTarget
import callbacks.ActionHandler
import cast.CastApiClient
import castapi.CastResultStub
import castclient.CastClientImpl
import castclient.CastService
import castdata.DisplayOptions
import castdata.DisplayRequest
import com.example.nn20.activity.CameraStreamActivity
import com.example.nn20.activity.DeviceRegulatingctivity
import com.example.nn20.activity.FeedbackActivity
import com.example.nn20.activity.MainActivity
import com.example.nn20.activity.MyFeedbackActivity
import com.example.nn20.activity.PollyWorkActivity
import com.example.nn20.activity.RegisterActivity2
import com.example.nn20.activity.SetPasswordActivity
import com.example.nn20.activity.VideoCropActivity
import com.example.nn20.activity.WiFiDeviceActivity
import com.example.nn20.network.NetworkManager
import com.example.nn20.network.model.BaseResponse
import com.example.nn20.network.model.PhoneAuthResponse
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.android.gms.internal.cast.b4_2
import com.google.android.gms.internal.cast.d2_2
import com.google.android.gms.internal.cast.e2_2
import com.google.android.gms.internal.cast.f0_2
import com.google.android.gms.internal.cast.f1_2
import com.google.android.gms.internal.cast.f2_2
import com.google.android.gms.internal.cast.i0_2
import com.google.gson.Gson
import com.guangshen.beambox.R
import checks.Checks
import common.ParcelablePayload
import callback.CommentActionCallback
import app.callbacks.CallbackDispatcher
import features.CastFeatures
import eb.TypefaceCallback
import app.fragment.FragmentUtils
import handlers.MessageHandler
import app.media.PaintHolder
import gc.ErrorCallback
import listeners.DismissListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.database.BindableQuery
import app.database.SqlStatementBinder
import remote.RemoteClient
import remote.RemoteServiceProxy
import app.tasks.ConfigCheckTask
import session.CastEnvironment
import app.callback3.SharedCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.OnSuccessListener
import java.util.concurrent.Future
import threads.NamedThreadFactory
import app.callback2.AppUpdateCallback
import app.callback2.DispatchRunnable
import app.callback2.DispatchRunnable2
import app.callback2.DownloadListenerAdapter
import app.callback2.UiCallbackTask
import java.io.IOException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * Shared callback whose behaviour is chosen by [kind]; [target] holds the object it acts on.
 */
class MessageCallback : TypefaceCallback, ErrorCallback, BindableQuery, OnSuccessListener<Any?>, DismissListener, TwoArgAction<Any?, Any?>, CommentActionCallback, ResultCallback<Any?>, ActionHandler, Callback, VideoAllCallBack {

    /**
     * Picks the branch taken by onError, onSuccess, onConfirm, onDismissed and accept, and, for
     * the kind-only constructor, whether target becomes a map, a plain object or a thread pool; it
     * is fixed at construction.
     */
    val kind: Int
    /**
     * Its type depends on kind: a ThreadPoolExecutor for kind 0, a MutableScatterMap for 11, a
     * List of ConstraintController for 29, the SQL string for 4, or the screen or helper whose
     * callbacks this object answers; each method casts it to the type it expects.
     */
    @JvmField
    var target: Any? = null

    /**
     * Only kind is set; target stays null until a caller such as forContext assigns it, and flag
     * is not read.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 12 keeps the connection params as target; the connection manager argument is not
     * stored.
     */
    constructor(callback: ConnectionParams, connectionManager: ConnectionManager?) {
        kind = 12
        target = callback
    }

    /**
     * Any kind other than 11 and 26 builds a thread pool, so the kind 0 used by getInstance lands
     * in the else branch.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                // Kind 11 starts the empty multimap that putValue, removeMapping and
                // removeAllValues work on.
                target = MutableScatterMap<Any?, Any?>()
            }
            26 -> {
                target = Any()
                Handler(Looper.getMainLooper(), MessageHandler(this))
            }
            else -> {
                // Example: on a device reporting 8 processors the pool has 8 core threads and a
                // maximum of 64.
                val availableProcessors: Int = Runtime.getRuntime().availableProcessors()
                KLog.e("线程数：$availableProcessors")
                val unit = TimeUnit.SECONDS
                // The queue has no capacity bound, so tasks wait in it while the core threads are
                // busy.
                val queue = LinkedBlockingQueue<Runnable>()
                val nameHolder = SharedCallback(11)
                // The name pattern is set on the holder before the thread factory is built from it
                // and cleared afterwards.
                nameHolder.target = "threadmanager-pool-%d"
                val threadFactory = NamedThreadFactory(nameHolder)
                nameHolder.target = null
                // Keep-alive is 0 seconds; AbortPolicy makes a rejected task, such as one sent
                // after shutdown, throw RejectedExecutionException out of execute or submit.
                target = ThreadPoolExecutor(
                    availableProcessors,
                    availableProcessors * 8,
                    0L,
                    unit,
                    queue,
                    threadFactory,
                    ThreadPoolExecutor.AbortPolicy()
                )
            }
        }
    }

    /**
     * Kind 4: getSql returns this string unchanged.
     */
    constructor(query: String) {
        kind = 4
        target = query
    }

    /**
     * Kind 29: areConstraintsMet asks each of these seven controllers in list order.
     */
    constructor(trackers: Trackers) {
        kind = 29
        // One network-state tracker feeds all four network controllers, so they judge the same
        // reading.
        val networkTracker = trackers.networkStateTracker
        val list = listOf<ConstraintController>(
            BatteryChargingController(
                trackers.batteryChargingTracker
            ), BatteryNotLowController(
                trackers.batteryNotLowTracker
            ), StorageNotLowController(
                trackers.storageNotLowTracker
            ), NetworkConnectedController(
                networkTracker
            ), NetworkUnmeteredController(
                networkTracker
            ), NetworkNotRoamingController(
                networkTracker
            ), NetworkMeteredController(networkTracker)
        )
        target = list
    }

    /**
     * Kind 10 is the remote action built in onSuccess kind 5; only the namespaces are kept, for
     * accept to write into the outgoing parcel, and the client argument is not stored.
     */
    constructor(castClient: CastApiClient, namespaces: Array<String>) {
        kind = 10
        target = namespaces
    }

    /**
     * General form for callers that pass the screen or helper directly together with the kind they
     * want.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    private fun pause() {
        
    }

    private fun resume() {
        
    }

    private fun stop() {
        
    }

    /**
     * Also reached through onMessage. Kind 22 clears the step-loading flag and starts step
     * counting again after a failed query; any kind other than 22 and 23 treats target as the
     * set-password screen, so another target type throws ClassCastException.
     */
    override fun onError(message: String?) {
        when (kind) {
            22 -> {
                val activity = target as PollyWorkActivity
                activity.stepDataLoading = false
                KLog.e("Failed to query today's steps: ${message}")
                PollyWorkActivity.startStepCounting(activity)
                return
            }
            // The screen shows the failure: UiCallbackTask kind 9 on the register screen, kind 14
            // on the set-password screen.
            23 -> (target as RegisterActivity2).runOnUiThread(UiCallbackTask(target, message, 9))
            else -> (target as SetPasswordActivity).runOnUiThread(
                UiCallbackTask(
                    target,
                    message,
                    14
                )
            )
        }
    }

    /**
     * Runs as a remote call's action: client is the connected client and source completes the
     * call's task. Kind 10 sends a display request carrying the namespace array; any other kind
     * sends the ParcelablePayload in target as a one-way transaction.
     */
    override fun accept(client: Any?, source: Any?) {
        when (kind) {
            10 -> {
                val serviceClient = client as CastClientImpl
                val resultSource = source as TaskCompletionSource<Any?>
                // The completion source goes only into this stub; the kind 10 branch never calls
                // setResult itself.
                val stub = CastResultStub(2, resultSource)
                val context = serviceClient.k
                val launchConfig = DisplayOptions(-1, -1, 0, true)
                val proxy = serviceClient.r() as CastService
                val request = DisplayRequest(launchConfig)
                val namespaces = target as Array<String>
                val parcel = proxy.d0()
                // The stub is handed to i0_2 with the parcel before the namespace strings are
                // written and the request after them, and the filled parcel goes to proxy.g0 with
                // 7; parcels are read back in write order, so this order must stay.
                i0_2.d(parcel, stub)
                parcel.writeStringArray(namespaces)
                i0_2.c(parcel, request)
                proxy.g0(parcel, 7)
            }
            else -> {
                val remoteClient = client as RemoteClient
                val resultSource = source as TaskCompletionSource<Any?>
                val proxy = remoteClient.r() as RemoteServiceProxy
                val payload = target as ParcelablePayload?
                val parcel = Parcel.obtain()
                // Interface token first, then a 0 or 1 presence marker, then the payload only when
                // present; a null target sends just the token and 0.
                parcel.writeInterfaceToken(proxy.e)
                if (payload == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    payload.writeToParcel(parcel, 0)
                }
                // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for the remote side and
                // no reply parcel is passed.
                try {
                    // One-way transaction
                    proxy.d.transact(1, parcel, null, 1)
                } finally {
                    // Recycled in finally so the pooled parcel is returned even when transact
                    // throws; in that case setResult below is skipped and the exception leaves
                    // accept.
                    parcel.recycle()
                }
                // The task completes with null as soon as the call is sent, not once the remote
                // side has acted on it.
                resultSource.setResult(null)
            }
        }
    }

    /**
     * The helper is refreshed, with false, only when applyTypeface reports true for the new
     * typeface.
     */
    override fun onTypefaceReady(typeface: Typeface?) {
        val helper = target as TypefaceTarget
        if (helper.applyTypeface(typeface)) helper.refresh(false)
    }

    /**
     * Kind 15 handles the install-permission dialog closing: loading is hidden on the update
     * screen and its update flag cleared, resetting the download state; kind 16 closes the camera
     * screen; other kinds do nothing.
     */
    override fun onDismissed() {
        when (kind) {
            15 -> {
                val adapter: DownloadListenerAdapter = target as DownloadListenerAdapter
                val owner: AppUpdateCallback = adapter.onError
                owner.activity.hideLoading()
                owner.activity.isUpdateAvailable = false
                KLog.d("授权对话框已关闭，重置下载状态")
            }
            16 -> (target as CameraStreamActivity).finish()
        }
    }

    /** Adds [value] under [key]; a key with several values keeps them in a set. */
    fun putValue(key: Any?, value: Any?) {
        // A key with one value stores it bare; from two values on it stores a MutableScatterSet.
        // Example: putValue(k, a) stores a; putValue(k, a) again keeps a, the same object;
        // putValue(k, b) stores the set {a, b}; putValue(k, c) adds c to that set.
        val map = target as MutableScatterMap<Any?, Any?>
        val existing = map[key]
        var newValue = value

        if (existing != null) {
            if (existing is MutableScatterSet<*>) {
                (existing as MutableScatterSet<Any?>).add(newValue)
                newValue = existing
            } else if (existing !== newValue) {
                newValue = MutableScatterSet<Any?>().apply {
                    add(existing)
                    add(newValue)
                }
            } else {
                newValue = existing
            }
        }

        map[key] = newValue
    }

    /**
     * Returns true when no controller reports the work as constrained, and also for an empty
     * controller list; every constrained controller is named by class in one debug log line.
     * workEntry must be non-null when there are controllers, or the !! throws
     * NullPointerException.
     */
    fun areConstraintsMet(workEntry: WorkSpec?): Boolean {
        val controllers = target as List<ConstraintController>
        val list = ArrayList<ConstraintController>()
        for (controller in controllers) {
            // The work has the controller's constraint and the tracker's current state fails it.
            if (controller.isCurrentlyConstrained(workEntry!!)) {
                list.add(controller)
            }
        }
        if (!list.isEmpty()) {
            Logger.get().debug(
                Logger.tagWithPrefix("WorkConstraintsTracker"),
                "Work ${workEntry!!.id} constrained by " + list.joinToString(transform = { it.javaClass.simpleName })
            )
        }
        return list.isEmpty()
    }

    /** Kind 0 (getInstance) is the app's worker pool: execute, submit, register, dispatch and post all run the task on it. */
    fun execute(runnable: Runnable?) {
        // Each of these methods casts target, so calling them on an object whose kind did not
        // build a pool throws ClassCastException.
        val executor: ThreadPoolExecutor = target as ThreadPoolExecutor
        (executor).execute(runnable)
    }

    /**
     * Unlike execute, an exception thrown by the task is held in the returned Future instead of
     * reaching the worker thread.
     */
    fun submit(task: Runnable): Future<*> = (target as ThreadPoolExecutor).submit(task)

    /**
     * register, dispatch and post are plain aliases for execute and return nothing.
     */
    fun register(task: Runnable) = execute(task)

    fun dispatch(task: Runnable) = execute(task)

    fun post(task: Runnable) = execute(task)

    /** Kind 24 (set an e-mail account's password): a message for the user, shown like an error reply. */
    fun onMessage(message: String?) = onError(message)

    /**
     * Binds nothing, so the SQL from getSql runs as it stands.
     */
    override fun bindTo(binder: SqlStatementBinder?) {
        
    }

    /**
     * Needs the kind 4 string as target; any other target type throws ClassCastException.
     */
    override fun getSql(): String {
        return target as String
    }

    /**
     * Buckets the window size in dp from target's configuration into 2, 3, 4 or 5. Example: 411 x
     * 731 with smallest width 411 passes the outer test and the inner one (width under 500 and at
     * most 480), giving 3; width 320 passes the same way and gives 2; 550 x 800 fails width under
     * 500 and gives 4; a width or smallest width above 600 gives 5.
     */
    fun getScreenSizeClass(): Int {
        val configuration: Configuration = (target as Context).resources.configuration
        val widthDp = configuration.screenWidthDp
        val heightDp = configuration.screenHeightDp
        if (configuration.smallestScreenWidthDp <= 600 &&
            widthDp <= 600 && (widthDp <= 960 || heightDp <= 720) && (widthDp <= 720 || heightDp <= 960)
        ) {
            return if ((widthDp < 500 && (widthDp <= 640 || heightDp <= 480) && (widthDp <= 480 || heightDp <= 640)).not()) 4
            else if (widthDp >= 360) 3
            else 2
        }
        return 5
    }

    /**
     * Reads the height from the action bar style; when tabs are not embedded the value is capped
     * by the stacked max height. Example: a style height of 64 px against a cap of 48 px returns
     * 48.
     */
    fun getActionBarHeight(): Int {
        val context: Context = target as Context
        val array: TypedArray =
            context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionBarStyle, 0)

        val layoutDimension = array.getLayoutDimension(R.styleable.ActionBar_height, 0)
        var dimensionPixelSize: Int = layoutDimension

        val resources: Resources = context.resources
        if (!context.resources.getBoolean(R.bool.abc_action_bar_embed_tabs)) {
            dimensionPixelSize = Math.min(
                layoutDimension, resources
                    .getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height)
            )
        }

        // Recycled before returning so the pooled TypedArray is released; the result is already
        // held in a local.
        array.recycle()
        return dimensionPixelSize
    }

    /** Kind 25: the crop screen's GSY player failed to play the video. */
    override fun onPlayError(url: String?, vararg objects: Any?) {
        // Only the extra objects are passed on; the url is not forwarded.
        onVideoError(*objects)
    }

    /**
     * Marks the player not ready and not playing, releases the player when present and hides
     * loading, leaving the crop screen idle after the failure.
     */
    fun onVideoError(vararg args: Any?) {
        KLog.e("视频播放错误: ${args}")
        val activity = target as VideoCropActivity
        activity.playerReady = false
        activity.isPlaying = false
        activity.gsyVideoPlayer?.release()
        activity.hideLoading()
        KLog.e("视频格式不支持，请尝试其他格式")
    }

    /**
     * Target must be the SslErrorHandler, as for onConfirm kind 3.
     */
    override fun onCancel() {
        (target as SslErrorHandler).cancel()
    }

    /**
     * The positive button of several dialogs, chosen by kind; any kind not listed treats target as
     * MainActivity.
     */
    override fun onConfirm() {
        when (kind) {
            15 -> {
                val adapter: DownloadListenerAdapter = target as DownloadListenerAdapter
                val owner: AppUpdateCallback = adapter.onError
                owner.activity.isUpdateAvailable = false
                // Opens the system screen where the user lets this app install unknown packages,
                // addressed by a package: URI for this app.
                val parse: Uri? = Uri.parse("package:" + owner.activity.packageName)
                val intent: Intent? = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", parse)
                owner.activity.startActivity(intent)
                owner.activity.hideLoading()
            }
            16 -> {
                val activity = target as CameraStreamActivity
                activity.startActivity(Intent(activity, WiFiDeviceActivity::class.java))
            }
            17 -> {
                val activity = target as DeviceRegulatingctivity
                // Only startType 1 sends the clear request; any other start type just logs and
                // stops.
                if (activity.startType == 1) {
                    KLog.d("清除宠物数据")
                    activity.showLoading(activity.getString(R.string.common_loading))
                    // The request uses the stored login token and the selected pet id read from
                    // MMKV.
                    val token: String = MMKVUtils.getString("httpToken", "")
                    val petId: String = MMKVUtils.getString("keySelectedDevicePetId", "1")
                    // SharedCallback kind 18 answers the screen's clear requests (hides loading, shows the result).
                    @Suppress("UNCHECKED_CAST")
                    val clearCallback = SharedCallback(activity, 18) as retrofit2.Callback<BaseResponse>
                    NetworkManager.getInstance().clearPetData(token, petId).enqueue(clearCallback)
                    return
                }
                KLog.d("清除桌搭子数据")
            }
            18 -> {
                // Kind 18 target is a CallbackDispatcher whose own target is the feedback screen;
                // after the user's feedback list opens, the form closes.
                val activity: FeedbackActivity = (target as CallbackDispatcher).target as FeedbackActivity
                activity.startActivity(Intent(activity, MyFeedbackActivity::class.java))
                activity.finish()
            }
            // A page whose certificate fails is never loaded: both of the dialog's buttons cancel.
            3 -> (target as SslErrorHandler).cancel()
            else -> {
                // Opens this app's system details page, built from a package URI for
                // MainActivity's package.
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                val activity = target as MainActivity
                intent.setData(Uri.fromParts("package", activity.packageName, null))
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Runs on the OkHttp callback thread, so handling is posted to the main looper;
     * DispatchRunnable kind 12 receives the dispatcher and the exception.
     */
    override fun onFailure(call: Call, e: IOException) {
        KLog.e("批量删除请求失败: ${e.message}")
        val handler: Handler = Handler(Looper.getMainLooper())
        val dispatcher: CallbackDispatcher? = target as CallbackDispatcher?

        handler.post(DispatchRunnable(dispatcher, e, 12))
    }

    /**
     * Batch delete reply, each outcome posted to the main thread: a body with code 200 goes to
     * DeleteCallbackRunnable(dispatcher, result); another code or a null parse goes to the
     * constructor with arguments swapped; an HTTP error status goes to DispatchRunnable kind 13;
     * any exception goes to kind 14.
     */
    override fun onResponse(call: Call, response: Response) {
        val dispatcher: CallbackDispatcher? = target as CallbackDispatcher?

        try {
            // The body is read once here; a missing body makes the !! throw, which the catch below
            // turns into kind 14.
            val body: String? = response.body!!.string()
            KLog.d("批量删除响应: $body")

            if (response.isSuccessful) {
                val result = Gson().fromJson(body, BaseResponse::class.java)
                if (result != null && result.getCode() == 200) {
                    Handler(Looper.getMainLooper()).post(DeleteCallbackRunnable(dispatcher, result))
                } else {
                    Handler(Looper.getMainLooper()).post(DeleteCallbackRunnable(result, dispatcher))
                }
            } else {
                Handler(Looper.getMainLooper()).post(DispatchRunnable(dispatcher, response, 13))
            }
        } catch (e: Exception) {
            KLog.e("解析响应数据失败: ${e.message}")
            Handler(Looper.getMainLooper()).post(DispatchRunnable(dispatcher, e, 14))
        }
    }

    /**
     * Kind 22 receives the step query's result, kind 5 sets up session analytics from the bundle,
     * and kind 23 and any other kind answer a phone auth reply on the register or set-password
     * screen.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            22 -> {
                // Today's steps from Health Connect (StepsQueryTask).
                val activity = target as PollyWorkActivity
                activity.stepDataLoading = false
                activity.updateStepCount(result as Long)
            }
            5 -> {
                // Nothing happens unless f1_2.k is already true on entry; further down it is
                // overwritten from the bundle.
                val environment: CastEnvironment? = target as CastEnvironment?
                val bundle = result as Bundle?
                if (f1_2.k) {
                    val context: Context = environment!!.context
                    val castClient = environment.castClient
                    val castSettings = environment.castSettings
                    val sessionHelper = environment.sessionHelper
                    val routeHelper = environment.routeHelper
                    val analytics = f1_2(
                        context,
                        castClient,
                        castSettings,
                        sessionHelper,
                        routeHelper
                    )
                    val containsKey =
                        bundle!!.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE")
                    val defaultUploadMode = 1
                    // The mode comes from the explicit mode int when present; otherwise it is 1 if
                    // the enabled boolean is present and true, else 0. Example: a bundle with only
                    // the enabled boolean set to true gives mode 1.
                    val mode = if (containsKey) {
                        bundle.getInt("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_MODE")
                    } else if (bundle.containsKey("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED") &&
                        bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_SESSION_ANALYTICS_ENABLED")
                    ) 1 else 0
                    val featureUsageEnabled = bundle.getBoolean(
                        "com.google.android.gms.cast.FLAG_CLIENT_FEATURE_USAGE_ANALYTICS_ENABLED"
                    )
                    val analyticsEnabled: Boolean =
                        bundle.getBoolean("com.google.android.gms.cast.FLAG_CLIENT_ANALYTICS_ENABLED")
                    f1_2.k = analyticsEnabled
                    // With mode 0 and both booleans false the method stops here, after building
                    // the analytics object and resetting the flag.
                    if (mode == 0 && !featureUsageEnabled && !analyticsEnabled) {
                        return
                    }
                    // A missing timeout key falls back to 5 seconds.
                    val timeout: Long = bundle.getLong(
                        "com.google.android.gms.cast.FLAG_ANALYTICS_CONSENT_TIMEOUT_SECONDS",
                        5L
                    )
                    analytics.h = f0_2(context, timeout)
                    val packageName: String = context.packageName
                    val locale = Locale.ROOT
                    val prefsName = FragmentUtils.concatPair(packageName, ".client_cast_analytics_data")
                    // Upload mode 2 when the upload-mode long is nonzero, else the default 1.
                    analytics.i = if (bundle.getLong("com.google.android.gms.cast.FLAG_FIRELOG_UPLOAD_MODE") != 0L) 2 else defaultUploadMode
                    // TransportRuntime must be initialized with a context before getInstance,
                    // which otherwise throws.
                    TransportRuntime.initialize(context)
                    val transportHost = TransportRuntime.getInstance()
                    val destination = CCTDestination.INSTANCE
                    // Encodings the destination accepts; a null destination falls back to proto
                    // alone.
                    val supportedEncodings = if (destination == null) Collections.singleton(Encoding.of("proto"))
                    else Collections.unmodifiableSet(destination.supportedEncodings)
                    val contextBuilder = TransportContext.builder()
                    contextBuilder.setBackendName("cct")
                    val endpoint: String? = destination.endPoint
                    val apiKey: String? = destination.apiKey
                    // Extras are built only when the destination has an endpoint or an API key; a
                    // missing key contributes nothing to the string.
                    val extras: ByteArray?
                    if (apiKey != null || endpoint != null) {
                        extras =
                            ("1\$" + endpoint + "\\" + (apiKey ?: "")).toByteArray(Charset.forName("UTF-8"))
                    } else extras = null
                    contextBuilder.setExtras(extras)
                    val destinationContext = contextBuilder.build()
                    val encoding = Encoding.of("proto")
                    val transformer = d2_2(18)
                    // Proto must be in the supported set; otherwise IllegalArgumentException is
                    // thrown and none of the setup below runs.
                    if (supportedEncodings.contains(encoding)) {
                        analytics.g = a0_2(destinationContext, encoding, transformer, transportHost)
                        // The bucket size changes only when its key is present.
                        if (bundle.containsKey("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE")) analytics.e =
                            bundle.getLong("com.google.android.gms.cast.FLAG_ANALYTICS_LOGGING_BUCKET_SIZE")
                        val sharedPreferences: SharedPreferences =
                            context.applicationContext.getSharedPreferences(prefsName, 0)
                        // A nonzero mode asks the client for the two status code dictionaries: the
                        // action is a kind 10 MessageCallback carrying both names, sent under
                        // method key 8426 without auto resolution, and the PaintHolder listener
                        // gets the result along with the analytics object, package name, mode and
                        // preferences.
                        if (mode != 0) {
                            val ss = arrayOf(
                                "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_ERROR",
                                "com.google.android.gms.cast.DICTIONARY_CAST_STATUS_CODES_TO_APP_SESSION_CHANGE_REASON"
                            )
                            val callBuilder = RemoteCallBuilder.builder()
                            callBuilder.action = MessageCallback(castClient, ss)
                            callBuilder.features = arrayOf<Feature>(CastFeatures.SESSION_FEATURE)
                            callBuilder.autoResolve = false
                            callBuilder.methodKey = 8426
                            val pendingResult = castClient.submit(0, callBuilder.build())
                            val listener = PaintHolder()
                            listener.paint = analytics
                            listener.sessionId = packageName
                            listener.blendMode = mode
                            listener.store = sharedPreferences
                            pendingResult.addOnSuccessListener(listener)
                        }

                        // The reporter is created only while e2_2.k is still null, under a lock on
                        // e2_2's class, and reused after that; its state lives in the shared
                        // preferences.
                        if (featureUsageEnabled) {
                            Checks.checkNotNull(sharedPreferences)
                            val logger = e2_2.i
                            val reporter = synchronized(e2_2::class.java) {
                                if (e2_2.k == null) e2_2.k = e2_2(
                                    sharedPreferences,
                                    analytics,
                                    packageName
                                )
                                e2_2.k
                            }
                            val reporterPackage = reporter.c
                            val prefs = reporter.b
                            val detected = reporter.f
                            val storedVersion = prefs.getString("feature_usage_sdk_version", null)
                            val storedPackage = prefs.getString("feature_usage_package_name", null)
                            // The in-memory sets and last report time are cleared first, so a
                            // repeated call rebuilds from the stored state alone.
                            detected.clear()
                            val reported = reporter.g
                            reported.clear()
                            reporter.h = 0L

                            val sdkVersion: String = e2_2.j
                            // Stored state is reused only when both the saved SDK version and the
                            // package name match the current ones.
                            if (sdkVersion == storedVersion && reporterPackage == storedPackage) {
                                reporter.h = prefs.getLong("feature_usage_last_report_time", 0L)
                                val currentTimeMillis = System.currentTimeMillis()
                                val expired = HashSet<String>()
                                for (key in prefs.all.keys) {
                                    // The reported_feature_ and detected_feature_ variants both
                                    // give a 41-character prefix, so substring(41) leaves the
                                    // suffix that e2_2.b maps; a null result is skipped. Example:
                                    // feature_usage_timestamp_detected_feature_X yields X.
                                    if (!key.startsWith("feature_usage_timestamp_")) continue
                                    // A key whose stored value is 0 never counts as expired.
                                    val timestamp = prefs.getLong(key, 0L)
                                    // Entries older than 14 days are dropped
                                    if (timestamp != 0L && currentTimeMillis - timestamp > 1209600000L) expired.add(
                                        key
                                    ) else if (key.startsWith("feature_usage_timestamp_reported_feature_")) {
                                        val feature = e2_2.b(key.substring(41))
                                        if (feature != null) {
                                            // A reported feature counts as detected as well.
                                            reported.add(feature)
                                            detected.add(feature)
                                        }
                                    } else if (key.startsWith("feature_usage_timestamp_detected_feature_")) {
                                        val feature = e2_2.b(key.substring(41))
                                        if (feature != null) {
                                            detected.add(feature)
                                        }
                                    }
                                }
                                // Expired keys go to reporter.c, then reporter.e.post(reporter.d)
                                // runs once both are checked non-null.
                                reporter.c(expired)
                                Checks.checkNotNull(reporter.e)
                                Checks.checkNotNull(reporter.d)
                                reporter.e.post(reporter.d)
                            } else {
                                // On a version or package mismatch every timestamp key and the
                                // last report time go to reporter.c, and the current version and
                                // package are saved for the next check.
                                val stale = HashSet<String>()
                                for (key in prefs.all.keys) {
                                    if (key.startsWith("feature_usage_timestamp_")) stale.add(key)
                                }
                                stale.add("feature_usage_last_report_time")
                                reporter.c(stale)
                                prefs.edit().putString("feature_usage_sdk_version", sdkVersion)
                                    .putString("feature_usage_package_name", reporterPackage).apply()
                            }
                            e2_2.a(f2_2.CAST_CONTEXT)
                        }
                        // Reads the flag just set from the bundle; b4_2.a is created at most once,
                        // under a lock on b4_2's class.
                        if (f1_2.k) {
                            synchronized(b4_2::class.java) {
                                if (b4_2.a == null) {
                                    val tracker = b4_2()
                                    ConcurrentHashMap<Any, Any>()
                                    b4_2.a = tracker
                                }
                            }
                        }
                    } else throw IllegalArgumentException(
                        String.format(
                            "%s is not supported byt this factory. Supported encodings are: %s.",
                            encoding,
                            supportedEncodings
                        )
                    )
                }
            }
            23 -> {
                // The reply is not read; success alone runs ConfigCheckTask kind 29 on the
                // register screen's UI thread.
                val response: PhoneAuthResponse? = result as PhoneAuthResponse?
                (target as RegisterActivity2).runOnUiThread(ConfigCheckTask(this, 29))
            }
            else -> {
                // Any kind besides 22, 5 and 23 treats target as the set-password screen and runs
                // DispatchRunnable2 kind 3 on its UI thread.
                val response: PhoneAuthResponse? = result as PhoneAuthResponse?
                (target as SetPasswordActivity).runOnUiThread(DispatchRunnable2(target, 3))
            }
        }
    }

    /**
     * Undoes putValue: returns true only when value was stored under key. Bare values compare with
     * equals, set members as the set decides, and a set emptied by the removal drops its key.
     * Example: with {a, b} under k, removing a leaves a set holding only b; removing b then
     * removes k.
     */
    fun removeMapping(key: Any?, value: Any?): Boolean {
        val map = target as MutableScatterMap<Any?, Any?>
        val existing = map[key]
        if (existing == null) return false
        val removed: Boolean
        if (existing is MutableScatterSet<*>) {
            val values = existing as MutableScatterSet<Any?>
            removed = values.remove(value)
            if (removed && values.isEmpty()) map.remove(key)
        } else {
            if (existing != value) return false
            map.remove(key)
            removed = true
        }
        return removed
    }

    /** Removes [value] from every key; a key left with no value is removed too. */
    fun removeAllValues(value: Any?) {
        val map = target as MutableScatterMap<Any?, Any?>
        // The predicate returns true to drop an entry: an emptied set or a bare value identical to
        // the argument; sets still holding other values stay with the value taken out.
        map.removeIf { _, slotValue ->
            if (slotValue is MutableScatterSet<*>) {
                val values = slotValue as MutableScatterSet<Any?>
                values.remove(value)
                values.isEmpty()
            } else {
                slotValue === value
            }
        }
    }

    companion object {
        /**
         * Holds the kind 0 pool object created by getInstance.
         */
        @JvmField
        var instance: MessageCallback? = null

        @JvmField
        var sharedInstance: MessageCallback? = null

        /**
         * Kind 13 with the context as target, the form that getScreenSizeClass and
         * getActionBarHeight cast target to.
         */
        fun forContext(context: Context?): MessageCallback {
            val callback = MessageCallback(13, false)
            callback.target = context
            return callback
        }

        /**
         * Lazily creates the kind 0 pool object and returns the same one to every later caller.
         */
        @JvmStatic
        fun getInstance(): MessageCallback? {
            // The second null check inside the lock stops two racing first callers from each
            // building a pool.
            if (instance == null) synchronized(MessageCallback::class.java) {
                if (instance == null) {
                    instance = MessageCallback(0)
                }
            }
            return instance
        }
    }

}
