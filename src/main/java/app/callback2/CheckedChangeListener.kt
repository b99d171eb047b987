package app.callback2

import android.media.MediaPlayer
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.c_2
import com.example.nn20.utils.AppBaseUtils
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.example.nn20.view.CircleTextureVideoView
import com.example.nn20.view.SwitchButton
import com.google.android.material.textfield.TextInputLayout
import com.hjq.toast.Toaster
import app.sticker.StickerState
import app.sticker.FixedStickerState
import app.sticker.StickerCopy
import app.sticker.StickerTransformListener
import anr.AnrScheduler
import anr.AnrWatchdog
import common.CrashShieldSwitch
import crash.CrashHandler
import data.ReportLoader
import activityresult.FeatureChecker
import activityresult.FeatureFlag
import activityresult.JsonConverter
import features.OnCheckedListener
import activityresult.SettingsLoader
import geometry.EdgeInsets
import healthclient.RemoteCall
import healthservice.HealthDataServiceProxy
import insets.WindowInsetsCompat
import insets.WindowInsetsListener
import app.healthconnect.DanmakuDataGenerator
import app.callback2.ErrorLogger
import motion.ValueMapper
import reporting.CrashReport
import reports.ErrorReport
import reports.ReportCallback
import reports.ReportComparator
import reports.ReportFileFilter
import sdk.ApiRequest
import sdk.AppContextProvider
import sdk.RequestBatch
import sdk.RequestTask
import sdk.RuntimeChecks
import shield.ErrorReporter
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One instance serves many callbacks; mode picks the branch in onCheckedChanged and
 * onApplyWindowInsets.
 */
