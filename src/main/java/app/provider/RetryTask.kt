/*
 * A failed validation result that keeps the failed value and its message. Its mode decides what
 * reading value does.
 */
package app.provider

import common.ValidationResult

/**
 * A value that failed one of its checks. Reading [value] fails (mode 0), logs the message
 * through [logger] (mode 1) or quietly gives null (any other mode).
 */
class RetryTask<T : Any>(
    val failedValue: T,
    val message: String,
    val logger: SendTask,
    val verificationMode: Int,
) : ValidationResult<T>() {

    override val value: T?
        get() = when (verificationMode) {
            0 -> throw IllegalStateException(message)
            // Mode 1 sends the message on every read, not only the first.
            1 -> {
                logger.send(message)
                null
            }
            else -> null
        }

    /** Further checks keep the first failure. */
    override fun validate(message: String, condition: (T) -> Boolean): ValidationResult<T> = this
}
