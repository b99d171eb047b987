/*
 * Runs one background job picked by an integer task id: cleaning an export folder under Downloads,
 * flushing, persisting or re-querying app-event data, loading restricted-data settings and
 * on-device models, logging in-app purchases and subscriptions, restoring a saved session, and
 * sending fixed commands over a shared socket connection. Many branches that touch the events,
 * settings, billing and model code first ask CrashShieldHandler whether the owning class is marked
 * as crashing, skip the work if so, and hand any Throwable back to the handler for that class.
 * Shared state lives in singletons and static fields, such as AppEventsManager.eventCollection,
 * SessionTracker.currentSession, InitFlagManager.initialized and DeferredInitializer.started,
 * which branches read and replace in place. Ids 0, 1 and 27 reach library methods by reflection,
 * and every unmatched id falls through to the deferred-start branch.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER") // the Facebook SDK keeps its event collection internal

package androidx.camera.core.processing

import android.os.Environment
import android.preference.PreferenceManager

import androidx.camera.core.processing.concurrent.DualSurfaceProcessor

import com.example.nn20.activity.CameraStreamActivity
import com.example.nn20.activity.CropImageActivity
import com.example.nn20.activity.MainActivity
import com.example.nn20.activity.MultiImageCarouselActivity
import com.example.nn20.activity.SingleAddActivity
import com.example.nn20.activity.VideoGifActivity
import com.example.nn20.activity.WiFiDeviceActivity
import com.example.wifitransfer.manager.SocketConnectionManager
import com.example.nn20.utils.AppBaseUtils
import com.example.nn20.utils.KLog
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.hjq.toast.Toaster

import sdk.AppContextProvider

import app.healthconnect.AppEvent
import app.healthconnect.AppEventsManager
import protocol.DeviceCommands
import app.healthconnect.FlushMode
import app.healthconnect.FlushReason
import app.healthconnect.HealthConnectHelpers
import app.healthconnect.SdkInitializer

import com.facebook.appevents.AppEventCollection as EventCollection
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

import app.callbacks.CallbackDispatcher

import java.io.File
import java.util.HashSet
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import sourceapp.SourceAppInfo

import org.json.JSONException
import org.json.JSONObject

import model.MtmlEngine

import app.security.IntegrityDetector

import app.layout.DeferredInitializer

import activityresult.FeatureChecker
import activityresult.FeatureFlag
import activityresult.FlagLoader
import activityresult.RemoteAppSettings
import activityresult.SettingsLoader
import activityresult.SettingsManager

import parsing.ErrorLogger

import restrictions.ConfigCache
import restrictions.InitFlagManager

import billing.BillingClientHelper
import billing.PurchaseReporter
import billing.PurchaseTracker

import session.AppSessionInfo
import session.SessionTracker

import config.CodeCallback

/**
 * 按 taskId 执行对应的后台任务
 */
