/*
 * Packs many small deferred steps into one Runnable: the constructor's taskId picks the step that
 * run performs, and target is the object that step acts on, cast to the type that case expects.
 * Some steps do library work: a crash-shielded session task, an app-events flush, a side-sheet
 * settle, or a foreground report sent over a Binder. The others drive app screens: refreshing
 * lists, showing status, hiding hints, and moving to the login or home screen after a success.
 * Library members that are not public are reached by reflection through runLibraryStep and
 * readLibraryField. No state is kept between runs, since every case reads only target and the
 * singletons it calls.
 */
package app.tasks

import android.app.ActivityManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.support.v4.media.session.a0_2
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.AppHelpers
import com.facebook.GraphRequest
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import androidx.customview.widget.ViewDragHelper
import androidx.health.platform.client.impl.sdkservice.IGetIsInForegroundCallback
import app.events.Clock
import app.callback2.BrowserWebViewClient
import app.callback2.MultiCallback
import app.callback2.SignQueryCallback
import app.callback2.SignQueryCallback2
import app.callback2.AppUpdateCallback
import com.example.nn20.activity.AboutActivity
import com.example.nn20.activity.AiCreateActivity
import com.example.nn20.activity.AiMyCreationActivity
import com.example.nn20.activity.ArtworkDetailActivity
import com.example.nn20.activity.CommentDetailActivity
import com.example.nn20.activity.CropImageActivity
import com.example.nn20.activity.ForgotPasswordActivity
import com.example.nn20.activity.HistoryActivity
import com.example.nn20.activity.PetsNetSetActivity
import com.example.nn20.activity.PollyHomeActivity
import com.example.nn20.activity.PollyWorkActivity
import com.example.nn20.activity.RegisterActivity
import com.example.nn20.activity.RegisterActivity2
import com.example.nn20.activity.TablePartnerActivity
import com.example.nn20.activity.UnifiedLoginActivity
import com.example.wifitransfer.manager.MessageCallback
import com.example.nn20.network.NetworkManager
import com.example.nn20.network.model.AppUpdateRequest
import com.example.nn20.network.model.BaseResponse
import com.example.nn20.network.model.EmailCaptchaResponse
import com.example.nn20.utils.AppBaseUtils
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.android.gms.internal.cast.s6_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.guangshen.beambox.R
import com.hjq.toast.Toaster
import compat.ColorUtils
import compat.DrawableUtils
import app.selsaria.SelsariaSessionTask
import app.selsaria.SelsariaClientImpl
import dialog.AlertDialogHolder
import logging.BackgroundLogger
import app.cast.BitmapCallback
import app.core.SheetSettler
import app.callback3.SharedCallback
import state.StateSetParser

/**
 * Holds one target and one taskId. Ids 0 to 28 each select their own case, and any other id falls
 * into the last branch, which expects a MessageCallback wrapping a RegisterActivity2. A target of
 * the wrong type for its id makes the cast throw ClassCastException from run.
 */
