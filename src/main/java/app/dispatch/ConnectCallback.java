/*
 * Holds the three values that locate a bound service, plus the operation run on each connect.
 * getIdentifier joins the three values into one key, so two instances with the same package,
 * client and action share it.
 */
package app.dispatch;

/**
 * Where a remote service is bound: the package that serves it, the client's name and the bind
 * action, plus the operation to run each time the connection comes up (listenerCallback, an
 * app.listeners.ListenerCallback). The identifier names the connection.
 */
public final class ConnectCallback {
    public final String packageName;
    public final String clientName;
    public final String bindAction;
    public final Object listenerCallback;

    public ConnectCallback(String packageName, String clientName, String bindAction, Object listenerCallback) {
        this.packageName = packageName;
        this.clientName = clientName;
        this.bindAction = bindAction;
        this.listenerCallback = listenerCallback;
    }

    public String getIdentifier() {
        // For example, "com.a", "c" and "bind" give "com.a#c#bind"; a null part appears as "null".
        return packageName + "#" + clientName + "#" + bindAction;
    }
}
