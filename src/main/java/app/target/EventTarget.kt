package app.target

/** What the events of a pipeline are addressed to. */
interface EventTarget
