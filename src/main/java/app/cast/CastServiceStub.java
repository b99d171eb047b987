/*
 * Abstract CastService base whose static version field is set to zero.
 */
package app.cast;

import com.google.android.gms.internal.cast.v_2;

public abstract class CastServiceStub extends v_2 implements CastService {
    public static final int version;

    static {
        version = 0;
    }
}
