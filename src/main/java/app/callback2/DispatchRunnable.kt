/*
 * Runs one deferred action picked by an integer code, using the target and argument stored when it
 * was built. `run` switches on `actionType` and casts `target` and `arg` to the types that branch
 * expects. The branches cover three kinds of work: UI updates on video-crop, GIF, Wi-Fi and
 * posting screens; forwarding network errors to callbacks; and work-scheduling steps such as
 * notifying listeners, cancelling or completing futures and finishing jobs. The three fields are
 * set once at construction and read only in `run`, so the caller must pair each code with matching
 * target and argument types or the casts throw `ClassCastException`.
 */
package app.callback2

import analytics.ViewRecorder
import android.app.job.JobParameters
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.util.LongSparseArray
import android.view.View
import android.widget.FrameLayout
import app.callbacks.CallbackDispatcher
import app.collect.BatchDeleteCallback
import app.collect.DiscoverFragment
import app.collect.PostingsCallback
import androidx.work.impl.ExecutionListener
import androidx.work.impl.StartStopToken
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.futures.SettableFuture
import app.model.TagData
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.common.util.concurrent.ListenableFuture
import com.example.nn20.activity.VerifyCodeInputActivity
import com.example.nn20.activity.VideoCropActivity
import com.example.nn20.activity.VideoGifActivity
import com.example.nn20.activity.WiFiDeviceActivity
import com.example.wifitransfer.manager.BleManager
import com.example.wifitransfer.manager.SessionHelper
import com.example.nn20.network.model.PostingsListDataV1Response
import com.example.nn20.utils.GlideUtils
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.guangshen.beambox.R
import com.hjq.toast.Toaster
import com.zj.lib.noviceguide.NoviceGuide
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import jobs.JobQueue
import jobs.JobRunner
import okhttp3.Response
import scheduling.StopScheduler
import sparse.SparseArrayDispatcher
import sparse.SparseArrayReceiver
import support.SerialTaskQueue
import support.TagCallback
import tagging.ViewTagger
import tasks.TaskNode
import tv.danmaku.ijk.media.exo2.Media3CacheExportUtils
import work.ForwardingTask

/**
 * Runs the callback selected by [actionType] with [target] and [arg].
 */
