/*
 * Marker interface that adds nothing to Android's IInterface binder contract.
 */
package binder;

import android.os.IInterface;

public interface RemoteServiceInterface extends IInterface {}
