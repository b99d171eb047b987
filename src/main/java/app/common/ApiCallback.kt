/*
 * Holds state and callback behaviour for several parts of the app. It resolves transport backend
 * factories from service metadata, keeps a map of work tokens, relays operation states to a
 * LiveData and a future, reacts to dialog buttons for APK installs and creation deletion, and
 * turns Retrofit replies into success or error calls. Each constructor sets kind and the shape of
 * primary and secondary, so the constructor used fixes which methods may later be called. The four
 * work-map methods each lock on primary before touching the map in secondary. Network kinds share
 * one path: a successful HTTP reply with a body passes an application-level check to onSuccess or
 * onError, while other replies and transport failures are routed through AccountManager or
 * ErrorMessages.
 */
package app.common

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.support.v4.media.session.a0_2
import android.util.Log
import android.util.SparseIntArray

import androidx.lifecycle.MutableLiveData
import androidx.work.Operation
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.StopWorkRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.TaskExecutor

import auth.AccountManager
import app.callback2.AiImageCallback
import app.callback2.DownloadListenerAdapter
import callbacks.ErrorMessages
import app.callback2.MainDownloadListener
import app.callback2.MyCreationCallback
import app.callback2.SendCodeCallback
import checks.Checks
import app.events.Clock
import com.example.nn20.activity.AiMyCreationActivity
import com.example.wifitransfer.manager.MessageCallback
import com.example.nn20.network.ApiConfig
import com.example.nn20.network.model.BaseResponse
import com.example.nn20.network.model.DiscoverTagResponse
import com.example.nn20.network.model.EmailCaptchaResponse
import com.example.nn20.network.model.MyCreationListResponse
import com.example.nn20.network.model.PhoneAuthResponse
import com.example.nn20.network.model.PostAiImageDataResponse
import com.example.nn20.network.model.PostingsListDataV1Response
import com.example.nn20.utils.AppBaseUtils
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.gson.Gson
import com.guangshen.beambox.R
import callback.CommentActionCallback
import config.ConfigListener
import app.callbacks.CallbackDispatcher
import app.callbacks.EmptyHolder
import app.fragment.FragmentUtils
import listeners.DismissListener
import listeners.DismissListenerHolder
import app.collect.PostingsCallback
import support.TagCallback
import app.callback3.SharedCallback
import slots.SlotArray
import slots.SlotHolder
import tasks.TaskListener
import work.WorkCallback

import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.Collections

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One class serves many unrelated roles, chosen by kind; primary and secondary hold different
 * types for each kind, and each method casts them to the types its kind expects. Calling a method
 * meant for another kind fails with ClassCastException. Kinds seen here: 0 (backend lookup), 3
 * (parameter list), 5 (slot dump), 6 and 7 (dialog actions), 10 (UI state), 11 (work map), 12
 * (work enqueue), 13 (range pair) and 14 to 27 plus the fallback (network replies). Retrofit's
 * Callback is taken with Nothing, which Java sees as the raw Callback, so each network kind can be
 * given to the Call of the reply type it casts the body to.
 */
