package app.core;

import common.ApiFeature;
import helpers.ActivityHelper;
import timing.Clock;

/**
 * Mutable holder for connection settings; all fields are public and none are checked.
 */
public final class ConnectionParams {

    public Clock client;
    public ActivityHelper settings;
    public ApiFeature[] options;
    public ListenerRef listener;

    public int version;
}
