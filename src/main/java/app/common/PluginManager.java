/*
 * Looks up transport backends by name for callers, which must cope with a null result.
 */
package app.common;

import com.google.android.datatransport.runtime.backends.TransportBackend;

/** Gives the transport backend registered under a name, or null when none is. */
public interface PluginManager {
    TransportBackend getPlugin(String name);
}
