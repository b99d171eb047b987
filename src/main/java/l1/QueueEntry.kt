/*
 * Puts a Handler behind an on/off switch. An entry starts switched off, and dispatch reaches the
 * handler only between start and stop. The task and info objects are passed in and exposed as
 * fields, so whoever builds the entry can read and change them.
 */
package l1

import androidx.collection.PointerChanges
import app.dispatch.ConnectCallback
import p1.NodeCoordinates

/**
 * One entry of a k0.ActionQueue: [task] says whether its work has finished, [info] counts the
 * pointers it still tracks; start/stop switch it on and off, dispatch hands it an event.
 */
class QueueEntry(@JvmField val task: Task, @JvmField val info: Info, private val handler: Handler) {
    class Task {
        @JvmField
        var finished = false
    }

    class Info {
        @JvmField
        var count = 0
    }

    /** Handles one event for this entry; true when it used the event. */
    fun interface Handler {
        fun handle(event: PointerChanges?, view: NodeCoordinates?, actionConfig: ConnectCallback?, flag: Boolean): Boolean
    }

    @JvmField
    var active = false

    fun start() {
        active = true
    }

    fun stop() {
        active = false
    }

    /**
     * The && stops early: while inactive, the handler is never called and the result is false.
     */
    fun dispatch(event: PointerChanges?, view: NodeCoordinates?, actionConfig: ConnectCallback?, flag: Boolean): Boolean =
        active && handler.handle(event, view, actionConfig, flag)
}
