package app.target

// Declared in package app.target (its callers import it from there); kept beside the pipeline types.
/** What the events of a pipeline are addressed to. */
interface EventTarget
