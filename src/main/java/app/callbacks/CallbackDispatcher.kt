/*
 * Routes callbacks from many unrelated libraries through one class: each instance carries an
 * integer kind and a target object, and every callback method either switches on that kind or
 * assumes a single one, then casts target to act on it. The constructors fix the pair. Some wrap a
 * screen the caller passes in. Others build the target themselves: a media queue item, a Selsaria
 * client, or the empty map, queue, encoder or int pair made by makeTarget. Retrofit and OkHttp
 * replies, popup events, auth results and errors end in screen updates, usually posted to the main
 * thread or delayed on a view. Helpers such as the session-map methods, the action-queue walkers
 * and validateMedia work only on instances whose target has the matching type.
 */
package app.callbacks

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import com.example.nn20.activity.AiMyCreationActivity
import com.example.nn20.activity.CommentDetailActivity
import com.example.nn20.activity.DeviceRegulatingctivity
import com.example.nn20.activity.FeedbackActivity
import com.example.nn20.activity.MomentsActivity
import com.example.nn20.activity.PetsNetSetActivity
import com.example.nn20.activity.PollyHomeActivity
import com.example.nn20.activity.PublishActivity
import com.example.nn20.activity.RegisterActivity2
import com.example.nn20.activity.SetPasswordActivity
import com.example.nn20.activity.TablePartnerActivity
import com.example.nn20.activity.UnifiedLoginActivity
import com.example.nn20.activity.VerifyCodeInputActivity
import com.example.nn20.activity.VideoGifActivity
import com.example.wifitransfer.manager.MessageCallback
import com.example.wifitransfer.manager.SessionHelper
import com.example.nn20.network.NetworkManager
import com.example.nn20.network.model.AddCommentResponse
import com.example.nn20.network.model.BaseResponse
import com.example.nn20.network.model.PhoneAuthResponse
import com.example.nn20.utils.AppBaseUtils
import com.example.nn20.utils.GsonSingleton
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.internal.cast.CastStatusFlags
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.guangshen.beambox.R
import com.hjq.toast.Toaster
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XPopupCallback

import app.dispatch.ConnectCallback
import ac.TypefaceTarget
import androidx.collection.PointerChanges
import androidx.recyclerview.widget.FormatNames
import app.selsaria.SelsariaClientImpl
import ca.CastTarget
import eb.TypefaceCallback
import com.facebook.FacebookSdk
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventsLogger
import app.healthconnect.ActivityHolder
import app.healthconnect.AppEventSession
import com.facebook.internal.AttributionIdentifiers
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import gb.CompletionListener
import gc.ErrorCallback
import gd.BarcodeWriter
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import jd.BitGrid
import k0.ActionQueue
import l1.QueueEntry
import checks.Checks
import app.callback2.CommentDetailRunnable
import app.callback2.DispatchRunnable
import app.callback2.DispatchRunnable2
import app.callback2.ErrorLogger
import app.callback2.FeedbackRunnable
import app.callback2.UiCallbackTask
import nd.BarcodeEncoder
import p1.NodeCoordinates
import auth.DeleteResponseRunnable
import auth.ResultCallback
import app.collect.BatchDeleteCallback
import callback.CommentActionCallback
import app.callback3.SharedCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.IOException
import java.util.EnumMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Retrofit's Callback is taken with Nothing, which Java sees as the raw Callback, so the Java
 * screens can hand this to the enqueue of whatever reply type their kind expects.
 *
 * One instance serves exactly one caller, chosen by classTypeKt. Each callback switches on that
 * tag and casts target to the type that the tag implies. A tag paired with the wrong target type
 * fails with ClassCastException at the first callback.
 */
