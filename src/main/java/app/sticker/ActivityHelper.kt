/*
 * Bundles several callback roles in one class, and the integer type picks the behaviour at run
 * time. The BaseActivity constructor seeds a default sticker list into shared preferences as a
 * JSON array on first run. The three ViewModel factory methods all end in reflective no-argument
 * construction, and the SQLite factory hands off to the framework helper. In accept, the private
 * helpers must run in order: obtainRequest writes the interface token, writeTyped adds the
 * payload, and transactOneWay sends the parcel and recycles it.
 */
package app.sticker

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.os.IBinder
import android.os.Parcel
import androidx.core.util.Preconditions
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import base.BaseActivity
import app.cast.CastService
import app.castrequest.ParcelableRequest
import app.castrequest.RequestSettings
import callback.CommentActionCallback
import app.core.TwoArgAction
import app.geometry.Rects
import app.layout.LayoutOrientation
import app.layout.ScreenDensity
import app.media.OutlineShape
import app.media.RectangleOutline
import app.media.ShapeOutline
import app.proto.DetachCallback
import com.example.wifitransfer.manager.SessionHelper
import com.example.nn20.model.Sticker
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.resources.MaterialResources
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapePath
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import kotlin.reflect.KClass

/**
 * The type value is fixed at construction: toString checks for 2 and accept checks for 17, and
 * each secondary constructor supplies its own value.
 */
