/*
 * Runs a request's perform step and logs any RuntimeException it throws under the client's tag, so
 * the exception does not leave the executor thread.
 */
package app.selsaria;

import android.util.Log;

/**
 * A request that runs on the Selsaria client's executor. A request that throws is logged and
 * dropped, so the executor stays usable for the next one.
 */
public abstract class SendFailTask implements Runnable {
    public abstract void perform();

    /**
     * Final, so subclasses put their work in perform and always get this catch; an Error is not
     * caught and still propagates.
     */
    @Override
    public final void run() {
        try {
            perform();
        } catch (RuntimeException e) {
            Log.w("SelsariaClientImpl", "request failed", e);
        }
    }
}
