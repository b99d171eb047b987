/*
 * A set of static helpers used from Java. They pack two floats into one long and halve a packed
 * size, build strings from arrays and lists, and check a permission together with its app op. They
 * also estimate RecyclerView scroll values, start a circular reveal, run a blocking Health Connect
 * aggregate query, and turn metrics and time ranges into platform Health Connect types. The one
 * piece of shared state is the cached SharedPreferences, which is guarded by a lock on the
 * SharedPreferences class. The two event-persisting methods synchronize on the companion, so their
 * read-clear-write cycles on the disk store never overlap.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE") // the Facebook SDK keeps its event store classes internal

package app.healthconnect

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AppOpsManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.health.connect.LocalTimeRangeFilter
import android.health.connect.TimeInstantRangeFilter
import android.health.connect.TimeRangeFilter
import android.health.connect.datatypes.AggregationType
import android.os.Binder
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.view.ViewAnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import androidx.appcompat.widget.AppCompatDrawableManager as DrawableManager
import androidx.recyclerview.widget.OrientationHelper as e0_2
import androidx.recyclerview.widget.RecyclerView

import com.facebook.appevents.AccessTokenAppIdPair as StatusNotifier
import com.facebook.appevents.AppEventCollection as EventCollection
import com.facebook.appevents.AppEventDiskStore
import com.facebook.appevents.SessionEventsState as PendingEvents
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.material.circularreveal.CircularRevealWidget as RevealView
import com.google.android.material.circularreveal.CircularRevealWidget.CircularRevealEvaluator
import com.google.android.material.circularreveal.CircularRevealWidget.CircularRevealProperty
import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo as RevealState

import client.HealthClient
import geometry.Points
import mapping.AggregationTypeMaps
import metrics.Metric
import request.AggregationRequest
import androidx.health.connect.client.time.TimeRangeFilter as TimeRange

import kotlinx.coroutines.runBlocking

import java.util.concurrent.Callable

/**
 * Subclasses supply only the two typeface callbacks; every helper lives in the companion and needs
 * no instance.
 */
abstract class HealthConnectHelpers {

    abstract fun onTypefaceFailed(reason: Int)

    abstract fun onTypefaceLoaded(typeface: Typeface, synchronous: Boolean)

