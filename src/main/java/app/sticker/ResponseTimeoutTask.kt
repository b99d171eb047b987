package app.sticker

/** The marker edge: the one edge whose isSpecial is true. */
class ResponseTimeoutTask : ActivityHelper(21, false)