class ApiCallback : DismissListener, ConfigListener, CommentActionCallback, TaskListener,
    WorkCallback, Callback<Nothing> {
    /**
     * Set once by a constructor and read by onDismissed, onConfirm, onFailure, onResponse,
     * toString and the kind-taking constructor to pick a branch.
     */
    @JvmField
    val kind: Int

    /**
     * Its type depends on kind: a Context (0), a parameter list (3), a SlotArray or null (5), a
     * File (6 and the dialog fallback), a list of ids (7), a MutableLiveData (10), a plain lock
     * object (11), a Processor (12), an IntRange (13) or the result callback (network kinds).
     */
    @JvmField
    var primary: Any? = null

    /**
     * Its type depends on kind: the lazily built backend map (0), the described object (3), a
     * download listener or activity (dialog kinds), a SettableFuture (10), the token map (11), a
     * TaskExecutor (12) or the AccountManager (network kinds).
     */
    @JvmField
    var secondary: Any? = null

    /**
     * The second argument is stored in secondary and the third in primary, the reverse of the
     * three-argument constructor, so callers must keep this order in mind when switching between
     * the two.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?, extraFlag: Boolean) {
        this.kind = kind
        this.secondary = secondary
        this.primary = primary
    }

    private fun noOp() {}

    /**
     * Kind 3 only: stores the pair as one "key=value" string; for example key "id" and value 42
     * add "id=42". toString later joins these strings in insertion order, and duplicate keys are
     * kept as separate entries.
     */
    @Suppress("UNCHECKED_CAST")
    fun addParam(value: Any?, key: String) {
        val keyValue = FragmentUtils.joinThreeStrings(key, "=", value.toString())
        (primary as ArrayList<String>).add(keyValue)
    }

    /**
     * Kind 11: checks for the id under the same lock that guards every change to the map, so the
     * answer matches the state left by the last completed add or remove.
     */
    fun containsWorkSpec(id: WorkGenerationalId): Boolean {
        val contains: Boolean
        synchronized(primary!!) { contains = (secondary as LinkedHashMap<*, *>).containsKey(id) }
        return contains
    }

    /**
     * Kind 6 clears the update flag on the adapter's activity and hides its loading view. Kind 7
     * does nothing. Every other kind treats secondary as a MainDownloadListener and clears both of
     * its activity's flags before hiding loading.
     */
    override fun onDismissed() {
        if (kind == 6) {
            val activity = (secondary as DownloadListenerAdapter).onError.activity
            activity.isUpdateAvailable = false
            activity.dismissLoading()
            return
        }
        if (kind == 7) return
        val activity = (secondary as MainDownloadListener).owner.activity
        activity.isActive = false
        activity.pendingRefresh = false
        activity.dismissLoading()
    }

    /**
     * Kind 0: on the first call, builds a map from backend name to class name and caches it in
     * secondary, so later calls skip the PackageManager lookup. It then loads the mapped class by
     * reflection and calls its no-argument constructor. Unknown names and any reflection failure
     * return null.
     */
    fun createBackend(string: String): PluginFactory? {
        if (secondary == null) {
            val map: Map<String, String>
            val context = primary as Context
            var bundle: BaseBundle?
            try {
                val metaData: BaseBundle?
                val packageManager = context.packageManager
                // A missing PackageManager, a missing service entry and NameNotFoundException all
                // leave bundle null, and that null case falls through to an empty map.
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    metaData = null
                } else {
                    // GET_META_DATA is required here; without it the returned ServiceInfo carries
                    // no metaData bundle.
                    val serviceInfo = packageManager.getServiceInfo(ComponentName(context, TransportBackendDiscovery::class.java), PackageManager.GET_META_DATA)
                    if (serviceInfo != null) {
                        metaData = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        metaData = null
                    }
                }
                bundle = metaData
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }

            // An empty map is still cached below, so a failed lookup is not retried on later
            // calls.
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                map = Collections.emptyMap()
            } else {
                val properties = HashMap<String, String>()
                val keySet = bundle.keySet()
                val iterator = keySet.iterator()
                while (iterator.hasNext()) {
                    val str = iterator.next()
                    val obj = bundle.get(str)
                    // Only String values under keys with the "backend:" prefix count. For example,
                    // key "backend:a.B" with value "x, y" maps both "x" and "y" to "a.B"; entries
                    // that are empty after trimming are skipped.
                    if (obj is String && str.startsWith("backend:")) {
                        for (str2 in obj.split(",")) {
                            // Trims every character up to and including the space code point,
                            // which covers spaces and control characters around each
                            // comma-separated name.
                            val trim = str2.trim { it <= ' ' }
                            if (!trim.isEmpty()) {
                                // maps each backend name to the text after "backend:"
                                properties[trim] = str.substring(8)
                            }
                        }
                    }
                }
                map = properties
            }

            // Caching only when secondary is null means a map set before the first call is used as
            // is, and the metadata is never reread.
            secondary = map
        }
        // Returns null when the name has no entry, before any class loading is tried.
        val className = (secondary as Map<*, *>)[string] as String? ?: return null
        // asSubclass throws ClassCastException if the loaded class is not a PluginFactory; none of
        // the catch blocks below handles that exception.
        try {
            return Class.forName(className).asSubclass(PluginFactory::class.java).getDeclaredConstructor().newInstance()
        } catch (e2: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e2)
        } catch (e3: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e3)
        } catch (e4: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e4)
        } catch (e5: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e5)
        } catch (e6: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e6)
        }
        return null
    }

    /**
     * Kind 10: every state is posted to the LiveData for observers, but the future completes only
     * on the first terminal state. A FAILURE completes it with the state's throwable and a SUCCESS
     * completes it with the state. Any other state leaves the future pending.
     */
    @Suppress("UNCHECKED_CAST")
    fun onResult(value: Operation.State) {
        val future = secondary as SettableFuture<Operation.State.SUCCESS>
        val mutableLiveData = primary as MutableLiveData<Operation.State>
        // postValue hands the value to the main thread, so observers may see only the latest of
        // several states posted in quick succession.
        mutableLiveData.postValue(value)
        if (value is Operation.State.FAILURE) {
            future.setException(value.throwable)
        } else if (value is Operation.State.SUCCESS) {
            future.set(value)
        }
    }

    /**
     * Kind 11: removes every token whose id carries the given workSpecId, across all generations,
     * and returns them in map order. For example, ids (w1, gen 0) and (w1, gen 1) are both removed
     * for "w1", while (w2, gen 0) stays.
     */
    @Suppress("UNCHECKED_CAST")
    fun removeByWorkGenerationalId(workSpecId: String): List<StartStopToken> {
        val list: List<StartStopToken>
        synchronized(primary!!) {
            val work = secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>
            val linkedHashMap = LinkedHashMap<WorkGenerationalId, StartStopToken>()
            // Matches are gathered into a separate map first because removing from secondary while
            // iterating its entries would throw ConcurrentModificationException.
            for (entry in work.entries) {
                val spec = entry.key
                if (spec.workSpecId == workSpecId) {
                    linkedHashMap[entry.key] = entry.value
                }
            }
            for (key in linkedHashMap.keys) {
                (secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>).remove(key)
            }
            // The result is a copy taken inside the lock, so callers can use it after the map
            // changes again.
            list = linkedHashMap.values.toList()
        }
        return list
    }

    /**
     * Kind 11: removes the token for this exact id and generation and returns it, or null if none
     * was stored.
     */
    @Suppress("UNCHECKED_CAST")
    fun remove(id: WorkGenerationalId): StartStopToken? {
        var workSpec: StartStopToken?
        synchronized(primary!!) {
            workSpec = (secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>).remove(id)
        }
        return workSpec
    }

    /**
     * Builds a ResponseTimeoutTask from the context of the DismissListenerHolder in primary and
     * the value that the SharedCallback in secondary returns, which must be an a0_2.
     */
    override fun get(): Any {
        val context = (primary as DismissListenerHolder).context as Context
        val session = (secondary as SharedCallback).get()
        return ResponseTimeoutTask(context, session as a0_2)
    }

    /**
     * Kind 12: does not stop work on the calling thread; it posts a StopWorkRunnable for the token
     * and start id to the executor's task thread, which then works with the Processor in primary.
     */
    fun enqueueWork(workSpec: StartStopToken, startId: Int) {
        (secondary as TaskExecutor).executeOnTaskThread(StopWorkRunnable(primary as Processor, workSpec, false, startId))
    }

    /**
     * Kind 11: returns the token stored for the id, or creates, stores and returns a new one, so
     * repeated calls with the same id get the same token. The check and the insert share one lock,
     * so two threads cannot create two tokens for one id.
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrCreate(id: WorkGenerationalId): StartStopToken {
        var v: StartStopToken?
        synchronized(primary!!) {
            val map = secondary as LinkedHashMap<WorkGenerationalId, StartStopToken>
            v = map[id]
            if (v == null) {
                v = StartStopToken(id)
                map[id] = v!!
            }
        }
        return v!!
    }

    /**
     * Kinds 6 and the fallback install the APK File held in primary and then hide loading. Kind 7
     * sends the deletion request for the selected creations instead.
     */
    override fun onConfirm() {
        if (kind == 6) {
            val holder = (secondary as DownloadListenerAdapter).onError
            val activity = holder.activity
            activity.isUpdateAvailable = false
            AppBaseUtils.installApk(activity, primary as File)
            holder.activity.dismissLoading()
            return
        } else if (kind == 7) {
            val activity = secondary as AiMyCreationActivity
            val list = primary as ArrayList<*>
            val dispatcher = CallbackDispatcher(activity, 14)
            // The saved token is sent as the request's token header.
            val token = MMKVUtils.getString("httpToken", "")
            KLog.log("获取到的token：***")
            KLog.log("要删除的创作ID：$list")
            // The id list is sent as a JSON array body; for example ids 3 and 7 become "[3,7]".
            val jsonStr = Gson().toJson(list)
            KLog.log("要删除的创作IDJSON：$jsonStr")
            val client = OkHttpClient().newBuilder().build()
            val body = RequestBody.create("application/json".toMediaTypeOrNull(), jsonStr)
            val sb = StringBuilder()
            KLog.log("应用类型是否为debug应用：false")
            // The endpoint is ApiConfig.BASE_URL with the batch path appended, so BASE_URL is
            // expected to end with a slash.
            val url = FragmentUtils.appendTwoStrings(sb, ApiConfig.BASE_URL, "app/api/ai/mycreation/batch")
            val request = Request.Builder()
                .url(url)
                .method("DELETE", body)
                .addHeader("token", token)
                .addHeader("Content-Type", "application/json")
                .build()
            // enqueue runs the call on OkHttp's threads and returns at once, so this method never
            // waits for the server.
            client.newCall(request).enqueue(MessageCallback(dispatcher, 28))
            return
        } else {
            val holder = (secondary as MainDownloadListener).owner
            val activity = holder.activity
            activity.isActive = false
            activity.pendingRefresh = false
            AppBaseUtils.installApk(activity, primary as File)
            holder.activity.dismissLoading()
            return
        }
    }

    /**
     * Called for transport-level failures only. Each network kind logs the throwable and passes
     * one error text to its callback. ErrorMessages.format builds that text from the
     * connection-failure string resource, the context taken from the AccountManager in secondary,
     * the ": " separator and the throwable.
     */
    override fun onFailure(call: Call<Nothing>, t: Throwable) {
        when (kind) {
            14 -> {
                Log.e("AuthManager", "设置密码失败", t)
                val callback = primary as CallbackDispatcher
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            15 -> {
                Log.e("AuthManager", "发送邮箱验证码失败", t)
                val callback = primary as SharedCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            16 -> {
                Log.e("AuthManager", "发送邮箱验证码失败", t)
                val callback = primary as SendCodeCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            17 -> {
                Log.e("AuthManager", "邮箱注册失败", t)
                val callback = primary as CallbackDispatcher
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            18 -> {
                Log.e("AuthManager", "邮箱注册失败", t)
                val callback = primary as MessageCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            19 -> {
                Log.e("AuthManager", "邮箱设置密码失败", t)
                val callback = primary as MessageCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            20 -> {
                Log.e("AuthManager", "邮箱设置密码失败", t)
                val callback = primary as Clock
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            21 -> {
                Log.e("AuthManager", "获取帖子数据响应失败", t)
                val callback = primary as PostingsCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            22 -> {
                Log.e("AuthManager", "获取帖子数据响应失败", t)
                val callback = primary as MyCreationCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            23 -> {
                Log.e("AuthManager", "获取AI文生图数据响应失败", t)
                val callback = primary as AiImageCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            24 -> {
                Log.e("AuthManager", "发布帖子数据响应失败", t)
                val callback = primary as Clock
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            25 -> {
                Log.e("AuthManager", "获取发现页分类失败", t)
                val callback = primary as TagCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            26 -> {
                Log.e("AuthManager", "手机号注册失败", t)
                val callback = primary as Clock
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            27 -> {
                Log.e("AuthManager", "设置密码失败", t)
                val callback = primary as CallbackDispatcher
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
            else -> {
                Log.e("AuthManager", "设置密码失败", t)
                val callback = primary as SharedCallback
                val builder = StringBuilder()
                callback.onError(ErrorMessages.format((secondary as AccountManager).context, R.string.common_net_connect_fail, builder, ": ", t))
            }
        }
    }

    /**
     * Each branch casts the body to its kind's reply type only after checking that the HTTP status
     * is successful and the body is not null. A false application-level flag or code goes to
     * onError with the server's message. A failed status or a missing body goes to
     * AccountManager.handleResponseError instead.
     */
    override fun onResponse(call: Call<Nothing>, response: Response<Nothing>) {
        when (kind) {
            14 -> {
                val manager = secondary as AccountManager
                val callback = primary as CallbackDispatcher
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PhoneAuthResponse
                    KLog.log("设置密码响应: $body")
                    if (body.isSuccess) {
                        // A successful password set discards the temporary registration token;
                        // kinds 19, 20, 27 and the fallback do the same.
                        manager.dynamicToken = null
                        KLog.log("清除注册动态token")
                        KLog.log("设置密码成功,已清除动态token")
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    AccountManager.handleResponseError(manager, response, callback)
                }
            }
            15 -> {
                val callback = primary as SharedCallback
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as EmailCaptchaResponse
                    KLog.log("发送邮箱验证码响应: " + body.toString())
                    if (body.isSuccess) {
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    // Reading the error body happens only for logging. The try keeps an I/O error
                    // while reading from skipping the handleResponseError call below.
                    try {
                        if (response.errorBody() != null) {
                            Log.e("AuthManager", "邮箱验证码错误响应体: " + response.errorBody()?.string())
                        }
                    } catch (e: Exception) {
                        Log.e("AuthManager", "读取错误响应体失败", e)
                    }
                    AccountManager.handleResponseError(secondary as AccountManager, response, callback)
                }
            }
            16 -> {
                // The login screen's e-mail code (LoginClickListener hands in its UnifiedLoginCallback).
                val callback = primary as auth.ResultCallback<*>
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as EmailCaptchaResponse
                    KLog.log("发送邮箱验证码响应: " + body.toString())
                    if (body.isSuccess) {
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    try {
                        if (response.errorBody() != null) {
                            Log.e("AuthManager", "邮箱验证码错误响应体: " + response.errorBody()?.string())
                        }
                    } catch (e: Exception) {
                        Log.e("AuthManager", "读取错误响应体失败", e)
                    }
                    AccountManager.handleResponseError(secondary as AccountManager, response, callback)
                }
            }
            17 -> {
                val manager = secondary as AccountManager
                val callback = primary as CallbackDispatcher
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PhoneAuthResponse
                    KLog.log("邮箱注册响应: " + body.toString())
                    if (body.isSuccess) {
                        // Registration success stores the returned token in the manager for the
                        // following password step. If no token is returned, only a warning is
                        // logged and onSuccess is still called.
                        val token = body.token
                        if (token != null) {
                            manager.dynamicToken = token
                            KLog.log("保存注册动态token: ***")
                            KLog.log("邮箱注册成功，保存动态token: ***")
                        } else {
                            Log.w("AuthManager", "邮箱注册成功，但未返回token")
                        }
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    AccountManager.handleResponseError(manager, response, callback)
                }
            }
            18 -> {
                val manager = secondary as AccountManager
                val callback = primary as MessageCallback
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PhoneAuthResponse
                    KLog.log("邮箱注册响应: $body")
                    if (body.isSuccess) {
                        val token = body.token
                        if (token != null) {
                            manager.dynamicToken = token
                            KLog.log("保存注册动态token: ***")
                            // Unlike kinds 17 and 26, this kind also saves the token under
                            // "httpToken", the key that the kind 7 delete request reads its header
                            // from.
                            MMKVUtils.putString("httpToken", token)
                            KLog.log("邮箱注册成功，保存动态token: ***")
                        } else {
                            Log.w("AuthManager", "邮箱注册成功，但未返回token")
                        }
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    AccountManager.handleResponseError(manager, response, callback)
                }
            }
            19 -> {
                val manager = secondary as AccountManager
                val callback = primary as MessageCallback
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PhoneAuthResponse
                    KLog.log("邮箱设置密码响应: " + body.toString())
                    if (body.isSuccess) {
                        manager.dynamicToken = null
                        KLog.log("清除注册动态token")
                        KLog.log("邮箱设置密码成功,已清除动态token")
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    AccountManager.handleResponseError(manager, response, callback)
                }
            }
            20 -> {
                val manager = secondary as AccountManager
                val callback = primary as Clock
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PhoneAuthResponse
                    KLog.log("邮箱设置密码响应: $body")
                    if (body.isSuccess) {
                        manager.dynamicToken = null
                        KLog.log("清除注册动态token")
                        KLog.log("邮箱设置密码成功,已清除动态token")
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    AccountManager.handleResponseError(manager, response, callback)
                }
            }
            21 -> {
                val callback = primary as PostingsCallback
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PostingsListDataV1Response
                    KLog.log("获取帖子数据响应: $body")
                    // Kinds 21, 22 and 24 accept only code 200; any other code, even with a
                    // successful HTTP status, goes to onError with body.msg.
                    if (body.code == 200) {
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.msg)
                    }
                } else {
                    AccountManager.handleResponseError(secondary as AccountManager, response, callback)
                }
            }
            22 -> {
                val callback = primary as MyCreationCallback
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as MyCreationListResponse
                    KLog.log("获取帖子数据响应: $body")
                    if (body.code == 200) {
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.msg)
                    }
                } else {
                    AccountManager.handleResponseError(secondary as AccountManager, response, callback)
                }
            }
            23 -> {
                val callback = primary as AiImageCallback
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PostAiImageDataResponse
                    KLog.log("获取AI文生图数据响应: " + body.toString())
                    // This kind passes code 500 as well as 200 to onSuccess, so the callback must
                    // inspect body.code itself to tell the two apart.
                    if (body.code == 200 || body.code == 500) {
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.msg)
                    }
                } else {
                    AccountManager.handleResponseError(secondary as AccountManager, response, callback)
                }
            }
            24 -> {
                val callback = primary as Clock
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as BaseResponse
                    KLog.log("发布帖子数据响应: $body")
                    if (body.code == 200) {
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.msg)
                    }
                } else {
                    AccountManager.handleResponseError(secondary as AccountManager, response, callback)
                }
            }
            25 -> {
                val callback = primary as TagCallback
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as DiscoverTagResponse
                    // This kind decides by the body's isSuccess and not by a numeric code, but
                    // still reports failure with body.msg.
                    if (body.isSuccess) {
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.msg)
                    }
                } else {
                    AccountManager.handleResponseError(secondary as AccountManager, response, callback)
                }
            }
            26 -> {
                val manager = secondary as AccountManager
                val callback = primary as Clock
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PhoneAuthResponse
                    KLog.log("手机号注册响应: $body")
                    if (body.isSuccess) {
                        val token = body.token
                        if (token != null) {
                            manager.dynamicToken = token
                            KLog.log("保存注册动态token: ***")
                            KLog.log("手机号注册成功，保存动态token: ***")
                        } else {
                            Log.w("AuthManager", "手机号注册成功，但未返回token")
                        }
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    AccountManager.handleResponseError(manager, response, callback)
                }
            }
            27 -> {
                val manager = secondary as AccountManager
                val callback = primary as CallbackDispatcher
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PhoneAuthResponse
                    KLog.log("设置密码响应: $body")
                    if (body.isSuccess) {
                        manager.dynamicToken = null
                        KLog.log("清除注册动态token")
                        KLog.log("设置密码成功,已清除动态token")
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    AccountManager.handleResponseError(manager, response, callback)
                }
            }
            else -> {
                val manager = secondary as AccountManager
                val callback = primary as SharedCallback
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body() as PhoneAuthResponse
                    KLog.log("设置密码响应: $body")
                    if (body.isSuccess) {
                        manager.dynamicToken = null
                        KLog.log("清除注册动态token")
                        KLog.log("设置密码成功,已清除动态token")
                        callback.onSuccess(body)
                    } else {
                        callback.onError(body.errorMessage)
                    }
                } else {
                    AccountManager.handleResponseError(manager, response, callback)
                }
            }
        }
    }

    /**
     * Kind 3 prints the simple class name of secondary followed by the stored pairs in braces; for
     * example, an object of class Req with "a=1" and "b=2" gives "Req{a=1, b=2}". Kind 5 lists the
     * first nine slot entries and then the array itself. Other kinds use Any.toString.
     */
    override fun toString(): String {
        if (kind == 3) {
            // The capacity of 100 is only an initial size; longer lists grow the builder as
            // needed.
            val sb2 = StringBuilder(100)
            sb2.append(secondary!!.javaClass.simpleName)
            sb2.append('{')
            val params = primary as ArrayList<*>
            val size = params.size
            for (i in 0 until size) {
                sb2.append(params[i] as String)
                if (i < size - 1) {
                    sb2.append(", ")
                }
            }
            return sb2.append('}').toString()
        } else if (kind == 5) {
            // The slot constructor leaves primary null, so unless primary is set later the output
            // is "[ ] null".
            val slotArray = primary as SlotArray?
            var sb = "[ "
            if (slotArray != null) {
                // Assumes slots has at least nine entries; a shorter array would throw
                // ArrayIndexOutOfBoundsException.
                for (index in 0 until 9) {
                    sb = FragmentUtils.newBuilderWith(sb).append((primary as SlotArray).slots[index]).append(" ").toString()
                }
            }
            return FragmentUtils.newBuilderWithTwo(sb, "] ").append(primary as SlotArray?).toString()
        } else {
            return super.toString()
        }
    }

    /**
     * Generic constructor used by most kinds; the caller must pass the primary and secondary types
     * that the kind's methods cast to.
     */
    constructor(primary: Any?, secondary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Kind 3: starts with an empty list for addParam. toString dereferences secondary with !!, so
     * secondary must not be null.
     */
    constructor(secondary: Any?) {
        kind = 3
        this.secondary = secondary
        primary = ArrayList<String>()
    }

    /**
     * Only kinds 10 and 11 get dedicated state. Every other kind gets an empty SparseIntArray and
     * EmptyHolder.DEFAULT.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 10 pairs a LiveData for observers with a future that holds the final result.
            10 -> {
                primary = MutableLiveData<Operation.State>()
                secondary = SettableFuture.create<Operation.State.SUCCESS>()
                // Posts the initial state right away, so an observer attached before any work
                // reports sees a value. The future stays pending unless that state is a SUCCESS or
                // FAILURE.
                onResult(TaskListener.INITIAL)
            }
            11 -> {
                // A private lock object, so no outside code can take this lock and block the map
                // methods by accident.
                primary = Any()
                // Insertion order is kept, which fixes the order of the list returned by
                // removeByWorkGenerationalId.
                secondary = LinkedHashMap<WorkGenerationalId, StartStopToken>()
            }
            else -> {
                // Kinds other than 10 and 11 that use this constructor get a SparseIntArray in
                // primary, which none of the methods shown here reads.
                val holder = EmptyHolder.DEFAULT
                primary = SparseIntArray()
                secondary = holder
            }
        }
    }

    /**
     * primary is left null here; toString for kind 5 handles that case, but other readers of
     * primary would not.
     */
    constructor(slotHolder: SlotHolder) {
        kind = 5
        secondary = slotHolder
    }

    /**
     * Kind 12 pairs the processor with the executor whose task thread enqueueWork posts to.
     */
    constructor(processor: Processor, workTaskExecutor: TaskExecutor) {
        kind = 12
        primary = processor
        secondary = workTaskExecutor
    }

    /**
     * A null secondary signals createBackend to build and cache the backend map on its first call.
     */
    constructor(context: Context) {
        kind = 0
        secondary = null
        primary = context
    }

    /**
     * Kind 13: passes the check that the first range starts no later than the second to
     * Checks.checkArgument before storing them. For example, 2..5 with 4..9 gives true, and 5..6
     * with 1..3 gives false.
     */
    constructor(first: IntRange, second: IntRange) {
        kind = 13
        Checks.checkArgument(first.start <= second.start)
        primary = first
        secondary = second
    }
}
