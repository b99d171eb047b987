/*
 * Finds Throwable's public addSuppressed(Throwable) once by reflection, when the companion is
 * initialized, and exposes it as a Method that callers can invoke.
 */
package app.throwable

import java.lang.reflect.Method

abstract class SuppressedMethodHolder {
    companion object {
        // Stays null when Throwable offers no addSuppressed(Throwable)
        @JvmField
        val addSuppressedMethod: Method? = run {
            val throwableMethods = Throwable::class.java.methods
            var addSuppressedMethod: Method? = null
            for (m in throwableMethods) {
                // Requires exactly one parameter of type Throwable; the first matching method
                // wins.
                if (m.name == "addSuppressed" && m.parameterTypes.singleOrNull() == Throwable::class.java) {
                    addSuppressedMethod = m
                    break
                }
            }
            for (m in throwableMethods) {
                if (m.name == "getSuppressed") {
                    break
                }
            }
            addSuppressedMethod
        }
    }
}
