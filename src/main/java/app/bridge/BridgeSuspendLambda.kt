package app.bridge

import app.media.o0_2
import ag.u
import android.app.Activity
import android.util.Log
import android.view.View
import androidx.fragment.app.d0_2
import bg.c0_2
import bg.e0_2
import bg.s_2
import bg.v_2
import core.functional.q_2
import com.guangshen.beambox.R
import df.b0_2
import f0.n_2
import i0.b2_2
import i0.t
import i0.y1_2
import l1.o_2
import pf.p_2
import q4.z1_2
import s1.d1_2
import s1.j2
import yf.a0_2
import yf.z_2

/**
 * Several two-argument suspend lambda bodies merged into one class; [variant] selects
 * which body runs, [value] and [owner] hold its captured or received arguments.
 */
class BridgeSuspendLambda : jf.j_2, p_2 {
    /**
     * Resume point of the state machine: 0 before the first step, 1 after the single suspending
     * call; any other value makes the body throw.
     */
    var label: Int = 0
    /**
     * Fixed at construction; create() copies it so each fresh instance runs the same body.
     */
    val variant: Int
    val owner: Any?
    var value: Any? = null

    /**
     * Used by variants whose received argument arrives through create(); value is filled in
     * afterwards.
     */
    constructor(owner: Any?, completion: gf.g_2?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.owner = owner
    }

    /**
     * Used by variants that capture value up front; create() passes the captured value on and
     * ignores the received one.
     */
    constructor(value: Any?, owner: Any?, completion: gf.g_2?, variant: Int) : super(2, completion) {
        this.variant = variant
        this.value = value
        this.owner = owner
    }

