/*
 * Serves several unrelated roles, each selected by the constructor used and by kind, and each
 * giving target and count its own meaning. One role is a click action that moves a
 * BottomSheetBehavior to the state held in count. Another treats target as a growable LongArray
 * holding a set of distinct longs, with count as the number in use. The XML constructor fills a
 * SparseArray of StateDefinition keyed by id, and findMatchingState later reads it. In its other
 * roles the class delegates VectorSpec calls to a ThirdPartyLoginManager, handles a Retrofit
 * response for a PollyWorkActivity, and formats an animation result in toString when kind is 9.
 */
package state

import actions.ViewClickAction
import android.content.Context
import android.content.res.XmlResourceParser
import android.util.SparseArray
import android.util.Xml
import android.view.View
import animation.EasingCurve
import animation.TimedSpec
import animation.VectorSpec
import animation.VectorValue
import com.example.nn20.activity.PollyWorkActivity
import com.example.nn20.network.model.BaseResponse
import com.example.nn20.utils.KLog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import login.ThirdPartyLoginManager
import motion.StateDefinition
import motion.StateVariant
import androidx.constraintlayout.widget.R.styleable as StyleableIds
import org.xmlpull.v1.XmlPullParserException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import support.IndexedRunnable
import app.tasks.ConfigCheckTask
import transition.AnimatedState
import java.io.IOException