class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
    @JvmField val actionType: Int
) : Runnable {

    /**
     * Swaps the order of its parameters: the serializable becomes `target` and the text becomes
     * `arg`, so branches built this way read the string from `arg`.
     */
    constructor(text: String, serializable: Serializable, actionType: Int) : this(serializable, text, actionType)

    override fun run() {
        // Codes 0 to 28 each have a branch, and any other value falls through to the
        // future-forwarding branch at the end.
        when (actionType) {
            0 -> {
                // The error is shown on the activity held in the helper's own target, with the
                // action text appended after the prefix; a null action prints as "null" in the
                // template.
                val sessionHelper = this.target as SessionHelper
                val action = this.arg as String?
                VerifyCodeInputActivity.showError(sessionHelper.target as VerifyCodeInputActivity, "发送失败: $action")
            }

            1 -> {
                val videoCropActivity = this.target as VideoCropActivity
                // A null bitmap only changes the log line; the timeline, labels and overlay below
                // are updated either way.
                val bitmap = this.arg as Bitmap?
                // 隐藏加载进度
                videoCropActivity.progressBar.visibility = View.GONE

                if (bitmap != null) {
                    // 显示 GIF 预览
                    videoCropActivity.gifPreview.setImageBitmap(bitmap)
                    videoCropActivity.gifPreview.visibility = View.VISIBLE

                    // 隐藏视频组件
                    videoCropActivity.gsyVideoPlayer.visibility = View.GONE
                    videoCropActivity.fillVideoView.visibility = View.GONE

                    KLog.info("GIF预览加载成功")
                } else {
                    KLog.error("GIF预览加载失败")
                }

                // 更新时长文字，隐藏时间轴和播放按钮
                videoCropActivity.tvVideoDuration.text = videoCropActivity.getString(R.string.crop_string_7)
                videoCropActivity.tvSelectedDuration.text = videoCropActivity.getString(R.string.crop_string_8)
                videoCropActivity.videoTimeline.visibility = View.GONE
                videoCropActivity.iconVideoPlay.visibility = View.GONE

                // 显示圆形裁剪框
                if (videoCropActivity.circleCropOverlay != null) {
                    KLog.info("开始设置圆形裁剪框...")
                    // Logs the overlay's state before it is changed, with the parent's presence
                    // passed as a separate value after the builder.
                    ErrorLogger.appendAndLog(
                        StringBuilder("设置前状态: visibility=")
                            .append(videoCropActivity.circleCropOverlay.visibility).append(", width=")
                            .append(videoCropActivity.circleCropOverlay.width)
                            .append(", height=").append(videoCropActivity.circleCropOverlay.height)
                            .append(", alpha=")
                            .append(videoCropActivity.circleCropOverlay.alpha).append(", parent="),
                        if (videoCropActivity.circleCropOverlay.parent != null) "存在" else "null"
                    )

                    // Visibility, full alpha and `bringToFront` together put the overlay above its
                    // siblings, and `requestLayout` makes the parent lay out the reordered
                    // children again.
                    videoCropActivity.circleCropOverlay.visibility = View.VISIBLE
                    videoCropActivity.circleCropOverlay.alpha = 1.0f
                    videoCropActivity.circleCropOverlay.bringToFront()
                    videoCropActivity.circleCropOverlay.requestLayout()

                    KLog.info("设置后状态: visibility=${videoCropActivity.circleCropOverlay.visibility}, alpha=${videoCropActivity.circleCropOverlay.alpha}")

                    // The follow-up task runs 200 ms later on the overlay's message queue, after
                    // the layout requested above has had a chance to happen.
                    videoCropActivity.circleCropOverlay.postDelayed(VideoCropTask(videoCropActivity, 7), 200)
                    KLog.info("圆形裁剪框已置顶并刷新")
                } else {
                    KLog.error("circleCropOverlay 为 null，无法显示圆形裁剪框！")
                }

                KLog.info("GIF文件加载完成，等待用户确认裁剪")
            }

            2 -> {
                val videoCropActivity2 = this.target as VideoCropActivity
                // The argument must be a non-null `Exception`; a null message shows as ": null" in
                // both the log and the toast.
                val error = this.arg as Exception

                // 隐藏加载进度
                videoCropActivity2.progressBar.visibility = View.GONE

                KLog.error("视频加载失败: " + error.message)
                Toaster.show(videoCropActivity2.getString(R.string.crop_string_14) + ": " + error.message)
                // Any load error closes the crop screen after the toast, so the user returns to
                // the previous screen.
                videoCropActivity2.finish()
            }

            3 -> {
                val videoCropActivity3 = this.target as VideoCropActivity
                val uri = this.arg as Uri

                // The file name is unique per millisecond; two copies started in the same
                // millisecond would write to the same file.
                val targetFile = File(
                    videoCropActivity3.cacheDir,
                    "selected_video_" + System.currentTimeMillis() + ".mp4"
                )

                // The catch covers opening the stream, the copy and posting the success task, so
                // an exception thrown in any of them goes to the failure path.
                try {
                    // 复制文件到应用缓存目录
                    videoCropActivity3.contentResolver.openInputStream(uri).use { inputStream ->
                        FileOutputStream(targetFile).use { outputStream ->
                            if (inputStream == null) {
                                throw IOException("无法打开视频输入流")
                            }
                            // Reads in 8 KB chunks until `read` returns -1 and writes only
                            // `bytesRead` bytes each time. For example, a 20000-byte video is
                            // written as 8192, 8192 and 3616 bytes.
                            val buffer = ByteArray(8192)
                            var bytesRead: Int
                            while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                                outputStream.write(buffer, 0, bytesRead)
                            }
                            // The success task is posted while both streams are still open; they
                            // close when the `use` blocks exit.
                            val fileUri = Uri.fromFile(targetFile)
                            // 复制完成后，回到主线程处理
                            videoCropActivity3.runOnUiThread(
                                androidx.camera.core.processing.c_2(
                                    videoCropActivity3, fileUri,
                                    targetFile, 24
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // The failure is logged, and a different task is posted to the UI thread than
                    // on success.
                    KLog.log(5, "复制视频到缓存失败", e)
                    videoCropActivity3.runOnUiThread(VideoCropTask(videoCropActivity3, 1))
                }
            }

            4 -> {
                val activity = this.target as VideoGifActivity
                // Nullable because the layout may lack the background view; a null value only logs
                // an error below.
                val flBluBg = this.arg as FrameLayout?
                // 检查是否首次启动
                val isFirstLaunch = MMKVUtils.getBoolean(
                    "is_first_launch_bluetooth_guide",
                    true
                )

                // The guide is shown only when all four checks pass: the first-launch flag is
                // true, BLE services are not ready, the status view exists and the background view
                // exists.
                androidx.recyclerview.widget.AppHelpers.logFlag("VideoGif - 是否首次启动: ", isFirstLaunch)

                if (!isFirstLaunch) {
                    KLog.info("VideoGif - 非首次启动，不显示引导")
                } else {
                    // 检查蓝牙是否已连接
                    val isBluetoothConnected = BleManager.getInstance().servicesReady

                    androidx.recyclerview.widget.AppHelpers.logFlag("VideoGif - 蓝牙是否已连接: ", isBluetoothConnected)

                    if (isBluetoothConnected) {
                        KLog.info("VideoGif - 蓝牙已连接，不显示引导")
                    } else {
                        KLog.info("VideoGif - 显示蓝牙引导")

                        KLog.info("VideoGif - 开始显示蓝牙引导")

                        // 检查 ivBluetoothStatus 是否存在
                        if (activity.bluetoothStatusView == null) {
                            KLog.error("VideoGif - ivBluetoothStatus 为 null，无法显示引导")
                        } else {
                            // 检查 bluBg 是否存在
                            if (flBluBg == null) {
                                KLog.error("VideoGif - bluBg 为 null，无法显示引导")
                            } else {
                                KLog.info("VideoGif - 找到 fl_blu_bg，开始设置引导")
                                // 保存原始背景
                                val originalBackground2 = flBluBg.background
                                // 设置 fl_blu_bg 的高亮背景
                                flBluBg.setBackgroundResource(R.drawable.bg_bluetooth_highlight)

                                // 使用 NoviceGuide 显示引导
                                val guide = NoviceGuide(activity)
                                // The guide is configured field by field before `a()` is called.
                                guide.m = Color.parseColor("#B3000000")
                                guide.setWillNotDraw(false)
                                guide.o = Rect()
                                guide.p = Rect()
                                guide.r = RectF()
                                // A paint with CLEAR mode erases whatever it covers, and the INNER
                                // blur of radius 10 softens the inside of its edge.
                                guide.q = Paint()
                                guide.q.color =
                                    Color.TRANSPARENT
                                guide.q.xfermode =
                                    PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                guide.q.maskFilter =
                                    BlurMaskFilter(10f, BlurMaskFilter.Blur.INNER)
                                // Type 1 is `View.LAYER_TYPE_SOFTWARE`. `BlurMaskFilter` is not
                                // applied under hardware acceleration, so the view needs a
                                // software layer for the blur to show.
                                guide.setLayerType(1, null)
                                guide.i = flBluBg
                                guide.l = 60f
                                guide.setRelyActivity(activity)
                                // The listener receives the highlighted view together with the
                                // background it had before the highlight was set.
                                val listener =
                                    GuideLayoutListener(
                                        flBluBg,
                                        originalBackground2,
                                        2
                                    )
                                guide.k = R.layout.custom_guide
                                guide.n = listener
                                guide.a()
                                KLog.info("VideoGif - NoviceGuide.show() 已调用")
                            }
                        }
                    }
                }
            }

            5 -> {
                val activity = this.target as VideoGifActivity
                // The toast is shown before loading is hidden; a null message is passed on to
                // `Toaster` as is.
                val message = arg as String?

                Toaster.show(message)

                activity.hideLoading()
            }

            6 -> {
                val gifCropCallback = this.target as GifCropCallback
                val result = this.arg as String?
                val activity = gifCropCallback.activity

                activity.hideLoading()
                // The path is stored on the activity before the preview loads, so later steps use
                // the same file the preview shows.
                activity.videoPath = result

                GlideUtils.loadImageWithQuality(activity, result, activity.previewCircleView, false)

                // 显示预览圆
                activity.previewCircleView.visibility = View.VISIBLE
                activity.videoContainer.visibility = View.GONE
                activity.uploadHintLayout.visibility = View.GONE
                // Both the save and upload buttons are enabled only after a crop result arrives;
                // this branch does not disable them again.
                activity.setSaveButtonEnabled(true)

                // 设置上传按钮高亮状态
                activity.setUploadButtonEnabled(true)
            }

            7 -> {
                // 显示错误信息
                val activity = this.target as WiFiDeviceActivity
                // A null message passed to `setText` leaves the error text empty while the error
                // views are still shown.
                val msg = this.arg as String?
                activity.progressBar.visibility = View.GONE
                activity.searchingText.visibility = View.GONE
                activity.deviceList.visibility = View.GONE
                // 展示视觉错误状态
                activity.errorImage.visibility = View.VISIBLE
                activity.errorText.visibility = View.VISIBLE
                activity.errorText.text = msg
                // 渐显动画
                activity.errorImage.alpha = 0f
                // Both views fade in over 400 ms, and the retry button starts 150 ms later, so it
                // finishes appearing after the image.
                activity.errorImage.animate().alpha(1f).setDuration(400).start()
                activity.retryButton.alpha = 0f
                activity.retryButton.animate().alpha(1f).setDuration(400).setStartDelay(150).start()
                Log.i("WiFiDeviceActivity", "错误界面已显示，用户可点击 '立即重试' 按钮")
            }

            8 -> {
                val connectAdapter = this.target as WifiConnectAdapter
                val actionName = this.arg as String?

                KLog.error("连接成功 $actionName")
                // The network name is stored under "ConnectWifiName" before the adapter's activity
                // is finished, so the stored value is in place when the screen closes.
                MMKVUtils.putString("ConnectWifiName", actionName)
                connectAdapter.activity.finish()
            }

            9 -> {
                val jobQueue = this.target as JobQueue
                val jobId = this.arg as WorkGenerationalId

                // Listeners are called while holding jobQueue.lock, so code that locks the same
                // object cannot change the list mid-loop. The size is read once before the loop,
                // so every listener present at that point gets onExecuted with false.
                synchronized(jobQueue.lock) {
                    val list = jobQueue.listeners
                    val size = list.size

                    var i = 0
                    while (i < size) {
                        val listener = list[i]
                        i++
                        (listener as ExecutionListener).onExecuted(jobId, false)
                    }
                }
            }

            10 -> {
                val jobRunner = this.target as JobRunner
                val future = this.arg as ListenableFuture<*>

                // The future is cancelled only when the runner's result future was cancelled. Any
                // other state leaves it untouched.
                if (jobRunner.resultFuture.isCancelled) {
                    future.cancel(true)
                }
            }

            11 -> {
                val stopScheduler = this.target as StopScheduler
                val token = this.arg as StartStopToken

                // Asks the scheduler's launcher to stop the work identified by the token, passing
                // the fixed value 3.
                stopScheduler.launcher.stopWork(token, 3)
            }

            // Codes 12 to 14 send errors to a `CallbackDispatcher` and codes 15 to 17 to a
            // `BatchDeleteCallback`. In each group, an `IOException` gives "network request
            // failed", a `Response` gives its status code and any other `Exception` gives "parse
            // failed".
            12 -> {
                (this.target as CallbackDispatcher).onError("网络请求失败: " + (this.arg as IOException).message)
            }

            13 -> {
                (this.target as CallbackDispatcher).onError("请求失败，状态码: " + (this.arg as Response).code)
            }

            14 -> {
                (this.target as CallbackDispatcher).onError("解析响应数据失败: " + (this.arg as Exception).message)
            }

            15 -> {
                (this.target as BatchDeleteCallback).onError("请求失败，状态码: " + (this.arg as Response).code)
            }

            16 -> {
                (this.target as BatchDeleteCallback).onError("解析响应数据失败: " + (this.arg as Exception).message)
            }

            17 -> {
                (this.target as BatchDeleteCallback).onError("网络请求失败: " + (this.arg as IOException).message)
            }

            18 -> {
                // In this branch the argument holds the application id and the target holds the
                // event, which is sent as a one-element list.
                val applicationId = this.arg as String
                val event = this.target as AppEvent

                // Each layer is skipped once the crash shield has a failure on record for its
                // class. A throw from the send is charged to RemoteServiceWrapper, and anything
                // else in this block to OnDeviceProcessingManager, so one failing layer does not
                // silence the other.
                if (!CrashShieldHandler.isObjectCrashing(OnDeviceProcessingManager::class.java)) {
                    try {
                        val events = listOf(event)
                        if (!CrashShieldHandler.isObjectCrashing(RemoteServiceWrapper::class.java)) {
                            try {
                                RemoteServiceWrapper.sendCustomEvents(applicationId, events)
                            } catch (error: Throwable) {
                                CrashShieldHandler.handleThrowable(error, RemoteServiceWrapper::class.java)
                            }
                        }
                    } catch (outerError: Throwable) {
                        CrashShieldHandler.handleThrowable(outerError, OnDeviceProcessingManager::class.java)
                    }
                }
            }

            19 -> {
                val jobInfoSchedulerService = this.target as JobInfoSchedulerService
                val jobParameters = this.arg as JobParameters

                // Passing false to `jobFinished` tells the system not to reschedule this job.
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }

            20 -> {
                val viewTagger = this.target as ViewTagger
                val views = this.arg as Array<View>
                // A key of -1 turns that step off. For example, with the timestamp key at -1 and a
                // real clear key, the views are only cleared.
                if (viewTagger.timestampTagKey != -1) {
                    for (view in views) {
                        // Each view gets its own `System.nanoTime()` reading, so the stamps rise
                        // slightly along the array.
                        view.setTag(viewTagger.timestampTagKey, System.nanoTime())
                    }
                }
                if (viewTagger.clearedTagKey != -1) {
                    for (view in views) {
                        view.setTag(viewTagger.clearedTagKey, null)
                    }
                }
            }

            21 -> {
                val eventName = this.arg as String?
                val buttonText = this.target as String
                // The event is logged with an empty float array, so it carries no numeric values.
                ViewRecorder.logEvent(
                    eventName,
                    buttonText,
                    FloatArray(0)
                )
            }

            22 -> {
                // Codes 22 and 23 pass the export callback to the utility's success and failure
                // handlers, with the exported file or the exception.
                Media3CacheExportUtils.d(this.target as Media3CacheExportUtils.ExportCallback, this.arg as File)
            }

            23 -> {
                Media3CacheExportUtils.e(this.target as Media3CacheExportUtils.ExportCallback, this.arg as Exception)
            }

            24 -> {
                val node = this.target as TaskNode
                val queue = this.arg as SerialTaskQueue
                // The `finally` reports the node as finished even when the task throws; the
                // exception still leaves `run` afterwards.
                try {
                    (node.task as Runnable).run()
                } finally {
                    queue.onTaskFinished(node)
                }
            }

            25 -> {
                // Hands the sparse array to the dispatcher for the given receiver.
                SparseArrayDispatcher.dispatch(this.target as SparseArrayReceiver, this.arg as LongSparseArray<*>)
            }

            26 -> {
                // Here the target is the listener list and the argument is the tracker, the
                // reverse of what the names suggest.
                val listenersList = this.target as List<*>
                val registry = this.arg as ConstraintTracker<Any?>
                for (listener in listenersList) {
                    // The state is read again for each listener, so a listener that changes the
                    // tracker's state affects what later listeners receive.
                    val value = registry.state
                    (listener as ConstraintListener<Any?>).onConstraintChanged(value)
                }
            }

            27 -> {
                val tagCallback = this.target as TagCallback
                val data = this.arg as ArrayList<TagData>
                // The callback's owner must be a `DiscoverFragment`, which receives the whole tag
                // list.
                val discoverFragment = tagCallback.owner as DiscoverFragment
                discoverFragment.setTags(data)
            }

            28 -> {
                val postingsCallback = this.target as PostingsCallback
                val data2 = this.arg as PostingsListDataV1Response

                val fragment = postingsCallback.fragment

                // 显示数据，隐藏无数据布局
                fragment.noDataLayout.visibility = View.GONE

                // 判断是否是加载更多操作
                val isLoadingMore = fragment.limitReached

                if (isLoadingMore) {
                    // 加载更多：追加数据到列表末尾
                    fragment.postingAdapter.addItems(data2.data.records)
                    KLog.info("懒加载追加数据，当前总数：" + fragment.postingAdapter.getTotalCount())

                    // 完成加载更多动画
                    fragment.refreshLayout.finishLoadMore()

                    // 检查是否已达到上限2000条
                    if (fragment.postingAdapter.getTotalCount() >= 2000) {
                        // With 1990 items and a page of 20, the total becomes 2010, which is at
                        // least 2000, so the no-more-data state is reset.
                        fragment.refreshLayout.resetNoMoreData()
                        KLog.info("已达到上限，重置加载更多状态，下次上拉将清空重新开始")
                    }
                } else {
                    // 刷新：替换所有数据
                    fragment.postingAdapter.clearItems()
                    // The list is cleared first, so a refresh shows only the new page, and the
                    // no-more-data state is reset as well.
                    fragment.postingAdapter.addItems(data2.data.records)
                    KLog.info("刷新数据，当前总数：" + fragment.postingAdapter.getTotalCount())

                    // 重置无更多数据状态
                    fragment.refreshLayout.resetNoMoreData()
                }
            }

            else -> {
                val forwardingTask = this.target as ForwardingTask
                val resultFuture = this.arg as SettableFuture<Any?>

                // Cancellation of the source is checked before any value is computed, so a
                // cancelled source never runs the supplier.
                val source = forwardingTask.source

                if (source.isCancelled) {
                    resultFuture.cancel(true)
                    return
                }

                // The supplier runs on the thread that runs this `Runnable`, and its result
                // completes the future.
                val value = forwardingTask.resultSupplier.compute()
                resultFuture.set(value)
            }
        }
    }
}
