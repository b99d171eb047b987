/*
 * Runs one deferred action picked by an integer opcode, with the target and one argument fixed at
 * construction, so one Runnable type serves many unrelated callbacks. Opcodes 1 to 16, and the
 * tool-tip call in 28, go through callLibraryStep, which pairs each argument with its declared
 * parameter type. Opcode 20 reads a field through readLibraryField. Opcode 27 chains to 28: it
 * queries app settings on the current thread, then posts a new instance with opcode 28 to the
 * button's activity UI thread. Any opcode outside 0 to 28 is treated as a permission-token
 * request.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.os.Bundle
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.utils.Threads
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.core.content.res.ResourcesCompat
import androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.work.ListenableWorker

import com.example.nn20.activity.PetsNetSetActivity
import com.example.nn20.bleutils.BleProtocolUtils.BleReceiveData
import com.example.wifitransfer.manager.BleCallback
import com.example.wifitransfer.manager.BleManager
import com.example.wifitransfer.manager.MessageCallback
import com.example.wifitransfer.manager.SessionHelper
import com.example.wifitransfer.manager.SocketConnectionManager
import com.facebook.FacebookButtonBase
import com.facebook.appevents.InternalAppEventsLogger
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.login.widget.LoginButton
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.y_2

import java.util.HashSet
import java.util.concurrent.CountDownLatch

import app.callback2.UiCallbackTask
import app.callback2.VideoCropResultCallback
import app.selsaria.SelsariaClientImpl

import binder.PermissionTokenStore

import work.ConstraintTrackingWorker

// Runs one of several deferred actions, selected by opcode, on a target with one argument.
class SwitchRunnable(
    val target: Any?,
    val argument: Any?,
    val opcode: Int,
) : Runnable {
    /**
     * Each branch casts target and argument to the types it needs, so a mismatched pair throws
     * ClassCastException from run; exceptions from the library steps also propagate unless a
     * branch catches them.
     */
    override fun run() {
        when (opcode) {
            // Kind 0 tells a font callback its typeface; kinds 1 to 16 are the camera and media
            // libraries' own deferred steps: each runs that library step on the stored arguments.
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            1 -> runLibraryStep(Threads::class.java, "lambda\$runOnMainSync\$0", null, Runnable::class.java to target as Runnable, CountDownLatch::class.java to argument as CountDownLatch)
            2 -> runLibraryStep(DualSurfaceProcessor::class.java, "lambda\$onInputSurface\$1", target as DualSurfaceProcessor, SurfaceRequest::class.java to argument as SurfaceRequest)
            3 -> runLibraryStep(DualSurfaceProcessor::class.java, "lambda\$onOutputSurface\$3", target as DualSurfaceProcessor, SurfaceOutput::class.java to argument as SurfaceOutput)
            4 -> runLibraryStep(AudioSource::class.java, "lambda\$setBufferProvider\$0", target as AudioSource, BufferProvider::class.java to argument as BufferProvider<*>)
            5 -> runLibraryStep(AudioSource::class.java, "lambda\$notifyError\$8", null, AudioSource.AudioSourceCallback::class.java to target as AudioSource.AudioSourceCallback, Throwable::class.java to argument as Throwable)
            6 -> runLibraryStep(AudioSource::class.java, "lambda\$mute\$7", target as AudioSource, java.lang.Boolean.TYPE to argument as Boolean)
            7 -> runLibraryStep(AudioSource::class.java, "lambda\$postMaxAmplitude\$11", target as AudioSource, AudioSource.AudioSourceCallback::class.java to argument as AudioSource.AudioSourceCallback)
            8 -> runLibraryStep(SimpleBasePlayer::class.java, "lambda\$updateStateForPendingOperation\$64", target as SimpleBasePlayer, ListenableFuture::class.java to argument as ListenableFuture<*>)
            9 -> runLibraryStep(AudioManagerCompat::class.java, "lambda\$getAudioManager\$0", null, Context::class.java to target as Context, ConditionVariable::class.java to argument as ConditionVariable)
            10 -> runLibraryStep(MediaMetricsListener::class.java, "lambda\$reportTrackChangeEvent\$3", target as MediaMetricsListener, TrackChangeEvent::class.java to argument as TrackChangeEvent)
            11 -> runLibraryStep(MediaMetricsListener::class.java, "lambda\$maybeReportNetworkChange\$1", target as MediaMetricsListener, NetworkEvent::class.java to argument as NetworkEvent)
            12 -> runLibraryStep(MediaMetricsListener::class.java, "lambda\$maybeReportPlaybackError\$0", target as MediaMetricsListener, PlaybackErrorEvent::class.java to argument as PlaybackErrorEvent)
            13 -> runLibraryStep(MediaMetricsListener::class.java, "lambda\$finishCurrentSession\$4", target as MediaMetricsListener, PlaybackMetrics::class.java to argument as PlaybackMetrics)
            14 -> runLibraryStep(MediaMetricsListener::class.java, "lambda\$maybeReportPlaybackStateChange\$2", target as MediaMetricsListener, PlaybackStateEvent::class.java to argument as PlaybackStateEvent)
            15 -> runLibraryStep(SphericalGLSurfaceView::class.java, "lambda\$onSurfaceTextureAvailable\$1", target as SphericalGLSurfaceView, SurfaceTexture::class.java to argument as SurfaceTexture)
            16 -> runLibraryStep(PlayerView::class.java, "lambda\$onImageAvailable\$1", target as PlayerView, Bitmap::class.java to argument as Bitmap)
            17 -> {
                val constraintTrackingWorker = target as ConstraintTrackingWorker
                @Suppress("UNCHECKED_CAST")
                val future = argument as ListenableFuture<ListenableWorker.Result>
                // The flag check and the completion happen under one lock, so no other code
                // synchronized on the same object can change the flag between them.
                synchronized(constraintTrackingWorker.n) {
                    // Once the flag is set, the result is completed with a retry and the given
                    // future is ignored.
                    if (constraintTrackingWorker.o) {
                        constraintTrackingWorker.p.set(ListenableWorker.Result.retry())
                    } else {
                        constraintTrackingWorker.p.setFuture(future)
                    }
                }
            }
            18 -> {
                val sessionHelper = target as SessionHelper
                val sessionCallback = argument
                @Suppress("UNCHECKED_CAST")
                val callbacks = sessionHelper.target as HashSet<Any?>
                // The set itself is the lock, so removal does not race other code that
                // synchronizes on it; removing a callback that isn't present leaves the set
                // unchanged.
                synchronized(callbacks) {
                    callbacks.remove(sessionCallback)
                }
            }
            19 -> {
                val client = target as SelsariaClientImpl
                val bArr = argument as ByteArray
                val listener: MessageCallback? = client.callback
                // With no callback registered the bytes are dropped; otherwise listener.target
                // must be a PetsNetSetActivity, and the bytes are handed to a UiCallbackTask of
                // kind 3 on its UI thread.
                if (listener != null) {
                    (listener.target as PetsNetSetActivity).runOnUiThread(UiCallbackTask(listener.target, bArr, 3))
                }
            }
            20 -> {
                // The target is the SDK's login logger (com.facebook.login.LoginLogger, internal to
                // the SDK, so it is reached by name).
                val loginLoggerClass = Class.forName("com.facebook.login.LoginLogger")
                // Class.cast throws ClassCastException when target is not a LoginLogger, before
                // the crash-shield check runs.
                val loginLogger = loginLoggerClass.cast(target)
                val bundle = argument as Bundle
                // When the crash shield has disabled this class, logging is skipped entirely; any
                // failure while logging is reported rather than thrown to the caller's thread.
                if (!CrashShieldHandler.isObjectCrashing(loginLoggerClass)) {
                    try {
                        val logger = readLibraryField(loginLoggerClass, "logger", loginLogger) as InternalAppEventsLogger
                        // The heartbeat event carries the caller's bundle as its parameters.
                        logger.logEvent("fb_mobile_login_heartbeat", bundle)
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(th, loginLoggerClass)
                    }
                }
            }
            21 -> {
                val bleManager = target as BleManager
                val bleReceiveData = argument as BleReceiveData
                // Data that arrives while no receive callback is pending is discarded.
                val onReceiveCallback = bleManager.pendingCallback
                if (onReceiveCallback != null) {
                    onReceiveCallback.onReceive(bleReceiveData)
                }
            }
            22 -> {
                val bleManager2 = target as BleManager
                val error = argument as BleCallback
                // The warning carries the manager's device address as read when this runs, not
                // when it was posted.
                error.onWarning(bleManager2.deviceAddress)
            }
            23 -> {
                val socketConnectionManager = target as SocketConnectionManager
                val bArr2 = argument as ByteArray
                // The array is passed on unchanged; this branch adds no length or content check.
                socketConnectionManager.sendBytes(bArr2)
            }
            24 -> {
                val context = target as Context
                val view = argument as View
                // getIdentifier returns 0 when the platform resource is absent, which gives a
                // height of 0 and no change; for example, a resolved height of 126 px sets
                // bottomMargin to 126 and requests a new layout.
                val navigationBarHeight = context.resources.let {
                    val identifier = it.getIdentifier("navigation_bar_height", "dimen", "android")
                    if (identifier > 0) it.getDimensionPixelSize(identifier) else 0
                }
                // Views whose layout params carry no margins are left alone, as is any view when
                // the height is 0.
                if (navigationBarHeight > 0 && view.layoutParams is ViewGroup.MarginLayoutParams) {
                    (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = navigationBarHeight
                    view.requestLayout()
                }
            }
            // A null exception message is appended as the text null after the fixed prefix.
            25 -> (target as VideoCropResultCallback).onError("裁剪异常：" + (argument as Exception).message)
            26 -> (target as y_2<Any?>).h(argument)
            27 -> {
                val task = target as String
                val button = argument as LoginButton
                // The returned settings may be null; opcode 28 checks for that before using them.
                val settings = FetchedAppSettingsManager.queryAppSettings(task, false)
                // The button's activity is fetched through its private getActivity so that the
                // second step runs on that activity's UI thread, where the view may be touched.
                val activity = callLibraryStep(FacebookButtonBase::class.java, "getActivity", button) as Activity
                activity.runOnUiThread(SwitchRunnable(button, settings, 28))
            }
            28 -> {
                val button = target as LoginButton
                val authResponse = argument as FetchedAppSettings?
                if (!CrashShieldHandler.isObjectCrashing(button) && authResponse != null) {
                    try {
                        // The tool tip is shown only when the settings enable it and the button is
                        // currently VISIBLE; INVISIBLE or GONE buttons are skipped.
                        if (authResponse.nuxEnabled && button.visibility == View.VISIBLE) {
                            // The button shows the settings' tool tip text.
                            callLibraryStep(LoginButton::class.java, "displayToolTip", button, String::class.java to authResponse.nuxContent)
                        }
                    } catch (th: Throwable) {
                        // Failures are reported to the crash shield for this button instead of
                        // escaping to the UI thread.
                        CrashShieldHandler.handleThrowable(th, button)
                    }
                }
            }
            else -> {
                // Every opcode not listed above, including negative ones, lands here and expects a
                // PermissionTokenStore with the caller's permission-token callback.
                val binderOwner = target as PermissionTokenStore
                val connectTimeoutTask = argument as IGetPermissionTokenCallback
                try {
                    // Mode 0 is Context.MODE_PRIVATE; a missing token is sent as an empty string.
                    val savedToken = binderOwner.context.getSharedPreferences("PermissionTokenManager.healthdata", 0).getString("token", null) ?: ""
                    val proxy = connectTimeoutTask
                    val parcel = Parcel.obtain()
                    try {
                        // The parcel layout, the interface token followed by the token string,
                        // must match what the callback's binder side reads for transaction code 1.
                        parcel.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback")
                        parcel.writeString(savedToken)
                        // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for a reply and
                        // no reply parcel is passed.
                        proxy.asBinder().transact(1, parcel, null, 1)
                    } finally {
                        // Recycling in finally returns the parcel to the pool even when transact
                        // throws.
                        parcel.recycle()
                    }
                } catch (e: RemoteException) {
                    // A RemoteException, such as one from a dead callback process, is only logged,
                    // and the caller receives no token.
                    Log.e("a", "HealthDataSdkService#getPermissionToken failed: " + e.message)
                }
            }
        }
    }

    /** Runs a library's own deferred step (its private method) on the given arguments. */
    private fun runLibraryStep(owner: Class<*>, name: String, target: Any?, vararg args: Pair<Class<*>, Any?>) {
        // Any return value of the step is discarded.
        callLibraryStep(owner, name, target, *args)
    }

    /**
     * Each pair carries a declared parameter type beside its value, because a value's own class
     * can't name a primitive parameter (opcode 6 passes boolean's primitive type) or describe a
     * null value. The types and the values are split into two parallel arrays in the same order.
     */
    private fun callLibraryStep(owner: Class<*>, name: String, target: Any?, vararg args: Pair<Class<*>, Any?>): Any? =
        androidx.camera.core.processing.LibrarySteps.call(owner, name, target, args.map { it.first }.toTypedArray(), *args.map { it.second }.toTypedArray())

    /** Reads a library object's own (private) field. */
    private fun readLibraryField(owner: Class<*>, name: String, target: Any?): Any? {
        // getDeclaredField searches only owner itself, not its superclasses, and throws
        // NoSuchFieldException when the name is absent.
        val field = owner.getDeclaredField(name)
        // Opening access is needed because the field is private to the library class.
        field.isAccessible = true
        return field.get(target)
    }
}
