/*
 * Paint wrapper whose untyped fields are reused by a second role as a success listener. As a paint
 * holder, paint holds an android Paint, blendMode the last applied mode and store the
 * ColorFilterWrapper. As a listener, paint holds the f1_2 source, sessionId a String, blendMode a
 * registration mode and store SharedPreferences. Each method casts to its own role's types, so
 * calling it on the other role throws ClassCastException.
 */
package app.media;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.tasks.OnSuccessListener;
import checks.Guard;
import com.google.android.gms.internal.cast.b0_2;
import com.google.android.gms.internal.cast.c0_2;
import com.google.android.gms.internal.cast.f1_2;
import com.google.android.gms.internal.cast.j_2;
import com.google.android.gms.internal.cast.s6_2;
import com.google.android.gms.internal.cast.w1_2;
import com.google.android.gms.internal.cast.z1_2;
import registry.ListenerRegistry;

public final class PaintHolder implements PaintSettings, OnSuccessListener {
    public int blendMode;
    public Object paint;
    public Object sessionId;
    public Object store;

    /**
     * Scales a 0 to 1 alpha to 0 to 255 with Math.rint: 0.5f gives 127.5, which rounds to the even
     * 128.
     */
    public void setAlpha(float f) {
        ((Paint) this.paint).setAlpha((int) ((float) Math.rint(f * 255.0f)));
    }

    public void setBlendMode(int i) {
        // Repeated modes are skipped; because the field starts at 0, a first call with 0 also
        // leaves the paint untouched.
        if (this.blendMode == i) {
            return;
        }
        this.blendMode = i;
        Paint paint = (Paint) this.paint;
        // API 29 and up apply the mode through BlendModeSupport; older devices get a PorterDuff
        // xfermode converted from the same int.
        if (Build.VERSION.SDK_INT >= 29) {
            BlendModeSupport.INSTANCE.apply(paint, i);
            return;
        }
        paint.setXfermode(new PorterDuffXfermode(PaintConversions.toPorterDuffMode(i)));
    }

    public void setColor(long j) {
        ((Paint) this.paint).setColor(PaintConversions.toColorInt(j));
    }

    public void setColorFilter(ColorFilterWrapper wrapper) {
        this.store = wrapper;
        Paint paint = (Paint) this.paint;
        android.graphics.ColorFilter colorFilter = null;
        // A null wrapper clears any filter already on the paint.
        if (wrapper != null) {
            colorFilter = wrapper.filter;
        }
        paint.setColorFilter(colorFilter);
    }

    /**
     * Style 1 means stroke; any other value, including 0, means fill.
     */
    public void setStyle(int i) {
        ((Paint) this.paint).setStyle(i == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    @Override
    public void onSuccess(Object obj) {
        f1_2 source = (f1_2) this.paint;
        String str = (String) this.sessionId;
        int i = this.blendMode;
        SharedPreferences sharedPreferences = (SharedPreferences) this.store;
        // The success result must be a Bundle, or this cast throws ClassCastException.
        Bundle bundle = (Bundle) obj;
        ListenerRegistry registry = source.a;
        Guard.notNull(registry);
        c0_2 manager = source.b;
        // the state listener is only registered for modes 2 and 3
        registerState:
        {
            // Mode 3 is rewritten to 2 here, so it also passes the check below: mode 1 registers
            // only the preferences listener, 2 and 3 register both listeners, and any other mode
            // registers neither.
            if (i != 3) {
                if (i != 2) {
                    break registerState;
                }
            } else {
                i = 2;
            }
            j_2 context = source.c;
            s6_2 stateListener = new s6_2(source, context, str);
            registry.register(new b0_2(stateListener, 2));
            // Without a manager the listener goes only into the registry; with one, a w1_2
            // callback is logged, Guard.verify() runs and the callback is passed to manager.b.add.
            if (manager != null) {
                w1_2 callback = new w1_2(stateListener, 1);
                Object[] args = {callback};
                c0_2.g.d("register callback = %s", args);
                Guard.verify();
                manager.b.add(callback);
            }
        }
        if (i == 1 || i == 2) {
            j_2 context = source.c;
            z1_2 prefsListener = new z1_2(sharedPreferences, source, context, bundle, str);
            // The preferences listener is wrapped in b0_2 with 1, while the state listener above
            // used 2.
            registry.register(new b0_2(prefsListener, 1));
            if (manager != null) {
                w1_2 callback2 = new w1_2(prefsListener, 0);
                Object[] args2 = {callback2};
                c0_2.g.d("register callback = %s", args2);
                Guard.verify();
                manager.b.add(callback2);
            }
        }
    }
}
