package common

/**
 * A value checked against a chain of conditions: each [validate] either keeps the result or
 * turns it into a failure that carries the first failing message.
 */
abstract class ValidationResult<T : Any> {
    /** The checked value, or null once a condition failed. */
    abstract val value: T?

    abstract fun validate(message: String, condition: (T) -> Boolean): ValidationResult<T>
}
