/*
 * Runs thirteen two-argument suspend lambda bodies on one shared coroutine state machine, and
 * variant picks the body. A call to invoke or create first goes through createFor, which builds a
 * fresh copy holding the completion. invokeSuspend then runs that copy's body, and each body makes
 * at most one suspending call through callSuspend, passing the copy as its own continuation. If
 * the call suspends, the later resume re-enters invokeSuspend with label set to 1, and the body
 * finishes from there. Each body reads its inputs from value and owner and casts them to its own
 * types, so callers must pass objects of the types the chosen variant expects.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS") // SuspendLambda and throwOnFailure are the stdlib's own coroutine machinery

package app.bridge

import app.media.o0_2
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.work.Logger
import app.interaction.Interaction
import app.interaction.InteractionSource
import app.ripple.RippleNode
import app.state.FloatTarget
import com.guangshen.beambox.R
import i0.b2_2
import i0.t
import i0.y1_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import l1.o_2
import s1.j2

/**
 * Several two-argument suspend lambda bodies merged into one class; [variant] selects
 * which body runs, [value] and [owner] hold its captured or received arguments.
 */
class BridgeSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Holds 0 before the body starts. Each body sets it to 1 just before its one suspending call,
     * so a resume takes the branch that only rethrows a failed result. Any other value makes the
     * body throw IllegalStateException.
     */
    var label: Int = 0
    /**
     * Selects the body in both createFor and invokeSuspend and never changes on an instance. In
     * createFor, a variant outside 0 to 11 makes a copy with variant 12.
     */
    val variant: Int
    /**
     * The second argument, which each body casts to the type it needs. createFor copies it
     * unchanged into every copy.
     */
    val owner: Any?
    var value: Any? = null

    /**
     * Used when value is supplied per run: createFor builds the copy with this constructor and
     * then stores the run's argument into value.
     */
    constructor(owner: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.owner = owner
    }

    /**
     * Used when value is captured up front: createFor passes this.value along, so every copy of
     * such a lambda sees the same captured object.
     */
    constructor(value: Any?, owner: Any?, completion: Continuation<Any?>?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.value = value
        this.owner = owner
    }

    /**
     * The standard library's coroutine start path reaches the lambda here, with its argument and
     * completion. Delegating to createFor makes starts through this path copy value exactly as
     * invoke does.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        createFor(value, completion as Continuation<Any?>) as Continuation<Unit>

    /**
     * Variants 1, 2, 3, 4, 9 and 12 take the passed value, for example a new ProducerScope or
     * collector each run. Variants 0, 5, 6, 7, 8, 10 and 11 ignore it and reuse the captured
     * this.value. Every result is a new instance with label 0, so the receiver itself never runs
     * and can be started any number of times.
     */
    private fun createFor(value: Any?, completion: Continuation<Any?>): Continuation<Any?> =
        when (variant) {
            0 -> BridgeSuspendLambda(this.value, owner, completion, 0)
            1 -> BridgeSuspendLambda(owner, completion, 1).also { it.value = value }
            2 -> BridgeSuspendLambda(owner, completion, 2).also { it.value = value }
            3 -> BridgeSuspendLambda(owner, completion, 3).also { it.value = value }
            4 -> BridgeSuspendLambda(owner, completion, 4).also { it.value = value }
            5 -> BridgeSuspendLambda(this.value, owner, completion, 5)
            6 -> BridgeSuspendLambda(this.value, owner, completion, 6)
            7 -> BridgeSuspendLambda(this.value, owner, completion, 7)
            8 -> BridgeSuspendLambda(this.value, owner, completion, 8)
            9 -> BridgeSuspendLambda(owner, completion, 9).also { it.value = value }
            10 -> BridgeSuspendLambda(this.value, owner, completion, 10)
            11 -> BridgeSuspendLambda(this.value, owner, completion, 11)
            else -> BridgeSuspendLambda(owner, completion, 12).also { it.value = value }
        }

    /**
     * Makes a copy for argument p1 and continuation p2, then runs its first step right away with a
     * successful Unit. The return value is either the body's result or COROUTINE_SUSPENDED, in
     * which case p2 gets the outcome later when the copy completes.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val lambda = createFor(p1, p2 as Continuation<Any?>) as BridgeSuspendLambda
        if (variant == 8) {
            // This body never completes normally, so the call always reports suspension.
            lambda.invokeSuspend(Result.success(Unit))
            return COROUTINE_SUSPENDED
        }
        return lambda.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Every branch follows one shape. At label 0 it checks the start result and issues a
        // single call through callSuspend. At label 1 it rethrows any failure from that call and
        // goes on to the body's finishing steps.
        when (variant) {
            0 -> {
                val holder = value as LayoutExecutorHolder
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    val windowLayout = holder.windowLayout
                    val activity = owner as Activity
                    // Gives a flow of window layout info for this activity; the collection below
                    // runs as long as that flow keeps going.
                    val layoutFlow = windowLayout.windowLayoutInfo(activity)
                    // The layout flow is mapped through the holder and then made distinct before
                    // collection.
                    val resultFlow = FlowTransformer(layoutFlow, holder, 0).distinctUntilChanged()
                    val collector = CallbackAction(holder, 0)
                    // The label is set before the call so that, if the call suspends, the resumed
                    // invokeSuspend skips the start branch instead of starting the collection a
                    // second time.
                    label = 1
                    if (callSuspend { resultFlow.collect(collector) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return Unit
            }
            1 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    @Suppress("UNCHECKED_CAST")
                    val scope = value as ProducerScope<Any?>
                    // value is the ProducerScope given to this run; source.c receives it, and the
                    // body returns Unit once that call returns.
                    val source = owner as cg.e_2
                    label = 1
                    if (callSuspend { source.c(scope) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return Unit
            }
            2 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    @Suppress("UNCHECKED_CAST")
                    val collector = value as FlowCollector<Any?>
                    // Hands the collector given to this run to source.f, and completes with Unit
                    // after that call returns.
                    val source = owner as cg.f_2
                    label = 1
                    if (callSuspend { source.f(collector) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return Unit
            }
            3 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    val item = value
                    @Suppress("UNCHECKED_CAST")
                    val collector = owner as FlowCollector<Any?>
                    label = 1
                    if (callSuspend { collector.emit(item) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return Unit
            }
            4 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        // A resume ends this body with Unit once the collection has finished
                        // without failure.
                        result.throwOnFailure()
                        return Unit
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    val scope = value as CoroutineScope
                    val node = owner as RippleNode
                    // The node's interaction flow is collected with a collector built from the
                    // node and the scope received for this run.
                    val interactions = node.interactionSource.interactions
                    val collector = SuspendCollector(node, scope, 4)
                    label = 1
                    callSuspend { interactions.collect(collector) }
                    return coroutine_suspended
                }
            }
            5 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    // The c field of the captured value is cast to t and passed, along with 0.0f
                    // and options, to t.a. The body returns Unit after that call.
                    val target = (value as d1.a_2).c as t
                    val options = owner as y.f_2
                    label = 1
                    if (callSuspend { t.a(target, 0.0f, options) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return Unit
            }
            6 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                // On a resume, the aggregate response arrives inside result, so it is read here
                // before the label check; on the first run it is replaced by the direct return of
                // the call.
                var response: Any? = result.getOrNull()
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    val client = value as HealthConnectClient
                    val request = owner as AggregateRequest
                    label = 1
                    response = callSuspend { client.aggregate(request) }
                    if (response === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                val aggregation = response as AggregationResult
                val metric = StepsRecord.COUNT_TOTAL
                // The result converts the stored long or double value as the metric says.
                val converted: Any? = aggregation[metric]
                // When the response holds no data for the metric, the lookup gives null, so
                // stepCount falls back to 0 and the map returned is {COUNT_TOTAL: 0}. With 1234
                // steps recorded, the map is {COUNT_TOTAL: 1234}.
                val steps = converted as Long?
                val stepCount = steps ?: 0L
                Log.d("HealthConnectBridge", "Aggregate query result - Steps: " + stepCount)
                // The map is the lambda's result, and its key is the metric object itself.
                return mapOf(metric to stepCount)
            }
            7 -> {
                // Both are read before the label check because the success path and the catch
                // block both use them.
                val recomposer = value as b2_2
                val view = owner as View
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    // Only the first run checks result outside the try. On a resume the check runs
                    // inside it, so a failure delivered by resumption still reaches the cleanup in
                    // the catch.
                    result.throwOnFailure()
                }
                try {
                    if (currentLabel != 0) {
                        result.throwOnFailure()
                    } else {
                        label = 1
                        // Suspends until the state flow r emits ShutDown; first stops collecting
                        // at that one match.
                        if (callSuspend { recomposer.r.first { it == b2_2.State.ShutDown } } === coroutine_suspended) {
                            return coroutine_suspended
                        }
                    }
                } catch (throwable: Throwable) {
                    // Detach the recomposer from the view before passing the failure on.
                    if (j2.b(view) === recomposer) {
                        view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                    }
                    throw throwable
                }
                // The tag is cleared only when j2.b(view) returns this same recomposer, so a
                // composition context that another recomposer set on the view stays in place.
                if (j2.b(view) === recomposer) {
                    view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                }
                return Unit
            }
            8 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    // A SharedFlow collection never completes normally, so the throw after it is
                    // reached only for typing. The body ends through cancellation or an exception.
                    val source = value as SharedFlow<*>
                    val collector = CallbackAction(owner as FloatTarget, 2)
                    label = 1
                    if (callSuspend { source.collect(collector) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                throw KotlinNothingValueException()
            }
            9 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    @Suppress("UNCHECKED_CAST")
                    val scope = value as ProducerScope<Any?>
                    val controller = owner as u6.c_2
                    // The listener is built from the controller and from the producer scope
                    // received for this run.
                    val listener = u6.b_2(controller, scope)
                    val tracker = controller.a
                    // Locking on tracker.c guards the listener set d and the state e, so the size
                    // check and the first state read happen as one step.
                    synchronized(tracker.c) {
                        // add returns false for a listener already in d, so a duplicate is neither
                        // counted again nor sent the state.
                        if (tracker.d.add(listener)) {
                            // The first listener reads the initial state and starts tracking.
                            if (tracker.d.size == 1) {
                                tracker.e = tracker.a()
                                Logger.get().debug(
                                    Logger.tagWithPrefix("ConstraintTracker"),
                                    tracker.javaClass.simpleName + ": initial state = " + tracker.e
                                )
                                tracker.c()
                            }
                            // Each newly added listener gets the current state at once, not only
                            // the first one.
                            listener.a(tracker.e)
                        }
                    }
                    // awaitClose keeps the producer running until its channel is closed or
                    // cancelled, and then runs onClose.
                    val onClose = y1_2(owner as u6.c_2, listener, 5)
                    label = 1
                    if (callSuspend { scope.awaitClose(onClose) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return Unit
            }
            10 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    // Emits the captured interaction into the captured source; variants 10 and 11
                    // run identical steps.
                    val source = value as InteractionSource
                    val interaction = owner as Interaction
                    label = 1
                    if (callSuspend { source.emit(interaction) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return Unit
            }
            11 -> {
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    val source = value as InteractionSource
                    val interaction = owner as Interaction
                    label = 1
                    if (callSuspend { source.emit(interaction) } === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return Unit
            }
            else -> {
                // Holds the body's return value: Unit, or COROUTINE_SUSPENDED when the gesture
                // call suspends.
                var unit: Any? = Unit
                val coroutine_suspended = COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        result.throwOnFailure()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    result.throwOnFailure()
                    val pointerScope = value as o_2
                    val source = owner as z.g_2
                    label = 1
                    // The callbacks are built from source and pointerScope and joined by a0.n_2.
                    // They run inside a child coroutineScope, so the body waits for every
                    // coroutine that scope starts before returning.
                    val onStart = z.f_2(source, null)
                    val onEnd = o0_2(source, 27)
                    val defaults = a0.p_2.a
                    val onCancel = a0.f_2(pointerScope)
                    val gestures = a0.n_2(pointerScope, onStart, onEnd, onCancel, null)
                    var scoped = callSuspend { coroutineScope { gestures.invoke(this) } }
                    if (scoped !== coroutine_suspended) {
                        scoped = unit
                    }
                    if ((if (scoped !== coroutine_suspended) unit else scoped) === coroutine_suspended) {
                        unit = coroutine_suspended
                    }
                }
                return unit
            }
        }
    }

    /**
     * Runs a suspending call with this state machine as its continuation: returns the call's
     * result, or COROUTINE_SUSPENDED when it suspended (it then resumes this lambda).
     */
    private fun callSuspend(block: suspend () -> Any?): Any? = block.startCoroutineUninterceptedOrReturn(this)
}