    companion object {

        // Puts a's raw IEEE bits in the high 32 bits and b's in the low 32. The mask is needed
        // because toLong sign-extends, and without it a negative b would fill the high word with
        // ones. For example, (1f, 2f) gives 0x3F800000_40000000.
        @JvmStatic
        fun packFloatPair(a: Float, b: Float): Long =
            ((a.toRawBits().toLong()) shl 32) or
                    (b.toRawBits().toLong() and 0xFFFFFFFFL)

        // Prints length elements starting at offset in "[a, b]" form. An element that is the
        // collection itself prints as "(this Collection)", so its own toString is never
        // re-entered. length 0 gives "[]", and offset + length beyond the array throws. The
        // capacity is only a starting size.
        @JvmStatic
        fun collectionToString(arr: Array<Any?>, offset: Int, length: Int, collection: Collection<*>): String {
            val sb = StringBuilder(2 + length * 3)
            sb.append('[')
            for (i in 0 until length) {
                if (i > 0) sb.append(", ")
                val e = arr[offset + i]
                if (e === collection) {
                    sb.append("(this Collection)")
                } else {
                    sb.append(e)
                }
            }
            sb.append(']')
            return sb.toString()
        }

        // Has three outcomes: PERMISSION_DENIED when the runtime check for this pid and uid fails,
        // otherwise whatever the app-op check returns (PERMISSION_GRANTED or -2).
        @JvmStatic
        fun checkPermissionStatus(context: Context, permission: String): Int {
            val myPid = Process.myPid()
            val myUid = Process.myUid()
            val myPkgName = context.packageName
            val permResult = context.checkPermission(permission, myPid, myUid)
            if (permResult == PackageManager.PERMISSION_DENIED) return PackageManager.PERMISSION_DENIED

            return permCompatLookupAppOp(context, permission, myUid, myPkgName)
        }

        private fun permCompatLookupAppOp(
            context: Context, permission: String, uid: Int, packageName: String?
        ): Int {
            // A permission that has no app op counts as granted at once. A null package is
            // resolved to the first package sharing the uid, and a uid with no packages is denied.
            val appOpStr = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
            var pkg = packageName
            if (pkg == null) {
                val packages = context.packageManager.getPackagesForUid(uid)
                if (packages == null || packages.size <= 0) return PackageManager.PERMISSION_DENIED
                pkg = packages[0]
            }
            var mode: Int
            // For this app's own uid and package on Q and later, the op must be allowed both for
            // the Binder calling uid and for this uid under opPackageName. The second check runs
            // only if the first passes. In every other case a proxy op is noted against pkg. The
            // NoThrow calls report a mode instead of throwing.
            if (Process.myUid() == uid && context.packageName == pkg) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val appOps = context.getSystemService(AppOpsManager::class.java)
                    mode = appOps.checkOpNoThrow(appOpStr, Binder.getCallingUid(), pkg)
                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        mode = appOps.checkOpNoThrow(appOpStr, uid, context.opPackageName)
                    }
                } else {
                    val appOps = context.getSystemService(AppOpsManager::class.java)
                    mode = appOps.noteProxyOpNoThrow(appOpStr, pkg)
                }
            } else {
                val appOps = context.getSystemService(AppOpsManager::class.java)
                mode = appOps.noteProxyOpNoThrow(appOpStr, pkg)
            }
            // -2: the permission is granted but its app op is not allowed
            if (mode != AppOpsManager.MODE_ALLOWED) {
                return -2
            }
            return PackageManager.PERMISSION_GRANTED
        }

        // Returns different units per branch. When not vertical it returns the count of adapter
        // positions spanned, inclusive: positions 3 and 7 give 5. When vertical it returns the
        // pixel distance from the first view's decorated start to the last view's decorated end:
        // 20 to 620 gives 600. An empty layout, empty state or missing view gives 0.
        @JvmStatic
        fun getItemCountBetween(
            state: RecyclerView.State, This: e0_2,
            firstView: View?, lastView: View?,
            layoutManager: RecyclerView.LayoutManager, isVertical: Boolean
        ): Int {
            if (layoutManager.getChildCount() == 0
                || state.itemCount == 0
                || firstView == null
                || lastView == null) return 0
            if (!isVertical) {
                return Math.abs(layoutManager.getPosition(firstView) - layoutManager.getPosition(lastView)) + 1
            }
            val firstChildPos = This.getDecoratedStart(firstView)
            val lastChildPos = This.getDecoratedEnd(lastView)
            val itemsBefore = lastChildPos - firstChildPos
            // Never reports more than the value from This.totalSpace, however far apart the two views
            // are.
            return Math.min(This.totalSpace, itemsBefore)
        }

        // Counts the items outside the laid-out range: when vertical, those after the highest
        // position, and otherwise those before the lowest. If isReverse is set, that count is
        // turned into pixels using the average laid-out item size, plus how far the first view
        // starts before the padding.
        @JvmStatic
        fun computeItemOffset(
            state: RecyclerView.State, This: e0_2,
            firstView: View?, lastView: View?,
            layoutManager: RecyclerView.LayoutManager, isReverse: Boolean, isVertical: Boolean
        ): Int {
            if (layoutManager.getChildCount() == 0
                || state.itemCount == 0
                || firstView == null
                || lastView == null) return 0
            val minPos = Math.min(layoutManager.getPosition(firstView),
                layoutManager.getPosition(lastView))
            val maxPos = Math.max(layoutManager.getPosition(firstView),
                layoutManager.getPosition(lastView))
            val itemsBefore = if (isVertical) {
                Math.max(0, state.itemCount - maxPos - 1)
            } else {
                Math.max(0, minPos)
            }
            // Without isReverse the result is an item count, not pixels.
            if (!isReverse) return itemsBefore
            val laidOutArea = Math.abs(This.getDecoratedEnd(lastView) - This.getDecoratedStart(firstView))
            val itemRange = Math.abs(layoutManager.getPosition(firstView) - layoutManager.getPosition(lastView)) + 1
            val avgSizeInLayoutArea = laidOutArea.toFloat() / itemRange
            // Example: 100 items, positions 10 to 14 shown, vertical gives 85 items. With a 500 px
            // laid-out area over 5 items at 100 px each, a first view starting at -30 and padding
            // 0, the result is 8500 + 30 = 8530.
            return Math.round(itemsBefore * avgSizeInLayoutArea + (This.startAfterPadding - This.getDecoratedStart(firstView)))
        }

        // Reports the whole content size. When not vertical it is just the item count. When
        // vertical it is the average laid-out item size times the item count, truncated. itemRange
        // is at least 1, so there is no division by zero. Example: 500 px over 5 items with 100
        // items gives 10000.
        @JvmStatic
        fun computeItemExtent(
            state: RecyclerView.State, This: e0_2,
            firstView: View?, lastView: View?,
            layoutManager: RecyclerView.LayoutManager, isVertical: Boolean
        ): Int {
            if (layoutManager.getChildCount() == 0
                || state.itemCount == 0
                || firstView == null
                || lastView == null) return 0
            if (!isVertical) return state.itemCount
            val laidOutArea = (This.getDecoratedEnd(lastView) - This.getDecoratedStart(firstView)).toFloat()
            val itemRange = Math.abs(layoutManager.getPosition(firstView) - layoutManager.getPosition(lastView)) + 1
            val avgSizeInLayoutArea = laidOutArea / itemRange
            return (avgSizeInLayoutArea * state.itemCount).toInt()
        }

        // Plays two animators together. One moves the widget's RevealInfo from its current value
        // to (x, y, finalRadius). The other is the platform reveal clip, which grows from the
        // current radius. revealInfo must be set beforehand, or checkNotNull throws
        // IllegalStateException. The widget must also be a View, or the cast throws.
        @JvmStatic
        fun createRevealAnimator(revealViewImpl: RevealView, x: Float, y: Float, finalRadius: Float): AnimatorSet {
            val objectAnimator = ObjectAnimator.ofObject(
                revealViewImpl, CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealEvaluator.CIRCULAR_REVEAL, RevealState(x, y, finalRadius))
            val revealInfo =
                checkNotNull(revealViewImpl.revealInfo) {
                    "Caller must set a non-null RevealInfo before calling this."
                }
            val revealAnimator = ViewAnimationUtils.createCircularReveal(revealViewImpl as View, x.toInt(), y.toInt(),
                revealInfo.radius, finalRadius)
            val revealAnimatorSet = AnimatorSet()
            revealAnimatorSet.playTogether(objectAnimator, revealAnimator)
            return revealAnimatorSet
        }

        // Blocks the calling thread until the suspending aggregate call finishes. A
        // SecurityException is logged and rethrown unchanged, so callers can tell permission
        // failures apart. Any other exception, including a ClassCastException from a non-Map
        // result, is wrapped in a RuntimeException that keeps the cause.
        @JvmStatic
        fun aggregateQuery(client: HealthClient, request: AggregationRequest?): Map<*, *>? {
            try {
                return runBlocking { client.aggregate(request) } as Map<*, *>?
            } catch (e: SecurityException) {
                Log.e("HealthConnectBridge", "Security exception during aggregate query", e)
                throw e
            } catch (e: Exception) {
                Log.e("HealthConnectBridge", "Error during aggregate query", e)
                throw RuntimeException("聚合查询失败: ${e.message}", e)
            }
        }

        // Writes the separator before every element after the first. Null elements match the
        // CharSequence? branch and print as "null", as does a null separator. Example: ("-", [1,
        // 'a', null]) gives "1-a-null", and an empty list gives "".
        @JvmStatic
        fun joinWithSeparator(separator: String?, tokens: List<*>): String {
            return buildString {
                var i = 0
                for (element in tokens) {
                    if (++i > 1) append(separator)
                    if (element is CharSequence?) {
                        append(element as? CharSequence)
                    } else if (element is Char) {
                        append(element)
                    } else {
                        append(element.toString())
                    }
                }
            }
        }

        // Uses the same layout as packFloatPair, with width in the high bits and height in the low
        // bits. Each half is halved and repacked with Points.pack: 100 by 40 becomes 50 by 20.
        @JvmStatic
        fun getHalfSize(packedValue: Long): Long {
            // 9205357640488583168 is the packed value of an unspecified size
            check(packedValue != 9205357640488583168L) { "Size is unspecified" }
            val width = Float.fromBits((packedValue shr 32).toInt()) / 2.0f
            val height = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt()) / 2.0f
            return Points.pack(width, height)
        }

        @JvmStatic
        fun loadDrawable(context: Context, resId: Int): Drawable? = DrawableManager.get().getDrawable(context, resId)

        // Cache for getPreferences. In the code shown it is assigned only inside that method's
        // lock, and a null value makes the next call load it again.
        @JvmField
        var sharedPreferences: SharedPreferences? = null

        @JvmStatic
        @Throws(Exception::class)
        fun getPreferences(context: Context): SharedPreferences? {
            // Locking on the SharedPreferences class means concurrent first calls load the file
            // once. The context of the first successful call decides which preferences every later
            // caller gets.
            synchronized(SharedPreferences::class.java) {
                if (sharedPreferences == null) {
                    // Loaded under a lax thread policy because getSharedPreferences may read from
                    // disk.
                    sharedPreferences = callWithLaxStrictMode(Callable { context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE) }) as SharedPreferences?
                }
                return sharedPreferences
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun callWithLaxStrictMode(callable: Callable<*>): Any? {
            // Only the current thread's policy changes. The finally block restores it even when
            // the callable throws, and the exception still propagates to the caller.
            val originalThreadPolicy = StrictMode.getThreadPolicy()
            return try {
                StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
                callable.call()
            } finally {
                StrictMode.setThreadPolicy(originalThreadPolicy)
            }
        }

        @JvmStatic
        fun walkParentViews(connection: InputConnection?, editorInfo: EditorInfo, editText: TextView) {
            var partner: View?
            if (connection == null || editorInfo.hintText != null) return
            // Walks up the parent chain of the text view.
            var view: View? = editText
            // The also stores each parent in partner before the null test. A parent that is not a
            // View, such as the view root, ends the climb.
            while ((view?.parent as? View).also { partner = it } != null) {
                view = partner
            }
        }

        @JvmStatic
        @Synchronized
        fun logEvent(
            key: StatusNotifier?,
            state: PendingEvents?,
        ) {
            // Once the crash shield has flagged this class, the call does nothing. Any Throwable
            // raised inside, including a null key or state hitting !!, is handed to the shield
            // instead of propagating.
            if (CrashShieldHandler.isObjectCrashing(HealthConnectHelpers::class.java)) {
                return
            }

            try {
                // The stored events are read and the store cleared first, so the save below must
                // write back the merged whole. The @Synchronized shared with persistEvents keeps
                // this cycle from interleaving.
                val facebookAppEventsPersistence = AppEventDiskStore.readAndClearStore()
                facebookAppEventsPersistence.addEvents(key!!, state!!.eventsToPersist)
                AppEventDiskStore.saveEventsToDisk(facebookAppEventsPersistence)
            } catch (th: Throwable) {
                CrashShieldHandler.handleThrowable(th, HealthConnectHelpers::class.java)
            }
        }

        @JvmStatic
        @Synchronized
        fun persistEvents(eventsToPersist: EventCollection) {
            if (CrashShieldHandler.isObjectCrashing(HealthConnectHelpers::class.java)) {
                return
            }
            try {
                val facebookAppEventsPersistence = AppEventDiskStore.readAndClearStore()
                // All pairs are merged before a single save. A pair whose session is null throws,
                // the shield catches it, and nothing from this batch is saved.
                for (accessTokenAppIdPair in eventsToPersist.keySet()) {
                    val session = eventsToPersist.get(accessTokenAppIdPair)
                    if (session == null) {
                        throw IllegalStateException("Required value was null.")
                    }
                    facebookAppEventsPersistence.addEvents(
                        accessTokenAppIdPair,
                        session.eventsToPersist
                    )
                }
                AppEventDiskStore.saveEventsToDisk(facebookAppEventsPersistence)
            } catch (th: Throwable) {
                CrashShieldHandler.handleThrowable(th, HealthConnectHelpers::class.java)
            }
        }

        @JvmStatic
        fun clearRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            var index = fromIndex
            while (index < toIndex) {
                array[index] = null
                ++index
            }
        }

        // Reads the bits of the value as an unsigned number.
        @JvmStatic
        fun longToDouble(value: Long): Double {
            // The top 53 bits after ushr 11 are non-negative and fit a double exactly, then the
            // low 11 bits are added back. Example: -1L gives (2^53 - 1) * 2048 + 2047 = 2^64 - 1,
            // which rounds to 1.8446744073709552E19.
            return (value ushr 11).toDouble() * 2048 + (value and 0x7FFL)
        }

        @JvmStatic
        fun toAggregationType(query: Metric): AggregationType<*> {
            AggregationTypeMaps.firstTypes[query]?.let { return it }
            AggregationTypeMaps.secondTypes[query]?.let { return it }
            AggregationTypeMaps.thirdTypes[query]?.let { return it }
            AggregationTypeMaps.sixthTypes[query]?.let { return it }
            AggregationTypeMaps.fourthTypes[query]?.let { return it }
            AggregationTypeMaps.fifthTypes[query]?.let { return it }
            AggregationTypeMaps.seventhTypes[query]?.let { return it }
            AggregationTypeMaps.eighthTypes[query]?.let { return it }
            AggregationTypeMaps.ninthTypes[query]?.let { return it }
            AggregationTypeMaps.tenthTypes[query]?.let { return it }
            AggregationTypeMaps.eleventhTypes[query]?.let { return it }
            AggregationTypeMaps.twelfthTypes[query]?.let { return it }
            throw IllegalArgumentException("Unsupported aggregation type ${query.key()}")
        }

        @JvmStatic
        fun toTimeRangeFilter(record: TimeRange): TimeRangeFilter {
            val startTime = record.localStartTime
            // With no local start time, absolute instants are used for both ends. Otherwise, a
            // local-time filter is built from the local start and end times.
            return if (startTime == null) {
                TimeInstantRangeFilter.Builder()
                    .setStartTime(record.startTime)
                    .setEndTime(record.endTime)
                    .build()
            } else {
                LocalTimeRangeFilter.Builder()
                    .setStartTime(startTime)
                    .setEndTime(record.localEndTime)
                    .build()
            }
        }

    }
}
