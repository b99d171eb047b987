/*
 * Carries remote display set-up values and writes them to a Parcel as four ints in field order,
 * with the boolean as 1 or 0.
 */
package castdata;

import android.os.Parcel;
import android.os.Parcelable;

/** How the remote display is set up: width and height (-1 for the receiver's own) and flags. */
public final class DisplayOptions implements Parcelable {
    public final int width;
    public final int height;
    public final int flags;
    public final boolean showPresentation;

    public DisplayOptions(int width, int height, int flags, boolean showPresentation) {
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.showPresentation = showPresentation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The reading side must take width, height, flags and the boolean in exactly this order;
        // reordering these writes breaks it.
        parcel.writeInt(width);
        parcel.writeInt(height);
        // this.flags is needed because the parameter flags shadows the field and holds the
        // Parcelable write flags instead.
        parcel.writeInt(this.flags);
        parcel.writeInt(showPresentation ? 1 : 0);
    }
}
