/*
 * Marker interface adding nothing to IInterface, used to type cast service binders.
 */
package app.cast;

import android.os.IInterface;

public interface CastService extends IInterface {
}
