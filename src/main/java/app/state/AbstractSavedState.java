package app.state;

import app.parcel.ParcelableCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 抽象的View状态存储
 *
 */
public abstract class AbstractSavedState implements Parcelable {

    /**
     * Empty state for use when a View doesn't have own state to save.
     */
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

    public final Parcelable mSuperState;

    /**
     * Constructor used to make the EMPTY_STATE singleton
     */
    @SuppressWarnings("ConstantConditions")
    public AbstractSavedState() {
        mSuperState = null;
    }

    /**
     * Constructor called by derived classes when creating their ViewState objects
     * @param superState The state of the superclass of this view
     */
    public AbstractSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        // Passing EMPTY_STATE stores null, so only a real parent state is ever written to the
        // parcel.
        this.mSuperState = superState != EMPTY_STATE ? superState : null;
    }

    /**
     * Constructor used when reading from a parcel. Reads the state of the superclass.
     */
    public AbstractSavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        // A null read back from the parcel becomes EMPTY_STATE, so mSuperState is never null after
        // unparceling.
        this.mSuperState = superState != null ? superState : EMPTY_STATE;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSuperState, flags);
    }

    public static final Creator<AbstractSavedState> CREATOR = new ParcelableCreatorFactory(18);
}
