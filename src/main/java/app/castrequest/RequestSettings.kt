/*
 * Holds a cast request's four settings and writes them to a Parcel.
 */
package app.castrequest

import android.os.Parcel

/** The settings a cast request carries: two limits, a mode and whether the call may wait. */
class RequestSettings(
    @JvmField val first: Int,
    @JvmField val second: Int,
    @JvmField val mode: Int,
    @JvmField val enabled: Boolean
) {
    fun writeToParcel(parcel: Parcel) {
        parcel.writeInt(first)
        parcel.writeInt(second)
        parcel.writeInt(mode)
        // The flag goes out as an int, 1 or 0, so a reader takes four ints in the order first,
        // second, mode, enabled.
        parcel.writeInt(if (enabled) 1 else 0)
    }
}
