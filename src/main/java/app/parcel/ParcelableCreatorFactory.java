/*
 * One creator class serves two saved-state types, chosen by kind at construction. Reading and
 * array creation both switch on the same kind, so any kind other than 10 yields the empty state.
 * The one-argument read passes a null class loader on to the two-argument one.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.AbstractSavedState;
import ui.sidesheet.SideSheetSavedState;

/**
 * The Parcelable.Creator of the saved states, by kind: 10 a side sheet's state, 18 the empty
 * AbstractSavedState (whose parcel must hold no parent state).
 */
public final class ParcelableCreatorFactory implements Parcelable.ClassLoaderCreator {
    public final int kind;

    public ParcelableCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (kind) {
            case 10:
                return new SideSheetSavedState(source, loader);
            default:
                // Reads the parent-state slot so the parcel is consumed as it was written, and
                // rejects a non-null value with IllegalStateException.
                if (source.readParcelable(loader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbstractSavedState.EMPTY_STATE;
        }
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        // Arrays follow the same split by kind as createFromParcel, so the array type matches the
        // objects that are read.
        switch (kind) {
            case 10:
                return new SideSheetSavedState[size];
            default:
                return new AbstractSavedState[size];
        }
    }
}
