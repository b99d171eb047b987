/*
 * Works on the handler of the given looper. addHelper records the active helper and the clients
 * waiting on it; handleFailure posts a failure that is delivered on that handler's thread. The
 * shared lock guards activeHelper and helperClients between callers and the handler.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.ArraySet;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * The connection manager that ResolutionHelpers report to. Message 3: an error was resolved, so
 * the clients waiting on the active helper are retried (each client is a Runnable that connects
 * again). Message 5: a connection failed for good; the failure listeners hear the result.
 */
public final class SendSuccessTask implements Handler.Callback {
    /**
     * Static, so every instance shares this one lock.
     */
    public static final Object lock = new Object();

    public final Handler handler;
    public ResolutionHelper activeHelper;
    public final ArraySet helperClients = new ArraySet();
    public final ArrayList<FailureListener> failureListeners = new ArrayList<>();

    public SendSuccessTask(Looper looper) {
        this.handler = new Handler(looper, this);
    }

    /** Makes the helper the active one and takes over the clients waiting on it. */
    public void addHelper(ResolutionHelper helper) {
        synchronized (lock) {
            // Switching helpers drops the old helper's clients; passing the same helper again only
            // adds its current pending clients to those already kept.
            if (activeHelper != helper) {
                activeHelper = helper;
                helperClients.clear();
            }
            // ArraySet ignores duplicates, so repeated calls with the same clients keep a single
            // entry each.
            helperClients.addAll(helper.pendingClients);
        }
    }

    /** Reports a failed connection of the given client (-1: none in particular). */
    public void handleFailure(ConnectionResult result, int clientId) {
        // Posted rather than delivered directly, so failure listeners always run on the handler's
        // looper thread; clientId travels as arg1.
        handler.sendMessage(handler.obtainMessage(5, clientId, 0, result));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3: {
                ArrayList<Object> clients;
                synchronized (lock) {
                    // Copied under the lock, then run without it, so a client may call addHelper
                    // without disturbing this iteration.
                    clients = new ArrayList<>(helperClients);
                }
                for (Object client : clients) {
                    // Entries that are not Runnable are skipped; the set is not cleared, so the
                    // same clients run again on the next message 3.
                    if (client instanceof Runnable) {
                        ((Runnable) client).run();
                    }
                }
                return true;
            }
            case 5: {
                ConnectionResult result = (ConnectionResult) msg.obj;
                // Iterates over a copy, so a listener may add or remove listeners while being
                // notified.
                for (FailureListener listener : new ArrayList<>(failureListeners)) {
                    listener.onConnectionFailed(result);
                }
                return true;
            }
            default:
                // Returning false lets the Handler fall back to its own handleMessage.
                return false;
        }
    }
}