class CheckedChangeListener(val mode: Int) : 
    ValueMapper, TextInputLayout.a_2, SwitchButton.OnSwitchChangeListener, OnCheckedListener,
    RemoteCall, AppBaseUtils.OnSaveGalleryCallback, WindowInsetsListener, CircleTextureVideoView.OnErrorListener,
    StickerTransformListener {

    override fun applyScale(f2: Float): Float {
        return f2
    }

    /**
     * A FixedStickerState is replaced by a StickerCopy of the same size; every other state passes
     * through unchanged.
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

    @Throws(RemoteException::class)
    override fun queryHealthPlatformVersion(ii: IInterface): Int {
        val proxy = ii as HealthDataServiceProxy
        val parcel = Parcel.obtain()
        val parcel2 = Parcel.obtain()
        try {
            // The token must match the descriptor the remote service checks, or the call is
            // rejected there.
            parcel.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService")
            proxy.remote.transact(1, parcel, parcel2, 0)
            // Rethrows any exception the service wrote back before the result is read.
            parcel2.readException()
            return parcel2.readInt()
        } finally {
            // Runs even when transact throws, so both parcels always return to the pool.
            parcel2.recycle()
            parcel.recycle()
        }
    }

    override fun onCheckedChanged(z: Boolean) {
        // Mode 4 sets the crash-shield switch to z. It is skipped while ErrorReporter marks the
        // class as crashing, and errors are reported rather than thrown.
        if (mode == 4) {
            if (z) {
                if (ErrorReporter.isCrashing(CrashShieldSwitch::class.java)) return
                try {
                    CrashShieldSwitch.enabled.set(true)
                    return
                } catch (th: Throwable) {
                    ErrorReporter.handle(CrashShieldSwitch::class.java, th)
                    return
                }
            }
            if (ErrorReporter.isCrashing(CrashShieldSwitch::class.java)) return
            try {
                CrashShieldSwitch.enabled.set(false)
                return
            } catch (th2: Throwable) {
                ErrorReporter.handle(CrashShieldSwitch::class.java, th2)
                return
            }
        } else if (mode == 10) {
            if (z) {
                // Installs the crash handler once, then uploads stored crash-shield reports
                synchronized(CrashHandler.lock) {
                    if (RuntimeChecks.isAutoLoggingEnabled()) {
                        CrashReport.send()
                    }
                    if (CrashHandler.instance != null) {
                        Log.w("y8.a", "Already enabled!")
                    } else {
                        // The previous default handler is passed in, and the lock stops two
                        // threads from both installing one.
                        CrashHandler.instance = CrashHandler(Thread.getDefaultUncaughtExceptionHandler())
                        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance)
                    }
                }
                if (FeatureChecker.isEnabled(FeatureFlag.CrashShield)) {
                    ErrorLogger.crashShieldEnabled = true
                    if (RuntimeChecks.isAutoLoggingEnabled() && !JsonConverter.isRestricted()) {
                        val crashShieldLogDirectory = DanmakuDataGenerator.reportDirectory()
                        // A missing directory or a failed listing yields an empty array, so
                        // nothing is sent.
                        val k: Array<File> = if (crashShieldLogDirectory == null) {
                            arrayOf()
                        } else {
                            crashShieldLogDirectory.listFiles(ReportFileFilter(9))
                                ?: arrayOf()
                        }
                        val crashReportData = ArrayList<ApiRequest>()
                        for (k2 in k) {
                            val crashShieldReport = ReportLoader.load(k2)
                            if (crashShieldReport.isValid()) {
                                val jSONObject = JSONObject()
                                try {
                                    // A JSONException drops only this report; the loop goes on
                                    // with the rest.
                                    jSONObject.put("crash_shield", crashShieldReport.toString())
                                    val graphRequest = ApiRequest.post(
                                        null,
                                        "%s/instruments".format(*arrayOf(AppContextProvider.applicationId())),
                                        jSONObject,
                                        ReportCallback(
                                            crashShieldReport,
                                            2
                                        )
                                    )
                                    crashReportData.add(graphRequest)
                                } catch (e2: JSONException) {
                                }
                            }
                        }
                        // No request is issued when no stored report was valid.
                        if (!crashReportData.isNullOrEmpty()) {
                            val batch = RequestBatch(crashReportData)
                            SettingsLoader.validate(batch)
                            RequestTask(batch).executeOnExecutor(AppContextProvider.executor(), *arrayOfNulls<Void>(0))
                        }
                    }
                    // Set only when the CrashShield feature is on, whether or not reports were
                    // uploaded.
                    ErrorReporter.enabled = true
                }
                // The result is not used.
                FeatureChecker.isEnabled(FeatureFlag.ThreadCheck)
                return
            }
            // Turning mode 10 off does nothing; the handler stays installed.
            return
        } else if (mode == 11) {
            if (z) {
                // Collects the valid stored error reports and uploads at most 1000 of them
                if (RuntimeChecks.isAutoLoggingEnabled()) {
                    if (!JsonConverter.isRestricted()) {
                        val anrDirectoryList = DanmakuDataGenerator.reportDirectory()
                        val anrDirectoryObj: Array<File> = if (anrDirectoryList == null) {
                            arrayOf()
                        } else {
                            anrDirectoryList.listFiles(ReportFileFilter(0))
                        }

                        val anrReportList = ArrayList<ErrorReport>()
                        for (item_01: File in anrDirectoryObj) {
                            val anrReportData = ErrorReport()
                            val name = item_01.name
                            anrReportData.fileName = name

                            // A report whose file cannot be read keeps its fields unset and is
                            // filtered out below.
                            val s = DanmakuDataGenerator.readReport(name)
                            if (s != null) {
                                anrReportData.timestamp = s.optLong("timestamp", 0L)
                                anrReportData.errorMessage = s.optString("error_message", null as String?)
                            }
                            if (anrReportData.errorMessage != null && anrReportData.timestamp != null) {
                                anrReportList.add(anrReportData)
                            }
                        }
                        // Sorting comes before the cap, so this order decides which reports are
                        // sent.
                        anrReportList.sortWith(ReportComparator(0))
                        val logFileInfo = JSONArray()
                        var id = 0
                        // With 1500 reports, only the first 1000 after sorting are sent, but the
                        // callback below receives the whole list.
                        while (id < anrReportList.size && id < 1000) {
                            logFileInfo.put(anrReportList[id])
                            id++
                        }
                        DanmakuDataGenerator.sendReports(
                            "error_reports",
                            logFileInfo, ReportCallback(anrReportList, 0))
                    }
                }
            }
        } else if (z) {
            // Starts the ANR watchdog once, checking every 500 ms
            synchronized(AnrWatchdog::class.java) {
                if (ErrorReporter.isCrashing(AnrWatchdog::class.java)) return
                try {
                    // getAndSet makes only the first enabling call schedule the task. If
                    // scheduling then fails, the flag stays set and later calls do not retry.
                    if (!AnrWatchdog.enabled.getAndSet(true)) {
                        if (RuntimeChecks.isAutoLoggingEnabled()) {
                            AnrWatchdog.sendReports()
                        }
                        if (!ErrorReporter.isCrashing(AnrScheduler::class.java)) {
                            try {
                                // The first check runs at once, then 500 ms after each run
                                // finishes.
                                AnrScheduler.scheduler.scheduleWithFixedDelay(AnrScheduler.checkTask, 0L, 500, TimeUnit.MILLISECONDS)
                            } catch (e1: Throwable) {
                                ErrorReporter.handle(AnrScheduler::class.java, e1)
                            }
                        }
                    }
                } catch (e2: Throwable) {
                    ErrorReporter.handle(AnrWatchdog::class.java, e2)
                }
            }
        }
    }

    override fun onSwitchChanged(isChecked: Boolean) {
        KLog.log("蓝牙循环模式开关：$isChecked")
        // Persisted so the switch keeps its state across launches.
        MMKVUtils.putBoolean("LoopBluetoothSwitch", isChecked)
    }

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

    override fun onSaveResult(isSuccess: Boolean) {
        if (isSuccess) {
            Toaster.show("保存成功")
        } else {
            Toaster.show("保存失败")
        }
    }

    /**
     * Both arguments must be non-null, or !! throws. Padding is replaced, not added to, and the
     * same insets are returned so children still receive them.
     */
    override fun onApplyWindowInsets(view: View?, windowInsetsCompat: WindowInsetsCompat?): WindowInsetsCompat? {
        when (mode) {
            1 -> {
                val bottomNavBheightInfo: WindowInsetsCompat = windowInsetsCompat!!
                val systemBars: EdgeInsets = bottomNavBheightInfo.impl.systemBars()
                val bottomNavBheight: Int = systemBars.top
                c_2.t("状态栏高度：", bottomNavBheight)
                // The top padding is the status bar height minus 20, e.g. 63 gives 43. It is
                // negative below 20.
                view!!.setPadding(systemBars.left, (bottomNavBheight-20), systemBars.right, systemBars.bottom)
                return bottomNavBheightInfo
            }
            2 -> {
                val bottomNavBheightInfo: WindowInsetsCompat = windowInsetsCompat!!
                val systemBars: EdgeInsets = bottomNavBheightInfo.impl.systemBars()
                val bottomNavBheight: Int = systemBars.bottom
                val bottomNavBheight3: Int = bottomNavBheight + 16
                c_2.p(bottomNavBheight, StringBuilder("底部距离："))
                // The top padding is fixed at 10, and the bottom is the navigation bar plus 16,
                // e.g. 48 gives 64.
                view!!.setPadding(systemBars.left, 10, systemBars.right, bottomNavBheight3)
                return bottomNavBheightInfo
            }
            7 -> {
                val bottomNavBheightInfo: WindowInsetsCompat = windowInsetsCompat!!
                val systemBars: EdgeInsets = bottomNavBheightInfo.impl.systemBars()
                val bottomNavBheight: Int = systemBars.top
                c_2.t("状态栏高度：", bottomNavBheight)
                var systemUIHeight: Int
                // Above 68 the top padding is half the status bar, e.g. 96 gives 48; at 68 or less
                // it is 0.
                if (bottomNavBheight > 68) {
                    systemUIHeight = bottomNavBheight / 2
                } else {
                    systemUIHeight = 0
                }
                c_2.t("要调整高度：", systemUIHeight)
                view!!.setPadding(systemBars.left, systemUIHeight, systemBars.right, systemBars.bottom)
                return bottomNavBheightInfo
            }
            else -> {
                val bottomNavBheightInfo: WindowInsetsCompat = windowInsetsCompat!!
                val systemBars: EdgeInsets = bottomNavBheightInfo.impl.systemBars()
                val bottomNavBheight: Int = systemBars.top
                c_2.t("状态栏高度：", bottomNavBheight)
                // Any other mode pads by the full system-bar insets on every side.
                view!!.setPadding(systemBars.left, bottomNavBheight, systemBars.right, systemBars.bottom)
                return bottomNavBheightInfo
            }
        }
    }
}
