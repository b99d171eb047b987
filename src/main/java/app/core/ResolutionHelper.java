/*
 * Keeps one pending connection failure (a ConnectionResult plus a client id) for a SendSuccessTask
 * while the owner's activity tries to resolve it. The constructor registers the helper with its
 * owner through addCallback, so the owner's lifecycle calls restoreState, flushPending and stop.
 * pendingError is an AtomicReference that CallbackFragment also reads and clears in
 * onActivityResult and onSaveInstanceState. Cancelling the resolution dialog reports code 13 to
 * the manager.
 */
package app.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import checks.Checks;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import handlers.LooperHandler;

import java.util.concurrent.atomic.AtomicReference;

public final class ResolutionHelper implements DialogInterface.OnCancelListener {
    public final Object owner;
    public final AtomicReference pendingError;
    public final LooperHandler handler;
    public final GoogleApiAvailability availability;
    public volatile boolean started;

    public final SendSuccessTask apiManager;
    public final androidx.collection.ArraySet pendingClients;

    public ResolutionHelper(GattCallbackImpl gattCallbackImpl, SendSuccessTask sendSuccessTask) {
        GoogleApiAvailability defaultAvailability = GoogleApiAvailability.getInstance();

        this.owner = gattCallbackImpl;

        this.pendingError = new AtomicReference(null);
        this.handler = new LooperHandler(Looper.getMainLooper(), 3);
        this.availability = defaultAvailability;

        this.pendingClients = new androidx.collection.ArraySet(0);

        this.apiManager = sendSuccessTask;

        GattCallbackImpl gattCallback = (GattCallbackImpl) this.owner;

        // Registration comes last, after every field is set, because addCallback may post work
        // that uses this helper. When the owner already holds a helper, this call throws
        // IllegalArgumentException.
        gattCallback.addCallback(this);
    }

    public final Activity getActivity() {

        GattCallbackImpl gattCallback = (GattCallbackImpl) this.owner;

        Activity activity = gattCallback.getActivity();

        Checks.checkNotNull(activity);

        return activity;
    }

    public final void restoreState(Bundle bundle) {
        PendingError pending = null;
        if (bundle != null) {
            // The keys mirror CallbackFragment.onSaveInstanceState. A bundle without
            // resolving_error sets the pending error to null, and a missing client id becomes -1.
            if (bundle.getBoolean("resolving_error", false)) {
                ConnectionResult status = new ConnectionResult(bundle.getInt("failed_status"), (PendingIntent) bundle.getParcelable("failed_resolution"));
                int clientId = bundle.getInt("failed_client_id", -1);

                pending = new PendingError(status, clientId);
            }
            this.pendingError.set(pending);
        }
    }

    public final void stop() {
        this.started = false;
        SendSuccessTask manager = this.apiManager;
        manager.getClass();
        // The lock is static, so it is shared by every SendSuccessTask. The helper detaches only
        // while it is the active one, so stopping a helper that was replaced leaves the other
        // helper's clients alone.
        synchronized (SendSuccessTask.lock) {
            if (manager.activeHelper == this) {
                manager.activeHelper = null;
                manager.helperClients.clear();
            }

        }
    }

    public final void flushPending() {
        // Registers with the manager only when clients are waiting.
        if (!this.pendingClients.isEmpty()) {
            this.apiManager.addHelper(this);
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // 13 is ConnectionResult.CANCELED. The client id is -1 when no error was pending.
        ConnectionResult status = new ConnectionResult(13, null);
        AtomicReference atomicReference = this.pendingError;
        PendingError pending = (PendingError) atomicReference.get();
        int clientId = pending == null ? -1 : pending.clientId;
        atomicReference.set(null);

        SendSuccessTask manager = this.apiManager;
        manager.handleFailure(status, clientId);
    }
}
