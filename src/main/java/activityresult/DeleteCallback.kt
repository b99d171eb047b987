/*
 * Serves as a Retrofit callback, an OkHttp callback and an entry provider at once, keeping
 * whatever its constructor receives in `target`. The constructor can take a reflective field, a
 * dialog address built from a name and options, a list fragment, or nothing. Each callback casts
 * `target` to the type it expects. So an instance must be built with the target that matches the
 * callback it is handed to. The Retrofit path stores bound devices and a binding flag, while the
 * OkHttp path reads a batch-delete result and reloads posts.
 */
package activityresult

import android.os.Bundle
import app.callback2.ErrorLogger
import app.collect.BadgeDeviceFragment
import app.collect.PostListFragment
import com.example.nn20.network.model.BaseResponse
import com.example.nn20.network.model.QueryBndPetDeviceResponse
import com.example.nn20.utils.KLog
import com.example.nn20.utils.MMKVUtils
import com.google.gson.Gson
import com.hjq.toast.Toaster
import app.base.BaseListFragment
import okhttp3.Call
import okhttp3.Response
import com.facebook.FacebookSdk
import com.facebook.internal.GamingAction
import com.facebook.internal.ServerProtocol
import com.facebook.internal.Utility
import provider.EntryProvider
import provider.FixedEntry
import provider.ProvidedEntry
import java.io.IOException
import java.lang.reflect.Field

class DeleteCallback : retrofit2.Callback<Any>, okhttp3.Callback, EntryProvider {

    /**
     * Holds a Field, a Uri, a fragment or null depending on the constructor; a callback given the
     * wrong kind fails its cast with ClassCastException.
     */
    var target: Any? = null
    constructor(target: Field) {
        this.target = target
        target.isAccessible = true
    }

    constructor(target: String, options: Bundle?) {
        // A null options Bundle becomes an empty one, so both branches below always pass
        // parameters to buildUri.
        val safeOptions = options ?: Bundle()
        // Collects the raw string of every GamingAction constant, so `target` is matched by exact
        // string equality.
        val dialogValues = GamingAction.values()
            .map { it.rawValue }
        // Known dialog types go to the fixed "fb.gg" authority, the rest to the web dialog domain
        this.target = if (dialogValues.contains(target)) {
            Utility.buildUri(
                String.format("%s", "fb.gg"),
                "/dialog/" + target,
                safeOptions,
            )
        } else {
            Utility.buildUri(
                ServerProtocol.getDialogAuthority(),
                "${FacebookSdk.getGraphApiVersion()}/dialog/$target",
                safeOptions,
            )
        }
    }

    constructor(target: BaseListFragment<*>) {
        this.target = target
    }

    constructor()

    /**
     * The index is ignored; the result is `target` cast to FixedEntry, which is null for the
     * no-argument constructor.
     */
    override fun get(index: Int): ProvidedEntry? = target as FixedEntry?

    override fun onResponse(call: retrofit2.Call<Any>, response: retrofit2.Response<Any>) {
        val fragment = target as BadgeDeviceFragment?
        if (response.isSuccessful && response.body() != null) {
            val devices = response.body() as QueryBndPetDeviceResponse
            KLog.info("获取绑定设备据响应: ${Gson().toJson(devices)}")
            if (devices.code == 200 && devices.data != null) {
                fragment!!.boundDevices = devices.data
                // An empty device list writes false; a non-200 code or null data skips this block
                // and leaves the stored flag as it was.
                if (fragment.boundDevices.isNotEmpty()) {
                    MMKVUtils.putBoolean("keBindPetDevice", true)
                } else {
                    MMKVUtils.putBoolean("keBindPetDevice", false)
                }
            }
        }
    }

    override fun onFailure(call: retrofit2.Call<Any>, t: Throwable) {
        Toaster.show(t.toString())
    }

    override fun onFailure(call: Call, e: IOException) {
        KLog.error("批量删除请求失败: ${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            // string() consumes the body, so the text is read once and reused for both logging and
            // parsing.
            val responseData = response.body!!.string()
            KLog.info("批量删除响应: $responseData")

            if (response.isSuccessful) {
                val podings = Gson().fromJson(responseData, BaseResponse::class.java)
                // Success needs both an HTTP 2xx status and a parsed code of 200; only then are
                // the target's posts reloaded.
                if (podings != null && podings.code == 200) {
                    KLog.info("删除成功")
                    val typeList =
                        PostListFragment.defaultType

                    (target as PostListFragment).loadPosts()
                } else {
                    KLog.info("删除失败：${podings.msg}")
                }
            } else {
                KLog.info("删除失败：${response.code}")
            }
        } catch (e: Exception) {
            // Any exception while reading, parsing or reloading is passed to ErrorLogger instead
            // of leaving the OkHttp callback.
            ErrorLogger.logFailure(e, StringBuilder("解析响应数据失败: "))
        }
    }
}