class BackgroundTaskRunner(@JvmField val taskId: Int) : Runnable {
    /**
     * Each call runs exactly one branch chosen by taskId, so running the same instance twice
     * repeats that job; an exception a branch does not catch leaves run and reaches whatever
     * thread or executor called it.
     */
    override fun run() {
        when (taskId){
            // Tasks 0 and 1 are the camera processors' own empty completion steps.
            0 -> runLibraryStep(DefaultSurfaceProcessor::class.java, "lambda\$executeSafely\$11")
            1 -> runLibraryStep(DualSurfaceProcessor::class.java, "lambda\$executeSafely\$7")
            2 -> {
                //清理 NN20_BinExport 文件夹
                val defaultValue = AppBaseUtils.ZERO
                // The path is the public Downloads directory plus a fixed subfolder; the folder
                // itself is kept and only its contents are removed.
                val path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                ).absolutePath + "/NN20_BinExport"
                KLog.info("开始清理 NN20_BinExport 文件夹：$path")

                if (path.isNotEmpty()) {
                    val directory = path.let { File(it) }
                    // A folder that does not exist counts as a successful cleanup, so both info
                    // lines are logged and nothing else happens.
                    if (directory.exists()) {
                        if (directory.isDirectory) {
                            try {
                                // 清理文件夹中的所有文件
                                val files = directory.listFiles()
                                if (files != null && files.isNotEmpty()) {
                                    var deletedCount = 0
                                    var failedCount = 0

                                    // Each top-level entry is removed through
                                    // AppBaseUtils.deleteRecursively and counted by its boolean
                                    // result; a failed entry does not stop the loop, so the
                                    // remaining entries are still tried.
                                    files.forEach { file ->
                                        if (AppBaseUtils.deleteRecursively(file)) {
                                            deletedCount++
                                            KLog.info("已删除：${file.absolutePath}")
                                        } else {
                                            failedCount++
                                            KLog.error("删除失败：${file.absolutePath}")
                                        }
                                    }

                                    KLog.info("文件夹清理完成：$path，成功：$deletedCount 个，失败：$failedCount 个")

                                    // Success is reported only when no entry failed; with three
                                    // entries and one failure the summary reads 成功：2 个，失败：1 个 and
                                    // the failure line follows.
                                    if (failedCount == 0) {
                                        KLog.info("NN20_BinExport 文件夹清理成功")
                                    } else {
                                        KLog.error("NN20_BinExport 文件夹清理失败或部分文件删除失败")
                                    }
                                } else {
                                    KLog.info("文件夹为空，无需清理：$path")
                                    KLog.info("NN20_BinExport 文件夹清理成功")
                                }
                            } catch (e: Exception) {
                                // An exception while listing or deleting aborts the remaining
                                // entries; it is logged at level 5 with the throwable, and the
                                // partial counts are not logged.
                                KLog.log(5, "清理文件夹异常：$path，错误：${e.message}", e)
                                KLog.error("NN20_BinExport 文件夹清理失败或部分文件删除失败")
                            }
                        } else {
                            KLog.error("路径不是目录：$path")
                            KLog.error("NN20_BinExport 文件夹清理失败或部分文件删除失败")
                        }
                    } else {
                        KLog.info("文件夹不存在，无需清理：$path")
                        KLog.info("NN20_BinExport 文件夹清理成功")
                    }
                } else {
                    KLog.error("清理文件夹失败：路径为空")
                    KLog.error("NN20_BinExport 文件夹清理失败或部分文件删除失败")
                }
            }
            3->{
                // Only delegates to SdkInitializer.initialize; nothing here checks or catches, so
                // its exceptions leave run.
                SdkInitializer.initialize()
            }
            4 -> {
                // Returning early when the handler marks AppEventsManager as crashing keeps this
                // timer flush from touching that class at all.
                if (CrashShieldHandler.isObjectCrashing(AppEventsManager::class.java)) {
                    return
                }
                try {
                    // The stored future is cleared before the flush, so it is already null even
                    // when the flush mode skips the flush or the flush throws.
                    AppEventsManager.flushFuture = null
                    // In EXPLICIT_ONLY mode the timer does nothing beyond clearing the future;
                    // every other mode flushes with reason TIMER.
                    if (CodeCallback.getFlushMode() != FlushMode.EXPLICIT_ONLY) {
                        AppEventsManager.flush(FlushReason.TIMER)
                    }
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, AppEventsManager::class.java)
                }
            }
            5 -> {
                if (CrashShieldHandler.isObjectCrashing(AppEventsManager::class.java)) {
                    return
                }
                try {
                    // The current collection is persisted before it is replaced; swapping first
                    // would hand an empty collection to persistEvents and drop the pending events.
                    HealthConnectHelpers.persistEvents(AppEventsManager.eventCollection)
                    AppEventsManager.eventCollection = EventCollection()
                } catch (t: Throwable) {
                    CrashShieldHandler.handleThrowable(t, AppEventsManager::class.java)
                }
            }
            6 -> {
                // Application ids are deduplicated before querying, so events from ids A, A and B
                // lead to exactly two querySettings calls, one for A and one for B.
                val hashSet = HashSet<String>()
                val collection = AppEventsManager.eventCollection
                var keys: Set<AppEvent>? = null
                if (!CrashShieldHandler.isObjectCrashing(AppEventsManager::class.java)) {
                    try {
                        keys = AppEventsManager.eventCollection.keySet()
                    } catch (t: Throwable) {
                        CrashShieldHandler.handleThrowable(t, AppEventsManager::class.java)
                    }
                }
                // If the handler marks the class as crashing or keySet throws, keys stays null and
                // the branch returns without querying any settings.
                val eventIterator = keys?.iterator() ?: return
                while (eventIterator.hasNext()) {
                    hashSet.add(eventIterator.next().applicationId)
                }
                val idIterator = hashSet.iterator()
                while (idIterator.hasNext()) {
                    SettingsManager.querySettings(idIterator.next(), true)
                }
            }
            7->{
                if (!CrashShieldHandler.isObjectCrashing(InitFlagManager::class.java)) {
                    try {
                        val settingsResult =
                            SettingsLoader.load(AppContextProvider.getContext())
                        if (settingsResult != null) {
                            if (settingsResult.restricted) {
                                return
                            }
                        }
                        val manager = InitFlagManager.instance
                        if (!CrashShieldHandler.isObjectCrashing(manager)) {
                            try {
                                val settingsManager = SettingsManager.instance
                                val settings: RemoteAppSettings? = SettingsManager.querySettings(
                                    AppContextProvider.getApplicationId(), false
                                )
                                if (settings != null) {
                                    val configJson: String? = settings.restrictiveDataSetting
                                    if (configJson != null) {
                                        try {
                                            // The cache is cleared before parsing; a malformed
                                            // JSON string is swallowed by the empty catch, which
                                            // leaves the cache empty rather than holding old
                                            // entries.
                                            ConfigCache.getEntries().clear()
                                            ErrorLogger.load(JSONObject(configJson))
                                        } catch (e: JSONException) {
                                        }
                                    }
                                }
                            } catch (t: Throwable) {
                                CrashShieldHandler.handleThrowable(t, manager)
                            }
                        }
                        // Set even when no settings or no restrictive config came back, and also
                        // after the inner catch has handled a failure, because that catch does not
                        // rethrow.
                        InitFlagManager.initialized = true
                    } catch (t: Throwable) {
                        CrashShieldHandler.handleThrowable(t, InitFlagManager::class.java)
                    }
                }
            }
            8->{
                val context = AppContextProvider.getContext()
                val helper = BillingClientHelper.instance
                var purchases: ArrayList<String>? =
                    BillingClientHelper.getPurchases(context, PurchaseReporter.inAppBillingObject)
                // When the direct purchase list is empty, the purchase history is used instead;
                // the history is only fetched when the billing service class and its
                // getPurchaseHistory method can both be found by reflection.
                if (purchases!!.isEmpty()) {
                    val billingObject = PurchaseReporter.inAppBillingObject
                    var history: ArrayList<String>? = null
                    if (!CrashShieldHandler.isObjectCrashing(BillingClientHelper::class.java)) {
                        try {
                            val noPurchases = ArrayList<String>()
                            if (billingObject != null) {
                                val billingHelper = BillingClientHelper.instance
                                val serviceClass = billingHelper.loadClass(
                                    context, "com.android.vending.billing.IInAppBillingService"
                                )
                                // If either reflective lookup returns null, the history becomes
                                // the empty list, the same result as a null billing object.
                                history = if (serviceClass != null
                                    && billingHelper.findMethod(serviceClass, "getPurchaseHistory") != null
                                ) {
                                    billingHelper.toPurchaseList(
                                        billingHelper.getPurchaseHistory(context, billingObject)
                                    )
                                } else {
                                    noPurchases
                                }
                            } else {
                                history = noPurchases
                            }
                        } catch (t: Throwable) {
                            CrashShieldHandler.handleThrowable(t, BillingClientHelper::class.java)
                        }
                    }
                    // History stays null when the handler marks BillingClientHelper as crashing or
                    // a call throws, and that null is what gets logged below.
                    purchases = history
                }
                // The last argument false marks these as one-time purchases; task 9 passes true
                // for its subscription list.
                PurchaseReporter.logPurchases(context, purchases, false)
            }
            9->{
                val context = AppContextProvider.getContext()
                val helper = BillingClientHelper.instance
                // Current purchases are logged first, then the purchase history of type "subs" is
                // fetched and logged as subscriptions.
                PurchaseReporter.logPurchases(
                    context,
                    BillingClientHelper.getPurchases(context, PurchaseReporter.inAppBillingObject),
                    false
                )
                val billingObject = PurchaseReporter.inAppBillingObject
                var subscriptions: ArrayList<String>? = null
                if (!CrashShieldHandler.isObjectCrashing(BillingClientHelper::class.java)) {
                    try {
                        val billingHelper = BillingClientHelper.instance
                        subscriptions = billingHelper.toPurchaseList(
                            billingHelper.getPurchaseHistoryOfType(context, billingObject, "subs")
                        )
                    } catch (t: Throwable) {
                        CrashShieldHandler.handleThrowable(t, BillingClientHelper::class.java)
                    }
                }
                // If the shield check skipped the fetch or it threw, subscriptions is still null
                // when it is passed here.
                PurchaseReporter.logPurchases(context, subscriptions, true)
            }
            10->{
                if (!CrashShieldHandler.isObjectCrashing(PurchaseTracker::class.java)) {
                    try {
                        // Tasks 10 and 11 run the same guarded startTracking call.
                        PurchaseTracker.instance.startTracking()
                    } catch (t: Throwable) {
                        CrashShieldHandler.handleThrowable(t, PurchaseTracker::class.java)
                    }
                }
            }
            11 -> {
                if (!CrashShieldHandler.isObjectCrashing(PurchaseTracker::class.java)) {
                    try {
                        PurchaseTracker.instance.startTracking()
                    } catch (t:Throwable) {
                        CrashShieldHandler.handleThrowable(t, PurchaseTracker::class.java)
                    }
                }
            }
            12 -> {
            }
            13 -> {
                val initFlag = CameraStreamActivity.INIT_FLAG
                KLog.info("直接发送指令")
                val socketMgr2 = SocketConnectionManager.getInstance()
                // Sends a fixed two-byte command through the singleton connection; nothing here
                // checks whether the send went through.
                socketMgr2.sendBytes(byteArrayOf(0x00, 0x79))
            }
            14 -> {
                val initialPage = CropImageActivity.C
            }
            15 ->{
                val defaultInt = MainActivity.DEFAULT_INT
            }
            16 ->{
                val sensibility = MultiImageCarouselActivity.DEFAULT_INDEX
                KLog.info("直接发送指令")
                val socketMgr4 = SocketConnectionManager.getInstance()
                // The command bytes come from DeviceCommands.buildCommand at the moment of
                // sending; tasks 18 and 20 send the same builder's output.
                socketMgr4.sendBytes(DeviceCommands.buildCommand())
            }
            17 ->{
                val emptyList = SingleAddActivity.DEFAULT_START_TYPE
                SocketConnectionManager.getInstance().sendBytes(byteArrayOf(0x00, 0x5F))
                // Streams are closed only after sendBytes has returned, so the command bytes are
                // written before the connection's streams shut.
                SocketConnectionManager.getInstance().closeStreams()
            }
            18 ->{
                val socketManager2 = SingleAddActivity.DEFAULT_START_TYPE
                SocketConnectionManager.getInstance().sendBytes(DeviceCommands.buildCommand())
            }
            19 ->{
                val missingClass2 = SingleAddActivity.DEFAULT_START_TYPE
                // Shows a toast saying the image file does not exist; nothing is sent over the
                // connection in this branch.
                Toaster.show("图片文件不存在")
            }
            20 ->{
                val emptyList2 = VideoGifActivity.DEFAULT_INDEX
                SocketConnectionManager.getInstance().sendBytes(DeviceCommands.buildCommand())
            }
            21 ->{
                val initFlag = WiFiDeviceActivity.STATE_IDLE
            }
            22->{
                var restoredSession: AppSessionInfo? = null
                // A session that is already current is left as it is; only an empty slot is filled
                // from the stored values.
                if (SessionTracker.currentSession == null) {
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                        AppContextProvider.getContext()
                    )
                    val startTime = sharedPreferences.getLong(
                        "com.facebook.appevents.SessionInfo.sessionStartTime", 0L
                    )
                    val endTime = sharedPreferences.getLong(
                        "com.facebook.appevents.SessionInfo.sessionEndTime", 0L
                    )
                    val string = sharedPreferences.getString(
                        "com.facebook.appevents.SessionInfo.sessionId", null
                    )
                    // All three stored values are needed, and 0L or null means a key was never
                    // written; with a start time but no end time, endTime is 0 and currentSession
                    // is set to null.
                    if (startTime != 0L && endTime != 0L && string != null) {
                        val sessionInfo = AppSessionInfo(startTime, endTime)
                        sessionInfo.interruptionCount = sharedPreferences.getInt(
                            "com.facebook.appevents.SessionInfo.interruptionCount", 0
                        )
                        val sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(
                            AppContextProvider.getContext()
                        )
                        var sourceAppInfo: SourceAppInfo? = null
                        // Source-app info is attached only when the calling-package key exists,
                        // with openedByApplink defaulting to false when its key is absent.
                        if (sharedPreferences2.contains(
                                "com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage"
                            )
                        ) {
                            sourceAppInfo = SourceAppInfo(
                                1,
                                sharedPreferences2.getString(
                                    "com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage",
                                    null
                                ),
                                sharedPreferences2.getBoolean(
                                    "com.facebook.appevents.SourceApplicationInfo.openedByApplink",
                                    false
                                )
                            )
                        }
                        sessionInfo.sourceAppInfo = sourceAppInfo
                        // The restore time is the current clock, not a stored value, so it records
                        // when this run rebuilt the session.
                        sessionInfo.restoreTime = System.currentTimeMillis()
                        sessionInfo.sessionId = UUID.fromString(string)
                        restoredSession = sessionInfo
                    }
                    // Assigned even when restoration failed, so the slot ends up holding either
                    // the rebuilt session or null.
                    SessionTracker.currentSession = restoredSession
                }
            }
            23->{
                val engine = MtmlEngine.instance
                if (!CrashShieldHandler.isObjectCrashing(MtmlEngine::class.java)) {
                    try {
                        val sharedPreferences =
                            AppContextProvider.getContext()
                                .getSharedPreferences("com.facebook.internal.MODEL_STORE", 0)
                        // A missing or empty "models" string gives an empty JSONObject, whose
                        // length of 0 makes the cache check below fail and forces a fresh request.
                        val string: String? = sharedPreferences.getString("models", null)
                        var models: JSONObject =
                            if (string != null && string.isNotEmpty()) {
                                JSONObject(string)
                            } else {
                                JSONObject()
                            }
                        val timestamp = sharedPreferences.getLong("model_request_timestamp", 0L)
                        val featureChecker = FeatureChecker.instance
                        var cacheValid = false
                        // Cached models are reused only when the ModelRequest feature is enabled,
                        // the cache holds at least one model, the engine instance is not marked as
                        // crashing and a request time was stored.
                        if (FeatureChecker.isEnabled(FeatureFlag.ModelRequest)
                            && models.length() != 0
                            && !CrashShieldHandler.isObjectCrashing(engine)
                            && timestamp != 0L
                        ) {
                            try {
                                // 缓存的模型 3 天内有效
                                cacheValid = System.currentTimeMillis() - timestamp < 259200000L
                            } catch (t: Throwable) {
                                CrashShieldHandler.handleThrowable(t, engine)
                            }
                        }
                        if (!cacheValid) {
                            // A null response ends the branch before loading or initializing, and
                            // the stored cache stays as it was; a response is saved together with
                            // the current time, and apply writes it in the background.
                            models = engine.requestModels() ?: return
                            sharedPreferences.edit().putString("models", models.toString())
                                .putLong("model_request_timestamp", System.currentTimeMillis())
                                .apply()
                        }
                        // Models are loaded before initialize is called, whether they came from
                        // the cache or from a fresh request.
                        engine.loadModels(models)
                        engine.initialize()
                    } catch (t: Throwable) {
                        // Ordinary Exceptions are swallowed without a report; only other
                        // Throwables, such as Errors, reach the crash handler.
                        if (t !is Exception) {
                            CrashShieldHandler.handleThrowable(t, MtmlEngine::class.java)
                        }
                    }
                }
            }
            24->{
                if (!CrashShieldHandler.isObjectCrashing(MtmlEngine::class.java)) {
                    try {
                        // DeferredInitializer.enable runs under MtmlEngine's shield, so a failure
                        // here is reported against MtmlEngine, not against DeferredInitializer.
                        DeferredInitializer.enable()
                    } catch (t:Throwable) {
                        CrashShieldHandler.handleThrowable(t, MtmlEngine::class.java)
                    }
                }
            }
            25->{
                if (!CrashShieldHandler.isObjectCrashing(MtmlEngine::class.java)) {
                    try {
                        if (!CrashShieldHandler.isObjectCrashing(IntegrityDetector::class.java)) {
                            try {
                                // The initialized flag is set before the feature flag is read, so
                                // it stays true even if getFlag throws; errorReported takes the
                                // flag's value for this application id, with false as the default.
                                IntegrityDetector.initialized = true
                                FlagLoader.loaded
                                IntegrityDetector.errorReported = FlagLoader.getFlag("FBSDKFeatureIntegritySample", AppContextProvider.getApplicationId(), false);
                            } catch (t:Throwable) {
                                CrashShieldHandler.handleThrowable(t, IntegrityDetector::class.java)
                            }
                        }
                    } catch (t:Throwable) {
                        CrashShieldHandler.handleThrowable(t, MtmlEngine::class.java)
                    }
                }
            }
            26 -> {
                // Runs AppBaseUtils.getMyInfoData without any guard, so its exceptions leave run.
                AppBaseUtils.getMyInfoData()
            }
            27 -> {
                 // Uses the same reflective call as tasks 0 and 1, here on the broadcast
                 // receiver's static lambda.
                 runLibraryStep(AlarmManagerSchedulerBroadcastReceiver::class.java, "lambda\$onReceive\$0")
            }
            else->{
                // Every id not listed above, including negative ones, ends up here.
                if (!CrashShieldHandler.isObjectCrashing(DeferredInitializer::class.java)) {
                    try {
                        val started: AtomicBoolean = DeferredInitializer.started
                        // The flag is set before start is called, so a start that throws is not
                        // retried by later runs of this branch.
                        if (!started.get()) {
                            started.set(true)
                            DeferredInitializer.instance.start()
                        }
                    } catch (t:Throwable) {
                        CrashShieldHandler.handleThrowable(t, DeferredInitializer::class.java)
                    }
                }
            }
        }
    }

    /** Runs a library's own static step (a private method of [owner] without arguments). */
    private fun runLibraryStep(owner: Class<*>, name: String) {
        // getDeclaredMethod finds only methods declared on owner itself with no parameters; a
        // missing name throws NoSuchMethodException out of run.
        val method = owner.getDeclaredMethod(name)
        method.isAccessible = true
        // The null receiver works only for static methods; an exception thrown by the target
        // arrives wrapped in InvocationTargetException.
        method.invoke(null)
    }

    private fun doNothing() {
    }
}
