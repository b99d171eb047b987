/*
 * Wraps the Handler constructor; messages posted to the result run on that looper's thread.
 */
package logging;

import android.os.Handler;
import android.os.Looper;

/** Makes the handler that runs posted work on the given looper. */
public final class HandlerFactory {
    private HandlerFactory() {
    }

    public static Handler create(Looper looper) {
        return new Handler(looper);
    }
}
