package app.listeners;

import app.connection.ConnectionCallback;

/** The operation a connection runs every time its service (re)connects, before the queued ones. */
public interface ListenerCallback extends ConnectionCallback {
}