open class ActivityHelper(val type: Int, z: Boolean) : OutlineShape, ViewModelProvider.Factory, DetachCallback,
    TwoArgAction<Any, Any>, SupportSQLiteOpenHelper.Factory, CommentActionCallback {

    /**
     * Instances built from an activity always get type 19. The seeding runs at most once per
     * preferences file, because a stored "stickers" string skips it.
     */
    constructor(activity: BaseActivity) : this(19, false) {
        val sharedPreferences = activity.getSharedPreferences("sticker_prefs", 0)
        // Seed the default sticker list only when nothing is stored yet
        if (sharedPreferences.getString("stickers", null) == null) {
            val list = ArrayList<Sticker>()
            // This array holds exactly 20 entries and is indexed directly by the loop counter, so
            // the loop bound must not exceed its length. The same seven names repeat in a cycle.
            val images = arrayOf(
                "image119", "image128", "image133", "image129", "image123", "image84", "tiezhi1", "image119",
                "image128", "image133", "image129", "image123", "image84", "tiezhi1", "image119", "image128",
                "image133", "image129", "image123", "image84"
            )
            val categories = arrayOf(
                "\u6700\u65b0", "\u53ef\u7231", "\u5361\u901a", "\u79d1\u6280", "\u6587\u5b57",
                "\u8868\u60c5"
            )
            val names = arrayOf(
                "Yep", "HUA", "BOOM", "\u82b1\u7eb9", "\u661f\u661f", "\u82b1\u6735", "\u5c0f\u7403",
                "\u624b\u6307", "\u95ea\u7535", "\u7b11\u8138", "\u7eff\u53f6", "\u773c\u775b", "WOW",
                "\u592a\u9633", "\u773c\u775b2", "\u661f\u661f2", "\u5496\u5561", "\u7b11\u81382", "\u98de\u673a",
                "\u8bf4\u8bdd"
            )
            // For example, i = 13 gives id "sticker_13", names[13], images[13] = "tiezhi1" and
            // categories[13 % 6] = categories[1].
            for (i in 0 until 20) {
                val sticker = Sticker()
                sticker.setStickerId("sticker_$i")
                sticker.setName(names[i % 20])
                sticker.setImageUrl(images[i])
                sticker.setCategory(categories[i % 6])
                sticker.resetDownloadCount()
                sticker.markStatusActive()
                sticker.clearCreateTime()
                sticker.clearUpdateTime()
                list.add(sticker)
            }
            // Each sticker becomes an object with the keys id, name, imageResource, category,
            // isCollected, isDownloaded and downloadTime. If a JSONException occurs, nothing is
            // written, so the next construction from an activity tries the seeding again.
            try {
                val array = JSONArray()
                for (sticker in list) {
                    val item = JSONObject()
                    item.put("id", sticker.getStickerId())
                    item.put("name", sticker.getName())
                    item.put("imageResource", sticker.getImageUrl())
                    item.put("category", sticker.getCategory())
                    item.put("isCollected", sticker.getCollected())
                    item.put("isDownloaded", sticker.getDownloaded())
                    item.put("downloadTime", sticker.getDownloadTime())
                    array.put(item)
                }
                // apply() commits the edit asynchronously, so a read made right after construction
                // may run before the write lands.
                sharedPreferences.edit().putString("stickers", array.toString()).apply()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Instances built this way get type 3.
     */
    constructor(ints: IntArray, animator: ValueAnimator) : this(3, false)
    /**
     * Here the type is the given integer itself.
     */
    constructor(i: Int) : this(i, false) {
        when (i) {
            16 -> {
                SessionHelper(0.toByte(), 1)
            }

            else -> {
                SessionHelper(0.toByte(), 1)
            }
        }
    }

    /**
     * Reflectively calls the class's declared no-argument constructor. A missing constructor, an
     * abstract class or a non-public constructor is rethrown as RuntimeException naming the class.
     * An exception thrown inside the constructor is not among those caught, so it propagates
     * wrapped in InvocationTargetException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            return modelClass.getDeclaredConstructor().newInstance()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }



    private fun cleanupSecond() {
    }

    /**
     * Direction and density are ignored, so the outline is always a rectangle built from offset 0
     * and the given size.
     */
    override fun createSource(size: Long, direction: LayoutOrientation, density: ScreenDensity): ShapeOutline {
        return RectangleOutline(Rects.fromOffsetSize(0L, size))
    }

    override fun onDetach() {
        when (type) {

        }
    }

    override fun onConfirm() {
        when (type) {

        }
    }



    companion object {
        @JvmStatic
        fun createFromStyle(context: Context, styleResId: Int): ActivityHelper {
            Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0")
            val array: TypedArray = context.obtainStyledAttributes(
                styleResId,
                com.google.android.material.R.styleable.MaterialCalendarItem
            )
            val dimensionPixelOffset = array.getDimensionPixelOffset(0, 0)
            val dimensionPixelOffset2 = array.getDimensionPixelOffset(2, 0)
            val dimensionPixelOffset3 = array.getDimensionPixelOffset(1, 0)
            val dimensionPixelOffset4 = array.getDimensionPixelOffset(3, 0)
            val rect = Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4)
            MaterialResources.getColorStateList(context, array, 4)
            MaterialResources.getColorStateList(context, array, 9)
            MaterialResources.getColorStateList(context, array, 7)
            array.getDimensionPixelSize(8, 0)
            val resourceId = array.getResourceId(5, 0)
            val resourceId2 = array.getResourceId(6, 0)
            ShapeAppearanceModel.builder(context, resourceId, resourceId2).build()
            // The TypedArray is recycled before the inset checks, so a failing check cannot leave
            // it unreleased. It must not be read after this line.
            array.recycle()
            val helper = ActivityHelper(20, false)
            // A negative inset on any side throws IllegalArgumentException.
            Preconditions.checkArgumentNonnegative(rect.left)
            Preconditions.checkArgumentNonnegative(rect.top)
            Preconditions.checkArgumentNonnegative(rect.right)
            Preconditions.checkArgumentNonnegative(rect.bottom)
            return helper
        }

        @JvmField
        var instance: ActivityHelper? = null
    }

    /**
     * Always returns 1 whatever the coordinates; subclasses may override it.
     */
    open fun getScale(x: Float, y: Float): Float {
        return 1.0f
    }

    open fun isSpecial(): Boolean {
        // Returns true only when this object is a ResponseTimeoutTask.
        return this is ResponseTimeoutTask
    }

    /**
     * Ignores center and interpolation and draws a straight edge to (length, 0), giving a flat
     * side.
     */
    open fun drawEdge(length: Float, center: Float, interpolation: Float, path: ShapePath) {
        path.lineTo(length, 0.0f)
    }

    /** The platform SQLite helper for the configuration's file, callback and options. */
    override fun create(config: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // Each call creates a new framework factory.
        return FrameworkSQLiteOpenHelperFactory().create(config)
    }

    override fun toString(): String {
        // Only type 2 gets a fixed name; every other type falls back to Object's class@hash form.
        return when (type) {
            2 -> "RectangleShape"
            else -> super.toString()
        }
    }

    /**
     * o must be a GmsClient and o2 a TaskCompletionSource, otherwise the casts throw. Type 17 passes
     * 1 to g0 and completes with null. Every other type passes 19 and completes with TRUE.
     */
    override fun accept(o: Any, o2: Any) {
        val client = o as BaseGmsClient<*>
        val result = o2 as TaskCompletionSource<Any?>
        // Both branches build the same request; they differ only in the transaction code and the
        // value that completes the task.
        when (type) {
            17 -> {
                val context = client.context
                val settings = RequestSettings(-1, -1, 0, true)
                val service = client.service as CastService
                val request = ParcelableRequest(settings)
                // The token must be written before the payload, because the receiving stub checks
                // it first.
                val parcel = obtainRequest(service)
                writeTyped(parcel, request)
                transactOneWay(service, parcel, 1)
                // FLAG_ONEWAY makes transact return without waiting for the remote side, so the
                // task completes before the service has handled the call.
                result.setResult(null)
            }
            else -> {
                val context = client.context
                val settings = RequestSettings(-1, -1, 0, true)
                val service = client.service as CastService
                val request = ParcelableRequest(settings)
                val parcel = obtainRequest(service)
                writeTyped(parcel, request)
                transactOneWay(service, parcel, 19)
                result.setResult(java.lang.Boolean.TRUE)
            }
        }
    }

    /** A parcel headed with the service's interface token. */
    private fun obtainRequest(service: CastService): Parcel {
        val parcel = Parcel.obtain()
        // A null descriptor writes an empty token instead.
        parcel.writeInterfaceToken(service.asBinder().interfaceDescriptor ?: "")
        return parcel
    }

    /** Writes a present-marker then the request, as a typed parcelable. */
    private fun writeTyped(parcel: Parcel, request: ParcelableRequest) {
        parcel.writeInt(1)
        request.writeToParcel(parcel, 0)
    }

    /** Sends the call one-way and recycles the parcel. */
    private fun transactOneWay(service: CastService, parcel: Parcel, code: Int) {
        try {
            // No reply parcel is passed because one-way calls get none. The finally block recycles
            // the parcel even when transact throws, and that exception still propagates.
            service.asBinder().transact(code, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            parcel.recycle()
        }
    }

    /**
     * Turns the KClass into its Java class and goes through create(modelClass, extras), so it also
     * ends in no-argument construction.
     */
    fun <T : ViewModel> c(
        f: KClass<T>,
        extras: CreationExtras
    ): T {
        return create(f.java, extras)
    }

    /**
     * extras are ignored, so creation always goes through the no-argument constructor in create(modelClass).
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return create(modelClass)
    }
    private fun cleanupFirst() {
    }
    private fun cleanupFourth() {
    }

    private fun cleanupThird() {
    }
}
