/*
 * Runs one deferred action when executed, chosen by the integer kind i, on three untyped arguments
 * j, k and l that are fixed at construction. The meaning of each argument depends only on the
 * kind: run() casts them to the types that kind expects, so a wrong pairing fails only when the
 * action runs. The kinds include camera and media library steps, chaining of futures, remote
 * request completion, an HTTP upload over an open socket, saving a bitmap, storing a permission
 * token, screen updates after captcha replies, video frame handling, bookkeeping for the work
 * queue, and scheduling of transport events. Only transport scheduling uses the extra callback
 * field, which only the secondary constructor sets. Kinds are not limited to 0–27: any other value
 * goes to a cache-export call.
 */
package androidx.camera.core.processing

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioTrack
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.ImageProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.media3.common.Format
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.KeyRequestInfo

import remote.RemoteCallHandler
import remote.RemoteRequest
import remote.ResponseDispatcher
import android.view.ViewGroup
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.health.platform.client.impl.sdkservice.ISetPermissionTokenCallback
import androidx.work.Logger
import androidx.work.impl.ExecutionListener
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.model.generationalId
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.backends.BackendRegistry
import com.google.android.datatransport.runtime.backends.TransportBackend
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.CancellationException

import com.example.nn20.activity.ArtworkDetailActivity
import com.example.nn20.activity.SendCodeInputActivity
import com.example.nn20.activity.SingleAddActivity
import com.example.nn20.activity.VerifyCodeInputActivity
import com.example.nn20.activity.VideoCropActivity
import com.example.nn20.activity.VideoGifActivity
import com.example.wifitransfer.manager.ConnectTask
import com.example.wifitransfer.manager.WifiTransferManager
import com.example.nn20.network.model.EmailCaptchaResponse
import com.example.nn20.utils.KLog
import com.guangshen.beambox.R
import com.hjq.toast.Toaster

import failures.CallException
import failures.StatusException

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

import binder.PermissionTokenStore

import app.callback2.CheckedChangeListener
import app.callback2.UnifiedLoginCallback
import app.callback2.ActionRunner
import app.callback2.FrameExtractErrorHandler
import app.callback2.ForgotPasswordCallback
import app.callback2.SmsCodeCountDownTimer
import app.callback2.PhoneCaptchaCallback
import app.callback2.SendCodeCallback
import app.callback2.VideoGifTask

import jobs.JobQueue

import scheduling.TransportScheduler


import tv.danmaku.ijk.media.exo2.Media3CacheExportUtils

// Runs one of several deferred actions, selected by [i], on the three stored arguments.
class c_2(@JvmField val j: Any?, @JvmField val k: Any?, @JvmField val l: Any?, @JvmField val i: Int) : Runnable {

    /**
     * Only kind 27 reads this. It stays null for instances built with the primary constructor, so
     * the `?.` calls in kind 27 then report to no one.
     */
    @JvmField var m: TransportScheduleCallback? = null

    /**
     * This secondary constructor always selects action 27 and keeps the payload as the third
     * argument; the callback, kept in [m], is told of the scheduling result.
     */
    constructor(j: TransportScheduler, k: TransportContext, callback: TransportScheduleCallback, l: EventInternal) : this(j, k, l, 27) {
        // This runs after the primary constructor has stored the three arguments and kind 27, and
        // run() reads m only later, so m is already set when it is needed.
        m = callback
    }

