/*
 * Gathers small static helpers. Most concatenate strings or append to a StringBuilder, and a few
 * log a message joined with a number or detail. Others map numeric fragment add/remove and
 * visibility states to names, and applyVisibility carries out a visibility state on a view,
 * logging each change when FragmentManager verbose logging is on. The SurfaceCombination helpers
 * add camera surface configs to a combination and push finished combinations into a list,
 * returning a fresh empty combination for the caller to keep building. Helpers that take a
 * StringBuilder modify it in place and return its whole contents.
 */
package app.fragment

import android.view.View
import android.view.ViewGroup

import androidx.camera.core.impl.SurfaceCombination
import androidx.camera.core.impl.SurfaceConfig
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.media3.common.util.Log

import enums.LoginTypes

import java.util.ArrayList
import java.util.HashMap

object FragmentUtils {
    @JvmStatic
    fun concatThreeStrings(s1: String, s2: String, s3: String) = s1 + s2 + s3

    @JvmStatic
    fun logWarnWithInt(value: Int, message: String, tag: String) {
        // Goes through media3's Log rather than android.util.Log; the number follows the message
        // directly, so message "count=" and 5 give "count=5".
        Log.w(tag, StringBuilder(message).append(value).toString())
    }

    @JvmStatic
    fun getAddRemoveStateName(state: Int) = when (state) {
        1 -> "NONE"
        2 -> "ADDING"
        3 -> "REMOVING"
        else -> "null"
    }

    @JvmStatic
    fun getVisibilityName(visibility: Int) = when (visibility) {
        1 -> "REMOVED"
        2 -> "VISIBLE"
        3 -> "GONE"
        4 -> "INVISIBLE"
        else -> "null"
    }

    @JvmStatic
    fun applyVisibility(state: Int, view: View) {
        // Only results 0 to 3 act; any other value from LoginTypes.ordinalOf leaves the view
        // untouched.
        when (LoginTypes.ordinalOf(state)) {
            0 -> {
                val parent = view.parent
                // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
                val group = if (parent is ViewGroup) parent else null
                if (group != null) {
                    // Level 2 is Log.VERBOSE, so these messages appear only when verbose fragment
                    // logging is on.
                    if (FragmentManager.isLoggingEnabled(2)) {
                        android.util.Log.v(
                            "FragmentManager",
                            "SpecialEffectsController: Removing view $view from container $group"
                        )
                    }
                    group.removeView(view)
                }
            }
            1 -> {
                if (FragmentManager.isLoggingEnabled(2)) {
                    android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to VISIBLE")
                }
                view.visibility = View.VISIBLE
            }
            2 -> {
                if (FragmentManager.isLoggingEnabled(2)) {
                    android.util.Log.v("FragmentManager", "SpecialEffectsController: Setting view $view to GONE")
                }
                view.visibility = View.GONE
            }
            3 -> {
                if (FragmentManager.isLoggingEnabled(2)) {
                    android.util.Log.v(
                        "FragmentManager",
                        "SpecialEffectsController: Setting view $view to INVISIBLE"
                    )
                }
                view.visibility = View.INVISIBLE
            }
        }
    }

    @JvmStatic
    fun scaleAndOffset(targetWidth: Int, currentWidth: Int, currentHeight: Int, targetHeight: Int) = (currentWidth * targetWidth / currentHeight) + targetHeight

    @JvmStatic
    fun addConfigAndCollect(
        videoConfigType: SurfaceConfig.ConfigType,
        videoConfigSize: SurfaceConfig.ConfigSize,
        surfaceCombination: SurfaceCombination,
        combinations: ArrayList<SurfaceCombination>,
        combinationToAdd: SurfaceCombination
    ): SurfaceCombination {
        // The config goes into surfaceCombination, while the list receives combinationToAdd, which
        // need not be the same object; the returned new combination starts the next round empty.
        surfaceCombination.addSurfaceConfig(SurfaceConfig.create(videoConfigType, videoConfigSize))
        combinations.add(combinationToAdd)
        return SurfaceCombination()
    }

    @JvmStatic
    fun collectCombination(
        surfaceCombination: ArrayList<SurfaceCombination>,
        surfaceCombination2: SurfaceCombination
    ): SurfaceCombination {
        surfaceCombination.add(surfaceCombination2)
        // Returns an empty combination so the caller can begin the next one.
        return SurfaceCombination()
    }

