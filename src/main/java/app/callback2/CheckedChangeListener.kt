/*
 * Adapts one listener object, chosen by its mode number, to several callback interfaces. These
 * cover sticker-state mapping, a binder call, feature-check results, a settings switch, video
 * errors, gallery saves and window-inset padding. Only onCompleted and onApplyWindowInsets read
 * mode; all other callbacks act the same in every mode. Nothing is stored besides mode, so calls
 * may come in any order.
 */
package app.callback2

import android.media.MediaPlayer
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.health.platform.client.impl.ipc.RemoteOperation
import androidx.health.platform.client.service.IHealthDataService
import androidx.recyclerview.widget.AppHelpers
import com.example.nn20.utils.AppBaseUtils
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.example.nn20.view.CircleTextureVideoView
import com.example.nn20.view.SwitchButton
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashreport.CrashHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.hjq.toast.Toaster
import app.sticker.StickerState
import app.sticker.FixedStickerState
import app.sticker.StickerCopy
import app.sticker.StickerTransformListener
import common.CrashShieldSwitch
import motion.ValueMapper

/**
 * One instance serves many callbacks; mode picks the branch in onCompleted (the feature checks) and
 * onApplyWindowInsets.
 */
class CheckedChangeListener(val mode: Int) :
    ValueMapper, SwitchButton.OnSwitchChangeListener, FeatureManager.Callback,
    RemoteOperation<IInterface, Int>, AppBaseUtils.OnSaveGalleryCallback, OnApplyWindowInsetsListener,
    CircleTextureVideoView.OnErrorListener, StickerTransformListener {

    /**
     * Identity mapping: the input comes back unchanged, e.g. 1.5f gives 1.5f.
     */
    override fun applyScale(f2: Float): Float {
        return f2
    }

    /**
     * A FixedStickerState is replaced by a new StickerCopy built from its size; any other state is
     * passed back as the same instance.
     */
    override fun transform(stickerState: StickerState): StickerState {
        return when (stickerState) {
            is FixedStickerState -> {
                val nullStickerState = (stickerState as FixedStickerState)
                StickerCopy(nullStickerState.size)
            }
            else -> stickerState
        }
    }

    /**
     * Sends a two-way binder call (flags 0, so it blocks for the reply) with transaction code 1
     * and no arguments beyond the interface token, then reads one Int reply.
     */
    @Throws(RemoteException::class)
    override fun execute(ii: IInterface): Int {
        val proxy = ii as IHealthDataService
        val parcel = Parcel.obtain()
        val parcel2 = Parcel.obtain()
        try {
            // The token must come first so the service side can check the caller's interface
            // descriptor before reading the call.
            parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
            proxy.asBinder().transact(1, parcel, parcel2, 0)
            // Rethrows any exception the service wrote into the reply before the Int is read, so a
            // failed call never returns a value.
            parcel2.readException()
            return parcel2.readInt()
        } finally {
            parcel2.recycle()
            parcel.recycle()
        }
    }

    /**
     * For mode 10, 11 and every other mode except 4, a false result does nothing; only mode 4 acts
     * on both true and false.
     */
    override fun onCompleted(z: Boolean) {
        // Mode 4 sets the crash-shield switch to z. It is skipped while CrashShieldHandler marks the
        // class as crashing, and errors are reported rather than thrown.
        if (mode == 4) {
            if (z) {
                if (CrashShieldHandler.isObjectCrashing(CrashShieldSwitch::class.java)) return
                try {
                    CrashShieldSwitch.enabled.set(true)
                    return
                } catch (th: Throwable) {
                    CrashShieldHandler.handleThrowable(th, CrashShieldSwitch::class.java)
                    return
                }
            }
            // Reached only when z is false, so the switch is cleared under the same crashing check
            // as above.
            if (CrashShieldHandler.isObjectCrashing(CrashShieldSwitch::class.java)) return
            try {
                CrashShieldSwitch.enabled.set(false)
                return
            } catch (th2: Throwable) {
                CrashShieldHandler.handleThrowable(th2, CrashShieldSwitch::class.java)
                return
            }
        } else if (mode == 10) {
            if (z) {
                // The crash-report feature: installs the SDK's crash handler once (sending the
                // stored crash reports when auto-logging is on), then the crash-shield analysis
                // and handler when that feature is on as well.
                CrashHandler.enable()
                if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
                    ExceptionAnalyzer.enable()
                    CrashShieldHandler.enable()
                }
                FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)
                return
            }
            return
        } else if (mode == 11) {
            if (z) {
                // The error-report feature: with auto-logging on, the valid stored error reports
                // are sent, newest first, at most 1000 of them.
                ErrorReportHandler.enable()
            }
        } else if (z) {
            // The ANR-report feature: starts the ANR watchdog once, checking every 500 ms, after
            // sending the stored ANR reports when auto-logging is on.
            ANRHandler.enable()
        }
    }

    /**
     * Logs the new state, then saves it under the key "LoopBluetoothSwitch"; this runs the same
     * way in every mode.
     */
    override fun onSwitchChanged(isChecked: Boolean) {
        KLog.log("蓝牙循环模式开关：$isChecked")
        MMKVUtils.putBoolean("LoopBluetoothSwitch", isChecked)
    }

    /**
     * Only what picks the message; extra is just logged. Both log lines are written for every
     * error.
     */
    override fun onError(what: Int, extra: Int) {
        // 处理错误码
        val errorMsg = when (what) {
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> "未知视频错误"
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "媒体服务异常"
            else -> "视频播放失败"
        }
        KLog.log("视频播放错误：$what, extra: $extra")
        // 记录详细错误码
        KLog.log("$errorMsg (what=$what, extra=$extra)")
    }

    /**
     * Shows a success or failure toast; nothing else depends on the result.
     */
    override fun onSaveResult(isSuccess: Boolean) {
        if (isSuccess) {
            Toaster.show("保存成功")
        } else {
            Toaster.show("保存失败")
        }
    }

    /**
     * Each branch reads the system-bar insets, pads the view from them and returns the same insets
     * unconsumed, so child views still receive them.
     */
    override fun onApplyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            1 -> {
                val bottomNavBheightInfo: WindowInsetsCompat = windowInsetsCompat
                val systemBars: Insets = bottomNavBheightInfo.getInsets(WindowInsetsCompat.Type.systemBars())
                val bottomNavBheight: Int = systemBars.top
                AppHelpers.logNumber("状态栏高度：", bottomNavBheight)
                // Top padding is the status-bar inset less 20, e.g. a 80 px inset gives 60 px.
                view.setPadding(systemBars.left, (bottomNavBheight-20), systemBars.right, systemBars.bottom)
                return bottomNavBheightInfo
            }
            2 -> {
                val bottomNavBheightInfo: WindowInsetsCompat = windowInsetsCompat
                val systemBars: Insets = bottomNavBheightInfo.getInsets(WindowInsetsCompat.Type.systemBars())
                val bottomNavBheight: Int = systemBars.bottom
                // Bottom padding is the nav-bar inset plus 16, e.g. 48 gives 64; the top padding
                // is fixed at 10 whatever the inset.
                val bottomNavBheight3: Int = bottomNavBheight + 16
                AppHelpers.appendAndLog(bottomNavBheight, StringBuilder("底部距离："))
                view.setPadding(systemBars.left, 10, systemBars.right, bottomNavBheight3)
                return bottomNavBheightInfo
            }
            7 -> {
                val bottomNavBheightInfo: WindowInsetsCompat = windowInsetsCompat
                val systemBars: Insets = bottomNavBheightInfo.getInsets(WindowInsetsCompat.Type.systemBars())
                val bottomNavBheight: Int = systemBars.top
                AppHelpers.logNumber("状态栏高度：", bottomNavBheight)
                var systemUIHeight: Int
                // Insets above 68 are halved, e.g. 100 gives 50; an inset of 68 or less gives 0
                // top padding.
                if (bottomNavBheight > 68) {
                    systemUIHeight = bottomNavBheight / 2
                } else {
                    systemUIHeight = 0
                }
                AppHelpers.logNumber("要调整高度：", systemUIHeight)
                view.setPadding(systemBars.left, systemUIHeight, systemBars.right, systemBars.bottom)
                return bottomNavBheightInfo
            }
            else -> {
                val bottomNavBheightInfo: WindowInsetsCompat = windowInsetsCompat
                val systemBars: Insets = bottomNavBheightInfo.getInsets(WindowInsetsCompat.Type.systemBars())
                val bottomNavBheight: Int = systemBars.top
                AppHelpers.logNumber("状态栏高度：", bottomNavBheight)
                // Every mode other than 1, 2 and 7, including 4, 10 and 11, pads the top by the
                // full status-bar inset.
                view.setPadding(systemBars.left, bottomNavBheight, systemBars.right, systemBars.bottom)
                return bottomNavBheightInfo
            }
        }
    }
}
