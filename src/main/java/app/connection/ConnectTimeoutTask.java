/*
 * Owns the binding to one remote service and feeds operations to it. connect() binds; the system
 * then calls onServiceConnected, which stores the binder, resets the retry count and posts itself
 * to the manager's handler, where waiting callbacks run through execute. A refused bind fails
 * every queued callback at once. bound and binder are the whole connection state, and disconnect()
 * clears both.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.example.wifitransfer.manager.SessionHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.dispatch.ConnectCallback;
import app.friends.FriendsListFragment;

/**
 * One bound remote service of the ConnectionManager: the operations waiting for it, the listeners
 * to register again after a reconnect, and the binder while connected. Connected: message 1 runs
 * what waits; disconnected: message 2 reconnects (after a back-off of 200 ms doubled per try)
 * while listeners are registered.
 */
public final class ConnectTimeoutTask implements ServiceConnection {
    public final Context context;
    public final ConnectCallback request;
    public final SessionHelper policy;
    public final ConnectionManager manager;
    public final HashMap listeners = new HashMap();
    /**
     * A concurrent queue: poll() hands each callback out once, even when several threads drain it.
     */
    public final ConcurrentLinkedQueue pendingCallbacks = new ConcurrentLinkedQueue();
    public IBinder binder;
    /**
     * Reset to 0 on every successful connection; onServiceDisconnected caps its effect on the
     * delay at five doublings.
     */
    public int reconnectCount;
    /**
     * True between a bindService call that returned true and the next disconnect(). It stops
     * connect() from binding twice and stops an unbind while unbound.
     */
    public boolean bound;

    public ConnectTimeoutTask(Context context, ConnectCallback request, SessionHelper policy, ConnectionManager manager) {
        this.context = context;
        this.request = request;
        this.policy = policy;
        this.manager = manager;
    }

    /** Binds the service unless it is bound already; a refused bind fails what waits. */
    public void connect() {
        // Returns early, so one connection object never holds two bindings at once.
        if (bound) {
            return;
        }
        // Giving both the action and an explicit package means only that package's service can
        // answer the bind.
        Intent intent = new Intent(request.bindAction).setPackage(request.packageName);
        try {
            // bindService returns false when no matching service exists; a SecurityException from
            // binding is treated the same way.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // Nothing will connect now, so queued callbacks fail at once instead of waiting
        // indefinitely.
        if (!bound) {
            FriendsListFragment.log("ServiceConnection", "Could not bind to service " + request.getIdentifier());
            failPending(new IllegalStateException("Service " + request.getIdentifier() + " is not available"));
        }
    }

    /** Unbinds the service and forgets its binder. */
    public void disconnect() {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        // Cleared whether or not a binding existed, so a later execute hands the operation a null
        // binder until the next connection.
        binder = null;
    }

    /** Runs the operation on the connected service; a failure goes to the operation. */
    public void execute(ConnectionCallback callback) {
        // Remote and runtime errors go to the operation's own onFailure rather than to the caller;
        // other throwables still propagate.
        try {
            callback.onServiceConnected(binder);
        } catch (RemoteException | RuntimeException e) {
            callback.onFailure(e);
        }
    }

    /**
     * poll() removes as it goes, so each waiting callback fails exactly once, including any added
     * while draining.
     */
    private void failPending(Exception cause) {
        ConnectionCallback callback;
        while ((callback = (ConnectionCallback) pendingCallbacks.poll()) != null) {
            callback.onFailure(cause);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        // A successful connection restarts the back-off, so the next disconnect waits 200 ms
        // again.
        reconnectCount = 0;
        // Posts message 1 with this connection as obj, so the waiting work runs on the manager's
        // handler rather than inside the system callback.
        manager.handler.sendMessage(manager.handler.obtainMessage(1, this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Unbinds first, so the reconnect's connect() finds bound false and binds afresh.
        disconnect();
        // Delay is 200 ms shifted left by min(count, 5): 0 gives 200, 1 gives 400, 3 gives 1600,
        // and from 5 on it stays at 6400.
        long delay = 200L << Math.min(reconnectCount, 5);
        manager.handler.sendMessageDelayed(manager.handler.obtainMessage(2, this), delay);
    }

    @Override
    public void onBindingDied(ComponentName name) {
        // A dead binding does not come back by itself, so it takes the same unbind-and-retry path.
        onServiceDisconnected(name);
    }
}