    @JvmStatic
    fun nextAsClassCast(iterator: Iterator<*>): ClassCastException {
        // Advances the iterator once, throwing NoSuchElementException when it is exhausted, and
        // returns the exception unthrown for the caller to throw.
        iterator.next()
        return ClassCastException()
    }

    @JvmStatic
    fun getFromEnd(offset: Int, list: List<*>): Any? = list[list.size - offset]

    @JvmStatic
    fun buildIntPairString(i1: Int, i2: Int, s1: String, s2: String) =
        StringBuilder(s1).append(i1).append(s2).append(i2).toString()

    @JvmStatic
    fun buildString(i1: Int, i2: Int, s1: String, s2: String, s3: String) =
        StringBuilder(s1).append(i1).append(s2).append(i2).append(s3).toString()

    @JvmStatic
    fun buildIntString(i: Int, s1: String, s2: String) = StringBuilder(s1).append(i).append(s2).toString()

    @JvmStatic
    fun appendLongAndString(l: Long, s: String, sb: StringBuilder): String {
        // Appends to the caller's builder, so the result includes whatever it held before.
        sb.append(l)
        sb.append(s)
        return sb.toString()
    }

    @JvmStatic
    fun appendExceptionMessage(exc: Exception, sb: StringBuilder): String {
        // A null message is appended as the text null.
        sb.append(exc.message)
        return sb.toString()
    }

    @JvmStatic
    fun appendObjectString(s1: String, obj: Fragment?, s2: String) = StringBuilder(s1).append(obj).append(s2).toString()

    @JvmStatic
    fun concatTwoStrings(s1: String, s2: String) = StringBuilder(s1).append(s2).toString()

    @JvmStatic
    fun joinThreeStrings(s1: String, s2: String, s3: String) = StringBuilder(s1).append(s2).append(s3).toString()

    @JvmStatic
    fun joinFiveStrings(s1: String, s2: String, s3: String, s4: String, s5: String) =
        StringBuilder(s1).append(s2).append(s3).append(s4).append(s5).toString()

    @JvmStatic
    fun appendIntAndChar(sb: StringBuilder, i: Int, c: Char): String {
        sb.append(i)
        sb.append(c)
        return sb.toString()
    }

    @JvmStatic
    fun appendIntAndString(sb: StringBuilder, i: Int, s: String): String {
        sb.append(i)
        sb.append(s)
        return sb.toString()
    }

    @JvmStatic
    fun appendTwoStrings(sb: StringBuilder, s1: String, s2: String): String {
        sb.append(s1)
        sb.append(s2)
        return sb.toString()
    }

    @JvmStatic
    fun buildIntPairBuilder(i1: Int, i2: Int, s1: String, s2: String, s3: String) =
        StringBuilder(s1).append(i1).append(s2).append(i2).append(s3)

    @JvmStatic
    fun newBuilderWith(s1: String) = StringBuilder().append(s1)

    @JvmStatic
    fun newBuilderWithTwo(s1: String, s2: String) = StringBuilder().append(s1).append(s2)

    @JvmStatic
    fun logDebugWithCount(count: Int, message: String, tag: String) {
        // Unlike the warning helpers, this writes through android.util.Log directly.
        android.util.Log.d(tag, StringBuilder(message).append(count).toString())
    }

    @JvmStatic
    fun putTwoEntries(v1: Int, map: HashMap<String, Int>, k1: String, v2: Int, k2: String) {
        // When k1 equals k2 the second put wins, leaving v2.
        map[k1] = v1
        map[k2] = v2
    }

    @JvmStatic
    fun addTwoSurfaceConfigs(
        configType: SurfaceConfig.ConfigType,
        configSize: SurfaceConfig.ConfigSize,
        surfaceCombination: SurfaceCombination,
        configType2: SurfaceConfig.ConfigType,
        configSize2: SurfaceConfig.ConfigSize
    ) {
        // Configs are added in argument order: the first type and size, then the second.
        surfaceCombination.addSurfaceConfig(SurfaceConfig.create(configType, configSize))
        surfaceCombination.addSurfaceConfig(SurfaceConfig.create(configType2, configSize2))
    }

    @JvmStatic
    fun logWarnConcat(message: String, detail: String, tag: String) {
        Log.w(tag, StringBuilder(message).append(detail).toString())
    }

    @JvmStatic
    fun concatPair(s1: String, s2: String) = s1 + s2
}
