/*
 * Collects a remote call's settings through public mutable fields; when building, it checks only
 * that an action was set.
 */
package api

import app.core.TwoArgAction
import com.google.android.gms.common.Feature

/** Builds a remote call: the action that performs it, the service features it needs, its method key. */
class RemoteCallBuilder private constructor() {
    @JvmField
    var action: TwoArgAction<Any?, Any?>? = null

    @JvmField
    var features: Array<Feature>? = null

    @JvmField
    var autoResolve = true

    @JvmField
    var methodKey = 0

    /**
     * A null action throws IllegalStateException with this message; features may stay null, and
     * autoResolve defaults to true.
     */
    fun build(): RemoteCall = RemoteCall(checkNotNull(action) { "execute parameter required" }, features, autoResolve, methodKey)

    class RemoteCall(
        @JvmField val action: TwoArgAction<Any?, Any?>,
        @JvmField val features: Array<Feature>?,
        @JvmField val autoResolve: Boolean,
        @JvmField val methodKey: Int,
    )

    companion object {
        @JvmStatic
        fun builder() = RemoteCallBuilder()
    }
}
