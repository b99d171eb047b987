/*
 * Carries a side sheet's state integer through view state saving. The behavior constructor
 * captures getState() over an empty superstate, writeToParcel appends the value after the
 * superclass data, and the Parcel constructor reads it back in that same order.
 */
package ui.sidesheet;

import app.parcel.ParcelableCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.state.AbstractSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends AbstractSavedState {

    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new ParcelableCreatorFactory(10);
    public final int stateValue;

    public SideSheetSavedState(@NonNull Parcel source, @Nullable ClassLoader loader) {
        super(source, loader);
        // Read only after super has consumed its own fields, so the int lines up with where
        // writeToParcel put it.
        this.stateValue = source.readInt();
    }

    @Override  
    public void writeToParcel(@NonNull Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.stateValue);
    }

    public SideSheetSavedState(@NonNull SideSheetBehavior behavior) {
        super(AbsSavedState.EMPTY_STATE);
        this.stateValue = behavior.getState();
    }
}
