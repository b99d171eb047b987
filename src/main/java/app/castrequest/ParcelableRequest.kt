/*
 * Lets request settings travel as a Parcelable by writing only the settings' own fields.
 */
package app.castrequest

import android.os.Parcel
import android.os.Parcelable

/** A cast request sent to the service as a typed parcelable: its settings. */
class ParcelableRequest(@JvmField val settings: RequestSettings) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flags are ignored, so the parcel layout is exactly what RequestSettings writes.
        settings.writeToParcel(dest)
    }
}
