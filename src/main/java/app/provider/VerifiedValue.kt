/*
 * Wraps a value that has passed its checks so far, letting validations be chained.
 */
package app.provider

import common.ValidationResult

class VerifiedValue<T: Any>(override val value: T, val verificationMode: Int, val logger: SendTask) : ValidationResult<T>() {

    override fun validate(message: String, condition: (T) -> Boolean): ValidationResult<T> {
        // On the first failing condition, checking switches to a RetryTask carrying the message.
        return if (condition(value)) this else RetryTask(value, message, logger, verificationMode)
    }
}
