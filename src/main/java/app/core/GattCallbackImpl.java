/*
 * Lets a ResolutionHelper be stored in, registered with and found from its host, and reach the
 * host's activity.
 */
package app.core;

import android.app.Activity;

/**
 * The host of a ResolutionHelper (CallbackFragment): keeps the helper under its tag, forwards its
 * lifecycle to it and gives it the activity it runs in.
 */
public interface GattCallbackImpl {
    ResolutionHelper getConnectionlessHelper();

    void addCallback(ResolutionHelper callback);

    Activity getActivity();
}
