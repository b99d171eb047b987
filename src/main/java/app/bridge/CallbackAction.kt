/*
 * Collects flow values and picks its behavior by kind. Kind 0 gives a folding feature to a sliding
 * pane layout and animates the relayout. Kind 1 filters a batch of records against a time range
 * and adds the matches to a result collection. Any other kind writes a number into a float state.
 * The meaning of first changes with kind: it is a layout holder, a record consumer that is also an
 * ApiCallback, or a FloatTarget.
 */
package app.bridge

import androidx.slidingpanelayout.widget.SlidingPaneLayout
import androidx.window.layout.FoldingFeature

import app.aggregation.overlapFraction
import app.animation.cubicBezierInterpolator
import app.common.ApiCallback
import app.common.NotDone
import app.common.RecordConsumer
import app.common.TimeRange
import app.flow.FlowCollector
import app.records.InstantRecord
import app.records.LevelSample
import app.records.MeasuredRecord
import app.records.PointSample
import app.records.RateSample
import app.records.Record
import app.records.SeriesRecord
import app.registry.recordTypeNames
import app.state.FloatTarget
import app.time.isInRange
import app.transition.BoundsTransition
import app.transition.Transition
import app.transition.beginDelayedTransition

/**
 * The kind is fixed at construction, so each instance handles only one shape of value; a value of
 * the wrong type for the kind fails its cast with ClassCastException.
 */
class CallbackAction(val first: Any?, val kind: Int) : FlowCollector {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val feature = value as FoldingFeature
                val holder = (first as LayoutExecutorHolder).holder
                // A null holder makes the feature update do nothing: no field is set and no
                // transition starts.
                if (holder != null) {
                    val slide = holder.layout as SlidingPaneLayout
                    // The transition is begun before requestLayout so that the resulting bounds
                    // change is animated.
                    // The pane layout's folding feature is its own package-private field.
                    SlidingPaneLayout::class.java.getDeclaredField("mFoldingFeature").also { it.isAccessible = true }.set(slide, feature)
                    val transition: Transition = BoundsTransition()
                    transition.setDuration(300L)
                    transition.setInterpolator(cubicBezierInterpolator(0.2f, 0.0f, 0.0f, 1.0f))
                    beginDelayedTransition(slide, transition)
                    slide.requestLayout()
                }
            }
            1 -> {
                val consumer = first as RecordConsumer
                for (record in value as List<Record>) {
                    // The consumer's secondary holds the query range and its primary collects the
                    // matches.
                    val callback = consumer as ApiCallback
                    val range = callback.secondary as TimeRange
                    val matches = when {
                        // An instant record matches when its single time, read with its zone
                        // offset, falls in the range.
                        record is InstantRecord -> isInRange(
                            record.time,
                            range,
                            record.zoneOffset
                        )
                        // A measured record needs a non-null measurement and a positive overlap
                        // fraction with the range; an overlap of exactly 0.0 does not count.
                        record is MeasuredRecord -> record.measurement != null && overlapFraction(record, range) > 0.0
                        // A series record matches if at least one sample's time is in range; any
                        // stops at the first hit, so later samples, even of an unsupported type,
                        // are never examined.
                        record is SeriesRecord -> record.samples.any { sample ->
                            val time = when (sample) {
                                is PointSample -> sample.time
                                is RateSample -> sample.time
                                is LevelSample -> sample.time
                                else -> throw IllegalStateException("Unsupported type for time: $sample")
                            }
                            isInRange(time, range, record.zoneOffset)
                        }
                        else -> throw IllegalStateException(
                            "Unsupported record type for aggregation fallback: ${recordTypeNames[record::class]}"
                        )
                    }
                    // Matches are added in input order. A record that does not match is skipped
                    // quietly, but an unsupported record type ends the whole batch with the
                    // exception above, after earlier matches have already been added.
                    if (matches) {
                        (callback.primary as NotDone).add(record)
                    }
                }
            }
            else -> {
                // Any Number is accepted; a Double or Long is narrowed to Float, so precision
                // beyond float range is lost.
                val floatValue = (value as Number).toFloat()
                (first as FloatTarget).state.update(floatValue)
            }
        }
    }
}
