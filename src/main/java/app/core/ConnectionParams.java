/*
 * Mutable holder with public fields (a Clock, an ActivityHelper, a Feature array, a ListenerKey
 * and a version number) and no behaviour of its own.
 */
package app.core;

import app.sticker.ActivityHelper;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ListenerHolder;
import app.events.Clock;

public final class ConnectionParams {

    public Clock client;
    public ActivityHelper settings;
    public Feature[] options;
    public ListenerHolder.ListenerKey listener;

    public int version;
}
