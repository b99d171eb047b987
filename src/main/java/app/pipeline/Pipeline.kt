/*
 * A handler receives each pipeline event together with the target it concerns.
 */
package app.pipeline

import app.target.EventTarget

/** An event passed down an event pipeline. */
interface PipelineEvent

/** Handles the events of a pipeline for their target. */
fun interface PipelineHandler {
    fun handle(target: EventTarget, event: PipelineEvent)
}