class StateSetParser(
    @JvmField var target: Any?,
    @JvmField var count: Int,
    @JvmField val kind: Int
) : ViewClickAction, Callback<Nothing>, VectorSpec {

    /**
     * The byte only selects this overload; target starts null and count starts at 0.
     */
    constructor(marker: Byte, kind: Int) : this(null, 0, kind)

    constructor(values: Array<Any?>, count: Int, kind: Int) : this(values as Any?, count, kind)

    /**
     * Starts with a zeroed ByteArray of the given size, count 0 and kind 6.
     */
    constructor(size: Int) : this(ByteArray(size), 0, 6)

    /**
     * Kind 10: TimedSpec(count, easing) is wrapped in a ThirdPartyLoginManager, which
     * getStartValue and getEndValue delegate to.
     */
    constructor(count: Int, easing: EasingCurve) : this(ThirdPartyLoginManager(TimedSpec(count, easing)), count, 10)

    /**
     * count is used as the bottom-sheet state to set, and the method always returns true.
     */
    override fun onClick(view: View): Boolean {
        (target as BottomSheetBehavior<*>).setState(count)
        return true
    }

    /**
     * Duplicates are ignored. When the array is full it grows to the larger of count + 1 and twice
     * its size, so 4 values in 4 slots grow to 8 slots, the new value lands at index 4 and count
     * becomes 5, while a zero-length array grows to 1 slot.
     */
    fun addValue(l: Long) {
        if (!containsValue(l)) {
            var i = count
            
            @Suppress("UNCHECKED_CAST")
            if (i >= (target as LongArray).size) {
                @Suppress("UNCHECKED_CAST")
                val newArray = (target as LongArray).copyOf(maxOf(i + 1, (target as LongArray).size * 2))
                target = newArray
            }
            
            @Suppress("UNCHECKED_CAST")
            (target as LongArray)[i] = l
            
            if (i >= count) {
                count = i + 1
            }
        }
    }

    /**
     * Only the first count slots are scanned; stale values beyond count never match.
     */
    fun containsValue(l: Long): Boolean {
        var i = 0
        while (i < count) {
            @Suppress("UNCHECKED_CAST")
            if ((target as LongArray)[i] == l) {
                return true
            }
            i++
        }
        return false
    }

    /**
     * Shifts later entries left to keep order, so removing index 1 from [a, b, c] leaves [a, c]
     * with count 2; an index at or past count is ignored.
     */
    fun removeAt(i: Int) {
        if (i < count) {
            var j = i
            while (j < count - 1) {
                @Suppress("UNCHECKED_CAST")
                (target as LongArray)[j] = (target as LongArray)[j + 1]
                j++
            }
            count--
        }
    }

    /**
     * Kind 8: count starts at -1 as the default state id and is replaced by the resource id at
     * StateSet attribute index 0 when present.
     */
    constructor(context: Context, parser: XmlResourceParser) : this(SparseArray<Any>(), -1, 8) {
        SparseArray<Any>()
        val obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(parser), StyleableIds.StateSet)
        val indexCount = obtainStyledAttributes.indexCount

        for (position in 0 until indexCount) {
            val index = obtainStyledAttributes.getIndex(position)
            if (index == 0) {
                count = obtainStyledAttributes.getResourceId(index, count)
            }
        }

        // The attributes are recycled before the XML walk, since nothing below reads them.
        obtainStyledAttributes.recycle()
        try {
            var eventType = parser.eventType
            var state: StateDefinition? = null

            // XmlPullParser event codes drive the walk: 2 is a start tag, 1 ends the document and
            // stops, and 3 is an end tag, where the walk stops only at the closing StateSet.
            while (true) {
                when (eventType) {
                    0 -> parser.name
                    2 -> {
                        val name = parser.name
                        when (name) {
                            "Variant" -> {
                                val variant = StateVariant(context, parser)
                                // A Variant attaches to the most recent State; one that appears
                                // before any State is parsed and then dropped.
                                if (state != null) {
                                    state.variants.add(variant)
                                }
                            }
                            "State" -> {
                                // States are keyed by their id, so a later State with the same id
                                // replaces the earlier one.
                                state = StateDefinition(context, parser)
                                @Suppress("UNCHECKED_CAST")
                                (target as SparseArray<Any>).put(state.id, state)
                            }
                            "LayoutDescription" -> { /* no-op */ }
                            "StateSet" -> { /* no-op */ }
                        }
                    }
                    1 -> return
                    3 -> {
                        if ("StateSet" == parser.name) {
                            return
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: XmlPullParserException) {
            // On a parse or read error, the states stored so far stay in the array and the
            // constructor finishes normally.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * With -1, the state at index 0 of the array (the lowest key) is used and a missing variant
     * match returns -1. Any other id is looked up directly; when no variant matches it falls back
     * to the state's constraintId, and an unknown id returns -1.
     */
    fun findMatchingState(stateId: Int): Int {
        val position = -1f
        val states = target as SparseArray<*>
        val state: StateDefinition?

        if (-1 == stateId) {
            if (stateId == -1) {
                state = states.valueAt(0) as StateDefinition?
            } else {
                state = states.get(-1) as StateDefinition?
            }
            if (state != null) {
                var variantIndex = -1
                for (index in 0 until state.variants.size) {
                    val variant = state.variants[index] as StateVariant
                    // Both coordinates passed to the variant are -1f, so matching does not depend
                    // on any position.
                    if (variant.matches(position, position)) {
                        variantIndex = index
                        break
                    }
                }
                if (-1 == variantIndex) {
                    return -1
                }
                return if (variantIndex == -1) {
                    state.constraintId
                } else {
                    (state.variants[variantIndex] as StateVariant).constraintId
                }
            }
        } else {
            state = states.get(stateId) as StateDefinition?
            if (state != null) {
                var variantIndex = -1
                for (index in 0 until state.variants.size) {
                    val variant = state.variants[index] as StateVariant
                    if (variant.matches(position, position)) {
                        variantIndex = index
                        break
                    }
                }
                return if (variantIndex == -1) {
                    state.constraintId
                } else {
                    (state.variants[variantIndex] as StateVariant).constraintId
                }
            }
        }
        return -1
    }

    override fun getStartValue(time: Long, first: VectorValue, second: VectorValue, third: VectorValue): VectorValue {
        // Both VectorSpec methods forward all four arguments unchanged to the wrapped
        // ThirdPartyLoginManager.
        return (target as ThirdPartyLoginManager).getStartValue(time, first, second, third)
    }

    override fun getEndValue(time: Long, first: VectorValue, second: VectorValue, third: VectorValue): VectorValue {
        return (target as ThirdPartyLoginManager).getEndValue(time, first, second, third)
    }

    override fun onFailure(call: Call<Nothing>, e: Throwable) {
        // Logs the failure message and then posts ConfigCheckTask(this, 25) to the activity's UI
        // thread.
        KLog.error("领取奖励网络请求失败: ${e.message}")
        (target as PollyWorkActivity).runOnUiThread(ConfigCheckTask(this, 25))
    }

    // Callback<Nothing> is the raw Callback to Java, so the task screen can enqueue this on its
    // Call<BaseResponse>.
    override fun onResponse(call: Call<Nothing>, response: Response<Nothing>) {
        val activity = target as PollyWorkActivity
        // Only a successful response with a body acts; the body is cast to BaseResponse, and a
        // code of 200 posts IndexedRunnable(this, count, 11) while any other code posts
        // ConfigCheckTask(body, 24).
        if (response.isSuccessful && response.body() != null) {
            val body = response.body() as BaseResponse
            KLog.debug("领取任务奖励响应：${Gson().toJson(body)}")
            if (body.code == 200) {
                activity.runOnUiThread(IndexedRunnable(this, count, 11))
            } else {
                activity.runOnUiThread(ConfigCheckTask(body, 24))
            }
        }
    }

    override fun toString(): String {
        // For kind 9, count 1 or 2 names the end reason and any other count prints null, so count
        // 2 gives AnimationResult(endReason=Finished, endState=...).
        return if (kind == 9) {
            val reason = when (count) {
                1 -> "BoundReached"
                2 -> "Finished"
                else -> "null"
            }
            "AnimationResult(endReason=" + reason + ", endState=" + (target as AnimatedState) + ')'
        } else {
            super.toString()
        }
    }
}
