/*
 * Hosts ResolutionHelper callbacks for a host activity and drives them from this fragment's
 * lifecycle. The helpers live in a CallbackRegistry map keyed by tag, and the registry also holds
 * a state number. Each lifecycle method sets that number (1 create, 2 start, 3 resume, 4 stop, 5
 * destroy) and then visits every helper. onSaveInstanceState writes each helper's pending error
 * into a sub-Bundle under its tag, and onCreate gives that sub-Bundle back to restoreState.
 * onActivityResult turns a resolution activity's outcome into either message 3 on the
 * SendSuccessTask handler or a handleFailure call.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import handlers.LooperHandler;
import registry.CallbackRegistry;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class CallbackFragment extends androidx.fragment.app.Fragment implements GattCallbackImpl {
    /**
     * Weak keys let an entry disappear once its key is otherwise unreachable.
     */
    public static final WeakHashMap fragments = new WeakHashMap();
    public final CallbackRegistry store;

    public CallbackFragment() {
        CallbackRegistry callbackStore = new CallbackRegistry();
        // The state starts at 0, meaning onCreate has not run yet; addCallback relies on this. The
        // synchronized wrapper makes each single get, put and containsKey atomic.
        callbackStore.callbacks = Collections.synchronizedMap(new androidx.collection.ArrayMap(0));
        callbackStore.state = 0;
        this.store = callbackStore;
    }

    @Override
    public final ResolutionHelper getConnectionlessHelper() {
        // Returns null when no helper has been added; the cast lets null through.
        return (ResolutionHelper) ResolutionHelper.class.cast(((Map) this.store.callbacks).get("ConnectionlessLifecycleHelper"));
    }

    @Override
    public final void addCallback(ResolutionHelper callback) {
        // The tag is fixed, so this fragment holds at most one helper, and a second add throws.
        String tag = "ConnectionlessLifecycleHelper";
        CallbackRegistry callbackStore = this.store;

        Map callbacks = (Map) callbackStore.callbacks;

        if (callbacks.containsKey(tag)) {
            String msg = "LifecycleCallback with tag ConnectionlessLifecycleHelper already added to this fragment.";
            throw new IllegalArgumentException(msg);
        } else {

            callbacks.put(tag, callback);

            int state = callbackStore.state;
            // A state above 0 means onCreate has already run and the new helper missed those
            // calls. A task built from the registry and the helper is posted to the main looper
            // instead of running inline.
            if (state > 0) {
                LooperHandler handler = new LooperHandler(Looper.getMainLooper(), 4);
                handler.post(new com.google.common.util.concurrent.c0_2(19, callbackStore, callback, false));
            }
        }
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);

        Iterator iterator = ((Map) this.store.callbacks).values().iterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PendingError pending;
        super.onActivityResult(requestCode, resultCode, intent);
        Iterator iterator = ((Map) this.store.callbacks).values().iterator();
        while (iterator.hasNext()) {
            ResolutionHelper resolutionHelper = (ResolutionHelper) iterator.next();

            SendSuccessTask manager = resolutionHelper.apiManager;

            pending = (PendingError) resolutionHelper.pendingError.get();
            // Request code 1 branches on resultCode and request code 2 rechecks Play services
            // availability. Any other code, and any outcome not handled below, falls through to
            // the end, where a stored pending error is reported unchanged.
            if (requestCode != 1) {
                if (requestCode == 2) {
                    int isGooglePlayServicesAvailable = resolutionHelper.availability.isGooglePlayServicesAvailable(resolutionHelper.getActivity(), GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                    // 0 is ConnectionResult.SUCCESS: the error is cleared and the manager gets
                    // message 3 rather than a failure.
                    if (isGooglePlayServicesAvailable == 0) {

                        resolutionHelper.pendingError.set(null);
                        Handler handler = manager.handler;

                        Message obtain = handler.obtainMessage(3);

                        manager.handler.sendMessage(obtain);

                        continue;
                    } else {
                        if (pending == null) {
                            continue;
                        }
                        // When both the stored error and the fresh check are 18
                        // (SERVICE_UPDATING), the error stays pending and unreported. It is still
                        // saved and can be handled later.
                        if (pending.result.getErrorCode() == 18 && isGooglePlayServicesAvailable == 18) {

                            continue;
                        }
                    }
                }
            } else {
                // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; any other result code falls
                // through to the final report.
                if (resultCode == -1) {
                    resolutionHelper.pendingError.set(null);
                    Handler handler2 = manager.handler;

                    Message obtain2 = handler2.obtainMessage(3);

                    manager.handler.sendMessage(obtain2);

                    continue;
                } else if (resultCode == 0) {
                    if (pending == null) {
                        continue;
                    }
                    // Example: when the intent is null or lacks the extra, the code is 13
                    // (CANCELED). The new result keeps the original error's text as its message.
                    int failureDetail = intent != null ? intent.getIntExtra("<<ResolutionFailureErrorDetail>>", 13) : 13;

                    ConnectionResult resolutionFailureError = new ConnectionResult(failureDetail, null, pending.result.toString());
                    resolutionHelper.pendingError.set(null);
                    manager.handleFailure(resolutionFailureError, pending.clientId);

                    continue;
                }
            }
            // The error is cleared before handleFailure is called, so the same error is never
            // reported twice.
            if (pending != null) {
                ConnectionResult originalError = pending.result;
                int clientId = pending.clientId;
                resolutionHelper.pendingError.set(null);
                manager.handleFailure(originalError, clientId);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        CallbackRegistry store = this.store;
        // The state is set before helpers are restored, so a helper added from here on is seen as
        // late by addCallback.
        store.state = 1;
        store.savedState = bundle;
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) store.callbacks).entrySet()) {
            ResolutionHelper resolutionHelper = (ResolutionHelper) entry.getValue();
            String logTag = (String) entry.getKey();

            // The keys match those written in onSaveInstanceState. With a null bundle,
            // restoreState gets null and leaves the helper's pending error untouched.
            Bundle restoredState = bundle != null ? bundle.getBundle(logTag) : null;

            resolutionHelper.restoreState(restoredState);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CallbackRegistry store = this.store;
        // Only the state is recorded; helpers receive no destroy call.
        store.state = 5;
        for (ResolutionHelper resolutionHelper : (Collection<ResolutionHelper>) ((Map) store.callbacks).values()) {
            resolutionHelper.getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        CallbackRegistry store = this.store;
        store.state = 3;
        for (ResolutionHelper resolutionHelper : (Collection<ResolutionHelper>) ((Map) store.callbacks).values()) {
            // A helper registers with its manager only if it has clients waiting.
            resolutionHelper.flushPending();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        CallbackRegistry store = this.store;
        // With a null outState nothing is saved.
        if (outState == null) {
            store.getClass();
        } else {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) store.callbacks).entrySet()) {
                // Every helper gets a Bundle, even one with no error. On restore that non-null
                // Bundle then clears any stale pending error.
                Bundle b = new Bundle();
                PendingError pendingError = (PendingError) ((ResolutionHelper) entry.getValue()).pendingError.get();
                if (pendingError != null) {
                    ConnectionResult conn = pendingError.result;
                    b.putBoolean("resolving_error", true);
                    b.putInt("failed_client_id", pendingError.clientId);
                    b.putInt("failed_status", conn.getErrorCode());
                    b.putParcelable("failed_resolution", conn.getResolution());
                }
                outState.putBundle((String) entry.getKey(), b);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        CallbackRegistry store = this.store;
        store.state = 2;
        for (ResolutionHelper logger : (Collection<ResolutionHelper>) ((Map) store.callbacks).values()) {
            // started is set before flushPending, so the helper counts as started once it
            // registers with the manager.
            logger.started = true;
            logger.flushPending();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        CallbackRegistry store = this.store;
        store.state = 4;
        for (ResolutionHelper resolutionHelper : (Collection<ResolutionHelper>) ((Map) store.callbacks).values()) {
            // Each helper clears its started flag and detaches from the manager if it is the
            // active helper.
            resolutionHelper.stop();
        }
    }
}
