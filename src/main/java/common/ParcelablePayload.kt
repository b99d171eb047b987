package common

import android.os.Parcelable

/** The argument a remote call writes into its request parcel (MessageCallback.accept, last kind). */
interface ParcelablePayload : Parcelable