class ConfigCheckTask(
    @JvmField val target: Any,
    @JvmField val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                val task = target as SessionTask
                // Once the crash shield has marked the class as crashing, this work is skipped. A
                // throw is recorded instead of escaping the runnable.
                if (!CrashShieldHandler.isObjectCrashing(SessionTask::class.java)) {
                    try {
                        task.perform()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, SessionTask::class.java)
                    }
                }
            }
            1 -> (target as a0_2).C(true)
            2 -> {
                val callback = target as IGetIsInForegroundCallback
                try {
                    // The platform fills the blank RunningAppProcessInfo in place, and only its
                    // importance field is read afterwards.
                    val importance = ActivityManager.RunningAppProcessInfo().let {
                        ActivityManager.getMyMemoryState(it)
                        it.importance
                    }
                    // Three importance levels count as in the foreground: foreground, foreground
                    // service and visible. Every other level is reported as 0.
                    val isForeground = importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    val callbackProxy = callback
                    val data = Parcel.obtain()
                    try {
                        // The interface token must match the callback interface's descriptor for
                        // the receiving stub to accept the parcel, and the int that follows
                        // carries the answer as 1 or 0.
                        data.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetIsInForegroundCallback")
                        data.writeInt(if (isForeground) 1 else 0)
                        // Transaction code 1 is sent with FLAG_ONEWAY, so no reply parcel is
                        // needed and null is passed for it.
                        callbackProxy.asBinder().transact(1, data, null, IBinder.FLAG_ONEWAY)
                    } catch (e: Throwable) {
                        // The parcel is recycled on the failure path before the rethrow and again
                        // after a success, so every path returns it exactly once. A
                        // RemoteException is then logged by the outer catch, while any other
                        // throwable leaves run.
                        data.recycle()
                        throw e
                    }
                    data.recycle()
                } catch (e: RemoteException) {
                    Log.e("a", "HealthDataSdkService#getIsInForeground failed: " + e.message)
                }
            }
            // The ripple view's own deferred step: its pressed state is cleared and it redraws.
            // (RippleHostView is internal to Compose, so it is reached by name.)
            3 -> {
                val rippleHostView = Class.forName("androidx.compose.material.ripple.RippleHostView")
                // The receiver is null, and the single argument is declared with the ripple view
                // class as its parameter type.
                runLibraryStep(rippleHostView, "setRippleState\$lambda\$1", null, rippleHostView to rippleHostView.cast(target))
            }
            // The image fetch ended without a picture: the callback is told with none (its loader
            // records the failure).
            4 -> (target as BitmapCallback).onBitmapReady(null)
            5 -> {
                // The app-event queue is flushed for the given reason (FlushReason and AppEventQueue
                // are internal to the Facebook SDK, so they are reached by name).
                val flushReason = Class.forName("com.facebook.appevents.FlushReason")
                val appEventQueue = Class.forName("com.facebook.appevents.AppEventQueue")
                // The target must be a FlushReason, and this cast sits outside the guarded block,
                // so a wrong type is not handed to the crash shield.
                val reason = flushReason.cast(target)
                if (!CrashShieldHandler.isObjectCrashing(appEventQueue)) {
                    try {
                        runLibraryStep(appEventQueue, "flush\$lambda-2", null, flushReason to reason)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, appEventQueue)
                    }
                }
            }
            6 -> sendConversionRequest(target as GraphRequest)
            7 -> {
                val logger = target as BackgroundLogger
                // Uses the same crash-shield guard as case 0, but keyed on BackgroundLogger's
                // class.
                if (!CrashShieldHandler.isObjectCrashing(BackgroundLogger::class.java)) {
                    try {
                        logger.flushLogs()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, BackgroundLogger::class.java)
                    }
                }
            }
            8 -> {
                val sheetSettler = target as SheetSettler
                // The flag is cleared first, so the settler is no longer marked as scheduled by
                // the time postSettle may be called below.
                sheetSettler.scheduled = false
                @Suppress("UNCHECKED_CAST")
                val sheetSettlerBehavior = sheetSettler.target as SideSheetBehavior<View>
                val drawer = readLibraryField(SideSheetBehavior::class.java, "viewDragHelper", sheetSettlerBehavior) as ViewDragHelper?
                // While the drawer reports more settling, the settle is posted again with the same
                // target state. Otherwise the state is set only while the sheet is settling.
                if (drawer != null && drawer.continueSettling(true)) {
                    sheetSettler.postSettle(sheetSettler.targetState)
                } else if (sheetSettlerBehavior.state == SideSheetBehavior.STATE_SETTLING) {
                    // The target state is passed with Integer.TYPE as its declared type, so the
                    // method is looked up by its primitive int parameter rather than by the boxed
                    // Integer.
                    runLibraryStep(SideSheetBehavior::class.java, "setStateInternal", sheetSettlerBehavior, Integer.TYPE to sheetSettler.targetState)
                }
            }
            9 -> {
                val context = target as AboutActivity
                val httpToken = MMKVUtils.getString("httpToken", "")
                // A version name of 1.2.3 is sent as v1.2.3, with android as the platform.
                val currentVersion = "v" + AppBaseUtils.getVersionName(context)
                KLog.debug("当前版本：$currentVersion")
                val request = AppUpdateRequest(currentVersion, "android")
                val updateCall = NetworkManager.getInstance().checkAppUpdate(httpToken, request)
                // The call is kept on the activity before it is enqueued, and the response is
                // handled by an AppUpdateCallback built on the same activity.
                context.call = updateCall
                updateCall.enqueue(AppUpdateCallback(context))
            }
            10 -> {
                val activity = target as AiCreateActivity
                // Five items give position 4. An empty adapter gives -1, so the list is neither
                // shown nor scrolled.
                val lastPosition = activity.adapter.getDataCount() - 1
                if (lastPosition >= 0) {
                    activity.listView.visibility = View.VISIBLE
                    activity.listView.scrollToPosition(lastPosition)
                    KLog.debug("自动滚动到最新位置：$lastPosition")
                }
            }
            11 -> {
                // No creations (or the query failed): the loading ends and the empty view shows.
                val activity = target as AiMyCreationActivity
                activity.hideLoading()
                activity.noDataLayout.visibility = View.VISIBLE
            }
            12 -> {
                val activity = target as ArtworkDetailActivity
                activity.refreshLayout.finishRefresh()
                // The page counter goes back to 0 before the comments reload, so the
                // pull-to-refresh starts from the first page; the post details are reloaded as
                // well.
                activity.commentPage = 0
                activity.loadComments(activity.postId)
                activity.loadPostDetails(0)
            }
            13 -> {
                val clientCallback = target as BrowserWebViewClient
                val activity = clientCallback.browserActivity
                // One retry listener is built up front and shared by both outcomes below.
                val retry = MultiCallback(clientCallback, 1)
                val connectivityManager = ColorUtils.getSystemService(
                    activity.statusLayout.context,
                    ConnectivityManager::class.java
                )
                if (connectivityManager != null) {
                    val info = connectivityManager.activeNetworkInfo
                    // Both a missing active network and one that is not connected show the
                    // network-error icon and text. The return then stops the request-error display
                    // below from replacing it.
                    if (info == null || !info.isConnected) {
                        val context2 = activity.statusLayout.context
                        val drawable = DrawableUtils.getDrawable(context2, R.drawable.status_network_ic)
                        val text = context2.getString(R.string.status_layout_error_network)
                        val statusLayout = activity.statusLayout
                        statusLayout.show()
                        statusLayout.setIcon(drawable)
                        statusLayout.setHint(text)
                        statusLayout.setOnRetryListener(retry)
                        return
                    }
                }
                // No connectivity service, or the network is up: the request itself failed
                val context2 = activity.statusLayout.context
                val drawable = DrawableUtils.getDrawable(context2, R.drawable.status_error_ic)
                val text = context2.getString(R.string.status_layout_error_request)
                val statusLayout = activity.statusLayout
                statusLayout.show()
                statusLayout.setIcon(drawable)
                statusLayout.setHint(text)
                statusLayout.setOnRetryListener(retry)
            }
            14 -> {
                val activity = target as CommentDetailActivity
                activity.refreshLayout.finishRefresh()
                // As with the artwork screen, the page index resets to 0 before the replies of the
                // same comment are fetched again.
                activity.pageIndex = 0
                activity.loadReplies(activity.commentId)
            }
            15 -> {
                val activity = target as CropImageActivity
                val bitmap = activity.sourceBitmap
                // A zero width or height means the preview has not been laid out yet, so the setup
                // is skipped rather than computing a crop size of 0.
                if (bitmap != null && activity.cropPreview.width != 0 && activity.cropPreview.height != 0) {
                    val viewWidth = activity.cropPreview.width
                    val viewHeight = activity.cropPreview.height
                    val bmpWidth = bitmap.width
                    val bmpHeight = bitmap.height
                    // The crop side is 80% of the shorter view side, truncated to a whole number.
                    // A 1000×800 view gives a 640 side.
                    val cropSize = (minOf(viewWidth, viewHeight) * 0.8f).toInt().toFloat()
                    // The larger of the two ratios makes the bitmap cover the crop square on both
                    // axes. A 1280×640 bitmap gives ratios 0.5 and 1.0, so the scale is 1.0.
                    activity.scale = maxOf(cropSize / bmpWidth, cropSize / bmpHeight)
                    // The scale is then held within minScale and maxScale. If minScale exceeded
                    // maxScale, minScale would win.
                    val clampedScale = maxOf(activity.minScale, minOf(activity.scale, activity.maxScale))
                    activity.scale = clampedScale
                    // Each axis offset comes from that axis's bitmap size, the clamped scale, the
                    // view size and 2.0f, and is set before updateMatrix applies them.
                    activity.translateX = AppHelpers.centredOffset(bmpWidth.toFloat(), clampedScale, viewWidth, 2.0f)
                    activity.translateY = AppHelpers.centredOffset(bmpHeight.toFloat(), clampedScale, viewHeight, 2.0f)
                    activity.updateMatrix()
                }
            }
            16 -> {
                val manager = target as s6_2
                if (manager.e()) {
                    (manager.k as AlertDialogHolder).dismiss()
                }
                manager.k = null
            }
            17 -> (target as ForgotPasswordActivity).errorHintView.visibility = View.GONE
            18 -> {
                val activity = (target as Clock).target as ForgotPasswordActivity
                activity.hideLoading()
                Log.d("ForgotPasswordActivity", "邮箱设置密码成功")
                Toaster.show(activity.getString(R.string.set_password_success))
                val intent = Intent(activity, UnifiedLoginActivity::class.java)
                // CLEAR_TOP removes any activities above an existing login screen in its task, and
                // NEW_TASK is set alongside it. This screen then finishes, so back does not return
                // to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
            19 -> {
                // Follows the same success path as case 18, but the activity is reached through a
                // SharedCallback's host instead of a Clock.
                val activity = (target as SharedCallback).host as ForgotPasswordActivity
                activity.hideLoading()
                Log.d("ForgotPasswordActivity", "手机号设置密码成功")
                Toaster.show(activity.getString(R.string.set_password_success))
                val intent = Intent(activity, UnifiedLoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
            20 -> (target as HistoryActivity).adapter.notifyDataSetChanged()
            21 -> {
                val activity = (target as MessageCallback).target as PetsNetSetActivity
                val cloudClient = activity.selsariaClient
                if (cloudClient != null) {
                    try {
                        val connectionManager = cloudClient.target as SelsariaClientImpl
                        // The close request is only submitted to the client's executor, not
                        // awaited. A failure to cast or submit is logged, and the steps after it
                        // still run.
                        connectionManager.executor.submit(SelsariaSessionTask(connectionManager, 3))
                    } catch (e: Exception) {
                        KLog.log(5, "requestCloseConnection exception", e)
                    }
                }
                // The client is released whether or not a client existed or the close request
                // failed.
                activity.releaseClient()
                // The stored device type defaults to 1 when absent. Only the value 2 opens the
                // Polly home screen, and every other value opens the table-partner screen.
                if (MMKVUtils.getInt("keySelectedDeviceType", 1) == 2) {
                    PollyHomeActivity.launch(activity)
                } else {
                    TablePartnerActivity.start(activity)
                }
                activity.finish()
            }
            22 -> {
                val activity = (target as SignQueryCallback).activity
                activity.signDayAdapter.setData(activity.signDayItems)
                KLog.info("成功加载 ${activity.signDayItems.size} 个签到数据")
            }
            23 -> {
                // Has the same body as case 22, for the second sign-query callback type.
                val activity = (target as SignQueryCallback2).activity
                activity.signDayAdapter.setData(activity.signDayItems)
                KLog.info("成功加载 ${activity.signDayItems.size} 个签到数据")
            }
            // Shows the message carried by the server response object.
            24 -> Toaster.show((target as BaseResponse).getMsg())
            // The failure toast's text is looked up through the PollyWorkActivity held by the
            // parser.
            25 -> Toaster.show(((target as StateSetParser).target as PollyWorkActivity).getString(R.string.common_operation_fail))
            26 -> (target as RegisterActivity).errorHintText.visibility = View.GONE
            27 -> (target as RegisterActivity2).errorHintText.visibility = View.GONE
            28 -> {
                val response = target
                val captcha = (response as EmailCaptchaResponse).getCaptcha()
                // The log shows only whether a captcha was present. Its value is masked, never
                // printed.
                KLog.debug("邮箱验证码: ${if (captcha == null) "null" else "******"}")
            }
            else -> {
                // Any taskId without its own case lands here, so the target must be a
                // MessageCallback whose target is a RegisterActivity2.
                val activity = (target as MessageCallback).target as RegisterActivity2
                activity.hideLoading()
                Log.d("RegisterActivity", "邮箱一键注册成功")
                Toaster.show(activity.getString(R.string.set_password_success))
                val intent = Intent(activity, UnifiedLoginActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }

    /**
     * Sends one app-events graph request to the Conversions API gateway: the request's events are
     * turned into Conversions API events, queued (the newest 1000 are kept) and posted ten at a
     * time with the configured access key; a request whose graph path is not "id/activities"-like,
     * or sent before the gateway is configured, is only logged.
     */
    private fun sendConversionRequest(request: GraphRequest) {
        AppEventsConversionsAPITransformerWebRequests.transformGraphRequestAndSendToCAPIGEndPoint(request)
    }

    /** Runs a library's own step (a method that it does not make public) on the given arguments. */
    private fun runLibraryStep(owner: Class<*>, name: String, target: Any?, vararg args: Pair<Class<*>, Any?>) {
        // The pairs are split into an array of declared parameter types and an array of argument
        // values, kept in the same order, and both are handed on with the owner, the method name
        // and the receiver.
        androidx.camera.core.processing.LibrarySteps.call(owner, name, target, args.map { it.first }.toTypedArray(), *args.map { it.second }.toTypedArray())
    }

    /** Reads a library object's own (private) field. */
    private fun readLibraryField(owner: Class<*>, name: String, target: Any?): Any? {
        // getDeclaredField looks only at fields declared on owner itself, not inherited ones, and
        // throws NoSuchFieldException when the name is absent.
        val field = owner.getDeclaredField(name)
        // Marking the field accessible lets a private field be read. The target is the instance
        // whose value is returned.
        field.isAccessible = true
        return field.get(target)
    }
}
