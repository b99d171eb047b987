package app.dispatch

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
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.work.impl.workers.ConstraintTrackingWorker

import login.LoginEventLogger

import com.example.nn20.activity.PetsNetSetActivity
import com.example.nn20.bleutils.BleProtocolUtils.BleReceiveData
import com.example.wifitransfer.manager.BleCallback
import com.example.wifitransfer.manager.BleManager
import com.example.wifitransfer.manager.MessageCallback
import com.example.wifitransfer.manager.SessionHelper
import com.example.wifitransfer.manager.SocketConnectionManager
import com.facebook.login.widget.LoginButton
import com.google.common.util.concurrent.k0_2
import com.google.common.util.concurrent.r0_2
import com.google.common.util.concurrent.y_2

import java.util.HashSet
import java.util.concurrent.CountDownLatch

import app.callback2.UiCallbackTask
import app.callback2.VideoCropResultCallback

import settings.AppSettings
import settings.AppSettingsFetcher

import tasks.WorkItem

import crashguard.ErrorReporter

import audio.AudioState

import work.WorkResult

import futures.ResultFuture

import app.selsaria.SelsariaClientImpl

import ipc.binder.BinderOwner
import ipc.binder.BinderProxyD
import ipc.binder.ConnectTimeoutTask

// Runs one of several deferred actions, selected by opcode, on a target with one argument.
class SwitchRunnable(
    val target: Any?,
    val argument: Any?,
    val opcode: Int,
) : Runnable {
    /**
     * The opcode picks both the call and the types that target and argument must have; a
     * mismatched pair fails with ClassCastException when run, not when built.
     */
    override fun run() {
        when (opcode) {
            0 -> (target as StatusNotifier).applyTypeface(argument as Typeface)
            1 -> Threads.a(target as Runnable, argument as CountDownLatch)
            2 -> DualSurfaceProcessor.g(target as DualSurfaceProcessor, argument as SurfaceRequest)
            3 -> DualSurfaceProcessor.f(target as DualSurfaceProcessor, argument as SurfaceOutput)
            4 -> AudioSource.d(target as AudioSource, argument as BufferProvider)
            5 -> AudioSource.c(target as AudioSource.AudioSourceCallback, argument as Throwable)
            6 -> AudioSource.f(target as AudioSource, argument as AudioState)
            7 -> AudioSource.i(target as AudioSource, argument as AudioSource.AudioSourceCallback)
            8 -> SimpleBasePlayer.d(target as SimpleBasePlayer, argument as k0_2)
            9 -> AudioManagerCompat.a(target as Context, argument as ConditionVariable)
            10 -> MediaMetricsListener.d(target as MediaMetricsListener, argument as TrackChangeEvent)
            11 -> MediaMetricsListener.c(target as MediaMetricsListener, argument as NetworkEvent)
            12 -> MediaMetricsListener.a(target as MediaMetricsListener, argument as PlaybackErrorEvent)
            13 -> MediaMetricsListener.b(target as MediaMetricsListener, argument as PlaybackMetrics)
            14 -> MediaMetricsListener.e(target as MediaMetricsListener, argument as PlaybackStateEvent)
            15 -> SphericalGLSurfaceView.b(target as SphericalGLSurfaceView, argument as SurfaceTexture)
            16 -> PlayerView.a(target as PlayerView, argument as Bitmap)
            17 -> {
                val constraintTrackingWorker = target as ConstraintTrackingWorker
                val future = argument as k0_2
                // Checking the flag and completing the result under the same lock as the code that
                // sets it keeps a stop request from racing the hand-off of the inner future.
                synchronized(constraintTrackingWorker.n) {
                    // Once the flag is set, the result is completed with a fresh WorkResult and
                    // the given future is ignored.
                    if (constraintTrackingWorker.o) {
                        constraintTrackingWorker.p.set(WorkResult())
                    } else {
                        constraintTrackingWorker.p.setFuture(future)
                    }
                }
            }
            18 -> {
                val sessionHelper = target as SessionHelper
                val sessionCallback = argument as r0_2
                // Removal is synchronized on the same set object other users are expected to lock,
                // since HashSet itself is not thread-safe.
                synchronized(sessionHelper.target as HashSet<*>) {
                    (sessionHelper.target as HashSet<*>).remove(sessionCallback)
                }
            }
            19 -> {
                val client = target as SelsariaClientImpl
                val bArr = argument as ByteArray
                val listener: MessageCallback? = client.callback
                // With no listener attached the bytes are dropped; delivery happens on the
                // activity's UI thread.
                if (listener != null) {
                    (listener.target as PetsNetSetActivity).runOnUiThread(UiCallbackTask(listener.target, bArr, 3))
                }
            }
            20 -> {
                val loginLogger = target as LoginEventLogger
                val bundle = argument as Bundle
                // When the reporter has disabled this class, logging is skipped entirely; any
                // failure while logging is reported rather than thrown to the caller's thread.
                if (!ErrorReporter.isDisabled(LoginEventLogger::class.java)) {
                    try {
                        loginLogger.logger.logEvent("fb_mobile_login_heartbeat", bundle)
                    } catch (th: Throwable) {
                        ErrorReporter.report(LoginEventLogger::class.java, th)
                    }
                }
            }
            21 -> {
                val bleManager = target as BleManager
                val bleReceiveData = argument as BleReceiveData
                // The callback is read once into a local so a concurrent clear cannot null it
                // between the check and the call.
                val onReceiveCallback = bleManager.pendingCallback
                if (onReceiveCallback != null) {
                    onReceiveCallback.onReceive(bleReceiveData)
                }
            }
            22 -> {
                val bleManager2 = target as BleManager
                val error = argument as BleCallback
                error.onWarning(bleManager2.deviceAddress)
            }
            23 -> {
                val socketConnectionManager = target as SocketConnectionManager
                val bArr2 = argument as ByteArray
                socketConnectionManager.sendBytes(bArr2)
            }
            24 -> {
                val context = target as Context
                val view = argument as View
                // A missing system dimension gives identifier 0, so the height falls back to 0 and
                // no margin is changed.
                val navigationBarHeight = context.resources.let {
                    val identifier = it.getIdentifier("navigation_bar_height", "dimen", "android")
                    if (identifier > 0) it.getDimensionPixelSize(identifier) else 0
                }
                // Only views whose layout params carry margins are adjusted; the margin is set to
                // the height, not added to it, so running twice has the same effect.
                if (navigationBarHeight > 0 && view.layoutParams is ViewGroup.MarginLayoutParams) {
                    (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = navigationBarHeight
                    view.requestLayout()
                }
            }
            25 -> (target as VideoCropResultCallback).onError("裁剪异常：" + (argument as Exception).message)
            26 -> (target as y_2).h(argument as WorkItem)
            27 -> {
                val task = target as String
                val button = argument as LoginButton
                // The settings query runs on the current thread; only the result is posted to the
                // button's UI thread as opcode 28, because views must be touched there.
                val settings = AppSettingsFetcher.query(task, false)
                button.getActivity().runOnUiThread(SwitchRunnable(button, settings, 28))
            }
            28 -> {
                val button = target as LoginButton
                val authResponse = argument as AppSettings?
                if (!ErrorReporter.isDisabled(button) && authResponse != null) {
                    try {
                        if (authResponse.enabled && button.getVisibility() == 0) {
                            button.h(authResponse.label)
                        }
                    } catch (th: Throwable) {
                        ErrorReporter.report(button, th)
                    }
                }
            }
            else -> {
                // Every opcode not listed above, including negative ones, lands here and expects a
                // BinderOwner with a ConnectTimeoutTask.
                val binderOwner = target as BinderOwner
                val connectTimeoutTask = argument as ConnectTimeoutTask
                try {
                    // An absent token is sent as an empty string instead of null.
                    val savedToken = binderOwner.context.getSharedPreferences("PermissionTokenManager.healthdata", 0).getString("token", null) ?: ""
                    val proxy = connectTimeoutTask as BinderProxyD
                    val parcel = Parcel.obtain()
                    try {
                        parcel.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback")
                        parcel.writeString(savedToken)
                        // Flag 1 makes the call one-way, so there is no reply parcel and the call
                        // does not wait for the remote side.
                        proxy.remote.transact(1, parcel, null, 1)
                    } finally {
                        // The parcel is recycled even if transact throws; only RemoteException is
                        // caught, other failures propagate.
                        parcel.recycle()
                    }
                } catch (e: RemoteException) {
                    Log.e("a", "HealthDataSdkService#getPermissionToken failed: " + e.message)
                }
            }
        }
    }
}