    /**
     * Each branch casts j, k and l to its own types, and a mismatch throws ClassCastException out
     * of run(). Exceptions a branch does not catch also leave run() and go to whoever executes
     * this Runnable.
     */
    override fun run() {
        when (i) {
            // Kinds 0 to 12 are the camera and media library's own deferred steps: each runs that
            // library step on the stored arguments.
            0 -> runLibraryStep(DefaultSurfaceProcessor::class.java, "lambda\$executeSafely\$12", j, Runnable::class.java to k, Runnable::class.java to l)
            1 -> runLibraryStep(InternalImageProcessor::class.java, "lambda\$safeProcess\$0", j, ImageProcessor.Request::class.java to k, CallbackToFutureAdapter.Completer::class.java to l)
            2 -> runLibraryStep(SurfaceProcessorNode::class.java, "lambda\$sendSurfaceOutputs\$0", j, SurfaceEdge::class.java to k, MutableMap.MutableEntry::class.java to l)
            3 -> runLibraryStep(DualSurfaceProcessor::class.java, "lambda\$executeSafely\$8", j, Runnable::class.java to k, Runnable::class.java to l)
            // The executor comes before the callback here, while kind 5 passes the callback first
            // and the executor second, so the argument order of the two kinds differs.
            4 -> (j as AudioSource).setAudioSourceCallback(k as Executor, l as AudioSource.AudioSourceCallback)
            5 -> (j as BufferedAudioStream).setCallback(k as AudioStream.AudioStreamCallback, l as Executor)
            6 -> {
                val container = j as ViewGroup
                val view = k as View
                val onTransitionEnd = l as Runnable
                // This ends the transition that kept the view attached to the container, before
                // the end callback runs on the same thread, so the callback sees the transition
                // already ended.
                container.endViewTransition(view)
                onTransitionEnd.run()
            }
            7 -> {
                // The input future has finished: its value goes through the async transform into
                // the output future; a cancelled or failed input cancels or fails the output.
                val future = j as ListenableFuture<Any?>
                val outputFuture = k as SettableFuture<Any?>
                val transformFunction = l as AsyncFunction<Any?, Any?>
                val inputValue: Any? = try {
                    // getDone does not block and requires the input to be finished already. If it
                    // is not, the IllegalStateException it throws is caught by the
                    // RuntimeException branch and fails the output.
                    Futures.getDone(future)
                } catch (e: CancellationException) {
                    // Passing false cancels the output without asking for an interrupt.
                    outputFuture.cancel(false)
                    return
                } catch (e: ExecutionException) {
                    // The output fails with the original cause rather than the ExecutionException
                    // wrapper. The wrapper is used only when it has no cause.
                    outputFuture.setException(e.cause ?: e)
                    return
                } catch (e: RuntimeException) {
                    outputFuture.setException(e)
                    return
                } catch (e: Error) {
                    // Errors are caught as well, so even a fatal throw from reading the input ends
                    // up in the output future instead of leaving the output pending.
                    outputFuture.setException(e)
                    return
                }
                try {
                    // setFuture ties the output to the future returned by the transform, so the
                    // output completes whenever that one does. A throw from apply, or a rejected
                    // result, fails the output instead.
                    outputFuture.setFuture(transformFunction.apply(inputValue))
                } catch (t: Throwable) {
                    outputFuture.setException(t)
                }
            }
            8 -> {
                // Runs the task, then completes the future with the given value, or with the
                // task's failure.
                val outputFuture = j as SettableFuture<Any?>
                try {
                    (k as Runnable).run()
                    // set is reached only if the task returned normally, so a failed task never
                    // completes the output with l.
                    outputFuture.set(l)
                } catch (e: Throwable) {
                    outputFuture.setException(e)
                }
            }
            9 -> (j as AudioRendererEventListener.EventDispatcher).inputFormatChanged(k as Format, l as DecoderReuseEvaluation?)
            // No target is passed, so the step is static, and j here is the AudioTrack rather than
            // an owner object.
            10 -> runLibraryStep(AudioTrackAudioOutput::class.java, "lambda\$releaseAudioTrackAsync\$1", null, AudioTrack::class.java to j, Handler::class.java to k, ListenerSet::class.java to l)
            11 -> {
                // The window index and media period come from the dispatcher, so listener k
                // receives the error for that dispatcher's window and period. Kind 12 reports
                // loaded keys the same way.
                val dispatcher = j as DrmSessionEventListener.EventDispatcher
                (k as DrmSessionEventListener).onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, l as Exception)
            }
            12 -> {
                val dispatcher = j as DrmSessionEventListener.EventDispatcher
                (k as DrmSessionEventListener).onDrmKeysLoaded(dispatcher.windowIndex, dispatcher.mediaPeriodId, l as KeyRequestInfo)
            }
            13 -> {
                val listener = j as RemoteCallHandler
                val activity = k as RemoteRequest
                val savedInstanceState = l as Bundle
                // complete gets the bundle and no error only after handle returns. A CallException
                // from handle skips that call and completes with a null bundle and the exception.
                // Other exception types propagate out of run().
                try {
                    listener.handle(activity, savedInstanceState)
                    listener.complete(activity, savedInstanceState, null)
                } catch (e: CallException) {
                    listener.complete(activity, null, e)
                }
            }
            14 -> {
                val listener = j as ResponseDispatcher
                val activity = k as RemoteRequest
                val savedInstanceState = l as Bundle
                // onSuccess runs only if handle returned. The StatusException branch is checked
                // before the CallException one, so a StatusException reports its extras,
                // description and code, while any other CallException reports only its message.
                try {
                    listener.handle(activity, savedInstanceState)
                    listener.onSuccess(activity, savedInstanceState)
                } catch (e: StatusException) {
                    val exceptionInfo = e.status
                    // The status code is handed over as text.
                    listener.onFailure(activity, exceptionInfo.extras, exceptionInfo.describe(), exceptionInfo.code.toString())
                } catch (e: CallException) {
                    listener.onFailure(activity, null, e.message, null)
                }
            }
            // Uploads binData as one HTTP POST over the manager's open stream. The steps are: make
            // sure a connection exists, write the header, write the body in chunks, then read one
            // reply for logging. Any exception not handled inside ends the upload and queues
            // ConnectTask(manager, 0) on the manager's executor.
            15 -> {
                val manager = j as WifiTransferManager
                val binData = k as ByteArray
                val fileName = l as String
                try {
                    // When the connection cannot be ensured, or when the data is empty, nothing is
                    // sent. Both cases return before the outer catch, so no ConnectTask is queued.
                    if (!manager.ensureConnected()) {
                        com.example.nn20.utils.KLog.d(5, "WifiTransferManager", "WiFi连接失效且重连失败")
                        return
                    }

                    if (binData.isEmpty()) {
                        com.example.nn20.utils.KLog.d(5, "WifiTransferManager", "数据为空")
                        return
                    }

                    com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "开始发送BIN文件（简单HTTP POST），大小：${binData.size} 字节")

                    // The name is case-sensitive and always ends in .bin: "map" becomes "map.bin",
                    // "map.bin" stays as it is, and "MAP.BIN" becomes "MAP.BIN.bin".
                    val uploadFileName = if (fileName.endsWith(".bin")) fileName else "$fileName.bin"
                    com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "上传文件名（X-Filename）：$uploadFileName")

                    // Content-Length equals binData.size, which is the number of body bytes the
                    // loop writes when no reconnect happens. The empty line ends the header, and
                    // keep-alive leaves the socket open so the reply can be read from the same
                    // socket afterwards.
                    val httpHeader = "POST /upload HTTP/1.1\r\n" +
                            "Host: ${manager.deviceIp}\r\n" +
                            "X-Filename: $uploadFileName\r\n" +
                            "Content-Type: application/octet-stream\r\n" +
                            "Content-Length: ${binData.size}\r\n" +
                            "Connection: keep-alive\r\n" +
                            "\r\n"

                    com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "发送HTTP请求头（Content-Length: ${binData.size}）")
                    // The header is encoded once and kept, so exactly the same bytes can be
                    // written again after a reconnect.
                    val headerBytes = httpHeader.toByteArray(java.nio.charset.StandardCharsets.UTF_8)
                    manager.outputStream.write(headerBytes)
                    manager.outputStream.flush()