    /**
     * Variants 1, 2, 3, 4, 9 and 12 take the received argument as value; the rest keep the
     * captured value and drop the received one.
     */
    override fun create(value: Any?, completion: gf.g_2): gf.g_2 =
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

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Each call runs on a fresh instance with label 0, so this instance's label is never
        // reused across calls.
        val lambda = create(p1, p2 as gf.g_2) as BridgeSuspendLambda
        // Variant 8 ends by throwing after its collection returns, so its normal return value is
        // never a real result.
        if (variant == 8) {
            // This body never completes normally, so the call always reports suspension.
            lambda.invokeSuspend(q_2.a)
            return hf.a_2.COROUTINE_SUSPENDED
        }
        return lambda.invokeSuspend(q_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (variant) {
            0 -> {
                // The holder comes from value, which variant 0 captures at construction rather
                // than receiving in create().
                val holder = value as LayoutExecutorHolder
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                // Label 1 means the collection resumed and finished; the stored result is checked
                // for failure before returning.
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val windowLayout = holder.windowLayout
                    val activity = owner as Activity
                    val layoutSource = a0.n_2(windowLayout, activity, null, 1)
                    val layoutFlow = s_2(layoutSource)
                    // The layout flow is mapped through the holder and then passed through
                    // bg.w_2.b before collection.
                    val resultFlow = bg.w_2.b(MappedFlow(layoutFlow, holder, 0))
                    val collector = ForwardingCollector(holder, 0)
                    // Label is set before the call so a resumption continues in the label 1 branch
                    // instead of starting again.
                    label = 1
                    if (resultFlow.b(collector, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return q_2.a
            }
            1 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val scope = value as u
                    val source = owner as cg.e_2
                    label = 1
                    if (source.c(scope, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return q_2.a
            }
            2 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val collector = value as bg.g_2
                    val source = owner as cg.f_2
                    label = 1
                    if (source.f(collector, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return q_2.a
            }
            3 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val item = value
                    val collector = owner as bg.g_2
                    label = 1
                    if (collector.d(item, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return q_2.a
            }
            4 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                        // Variant 4 returns Unit only on resumption; the first pass always reports
                        // suspension.
                        return q_2.a
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val scope = value as z_2
                    val node = owner as n_2
                    val interactions = (node.v as b0.h_2).a
                    val collector = ScopedCollector(node, scope, 4)
                    label = 1
                    // The return value of this call is ignored; the body always suspends here,
                    // whatever the call returns.
                    v_2.k(interactions, collector, this)
                    return coroutine_suspended
                }
            }
            5 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    // The target is read from field c of the captured d1.a_2 and cast to t.
                    val target = (value as d1.a_2).c as t
                    val options = owner as y.f_2
                    label = 1
                    if (t.a(target, 0.0f, options, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return q_2.a
            }
            6 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                // Holds the immediate result of the request, or on resumption the result passed
                // back in.
                var response = result
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val client = value as d4.c_2
                    val request = owner as s4.a_2
                    label = 1
                    response = client.h(request, this)
                    if (response === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                // Reached both when the request returns at once and after resuming, so the
                // response is read from one place.
                val aggregation = response as e4.j_2
                val metric = z1_2.g
                val converter = metric.a
                var converted: Any? = null
                // The metric's converter decides whether the value is stored as a long or a double.
                if (converter is e4.g_2.b_2) {
                    val longValue = aggregation.a.get(metric.a()) as Long?
                    if (longValue != null) {
                        converted = converter.invoke(longValue)
                    }
                } else {
                    if (converter !is e4.g_2.a_2) {
                        // A converter that is neither kind leaves no valid storage to read, so
                        // this branch throws.
                        throw d0_2()
                    }
                    val doubleValue = aggregation.b.get(metric.a()) as Double?
                    if (doubleValue != null) {
                        converted = converter.invoke(doubleValue)
                    }
                }
                val steps = converted as Long?
                val stepCount = steps ?: 0L
                Log.d("HealthConnectBridge", "Aggregate query result - Steps: " + stepCount)
                // The result pairs the metric with the step count, so callers always get a value
                // even when nothing was stored.
                return b0_2.B(cf.i(metric, stepCount))
            }
            7 -> {
                val recomposer = value as b2_2
                val view = owner as View
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                }
                // The try covers both the first call and the resumption, so a failure from either
                // still clears the tag.
                try {
                    // On resumption the stored result is checked inside the try, so a failed wait
                    // also runs the cleanup below.
                    if (currentLabel != 0) {
                        da.f_2.O(result)
                    } else {
                        label = 1
                        if (bg.w_2.d(recomposer.r, c0_2(2, null, 1), this) === coroutine_suspended) {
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
                // The tag is cleared only if it still points at this recomposer, so a tag later
                // given to another recomposer is left alone.
                if (j2.b(view) === recomposer) {
                    view.setTag(R.id.androidx_compose_ui_view_composition_context, null)
                }
                return q_2.a
            }
            8 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val source: bg.f_2 = value as e0_2
                    val collector = ForwardingCollector(owner as d1_2, 2)
                    label = 1
                    if (source.b(collector, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                // Collecting this source is not expected to finish; if it does return, the body
                // throws.
                throw d0_2()
            }
            9 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val scope = value as u
                    val controller = owner as u6.c_2
                    val listener = u6.b_2(controller, scope)
                    val tracker = controller.a
                    // Adding the listener, reading the first state and delivering it happen under
                    // one lock, so no listener misses or duplicates the initial state.
                    synchronized(tracker.c) {
                        // A listener already in the set is not added again and gets no second
                        // initial state.
                        if (tracker.d.add(listener)) {
                            // The first listener reads the initial state and starts tracking.
                            if (tracker.d.size == 1) {
                                tracker.e = tracker.a()
                                o6.p_2.d().a(
                                    v6.f_2.a,
                                    tracker.javaClass.simpleName + ": initial state = " + tracker.e
                                )
                                tracker.c()
                            }
                            // Each newly added listener gets the current state at once, not only
                            // the first one.
                            listener.a(tracker.e)
                        }
                    }
                    // The closing action passed below takes the same controller and listener, so
                    // it can undo this registration.
                    val onClose = y1_2(owner as u6.c_2, listener, 5)
                    label = 1
                    // Suspends until the scope ends; the closing action then runs.
                    if (ag.s_2.a(scope, onClose, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return q_2.a
            }
            10 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val source = value as b0.g_2
                    val interaction = owner as b0.c_2
                    label = 1
                    // Variants 10 and 11 are the same except for the interaction type they pass to
                    // the source.
                    if ((source as b0.h_2).a(interaction, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return q_2.a
            }
            11 -> {
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val source = value as b0.g_2
                    val interaction = owner as b0.d_2
                    label = 1
                    if ((source as b0.h_2).a(interaction, this) === coroutine_suspended) {
                        return coroutine_suspended
                    }
                }
                return q_2.a
            }
            else -> {
                var unit: Any? = q_2.a
                val coroutine_suspended = hf.a_2.COROUTINE_SUSPENDED
                val currentLabel = label
                if (currentLabel != 0) {
                    if (currentLabel == 1) {
                        da.f_2.O(result)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    da.f_2.O(result)
                    val pointerScope = value as o_2
                    val source = owner as z.g_2
                    label = 1
                    val onStart = z.f_2(source, null)
                    val onEnd = o0_2(source, 27)
                    val defaults = a0.p_2.a
                    val onCancel = a0.f_2(pointerScope)
                    var scoped = a0_2.b(a0.n_2(pointerScope, onStart, onEnd, onCancel, null), this)
                    // Any non-suspended result is replaced by Unit, so only suspension or Unit is
                    // returned.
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
}
