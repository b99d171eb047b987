/*
 * A Binder that serves as its own IInterface: asBinder returns this same object rather than a
 * proxy.
 */
package castapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The local binder the cast service calls back on. */
public class CastCallbackBinder extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