                    Thread.sleep(10)

                    // Each write sends at most 6144 bytes. For example, 20000 bytes go out as
                    // 6144, 6144, 6144 and then 1568.
                    val chunkSize = 6 * 1024
                    var sent = 0

                    com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "开始分块发送数据，块大小：${chunkSize} 字节，总大小：${binData.size / 1024} KB")

                    while (sent < binData.size) {
                        val remaining = binData.size - sent
                        // The last chunk is cut down to what is left, so write never reads past
                        // the end of binData.
                        val written = minOf(chunkSize, remaining)

                        try {
                            manager.outputStream.write(binData, sent, written)
                            manager.outputStream.flush()
                        } catch (e: java.net.SocketException) {
                            com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "发送数据时Socket异常，尝试重连: ${e.message}")
                            if (!manager.ensureConnected()) {
                                throw Exception("重连失败: ${e.message}")
                            }
                            com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "重连成功，重新获取OutputStream")
                            val newSocket = manager.socket
                            if (newSocket == null || !newSocket.isConnected) {
                                throw Exception("重连后Socket无效")
                            }
                            // 使用新的OutputStream（重新从socket获取）
                            manager.outputStream = manager.socket.getOutputStream()
                            manager.outputStream.write(headerBytes) // 重新发送Header
                            manager.outputStream.flush()
                            sent = 0
                            Thread.sleep(50)
                            // continue skips the progress log and the pause for this round, and
                            // the loop restarts with sent at 0.
                            continue
                        }

                        sent += written

                        // Before the last chunk, sent is always a multiple of 6144, so it is also
                        // a multiple of 102400 only at multiples of 307200. The progress line
                        // therefore appears at 307200 and 614400 bytes, for example, and always
                        // once at the end.
                        if (sent % (100 * 1024) == 0 || sent == binData.size) {
                            com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "发送进度：$sent/${binData.size} (${sent * 100 / binData.size}%)")
                        }

                        when {
                            // The pause is based on the bytes left before this chunk. For example,
                            // with 120000 bytes left it waits 3 ms, with 60000 it waits 2 ms, and
                            // with 6144 it waits 1 ms.
                            remaining > 100 * 1024 -> Thread.sleep(3)
                            remaining > 50 * 1024 -> Thread.sleep(2)
                            else -> Thread.sleep(1)
                        }
                    }

                    com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "HTTP POST数据发送完成，数据大小：$sent 字节")

                    try {
                        // Reads at most 1024 bytes of reply, with a read timeout of 3000 ms. No
                        // socket, no data, or a timeout all end the upload normally without the
                        // reconnect task; only the log line differs.
                        val responseSocket = manager.socket
                        if (responseSocket != null && responseSocket.getInputStream() != null) {
                            val inputStream = responseSocket.getInputStream()
                            val responseBuffer = ByteArray(1024)
                            responseSocket.soTimeout = 3000
                            val responseLen = inputStream.read(responseBuffer, 0, responseBuffer.size)
                            if (responseLen > 0) {
                                val response = String(responseBuffer, 0, responseLen, java.nio.charset.StandardCharsets.UTF_8)
                                com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "收到HTTP响应：\n$response")
                                // The reply is judged by substring: "200" or "204" anywhere in the
                                // first read, or an OK text, counts as accepted. Otherwise the
                                // line up to the first CRLF is logged.
                                if (response.contains("200") || response.contains("204") || response.startsWith("OK") || response.contains("OK ")) {
                                    com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "服务器确认接收成功（HTTP 200/204 或 OK响应）")
                                } else {
                                    com.example.nn20.utils.KLog.d(4, "WifiTransferManager", "服务器返回非200状态：${response.split("\r\n")[0]}")
                                }
                            } else {
                                com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "未收到HTTP响应（可能服务器不返回响应），假设上传成功")
                            }
                        } else {
                            com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "无法读取HTTP响应，假设上传成功")
                        }
                    } catch (e: java.net.SocketTimeoutException) {
                        com.example.nn20.utils.KLog.d(2, "WifiTransferManager", "读取HTTP响应超时（设备可能不返回响应），假设上传成功")
                    }

                } catch (e: Exception) {
                    com.example.nn20.utils.KLog.d(5, "WifiTransferManager", "发送BIN文件失败", e)
                    manager.executor.execute(ConnectTask(manager, 0))
                }
            }
            // Saves the bitmap as a PNG in the public Pictures directory and asks the media
            // scanner to index the new file. The bitmap is recycled both on success and on an
            // IOException. The outcome flag is then posted to the main thread either way.
            16 -> {
                val bitmap = j as Bitmap
                val context = k as SingleAddActivity
                val callback = l as CheckedChangeListener
                var isSaved = false
                try {
                    val pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
                    // The file name carries the current time in milliseconds, so each save
                    // normally gets a new name.
                    val imageFile = File(pictureDir, "saved_image_${System.currentTimeMillis()}.png")
                    val fos = FileOutputStream(imageFile)
                    // isSaved becomes true only after compress, flush and close have all returned.
                    // A bitmap that was already recycled leaves isSaved false. PNG is lossless, so
                    // the quality value 100 does not change the output.
                    if (!bitmap.isRecycled) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        fos.close()
                        isSaved = true
                        MediaScannerConnection.scanFile(context, arrayOf(imageFile.path), arrayOf("image/png"), null)
                        KLog.a("图片保存成功：${imageFile.absolutePath}")
                    } else {
                        KLog.b("图片保存失败：Bitmap 已回收")
                    }
                    // The isRecycled check means a bitmap that is already recycled is not recycled
                    // a second time.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    KLog.b("图片保存失败：${e.message}")
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
                // The post happens whether saving worked or not, and it carries isSaved to the
                // callback on the main thread.
                Handler(Looper.getMainLooper()).post(androidx.camera.camera2.interop.c_2(5, callback, isSaved))
            }
            17 -> {
                val manager = j as PermissionTokenStore
                val token = k as String
                val callback = l as ISetPermissionTokenCallback
                // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the token is stored
                // before the remote callback is called.
                val sharedPreferences = manager.context.getSharedPreferences("PermissionTokenManager.healthdata", 0)
                sharedPreferences.edit().putString("token", token).commit()
                try {
                    val data = Parcel.obtain()
                    try {
                        // The parcel starts with the interface descriptor and is sent as
                        // transaction 1 with no reply parcel, so nothing is read back.
                        data.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.ISetPermissionTokenCallback")
                        callback.asBinder().transact(1, data, null, 1)
                    } finally {
                        // The parcel is recycled even when transact throws.
                        data.recycle()
                    }
                } catch (e: RemoteException) {
                    // A remote failure is only logged. The token stays stored in preferences.
                    Log.e("a", "HealthDataSdkService#setPermissionToken failed: ${e.message}")
                }
            }
            18 -> {
                val activity = j as ArtworkDetailActivity
                val textView = k as TextView
                val text = l as String
                activity.setEllipsizedText(textView, text)
            }
            19 -> {
                val listener = j as ForgotPasswordCallback
                val account = k as String
                val response = l as EmailCaptchaResponse
                val activity = listener.activity
                // The button is disabled before the countdown starts, and the started timer is
                // kept on the activity so it can be reached later.
                activity.getCodeButton.isEnabled = false
                activity.countDownTimer = SmsCodeCountDownTimer(activity, 0).start()
                Log.d("ForgotPasswordActivity", "邮箱验证码发送成功: $account")
            }
            20 -> {
                val listener = j as PhoneCaptchaCallback
                val email = k as String
                val response = l as EmailCaptchaResponse
                val context = listener.activity
                Toast.makeText(context, "验证码已发送至 $email", Toast.LENGTH_SHORT).show()
                val intent = Intent(context, VerifyCodeInputActivity::class.java)
                intent.putExtra("input", email)
                intent.putExtra("input_type", "email")
                intent.putExtra("type", "register")
                // The captcha extra is added only when the response has one. Otherwise the intent
                // carries only input, input_type and type.
                response.captcha?.let {
                    intent.putExtra("captcha", it)
                }
                context.startActivity(intent)
            }
            21 -> {
                val activity = j as SendCodeCallback
                val response = k as EmailCaptchaResponse
                val phoneNumber = l as String
                // The response's captcha is passed on unchecked, so it may be null here.
                SendCodeInputActivity.openVerifyCodeInput(activity.activity, phoneNumber, response.captcha)
            }
            22 -> {
                val activity = j as SendCodeCallback
                val response = k as EmailCaptchaResponse
                val phoneNumber = l as String
                SendCodeInputActivity.openVerifyCodeInput(activity.activity, phoneNumber, response.captcha)
            }
            23 -> {
                val listener = j as UnifiedLoginCallback
                val identifier = k as String
                val response = l as EmailCaptchaResponse
                val activity = listener.activity
                activity.getCodeButton.isEnabled = false
                activity.countDownTimer = SmsCodeCountDownTimer(activity, 2).start()
                Toaster.show(activity.getString(R.string.login_send_code_sucess2))
                KLog.d(2, "UnifiedLoginActivity", "邮箱验证码发送成功: $identifier")
            }
            24 -> {
                val activity = j as VideoCropActivity
                val uri = k as Uri
                val cachedVideoFile = l as File
                // A finishing or destroyed activity is left untouched, so a copy that finishes
                // late does not start processing. Both URIs are set to the same value before
                // startProcessing runs.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.videoUri = uri
                    activity.cropVideoUri = uri
                    KLog.a("视频已复制到缓存: ${cachedVideoFile.absolutePath}")
                    activity.startProcessing()
                }
            }
            25 -> {
                val activity = j as FrameExtractErrorHandler
                val timeList = k as ArrayList<*>
                val framePaths = l as ArrayList<*>
                val originalActivity = activity.activity
                try {
                    KLog.a("时间集合大小：${timeList.size}")
                    KLog.a("时间集合：$timeList")
                    KLog.a("图片集合大小：${framePaths.size}")
                    // When frames are present, the old covers and pending entries are cleared and
                    // pendingUris is replaced by the time list. Each frame is then decoded in
                    // order, and one that fails to decode is skipped, so coverBitmaps can end up
                    // shorter than framePaths.
                    if (framePaths.isNotEmpty()) {
                        originalActivity.coverBitmaps.clear()
                        originalActivity.pendingUris.clear()
                        originalActivity.pendingUris = timeList
                        framePaths.forEachIndexed { index, imageUrl ->
                            val bitmap = VideoGifActivity.decodeCoverBitmap(originalActivity, imageUrl as String)
                            if (bitmap != null) {
                                originalActivity.coverBitmaps.add(bitmap)
                            } else {
                                KLog.b("下载第 ${index + 1} 张网络图片失败，跳过：$imageUrl")
                            }
                        }
                        KLog.a("网络图片下载完成，共下载：${originalActivity.coverBitmaps.size} 张")
                    } else {
                        KLog.e("framePaths 或 netImages 为空，framePaths: ${framePaths.size}, netImages: ${originalActivity.imagePaths?.size}")
                    }
                    // The follow-up task starts on a new thread whether or not there were frames,
                    // but not after an exception.
                    Thread(VideoGifTask(originalActivity, 14)).start()
                } catch (e: Exception) {
                    e.printStackTrace()
                    KLog.b("处理帧图片异常：${e.message}")
                    // On any exception, ActionRunner(activity, 1) runs on the UI thread instead of
                    // the follow-up thread.
                    originalActivity.runOnUiThread(ActionRunner(activity, 1))
                }
            }
            26 -> {
                val jobQueue = j as JobQueue
                val future = k as ListenableFuture<*>
                val job = l as WorkerWrapper
                // get blocks until the work's future finishes. An interrupt or a failure counts as
                // true, and the debug log reports this value as reschedule.
                val executed = try {
                    future.get() as Boolean
                } catch (e: InterruptedException) {
                    true
                } catch (e: ExecutionException) {
                    true
                }
                // Under the queue lock, the token for this id is removed only if it is this very
                // job object, so a different job stored under the same id stays. Every listener is
                // then told, still inside the lock.
                synchronized(jobQueue.lock) {
                    val generationalId = job.workSpec.generationalId()
                    val jobId = generationalId.workSpecId
                    val remainingJob = jobQueue.findToken(jobId)
                    if (remainingJob === job) {
                        jobQueue.removeToken(jobId)
                    }
                    Logger.get().debug(JobQueue.TAG, "${JobQueue::class.java.simpleName} $jobId executed; reschedule = $executed")
                    for (listener in jobQueue.listeners) {
                        (listener as ExecutionListener).onExecuted(generationalId, executed)
                    }
                }
            }
            27 -> {
                val dispatcher = j as TransportScheduler
                val context = k as TransportContext
                val event = l as EventInternal
                val transportName = context.backendName
                val logger = TransportScheduler.logger
                try {
                    val transport = (dispatcher.backends as BackendRegistry).get(transportName)
                    // An unknown backend name stops scheduling for this event after a warning;
                    // nothing is dispatched and the callback is told of the failure.
                    if (transport == null) {
                        val errorMessage = "Transport backend '$transportName' is not registered"
                        logger.warning(errorMessage)
                        m?.onSchedule(IllegalArgumentException(errorMessage))
                        return
                    }
                    // The decorated event is passed on together with the dispatcher and the
                    // context, with kind 8, into runCriticalSection. The success report that
                    // follows runs only if that call returns without throwing.
                    val encodedPayload = (transport as TransportBackend).decorate(event)
                    (dispatcher.guard as SynchronizationGuard).runCriticalSection(h_2(dispatcher, context, encodedPayload, 8))
                    m?.onSchedule(null)
                } catch (e: Exception) {
                    // Any failure while looking up, encoding or dispatching is logged and
                    // handed to the callback.
                    logger.warning("Error scheduling event ${e.message}")
                    m?.onSchedule(e)
                }
            }
            else -> Media3CacheExportUtils.a(l as Context, j as File, k as String)
        }
    }

    /**
     * Runs a library's own step (a private method of [owner]; [target] null for a static one)
     * with the given parameter types and arguments.
     */
    private fun runLibraryStep(owner: Class<*>, name: String, target: Any?, vararg args: Pair<Class<*>, Any?>) {
        // The pairs are split into a type array and a value array in the same order, so the nth
        // type describes the nth value. The values are then spread as varargs.
        androidx.camera.core.processing.LibrarySteps.call(owner, name, target, args.map { it.first }.toTypedArray(), *args.map { it.second }.toTypedArray())
    }
}