class CallbackDispatcher: ErrorCallback, TypefaceCallback, OnApplyWindowInsetsListener, CompletionListener<Any?>, ResultCallback<Any?>, Callback<Nothing>,
    CommentActionCallback, okhttp3.Callback, XPopupCallback, BarcodeWriter {

    // 决定各回调走哪个分支的类型标识
    @JvmField
    val classTypeKt: Int

    // 当前分支所服务的目标对象
    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        // Both fields are assigned once here and never reassigned, so an instance keeps one branch
        // and one target for its whole life.
        classTypeKt = kind
        this.target = target
    }

    /**
     * This constructor always yields kind 0 and keeps only the application context, so the
     * dispatcher that getInstance builds from it does not hold the caller's activity.
     */
    constructor(context: Context) {
        target = context.getApplicationContext();
        classTypeKt = 0
    }

    companion object {
        /**
         * Filled by the first getInstance call and returned unchanged by every later one.
         */
        var instance: CallbackDispatcher? = null

        @JvmStatic
        fun getInstance(context: Context): CallbackDispatcher? {
            Checks.checkNotNull(context)
            // Two nested locks: the outer one on this class guards the singleton, and the inner
            // one on CertificateStore guards that store's shared context, so concurrent first
            // calls set each up once.
            synchronized(CallbackDispatcher::class.java) {
                if (instance == null) {
                    synchronized(CertificateStore::class.java) {
                        // Only the first writer stores a context; if the store already has one,
                        // the call logs a warning and leaves the earlier context in place.
                        if (CertificateStore.context == null) {
                            CertificateStore.context = context.getApplicationContext()
                        } else {
                            Log.w("GoogleCertificates", "GoogleCertificates has been initialized already")
                        }
                    }
                    // The dispatcher is built from the caller's context, not from the stored one.
                    instance = CallbackDispatcher(context)
                }
            }
            return instance
        }

        @JvmStatic
        fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int, hierarchical: Boolean): CallbackDispatcher? {
            // obtain takes hierarchical before selectionMode, the reverse of this method's
            // parameters, so the swap puts each value in its right slot; the result is wrapped as
            // kind 10.
            val collectionInfo = AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, hierarchical, selectionMode)
            return CallbackDispatcher(collectionInfo, 10)
        }

        /**
         * 从 PackageInfo 中查找匹配的签名。
         */
        @JvmStatic
        fun findMatchingSignature(info: PackageInfo, vararg signatureSpecs: SignatureSpec
        ): SignatureSpec? {
            val signatures = info.signatures
            if (signatures != null) {
                // Any count other than exactly one signature gives null with the same warning, so
                // a package signed by several keys never matches.
                if (signatures.size != 1) {
                    Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                    return null
                } else {
                    // The single signature's bytes are wrapped so that each spec's equals can
                    // compare against them; the first equal spec, in argument order, is returned.
                    val signatureHolder = SignatureHolder(info.signatures!![0].toByteArray())
                    for (i in signatureSpecs.indices) {
                        if (signatureSpecs[i].equals(signatureHolder)) {
                            return signatureSpecs[i]
                        }
                    }
                    return null
                }
            } else {
                return null
            }
        }

        /**
         * 校验 PackageInfo 是否是 Google 官方签名的包。
         */
        @JvmStatic
        fun isSignatureValid(packageInfo: PackageInfo?, hasFullCert: Boolean
        ): Boolean {
            var packageInfo = packageInfo
            var isFullSig = hasFullCert
            // For the two named system packages, a full-certificate request stays full only when
            // the application flags share a bit with mask 129; for every other package, and when
            // no package is given, the request is kept as passed in.
            if (hasFullCert) {
                if (packageInfo != null) {
                    if ("com.android.vending" == packageInfo.packageName
                        || "com.google.android.gms" == packageInfo.packageName
                    ) {
                        val flags = packageInfo.applicationInfo
                        isFullSig =
                            ((flags != null && (flags.flags and 129) != 0))
                    }
                }
            }
            // Full mode accepts any known signature, otherwise only knownSignatures[0] counts; for
            // example hasFullCert false means a package signed with the second entry is rejected.
            // A null package or a null signature array is false.
            return (packageInfo != null && packageInfo.signatures != null
                    && ((if (isFullSig)
                findMatchingSignature(packageInfo, *GoogleSignatureList.knownSignatures)
            else
                findMatchingSignature(packageInfo, GoogleSignatureList.knownSignatures[0])) != null))
        }

        /**
         * Builds the target for the Int-only constructor: kind 7 gets an empty map used by the
         * session methods, 12 an action queue with 16 empty slots, 27 an encoder, and every other
         * kind a two-element int array.
         */
        private fun makeTarget(t: Int): Any {
            when (t) {
                7 -> {
                    return HashMap<Any, Any>()
                }

                12 -> {
                    return ActionQueue(arrayOfNulls<QueueEntry>(16))
                }

                27 -> {
                    return BarcodeEncoder(0)
                }

                else -> {
                    return intArrayOf(0, 0)
                }
            }
        }
    }

    private fun onPopupPrimary(basePopupView: BasePopupView?) {}


    private fun onPopupSecondary(basePopupView: BasePopupView?) {}


    private fun onPopupTertiary(basePopupView: BasePopupView?) {}


    private fun onPopupQuaternary(basePopupView: BasePopupView?) {}


    private fun onPopupFifth(basePopupView: BasePopupView?) {}


    private fun onPopupSixth(basePopupView: BasePopupView?) {}


    private fun onPopupSeventh(basePopupView: BasePopupView?) {}


    private fun onPopupEighth(basePopupView: BasePopupView?) {}


    private fun onPopupDragStart(basePopupView: BasePopupView?, i: Int, v: Float, b: Boolean) {}


    private fun onPopupDragEnd(basePopupView: BasePopupView?, i: Int, v: Float, b: Boolean) {}


    private fun onPopupKeyboardA(basePopupView: BasePopupView?, i: Int) {}


    private fun onPopupKeyboardB(basePopupView: BasePopupView?, i: Int) {}

    /**
     * The defaults are an unset (NaN) start time, an unbounded playback duration, and zero
     * preload. The queue item's builder already refuses a null media with the same message.
     */
    constructor(info: MediaInfo?) : this(
        MediaQueueItem.Builder(requireNotNull(info) { "media cannot be null." }).build(), 2
    ) {
        if (info == null) {
            throw IllegalArgumentException("media cannot be null.")
        }
    }

    /**
     * Builds the queue item from its JSON form, also as kind 2; a malformed object throws
     * JSONException out of the constructor.
     */
    @Throws(JSONException::class)
    constructor(obj: JSONObject) : this(MediaQueueItem(obj), 2)

    /**
     * Kind 3: the Selsaria client receives this dispatcher, the activity and the device, and
     * close() later casts target back to that client.
     */
    constructor(activity: PetsNetSetActivity?, bluetoothDevice: BluetoothDevice) {
        classTypeKt = 3
        target = SelsariaClientImpl(this, activity, bluetoothDevice)
    }

    /**
     * The kind selects both the branch and, through makeTarget, a newly built target.
     */
    constructor(kindValue: Int) : this(makeTarget(kindValue), kindValue)

    fun onThirdPartyLoginSuccess(platform: String?, userId: String?, userName: String?, email: String?) {
        KLog.log(2, "UnifiedLoginActivity", "$platform 登录成功: $userName, userId: $userId, email: $email")

        // Needs a UnifiedLoginActivity target; the session preferences are taken from
        // SessionHelper's own target, cast to SharedPreferences.
        val activity = target as UnifiedLoginActivity
        val prefs = SessionHelper.getInstance(activity).target as SharedPreferences
        // All login fields go into one edit, so the cleared guest flag and the third-party
        // identity are committed together; apply updates memory at once and writes to disk in the
        // background, so startMainActivity may run before that write ends.
        val editor = prefs.edit()
            .putBoolean("is_logged_in", true)
            .putBoolean("is_guest", false)
            .putString("login_type", "third_party")
            .putString("third_party_platform", platform)
            .putString("third_party_user_id", userId)
            .putString("user_name", userName)
            .putString("third_party_email", email)
            .putLong("login_time", System.currentTimeMillis())
        editor.apply()

        activity.startMainActivity()
    }

    /**
     * Walks the queue by index: a finished entry is restarted and kept, and the index advances; an
     * unfinished one is stopped and removed, and the index stays, so the loop relies on the next
     * entry moving into slot i. Size is re-read on each pass. Example: entries [done, pending,
     * done] leave two started entries.
     */
    fun refreshItems() {
        val queue = target as ActionQueue
        var i = 0
        while (i < queue.size) {
            val info = queue.items[i] as QueueEntry
            if (info.task.finished) {
                i++
                info.start()
            } else {
                info.stop()
                queue.removeAt(i)
            }
        }
    }

    override fun onError(error: String?) {
        // Kind 14 toasts and logs directly; kinds 22 and 23 hand the message to UiCallbackTask
        // with a per-screen code (9, 14) on that activity's UI thread, and any other kind is
        // treated as the verification-code screen with code 26.
        when (classTypeKt) {
            14 -> {
                Toaster.show(error)
                KLog.error("批量删除我的创作数据失败！$error")
            }

            22 -> {
                val registerActivity2 = target as RegisterActivity2
                registerActivity2.runOnUiThread(UiCallbackTask(registerActivity2, error, 9))
            }

            23 -> {
                val setPasswordActivity = target as SetPasswordActivity
                setPasswordActivity.runOnUiThread(UiCallbackTask(setPasswordActivity, error, 14))
            }

            else -> {
                val verifyCodeInputActivity = target as VerifyCodeInputActivity
                verifyCodeInputActivity.runOnUiThread(UiCallbackTask(verifyCodeInputActivity, error, 26))
            }
        }
    }

    /**
     * The target refreshes, passing false, only when it reports that it accepted the typeface.
     */
    override fun onTypefaceReady(typeface: Typeface?) {
        val targetTextView = target as TypefaceTarget?
        if (targetTextView!!.applyTypeface(typeface)) {
            targetTextView.refresh(false)
        }
    }

    override fun onComplete() {}


    override fun beforeDismiss(basePopupView: BasePopupView?) {
        val type = classTypeKt
    }

    override fun beforeShow(basePopupView: BasePopupView?) {
        val type = classTypeKt
    }

    @Synchronized
    fun flushAppEvents(activityHolder: ActivityHolder) {
        // Reading the holder's events goes through the crash shield: a holder flagged as crashing
        // is not read, and a throw is handed to the shield instead of escaping.
        val crashing = CrashShieldHandler.isObjectCrashing(activityHolder)
        var entries: Set<Map.Entry<AccessTokenAppIdPair, List<AppEvent>>>? = null
        if (!crashing) {
            try {
                entries = activityHolder.events.entries
            } catch (th: Throwable) {
                CrashShieldHandler.handleThrowable(th, activityHolder)
            }
        }
        for (mapEntry in entries!!) {
            val session = this.getOrCreateSession(mapEntry.key)
            if (session != null) {
                for (event in mapEntry.value) {
                    session.addEvent(event)
                }
            }
        }
    }

    override fun encodeBarcode(str: String?, format: Int, map: EnumMap<*, *>?): BitGrid? {
        // 仅支持 UPC-A，前补 "0" 后交给目标编码器
        if (format != 15) {
            throw IllegalArgumentException("Can only encode UPC-A, but got " + FormatNames.nameOf(format))
        }
        // The prefixed text, the fixed format code 8 and the same hints map go to the wrapped
        // encoder; for example "036000291452" is passed on as "0036000291452".
        return (target as BarcodeEncoder).encodeBarcode("0$str", 8, map)
    }

    /**
     * Checks run in order and the first failure throws. A NaN startTime passes as unset, but a
     * negative one fails. playbackDuration may be any non-NaN value, including negative or
     * infinite. preloadTime must be a number of at least zero. Example: startTime NaN, duration
     * Infinity, preload 0 returns the item.
     */
    fun validateMedia(): MediaQueueItem {
        val myRequest = target as MediaQueueItem
        if (myRequest.media == null) {
            throw IllegalArgumentException("media cannot be null.")
        } else if (!java.lang.Double.isNaN(myRequest.startTime) && myRequest.startTime < 0.0) {
            throw IllegalArgumentException("startTime cannot be negative or NaN.")
        } else if (java.lang.Double.isNaN(myRequest.playbackDuration)) {
            throw IllegalArgumentException("playbackDuration cannot be NaN.")
        } else if (java.lang.Double.isNaN(myRequest.preloadTime) || myRequest.preloadTime < 0.0) {
            throw IllegalArgumentException("preloadTime cannot be negative or Nan.")
        } else {
            return myRequest
        }
    }

    /**
     * An empty queue returns false at once. Size is read once, so entries added during the walk
     * are not visited.
     */
    fun dispatchEvent(
        event: PointerChanges?,
        view: NodeCoordinates?,
        actionConfig: ConnectCallback?,
        flag: Boolean
    ): Boolean {

        val queue = target as ActionQueue
        val size = queue.size
        if (size <= 0) return false
        val items = queue.items
        var handled = false
        for (i in 0 until size) {
            val entry = items[i] as QueueEntry
            // dispatch is evaluated before handled, so every entry sees the event even after an
            // earlier one has handled it; the result is true if any entry returned true.
            if (entry.dispatch(event, view, actionConfig, flag) || handled) {
                handled = true
            }
        }
        return handled
    }

    /**
     * Walks from the end so that removing entry i never moves an entry still to be visited;
     * entries whose info count is zero are removed.
     */
    fun removeIdleItems(
        event: ConnectCallback?
    ) {

        val queue = target as ActionQueue
        for (i in queue.size - 1 downTo 0) {
            val info = queue.items[i] as QueueEntry
            if (info.info.count == 0) queue.removeAt(i)
        }
    }

    /** Closes the Selsaria client of a provisioning dispatcher (kind 3): link, executor and keys. */
    fun close() {
        (target as SelsariaClientImpl).close()
    }

    @Synchronized
    fun getSessionByKey(accessTokenAppIdPair: AccessTokenAppIdPair): AppEventSession? {

        val app = target as HashMap<AccessTokenAppIdPair, AppEventSession>

        return app[accessTokenAppIdPair]
    }

    @Synchronized
    fun getTotalSize(): Int {
        val sessions = target as HashMap<AccessTokenAppIdPair, AppEventSession>
        var total = 0
        for (app in sessions.values) {
            synchronized(app) {
                if (!CrashShieldHandler.isObjectCrashing(app)) {
                    try {
                        total += app.events.size
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(th, app)
                    }
                }
            }
        }
        return total
    }

    @Synchronized
    fun getOrCreateSession(accessTokenAppIdPair: AccessTokenAppIdPair): AppEventSession? {
        val app = target as HashMap<AccessTokenAppIdPair, AppEventSession>
        var session = app[accessTokenAppIdPair]
        if (session == null) {
            val applicationContext: Context = FacebookSdk.getApplicationContext()
            val appConfig: AttributionIdentifiers? = AttributionIdentifiers.getAttributionIdentifiers(applicationContext)
            if (appConfig != null) {
                session = AppEventSession(appConfig, AppEventsLogger.getAnonymousAppDeviceGUID(applicationContext))
            }
        }
        if (session == null) {
            return null
        }
        // An existing session is stored again under its own key, which leaves the map as it was.
        app[accessTokenAppIdPair] = session
        return session
    }

    @Synchronized
    fun getStateKeys(): Set<AccessTokenAppIdPair?>? {

        // HashMap.keys is a live view of the map, so sessions created later appear in the returned
        // set.
        return (target as HashMap<AccessTokenAppIdPair, AppEventSession>).keys
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsetsCompat: WindowInsetsCompat
    ): WindowInsetsCompat {
        val appBarLayout = target as AppBarLayout?
        val systemWindowInsetTop: WindowInsetsCompat? =
            if (appBarLayout!!.fitsSystemWindows) windowInsetsCompat else null
        // The layout is updated only when the effective insets change, which avoids a relayout on
        // every inset pass. Insets are treated as absent when the bar does not fit system windows.
        // lastInsets is the bar's private record of the insets it last laid out with.
        val lastInsets = AppBarLayout::class.java.getDeclaredField("lastInsets").apply { isAccessible = true }
        if (lastInsets.get(appBarLayout) != systemWindowInsetTop) {
            lastInsets.set(appBarLayout, systemWindowInsetTop)
            // Drawing is enabled only with a status-bar foreground and a positive top inset; for
            // example a top inset of 0 or absent insets give willNotDraw true.
            appBarLayout.setWillNotDraw(
                !(appBarLayout.statusBarForeground != null && (systemWindowInsetTop?.systemWindowInsetTop ?: 0) > 0)
            )
            appBarLayout.requestLayout()
        }
        return windowInsetsCompat
    }

    override fun onBackPressed(popup: BasePopupView?): Boolean {
        // Every kind, 21 included, returns false.
        when (classTypeKt) {
            21 -> return false
            else -> return false
        }
    }

    override fun onClickOutside(basePopupView: BasePopupView?) {
        val type = classTypeKt
    }

    override fun onConfirm() {
        val fragmentConfirmListener = target as DeviceRegulatingctivity?
        if (fragmentConfirmListener!!.startType == 1) {
            KLog.info("清除宠物聊天数据")
        } else {
            KLog.info("清除桌搭子聊天数据")
        }
        // The loading UI is shown before the request is queued; SharedCallback kind 18 handles the
        // reply.
        fragmentConfirmListener.showLoading(
            fragmentConfirmListener.getString(
                R.string.common_loading
            )
        )
        // Missing values fall back to an empty token and pet id "1", and the request is still
        // sent.
        val token = MMKVUtils.getString("httpToken", "")
        val oldPetId = MMKVUtils.getString("keySelectedDevicePetId", "1")
        // SharedCallback is a raw Callback (it serves several reply types), so it is typed here for
        // this Call<BaseResponse>.
        @Suppress("UNCHECKED_CAST")
        val clearCallback = SharedCallback(fragmentConfirmListener, 18) as Callback<BaseResponse>
        NetworkManager.getApiService()
            .clearChatData(token, oldPetId).enqueue(clearCallback)
    }

    override fun onCreated(basePopupView: BasePopupView?) {
        val type = classTypeKt
    }

    override fun onDismiss(basePopupView: BasePopupView?) {
        // Kind 21 closes the publishing screen; any other kind is treated as the video screen,
        // whose cover popup is dismissed and its field cleared before the expand icon is reset.
        when (classTypeKt) {
            21 -> {
                KLog.info("弹窗关闭了")
                (target as PublishActivity).finish()
            }

            else -> {
                KLog.info("弹窗关闭了")
                val activity = target as VideoGifActivity
                activity.coverPopup?.dismiss()
                activity.coverPopup = null
                activity.expandCoversButton.setImageResource(R.drawable.unfold)
            }
        }
    }

    override fun onDrag(basePopupView: BasePopupView?, i: Int, v: Float, b: Boolean) {
        val type = classTypeKt
    }

    override fun onFailure(call: Call<Nothing>, throwable: Throwable) {
        // Kinds 15 and 17 toast the throwable's text and post a runnable after 100 ms, code 0 for
        // comments after hiding the keyboard and code 1 for feedback; any other kind is treated as
        // device binding, which hides the loading view, toasts and logs.
        when (classTypeKt) {
            15 -> {
                Toaster.show(throwable.toString())
                val commentDetailActivity = target as CommentDetailActivity?
                AppBaseUtils.hideKeyboard(commentDetailActivity!!.commentInput)
                commentDetailActivity.postDelayed(CommentDetailRunnable(0, this), 100)
            }

            17 -> {
                Toaster.show(throwable.toString())
                val feedbackActivity = target as FeedbackActivity?
                feedbackActivity!!.postDelayed(FeedbackRunnable(1, this), 100)
            }

            else -> {
                val petsSetActivity = target as PetsNetSetActivity?
                petsSetActivity!!.hideLoading()

                Toaster.show(throwable.message)
                val errorMessage = "设备绑定异常：" + throwable.message
                KLog.error(errorMessage)
            }
        }
    }

    override fun onKeyBoardStateChanged(basePopupView: BasePopupView?, i: Int) {
        val type = classTypeKt
    }

    override fun onResponse(call: Call<Nothing>, response: Response<Nothing>) {
        when (classTypeKt) {
            15 -> {
                val commentDetailActivity = target as CommentDetailActivity?
                val callback =
                    CommentDetailRunnable(1, this)
                commentDetailActivity!!.postDelayed(callback, 100)

                if (response.isSuccessful() && response.body() != null) {
                    val body = response.body() as AddCommentResponse?
                    val gson = GsonSingleton.toJson2(body)
                    KLog.info("获取数据响应: $gson")
                    // On code 200 the reply count goes up by one, the title is rebuilt from it,
                    // the input is cleared and hidden, and replies reload from page 0.
                    if (body!!.code == 200) {
                        commentDetailActivity.replyCount++
                        commentDetailActivity.setTitle(
                            String.format(
                                commentDetailActivity.getString(R.string.find_string_12),
                                commentDetailActivity.replyCount
                            )
                        )
                        commentDetailActivity.commentInput.setText("")
                        AppBaseUtils.hideKeyboard(commentDetailActivity.commentInput)
                        commentDetailActivity.pageIndex = 0
                        commentDetailActivity.loadReplies(commentDetailActivity.commentId)
                    } else {
                        Toaster.show(body.msg)
                    }
                } else {
                    Toaster.show(commentDetailActivity.getString(R.string.common_operation_fail))
                }
            }

            17 -> {
                val feedbackActivity = target as FeedbackActivity?
                val feedbackRunnable =
                    FeedbackRunnable(0, this)
                feedbackActivity!!.postDelayed(feedbackRunnable, 100)

                if (response.isSuccessful() && response.body() != null) {
                    val response1 = response.body() as BaseResponse?
                    val gson = Gson().toJson(response1)
                    KLog.info("获取数据响应: $gson")
                    if (response1?.code == 200) {
                        KLog.info("修改成功")
                        // A success popup is shown with MessageCallback kind 18 as its listener.
                        AppBaseUtils.showCustomPopup2(
                            feedbackActivity,
                            feedbackActivity.getString(R.string.my_string_65),
                            feedbackActivity.getString(R.string.my_string_66),
                            R.mipmap.icon_ok,
                            MessageCallback(this, 18)
                        )
                    } else {
                        Toaster.show(response1?.msg)
                    }
                } else {
                    Toaster.show(feedbackActivity?.getString(R.string.common_operation_fail))
                }
            }

            else -> {
                val petsSetActivity = target as PetsNetSetActivity?
                petsSetActivity!!.hideLoading()
                if (response.isSuccessful() && response.body() != null) {
                    val baseResponse = response.body() as BaseResponse?
                    if (baseResponse!!.code == 200 || "200" == baseResponse.code.toString()) {
                        KLog.info("设备绑定成功")
                        if (MMKVUtils.getInt("keySelectedDeviceType", 1) == 2) {
                            PollyHomeActivity.launch(petsSetActivity)
                        } else {
                            TablePartnerActivity.start(petsSetActivity)
                        }
                    } else {
                        // The reply message is shown, or a generic failure text when it is null.
                        Toaster.show(if (baseResponse.msg == null) petsSetActivity.getString(R.string.common_operation_fail) else baseResponse.msg)
                    }
                } else {
                    // An unsuccessful HTTP status is only logged; unlike the other branches, no
                    // toast is shown.
                    val message = "设备绑定失败：" + response.code()
                    KLog.error(message)
                }
            }
        }
    }

    override fun onShow(basePopupView: BasePopupView?) {
        when (classTypeKt) {
            // Kind 21 only logs; other kinds switch the video screen's expand icon, which
            // onDismiss sets back.
            21 -> KLog.info("弹窗显示了")
            else -> {
                KLog.info("弹窗显示了")
                val activity = target as VideoGifActivity
                activity.expandCoversButton.setImageResource(R.drawable.open1)
            }
        }
    }

    override fun onSuccess(obj: Any?) {
        when (classTypeKt) {
            // Kind 4 hands the bundle to CastStatusFlags.update under a fixed key.
            4 -> {
                val bundle = obj as Bundle?
                val context = target as CastTarget?
                CastStatusFlags.update(
                    "com.google.android.gms.cast.MAP_CAST_STATUS_CODES_TO_CAST_REASON_CODES",
                    bundle
                )
            }

            14 -> {
                val baseResponse = obj as BaseResponse?
                val aiMyCreationActivity = target as AiMyCreationActivity?
                KLog.error("删除我的创作数据: " + Gson().toJson(baseResponse))
                // On code 200 the selection is cleared before the creations reload; otherwise the
                // reply message is toasted.
                if (baseResponse!!.code == 200) {
                    aiMyCreationActivity!!.adapter.clearSelection()
                    aiMyCreationActivity.loadCreations()
                } else {
                    Toaster.show(baseResponse.msg)
                }
            }

            // For the auth kinds the reply object is not passed on; each screen gets
            // DispatchRunnable2 with its own code (0, 4, 12) on its UI thread.
            22 -> {
                val response = obj as PhoneAuthResponse?
                val registerActivity2 = target as RegisterActivity2?
                registerActivity2!!.runOnUiThread(DispatchRunnable2(registerActivity2, 0))
            }

            23 -> {
                val response = obj as PhoneAuthResponse?
                val setPasswordActivity = target as SetPasswordActivity?
                setPasswordActivity!!.runOnUiThread(DispatchRunnable2(setPasswordActivity, 4))
            }

            else -> {
                val response = obj as PhoneAuthResponse?
                val verifyCodeInputActivity = target as VerifyCodeInputActivity?
                verifyCodeInputActivity!!.runOnUiThread(DispatchRunnable2(verifyCodeInputActivity, 12))
            }
        }
    }

    /**
     * Only logs and toasts; no session data is written, unlike onThirdPartyLoginSuccess.
     */
    fun onThirdPartyLoginFailure(platform: String?, message: String?) {
        KLog.log(5, "UnifiedLoginActivity", "$platform 登录失败: $message")
        Toaster.show(message)
    }

    override fun onFailure(call: okhttp3.Call, e: IOException) {
        // OkHttp calls back off the main thread, so kind 18 only logs, while every other kind
        // treats target as a BatchDeleteCallback and posts DispatchRunnable code 17 to the main
        // looper.
        when (classTypeKt) {
            18 -> KLog.error("批量删除请求失败: " + e.message)

            else -> {
                KLog.error("批量删除请求失败: " + e.message)
                Handler(Looper.getMainLooper()).post(
                    DispatchRunnable(target as BatchDeleteCallback, e, 17)
                )
            }
        }
    }

    override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
        when (classTypeKt) {
            18 -> try {
                // The body is read once into a string, since an OkHttp body can be consumed only
                // once; the same string is logged and then parsed.
                val responseBody = response.body!!.string()
                KLog.info("批量删除响应: $responseBody")
                if (response.isSuccessful) {
                    // 解析响应数据
                    val gson = Gson()
                    val baseResponse =
                        gson.fromJson(responseBody, BaseResponse::class.java)
                    // Reloads moments only when the reply parses and has code 200; anything else
                    // is only logged. Exceptions, including a null body or unparsable JSON, go to
                    // ErrorLogger.
                    if (baseResponse != null && baseResponse.code == 200) {
                        KLog.info("删除成功")
                        val activity = target as MomentsActivity?
                        activity!!.loadMoments()
                    } else {
                        KLog.info("删除失败：" + baseResponse.msg)
                    }
                } else {
                    KLog.info("删除失败：" + response.code)
                }
            } catch (e: Exception) {
                ErrorLogger.logException(e, StringBuilder("解析响应数据失败: "))
            }

            else -> {
                // Every outcome reaches the callback on the main thread: both parsed replies go
                // through DeleteResponseRunnable, whose argument order tells them apart (callback
                // first on code 200), a status outside 200 to 299 goes through DispatchRunnable
                // code 15, and an exception through code 16.
                val callback = target as BatchDeleteCallback
                try {
                    val responseBody = response.body!!.string()
                    KLog.info("批量删除响应: $responseBody")
                    if (response.isSuccessful) {
                        // 解析响应数据
                        val gson = Gson()
                        val baseResponse =
                            gson.fromJson(responseBody, BaseResponse::class.java)
                        if (baseResponse != null && baseResponse.code == 200) {
                            Handler(Looper.getMainLooper()).post(
                                DeleteResponseRunnable(callback, baseResponse)
                            )
                        } else {
                            Handler(Looper.getMainLooper()).post(
                                DeleteResponseRunnable(baseResponse, callback)
                            )
                        }
                    } else {
                        Handler(Looper.getMainLooper()).post(
                            DispatchRunnable(callback, response, 15)
                        )
                    }
                } catch (e: Exception) {
                    KLog.error("解析响应数据失败: " + e.message)
                    Handler(Looper.getMainLooper()).post(
                        DispatchRunnable(callback, e, 16)
                    )
                }
            }
        }
    }

}
