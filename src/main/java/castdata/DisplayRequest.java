/*
 * Wraps optional display options for sending to the service, writing a presence marker before
 * them.
 */
package castdata;

import android.os.Parcel;
import android.os.Parcelable;

/** A request to the remote display service carrying its display options. */
public final class DisplayRequest implements Parcelable {
    public final DisplayOptions options;

    public DisplayRequest(DisplayOptions options) {
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A leading 1 means the options follow and 0 that they are null, with nothing else
        // written; null options produce a single int 0.
        parcel.writeInt(options == null ? 0 : 1);
        if (options != null) {
            options.writeToParcel(parcel, flags);
        }
    }
}
