/*
 * Runs one of many unrelated small jobs from a single Runnable: run() switches on kind and casts
 * target to the type that job expects, so a mismatched kind and target pair throws
 * ClassCastException. Several jobs repost this same instance to repeat themselves: playback checks
 * every 100 ms, device status every 1000 ms, task reloads every 3000 ms, pet data every 5000 ms,
 * and list scrolling every animation frame. Each loop stops only when its guard turns false or
 * when its owner removes the callback. Some branches reach non-public library members through the
 * two reflection helpers at the bottom. Kind 14 runs a blocking image-upload pipeline that hands
 * its UI updates back to the main thread.
 */
package androidx.viewpager.widget

import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import compose.platform.AndroidComposeView
import androidx.customview.widget.ViewDragHelper
import androidx.drawerlayout.widget.DrawerLayout
import androidx.room.InvalidationTracker
import androidx.work.Worker
import app.callback2.AnimationFrameSender
import app.callback2.BoundDeviceCallback
import app.callback2.PetIndicatorCallback
import app.callback2.SingleAddActionRunnable
import app.callback2.UiCallbackTask
import com.example.nn20.activity.PetsNetSetActivity
import com.example.nn20.activity.PollyHomeActivity
import com.example.nn20.activity.PollyWorkActivity
import com.example.nn20.activity.SingleAddActivity
import com.example.nn20.activity.VideoCropActivity
import com.example.wifitransfer.manager.BleManager
import com.example.wifitransfer.manager.SessionHelper
import com.example.nn20.network.NetworkManager
import com.example.nn20.utils.BinConverter
import com.example.nn20.utils.BitmapUtils
import com.example.nn20.utils.GifFrameExtractor2
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.guangshen.beambox.R
import com.hjq.bar.TitleBar
import com.hjq.toast.Toaster
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView
import com.stx.xhb.androidx.XBanner
import ga.p_2
import app.core.SheetSettler
import app.core.f0_2
import app.core.u
import activityresult.m0_2
import activityresult.n0_2
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.lang.ref.WeakReference
import app.selsaria.SelsariaClientImpl
import app.selsaria.SelsariaSessionTask

/**
 * Runnable that performs one of several tasks, selected by [kind], on [target].
 */
class TaskRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int // selects the task to run
) : Runnable {

    /**
     * The name and flags arguments are not used. The renderer becomes target with kind 17.
     */
    constructor(renderer: oe.a_2, name: String, flags: Int) : this(renderer, 17)

    /**
     * The banner is held through a WeakReference, so a pending post of this runnable does not keep
     * it reachable. autoPlayNext does nothing once the banner has been collected.
     */
    constructor(banner: XBanner) : this(WeakReference(banner), 21)

    /**
     * Checks the playback position every 100 ms: loops back to the start of the cropped range
     * when its end is reached, or stops playback if the video cannot seek.
     */
    private fun checkPlaybackPosition() {
        val activity = target as VideoCropActivity
        // When the video is not playing, nothing is reposted, so the 100 ms loop ends as soon as
        // isPlaying turns false.
        if (activity.isPlaying) {
            try {
                val currentPosition = activity.fillVideoView.currentPosition
                activity.videoTimeline.setPlaybackPositionMs(currentPosition)
                val duration = activity.videoDurationMs
                // A duration of 0 or less never triggers a loop or a stop, so the position keeps
                // being tracked. For example, with endTimeMs 8000 and a duration of 10000, a
                // position of 8050 meets the end condition.
                if (duration > 0 && (currentPosition >= activity.endTimeMs || currentPosition >= duration)) {
                    if (!activity.seekUnsupported) {
                        // The restart position comes from startTimeMs and the duration, not from
                        // startTimeMs alone: it is never past the end.
                        val startPosition = activity.startTimeMs.coerceAtMost(duration)
                        // With startTimeMs 3000 and a duration of 10000, the seek goes to 3000.
                        // With startTimeMs 12000, it goes to 10000.
                        activity.fillVideoView.seekTo(startPosition)
                        activity.videoTimeline.setPlaybackPositionMs(startPosition)
                    } else {
                        // Without seek support, playback is paused and the play icon is restored
                        // instead of looping.
                        activity.fillVideoView.pause()
                        activity.isPlaying = false
                        activity.iconVideoPlay.setImageResource(R.mipmap.ic_video_play_black)
                        activity.stopProgressUpdates()
                        KLog.print("视频播放到末尾，不支持 seek 无法循环")
                    }
                }
                // This reposts even after the stop branch. The next run then sees isPlaying false
                // and ends the loop.
                activity.handler.postDelayed(this, 100L)
            } catch (e: Exception) {
                // Any exception ends the loop, because isPlaying is cleared and the postDelayed
                // above is skipped.
                KLog.d(5, "播放检查异常", e)
                activity.isPlaying = false
            }
        }
    }

    /**
     * Advances one frame of an auto-scroll and reposts itself with postOnAnimation. The chain ends
     * only at the two early returns, when helper.w is false or the stop test fails.
     */
    private fun advanceScroll() {
        val helper = target as p3.h_2
        val listView = helper.k
        val scroller = helper.i
        if (!helper.w) {
            return
        }
        // On the first frame after helper.u is set, scroller.e and scroller.f are stamped with the
        // current animation time, scroller.g is reset to -1, and scroller.h is set to 0.5.
        if (helper.u) {
            helper.u = false
            val startTime = AnimationUtils.currentAnimationTimeMillis()
            scroller.e = startTime
            scroller.g = -1L
            scroller.f = startTime
            scroller.h = 0.5f
        }
        // While scroller.g stays at the -1 set above, the time limit cannot fire and only
        // helper.e() can end the scroll. Clearing helper.w makes later frames return at once.
        if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i || !helper.e()) {
            helper.w = false
            return
        }
        if (helper.v) {
            helper.v = false
            val uptimeMillis = SystemClock.uptimeMillis()
            // A single ACTION_CANCEL at 0,0 goes to the list once per set of helper.v, and the
            // event is recycled right after.
            val event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
            listView.onTouchEvent(event)
            event.recycle()
        }
        // scroller.f is only nonzero after the start block has stamped it, so a zero value means
        // that block never ran.
        if (scroller.f == 0L) {
            throw RuntimeException("Cannot compute scroll delta before calling start()")
        }
        val currentTime = AnimationUtils.currentAnimationTimeMillis()
        val value = scroller.a(currentTime)
        val elapsed = currentTime - scroller.f
        // The current time is stored so that the next frame's elapsed time covers only the gap
        // since this frame.
        scroller.f = currentTime
        // The factor 4v - 4v² is 0 at v = 0 and at v = 1 and peaks at 1 when v = 0.5. For example,
        // v 0.5, elapsed 16 ms and scroller.d 2 give 16 * 1 * 2 = 32. A fractional result such as
        // 31.9 truncates to 31.
        val delta = (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.d).toInt()
        helper.y.scrollListBy(delta)
        listView.postOnAnimation(this)
    }

    private fun autoPlayNext() {
        // A collected banner yields null, and the whole step is skipped.
        val banner = (target as WeakReference<*>).get() as XBanner?
        if (banner != null) {
            val viewPager = banner.o
            if (viewPager != null) {
                // The next item is one past the current one, for example 3 to 4. banner.e() still
                // runs when banner.o is null.
                val nextItem = viewPager.currentItem + 1
                banner.o.currentItem = nextItem
            }
            banner.e()
        }
    }

    private fun runGuarded() {
        // While CrashShieldHandler marks this task as crashing, it is skipped. Any Throwable,
        // including Errors, goes to CrashShieldHandler instead of propagating.
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            // The cast is inside the try, so a ClassCastException is also handed to
            // CrashShieldHandler.
            n0_2.a(target as m0_2)
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }

    private fun peekDrawer() {
        val callback = target as v3.d_2
        val drawerLayout = callback.d
        val edgeSize = callback.b.edgeSize
        val gravity = callback.a
        // 3 and 5 are Android's Gravity.LEFT and Gravity.RIGHT, and findDrawerWithGravity matches
        // them against the resolved absolute gravity.
        val isLeft = gravity == 3
        val view: View?
        val targetLeft: Int
        if (isLeft) {
            view = findDrawerWithGravity(drawerLayout, 3)
            // For a left drawer 300 px wide with edgeSize 20, targetLeft is -280, leaving 20 px on
            // screen. With no such drawer, targetLeft is just edgeSize.
            targetLeft = (if (view != null) -view.width else 0) + edgeSize
        } else {
            view = findDrawerWithGravity(drawerLayout, 5)
            // For a right drawer in a layout 1080 px wide with edgeSize 20, targetLeft is 1060.
            targetLeft = drawerLayout.width - edgeSize
        }
        // The drawer moves only when it is hidden further than the peek position and it is not
        // locked.
        if (view != null && (isLeft && view.left < targetLeft || !isLeft && view.left > targetLeft) && drawerLayout.getDrawerLockMode(view) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            callback.b.smoothSlideViewTo(view, targetLeft, view.top)
            callback.peeking = true
            // The layout is invalidated so it redraws while the helper slides the drawer.
            drawerLayout.invalidate()
            // The drawer on the opposite side is closed while this one peeks.
            val otherDrawer = findDrawerWithGravity(drawerLayout, if (gravity == 3) 5 else 3)
            if (otherDrawer != null) {
                drawerLayout.closeDrawer(otherDrawer, true)
            }
            // A cancel goes to every child once, and childrenCanceledTouch records that. Later
            // peeks skip this so the cancel is not sent again.
            if (!callback.childrenCanceledTouch) {
                val uptimeMillis = SystemClock.uptimeMillis()
                val event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                val childCount = drawerLayout.childCount
                for (index in 0 until childCount) {
                    drawerLayout.getChildAt(index).dispatchTouchEvent(event)
                }
                // The same event object goes to every child and is recycled once, after the loop.
                event.recycle()
                callback.childrenCanceledTouch = true
            }
        }
    }

    /** The child of the drawer layout whose absolute horizontal gravity is the given one. */
    private fun findDrawerWithGravity(drawerLayout: DrawerLayout, gravity: Int): View? {
        val direction = drawerLayout.layoutDirection
        // START and END resolve against the layout direction, so in a right-to-left layout START
        // matches a RIGHT drawer. Gravity 3 or 5, which is already absolute, stays as it is.
        val wanted = GravityCompat.getAbsoluteGravity(gravity, direction) and Gravity.HORIZONTAL_GRAVITY_MASK
        for (index in 0 until drawerLayout.childCount) {
            val child = drawerLayout.getChildAt(index)
            // Children whose layout params are not DrawerLayout.LayoutParams cannot be drawers and
            // are skipped.
            val params = child.layoutParams as? DrawerLayout.LayoutParams ?: continue
            if (GravityCompat.getAbsoluteGravity(params.gravity, direction) and Gravity.HORIZONTAL_GRAVITY_MASK == wanted) {
                // The first child that matches wins, in child order.
                return child
            }
        }
        return null
    }

    /**
     * Dispatches on kind. Any value not listed, including negative values or values above 25,
     * falls to the final branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val viewPager = target as ViewPager
                viewPager.setScrollState(ViewPager.SCROLL_STATE_IDLE)
                viewPager.populate()
            }
            1 -> {
                (target as ea.i).g(false)
            }
            2 -> {
                val owner = target as p_2
                // The check owner.d() and the call owner.f(15) happen under one lock on p_2.i, so
                // no other code synchronized on that object can run between them.
                synchronized(p_2.i) {
                    if (owner.d()) {
                        owner.f(15)
                    }
                }
            }
            3 -> {
                // Only Exception is caught and logged, under the tag TransportRuntime.Executor. An
                // Error from the wrapped runnable still propagates.
                try {
                    (target as Runnable).run()
                } catch (e: Exception) {
                    Log.e("TransportRuntime." + "Executor", "Background execution failure.", e)
                }
            }
            4 -> {
                (target as u).f()
            }
            5 -> {
                val client = ((target as SessionHelper).target as u).d
                // The disconnect message starts with the runtime class name of the client.
                client.disconnect(client.javaClass.name + " disconnecting because it was signed out.")
            }
            6 -> {
                // Status code 4: sign-in required.
                (target as f0_2).j.c(com.google.android.gms.common.api.Status(4))
            }
            7 -> {
                val settler = target as SheetSettler
                // scheduled is cleared before the drag helper is checked.
                settler.scheduled = false
                val behavior = settler.target as BottomSheetBehavior<*>
                // If BottomSheetBehavior declares no field of this name, getDeclaredField throws
                // NoSuchFieldException out of run().
                val dragHelper = readLibraryField(BottomSheetBehavior::class.java, "viewDragHelper", behavior) as ViewDragHelper?
                // While the drag helper keeps settling, the settle is posted again toward
                // targetState. Otherwise that state is applied only while the sheet is settling.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    // continueSettling(true) returns true while the view is still moving, so the
                    // settle repeats until the helper reports that it is done.
                    settler.postSettle(settler.targetState)
                } else if (behavior.state == BottomSheetBehavior.STATE_SETTLING) {
                    // Integer.TYPE selects the method overload that takes a primitive int.
                    runLibraryStep(BottomSheetBehavior::class.java, "setStateInternal", behavior, Integer.TYPE to settler.targetState)
                }
            }
            8 -> {
                // The drop-down list's pending hover is resolved: the runnable is forgotten and the
                // list's drawable state is updated (DropDownListView is not public, so it is
                // reached by name).
                val listView = target as android.widget.ListView
                val dropDownListView = Class.forName("androidx.appcompat.widget.DropDownListView")
                val field = dropDownListView.getDeclaredField("mResolveHoverRunnable")
                field.isAccessible = true
                // The field belongs to DropDownListView, so target must be one. Setting it on any
                // other ListView throws IllegalArgumentException.
                field.set(listView, null)
                // drawableStateChanged is protected and declared on View, so it is looked up
                // through View's class.
                runLibraryStep(View::class.java, "drawableStateChanged", listView)
            }
            9 -> {
                (target as Toolbar).showOverflowMenu()
            }
            10 -> {
                val x = target as PetsNetSetActivity
                // Polling runs only while all three flags hold. Once any of them is false, this
                // run ends without reposting.
                if (x.configSending && x.bleConnected && x.securityReady) {
                    val selsariaClient = x.selsariaClient
                    if (selsariaClient != null) {
                        try {
                            val client = selsariaClient.target as SelsariaClientImpl
                            // The status request runs on the client's executor, so this thread
                            // does not block on it.
                            client.executor.submit(SelsariaSessionTask(client, 1))
                        } catch (e: Exception) {
                            KLog.d(2, "requestDeviceStatus exception", e)
                        }
                        // The poll is reposted every 1000 ms even when submit threw, but not when
                        // selsariaClient is null.
                        x.handler.postDelayed(this, 1000L)
                    }
                }
            }
            11 -> {
                val x = target as PollyHomeActivity
                val storedToken = MMKVUtils.getString("httpToken", "")
                // The token itself is never logged, only *** when it is non-empty.
                KLog.print("获取到的token：" + if (storedToken.isNullOrEmpty()) "" else "***")
                NetworkManager.getApiService().getPetIndicator(x.selectedPetId).enqueue(PetIndicatorCallback(x))
                val token = MMKVUtils.getString("httpToken", "")
                NetworkManager.getApiService().queryBindPetDevice(token).enqueue(BoundDeviceCallback(x))
                // The poll is reposted every 5000 ms without a guard. Both requests are enqueued
                // again each time, whether or not earlier responses have arrived.
                x.handler.postDelayed(this, 5000L)
            }
            12 -> {
                val x = target as PollyWorkActivity
                x.loadDailyTasks()
                // Tasks reload every 3000 ms until the callback is removed from mainHandler.
                x.mainHandler.postDelayed(this, 3000L)
            }
            13 -> Toaster.show(target as String)
            // target must be the String to show.
            14 -> {
                val x = target as SingleAddActivity
                try {
                    // 跳到主线程获取裁剪后的图片
                    val holder = arrayOfNulls<Bitmap>(1)
                    // This branch sleeps while the main thread fills holder, so it must run on a
                    // background thread. Run on the main thread, the posted task could not run
                    // during the sleep.
                    x.mainHandler.post(UiCallbackTask(x, holder, 19))
                    // 等待主线程执行完
                    Thread.sleep(500L)
                    // If the posted task has not filled the slot within the 500 ms, bitmap is null
                    // and the crop failure path runs.
                    val bitmap = holder[0]
                    if (bitmap == null) {
                        x.isUploading = false
                        x.showMessage(x.getString(R.string.crop_string_2))
                    } else {
                        x.showLoading(x.getString(R.string.common_loading_2))

                        // 强制缩放到368x368
                        val scaledBitmap: Bitmap? = Bitmap.createScaledBitmap(bitmap, 368, 368, true)
                        // 释放原图，内存优化
                        if (scaledBitmap !== bitmap && !bitmap.isRecycled) {
                            bitmap.recycle()
                        }

                        if (scaledBitmap == null) {
                            x.runOnUiThread(SingleAddActionRunnable(this, 8))
                        } else {
                            val width = scaledBitmap.width
                            val height = scaledBitmap.height
                            Log.d("SingleAddActivity", "图片已强制缩放到：" + width + "x" + height)

                            // 检查是否需要应用GIF特效
                            val gifName = x.currentGifName
                            // There are three upload paths. A non-empty GIF name takes the
                            // composed-effect path. Otherwise, no selected effect sends one image,
                            // and a selected effect sends a command followed by frames.
                            if (gifName != null && !gifName.isEmpty()) {
                                Log.d("SingleAddActivity", "开始处理特效：" + x.currentGifName)

                                try {
                                    // 加载特效GIF
                                    val resId = x.resources.getIdentifier(
                                        x.currentGifName, "drawable", x.packageName
                                    )
                                    // getIdentifier returns 0 when no drawable has that name.
                                    if (resId == 0) {
                                        x.isUploading = false
                                        x.showMessage(x.getString(R.string.toaster_tips_47))
                                        x.runOnUiThread(SingleAddActionRunnable(this, 9))
                                    } else {
                                        // 提取特效GIF帧
                                        val effectFrames = GifFrameExtractor2.extractGifFrames(x, resId)
                                        val gifTotalDuration = GifFrameExtractor2.getGifDuration(x, resId)
                                        // 计算帧间隔（毫秒）
                                        val frameInterval =
                                            if (effectFrames.isEmpty()) 0 else gifTotalDuration / effectFrames.size

                                        KLog.print("GIF帧间隔：" + frameInterval + "ms GIF文件总时长：" + gifTotalDuration + "ms")
                                        if (effectFrames.isEmpty()) {
                                            x.isUploading = false
                                            if (!scaledBitmap.isRecycled) scaledBitmap.recycle()
                                            x.runOnUiThread(SingleAddActionRunnable(this, 10))
                                        } else {
                                            Log.d("SingleAddActivity", "✅ 特效GIF提取成功，共 " + effectFrames.size + " 帧")

                                            // 合成特效叠加帧
                                            val finalFrames = GifFrameExtractor2.composeFrames(scaledBitmap, effectFrames)
                                            // On an empty composite, both the effect frames and
                                            // the scaled bitmap are released before the failure is
                                            // reported.
                                            if (finalFrames.isEmpty()) {
                                                x.isUploading = false
                                                for (item in effectFrames) {
                                                    val frame = item as Bitmap?
                                                    if (frame != null && !frame.isRecycled) frame.recycle()
                                                }
                                                if (!scaledBitmap.isRecycled) scaledBitmap.recycle()
                                                x.runOnUiThread(SingleAddActionRunnable(this, 11))
                                            } else {
                                                Log.d("SingleAddActivity", "✅ 合成帧生成成功，共 " + finalFrames.size + " 帧")

                                                // 将所有Bitmap转换为JPEG字节数组
                                                val jpegFrames = arrayOfNulls<ByteArray>(finalFrames.size)
                                                var index = 0
                                                while (index < finalFrames.size) {
                                                    // Each composed frame is recycled as soon as its
                                                    // JPEG bytes exist. The log after index++ therefore
                                                    // counts from 1.
                                                    val frame = finalFrames[index] as Bitmap
                                                    jpegFrames[index] = BitmapUtils.bitmapToJpeg(frame)
                                                    if (!frame.isRecycled) frame.recycle()
                                                    index++
                                                    Log.d("SingleAddActivity", "✅ 转换特效帧 " + index + " 为JPEG")
                                                }

                                                finalFrames.clear()
                                                effectFrames.clear()
                                                if (!scaledBitmap.isRecycled) scaledBitmap.recycle()

                                                // 生成GIF Bin格式数据
                                                val gifBinData = BinConverter.convertFramesToGifBin(
                                                    jpegFrames, frameInterval, width, height, false
                                                )

                                                if (gifBinData != null && gifBinData.size != 0) {
                                                    Log.d("SingleAddActivity", "✅ 特效GIF Bin格式生成成功，大小：" + gifBinData.size + " 字节")

                                                    // The UI update is posted before the send starts.
                                                    x.mainHandler.post(SingleAddActionRunnable(this, 0))

                                                    // 发送特效GIF数据
                                                    Log.d("SingleAddActivity", "发送特效GIF数据，使用TYPE_GIF_ANIMATION(0x05)，大小：" + gifBinData.size + " 字节")
                                                    // The type byte is 5, which is the value the log
                                                    // text above names.
                                                    BleManager.getInstance().sendImage(5.toByte(), gifBinData, null)
                                                } else {
                                                    x.runOnUiThread(SingleAddActionRunnable(this, 12))
                                                }
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    Log.e("SingleAddActivity", "特效处理异常：" + e.message)
                                    e.printStackTrace()
                                    x.isUploading = false
                                    x.showMessage(
                                        String.format(
                                            x.getString(R.string.toaster_tips_48), e.message
                                        )
                                    )
                                    // The scaled bitmap is released on this failure as well,
                                    // before the UI is notified.
                                    if (!scaledBitmap.isRecycled) scaledBitmap.recycle()
                                    x.runOnUiThread(SingleAddActionRunnable(this, 1))
                                }
                            } else if (!x.effectSelected) {
                                // 无动效，使用 0x06 单张图片传输（bin格式）
                                val jpegData = BitmapUtils.bitmapToJpeg(scaledBitmap)
                                // 释放剩余Bitmap内存
                                if (!scaledBitmap.isRecycled) scaledBitmap.recycle()

                                if (jpegData != null && jpegData.size != 0) {
                                    Log.d("SingleAddActivity", "开始转换为bin格式，原始JPEG大小：" + jpegData.size + " 字节")

                                    // 转换为bin格式
                                    val binData = BinConverter.convertJpegToBin(width, height, jpegData)

                                    if (binData != null && binData.size != 0) {
                                        Log.d("SingleAddActivity", "bin格式转换成功，大小：" + binData.size + " 字节")

                                        x.mainHandler.post(SingleAddActionRunnable(this, 4))

                                        // 发送单张图片数据（bin格式，使用0x06类型）
                                        Log.d("SingleAddActivity", "开始发送单张图片（bin格式），大小：" + binData.size + " 字节")
                                        KLog.d(2, "SingleAddActivity", "上传类型: 0x06（无动效）")
                                        Log.d("SingleAddActivity", "动效设置：" + x.selectedEffectIndex)
                                        KLog.d(2, "SingleAddActivity", "选中的动效：未选择")
                                        // The type byte here is 6, with true as the last argument,
                                        // unlike the null passed on the GIF path.
                                        BleManager.getInstance().sendImage(6.toByte(), binData, true)
                                    } else {
                                        x.runOnUiThread(SingleAddActionRunnable(this, 3))
                                    }
                                } else {
                                    x.showMessage(x.getString(R.string.toaster_tips_49))
                                    // A failed JPEG encode shows a message and also posts UI step
                                    // 2.
                                    x.runOnUiThread(SingleAddActionRunnable(this, 2))
                                }
                            } else {
                                // 有动效，使用 0x05 传输 - 先发送动效设置，然后发送动画帧
                                Log.e("SingleAddActivity", "【DEBUG】 进入有动效流程")
                                Log.e("SingleAddActivity", "【DEBUG】 上传类型: 0x05（有动效），BLE是否已连接：" + BleManager.getInstance().isReady())
                                Log.d("SingleAddActivity", "上传类型: 0x05（有动效）")
                                Log.d("SingleAddActivity", "动效设置：" + x.selectedEffectIndex)

                                x.mainHandler.post(SingleAddActionRunnable(this, 5))

                                // 1. 先发送 0x0D 命令设置动效
                                val animationCommandJson = "{\"animation_type\":" + x.selectedEffectIndex + "}"
                                Log.e("SingleAddActivity", "【DEBUG】 发送动效设置命令：type=0x0D, json=" + animationCommandJson)
                                Log.d("SingleAddActivity", "发送动效设置命令: " + animationCommandJson)
                                BleManager.getInstance().sendText(animationCommandJson)

                                // 2. 等待200ms后发送动画帧序列
                                Log.e("SingleAddActivity", "【DEBUG】 等待200ms后发送动画帧")
                                // The text command is sent first, and the frames follow only after
                                // this 200 ms pause.
                                Thread.sleep(200L)

                                Log.e("SingleAddActivity", "【DEBUG】 调用sendAnimationFrames()方法")
                                Log.d("SingleAddActivity", "开始生成动画帧序列")
                                // scaledBitmap is not recycled on this path. It is passed on to
                                // AnimationFrameSender on x.executor.
                                x.executor.execute(
                                    AnimationFrameSender(
                                        x, scaledBitmap, width, height
                                    )
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any Exception, including an InterruptedException from either sleep, ends the
                    // upload here and posts UI steps 6 and 7.
                    Log.e("SingleAddActivity", "上传图片异常", e)
                    x.runOnUiThread(SingleAddActionRunnable(this, 6))
                    x.mainHandler.post(SingleAddActionRunnable(this, 7))
                }
            }
            15 -> {
                checkPlaybackPosition()
            }
            16 -> {
                val worker = target as Worker
                // The worker's doWork runs on its background executor; the returned future gets
                // its result, or the Throwable it throws.
                worker.startWork()
            }
            17 -> {
                val x = target as oe.a_2
                val renderer = x.r
                if (renderer != null) {
                    // GSYVideoGLView.e runs only while x.q is true.
                    val isDisplay = x.q
                    val r = renderer as com.shuyu.gsyvideoplayer.render.view.a_2
                    if (isDisplay) {
                        GSYVideoGLView.e(
                            r.a, r.b, r.c, r.d, r.e,
                            (x as oe.b_2).E, x.l, x, r.f
                        )
                    }
                }
                // x.q is cleared whether or not a call was made, so each time it is set yields at
                // most one call.
                x.q = false
            }
            18 -> {
                advanceScroll()
            }
            19 -> {
                // The end icon is clicked and its drawable jumps to its new state.
                (target as TextInputLayout).passwordVisibilityToggleRequested(true)
            }
            20 -> {
                val x = target as AndroidComposeView
                // Pending posts of this instance are removed, so one resend covers any that were
                // queued.
                x.removeCallbacks(this)
                val event = x.t0
                if (event != null) {
                    val isMouse = event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
                    val action = event.actionMasked
                    // A mouse event is resent unless it is HOVER_EXIT or UP. Any other tool is
                    // resent unless it is UP.
                    val shouldResend = if (isMouse) {
                        action != MotionEvent.ACTION_HOVER_EXIT && action != MotionEvent.ACTION_UP
                    } else {
                        action != MotionEvent.ACTION_UP
                    }
                    if (shouldResend) {
                        // For example, a mouse HOVER_MOVE resends with type 7, and a touch MOVE
                        // resends with type 2.
                        val eventType = if (
                            action != MotionEvent.ACTION_HOVER_MOVE && action != MotionEvent.ACTION_HOVER_ENTER
                        ) {
                            2
                        } else {
                            7
                        }
                        val composeView = target as AndroidComposeView
                        composeView.C(event, eventType, composeView.u0_3, false)
                    }
                }
            }
            21 -> {
                autoPlayNext()
            }
            22 -> {
                // The drag helper goes back to the idle state.
                runLibraryStep(ViewDragHelper::class.java, "setDragState", target as ViewDragHelper, Integer.TYPE to ViewDragHelper.STATE_IDLE)
            }
            23 -> {
                val x = target as TitleBar
                // The TitleBar is registered as its own layout change listener.
                x.addOnLayoutChangeListener(x)
            }
            24 -> {
                runGuarded()
            }
            25 -> {
                peekDrawer()
            }
            else -> {
                // The invalidation tracker's refresh: under the database's read lock, and only
                // when a refresh is pending (one run consumes the flag), the tables marked
                // invalidated are read and cleared in one transaction; a closed database is
                // logged ("Cannot run invalidation tracker"). The observers are then told of the
                // tables that changed.
                val tracker = target as InvalidationTracker
                tracker.refreshRunnable.run()
            }
        }
    }

    /** Runs a library's own step (a method it does not make public) on the given arguments. */
    private fun runLibraryStep(owner: Class<*>, name: String, target: Any?, vararg args: Pair<Class<*>, Any?>) {
        // The pairs are split into parameter types and values, so the exact signature is looked
        // up. For example, Integer.TYPE to 4 targets an (int) method.
        androidx.camera.core.processing.LibrarySteps.call(owner, name, target, args.map { it.first }.toTypedArray(), *args.map { it.second }.toTypedArray())
    }

    /** Reads a library object's own (non-public) field. */
    private fun readLibraryField(owner: Class<*>, name: String, target: Any?): Any? {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones, which
        // is why the declaring class is passed in.
        val field = owner.getDeclaredField(name)
        // Accessibility must be granted before a private field can be read.
        field.isAccessible = true
        // The value comes back boxed, or as null when the field holds null.
        return field.get(target)
    }
}
