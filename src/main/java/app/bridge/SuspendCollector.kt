/*
 * One collector class whose behavior is picked by kind. Kind 0 pulls a folding feature out of
 * window layout updates, and kind 1 drops consecutive duplicate values. Kind 2 stores the first
 * value that matches a predicate and then ends collection. Kinds 3 and 4 route press and other
 * interactions to ripple drawing or to a state layer, and any other kind hands pipeline events to
 * a handler. The first and second fields carry the inputs for each kind, such as the downstream
 * collector, a shared last-value box, or the ripple owner and its coroutine scope.
 */
package app.bridge

import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo
import app.ripple.RippleHostView

import app.coroutines.TaskScope
import app.flow.DistinctFlow
import app.flow.FlowCollector
import core.flow.AbortFlowException
import app.flow.internal.FlowMarkers
import app.interaction.Interaction
import app.interaction.PressCancel
import app.interaction.PressInteraction
import app.interaction.PressRelease
import app.interaction.PressStart
import app.media.Color
import app.node.invalidateDraw
import app.pipeline.PipelineEvent
import app.pipeline.PipelineHandler
import app.ripple.RippleAlpha
import app.ripple.RippleIndication
import app.ripple.RippleNode
import app.ripple.createRippleContainer
import app.statelayer.StateLayer
import app.target.EventTarget

import kotlin.jvm.internal.Ref

/**
 * Both constructors set the same three fields; the first one fixes kind to 1 and does not store
 * its flow argument.
 */
class SuspendCollector : FlowCollector {
    val kind: Int
    val second: Any?
    val first: Any?

    constructor(flow: DistinctFlow, lastValue: Ref.ObjectRef<Any?>, downstream: FlowCollector) {
        // Here second is the last-value box shared across emits, and first is the downstream
        // collector.
        kind = 1
        second = lastValue
        first = downstream
    }

    constructor(first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val downstream = first as FlowCollector
                val layoutInfo = value as WindowLayoutInfo
                // Forwards only the first folding feature of the layout, if any
                val feature = (layoutInfo.displayFeatures as Iterable<*>).firstOrNull { it is FoldingFeature } as? FoldingFeature
                // Layout values with no folding feature emit nothing downstream.
                if (feature != null) {
                    downstream.emit(feature)
                }
            }
            1 -> {
                val lastValue = second as Ref.ObjectRef<Any?>
                // A box holding FlowMarkers.UNSET lets the value through no matter what; otherwise
                // equals decides, so with a box already holding 1, the values 1, 1, 2, 1 forward
                // only 2 and 1.
                val previous = lastValue.element
                // Skips values equal to the previous one
                if (previous === FlowMarkers.UNSET || previous != value) {
                    // The box is updated before the downstream emit, so the value stays recorded
                    // even if downstream throws.
                    lastValue.element = value
                    (first as FlowCollector).emit(value)
                }
            }
            2 -> {
                // The predicate suspends. On its first true result the value is stored in the box,
                // and AbortFlowException, carrying this collector, ends the upstream collection; a
                // false result lets collection go on.
                if ((first as suspend (Any?) -> Boolean)(value)) {
                    (second as Ref.ObjectRef<Any?>).element = value
                    throw AbortFlowException(this)
                }
            }
            3 -> {
                val interaction = value as Interaction
                val indication = first as RippleIndication
                if (interaction is PressStart) {
                    // The ripple container is created on the first press and cached on the
                    // indication for later presses.
                    var container = indication.container
                    if (container == null) {
                        container = createRippleContainer(indication.view)
                        indication.container = container
                    }
                    val hostView = container.a(indication)
                    hostView.b(
                        interaction,
                        indication.view,
                        indication.bounded,
                        indication.radius,
                        (indication.color.value as Color).value,
                        (indication.rippleAlpha.value as RippleAlpha).pressedAlpha,
                        indication.onInvalidateRipple
                    )
                    // The host view is stored so that a later release or cancel can reach it; both
                    // call the same method on it and do nothing if no press has stored a host.
                    indication.hostView.value = hostView
                } else if (interaction is PressRelease) {
                    (indication.hostView.value as RippleHostView?)?.d()
                } else if (interaction is PressCancel) {
                    (indication.hostView.value as RippleHostView?)?.d()
                } else {
                    // Interactions other than press start, release and cancel go to the state
                    // layer, which runs them in the scope held in second.
                    indication.stateLayer.handleInteraction(interaction, second as TaskScope)
                }
            }
            4 -> {
                val interaction = value as Interaction
                val node = first as RippleNode
                // Presses are queued in pendingInteractions while the node has no valid size,
                // instead of being drawn.
                if (interaction is PressInteraction) {
                    if (node.hasValidSize) {
                        node.addRipple(interaction)
                    } else {
                        node.pendingInteractions.add(interaction)
                    }
                } else {
                    val scope = second as TaskScope
                    var stateLayer = node.stateLayer
                    // The state layer is created on the first interaction that is not a press, and
                    // a redraw is requested before it is stored on the node.
                    if (stateLayer == null) {
                        stateLayer = StateLayer(node.bounded, node.rippleAlpha)
                        invalidateDraw(node)
                        node.stateLayer = stateLayer
                    }
                    stateLayer.handleInteraction(interaction, scope)
                }
            }
            else -> {
                // Any kind outside 0 to 4 lands here, so first must be a PipelineHandler and
                // second its EventTarget.
                val event = value as PipelineEvent
                (first as PipelineHandler).handle(second as EventTarget, event)
            }
        }
    }
}
