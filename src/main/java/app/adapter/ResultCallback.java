/*
 * Listener for an outcome: a name, which may be null, and a success flag; BleConnectCallback
 * reports through it.
 */
package app.adapter;

public interface ResultCallback {
    public void onResult(String name, boolean success);
}
