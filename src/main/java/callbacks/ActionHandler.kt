package callbacks

/** Marks a callback that the app's action dispatch may hand work to (MessageCallback). */
interface ActionHandler
