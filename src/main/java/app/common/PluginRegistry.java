/*
 * Creates transport backends on demand and keeps one per name. getPlugin asks loader for a
 * factory, builds a CreationContext from the settings fields j, k and l plus the name, and stores
 * the factory's result in cache so later calls reuse it.
 */
package app.common;

import android.content.Context;
import android.support.v4.media.session.a0_2;

import java.util.HashMap;

import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.time.Clock;

public final class PluginRegistry implements PluginManager {
    public final HashMap cache;
    public final ApiCallback loader;
    public final a0_2 settings;

    public PluginRegistry(Context context, a0_2 settings) {
        this.cache = new HashMap();
        // Reads the backends named in TransportBackendDiscovery's meta-data (kind 1: only the lookup).
        this.loader = new ApiCallback(context, null, 1);
        this.settings = settings;
    }

    @Override
    public synchronized TransportBackend getPlugin(String name) {
        TransportBackend backend;
        // Because this checks containsKey rather than testing get for null, a null backend
        // returned by a factory is cached and returned as well.
        if (this.cache.containsKey(name)) {
            return (TransportBackend) this.cache.get(name);
        }

        PluginFactory factory = this.loader.createBackend(name);
        if (factory == null) {
            // A missing factory is never cached, so every later call for that name repeats the
            // lookup.
            return null;
        }

        a0_2 config = this.settings;

        CreationContext request = CreationContext.create(
                (Context) config.j,
                (Clock) config.k,
                (Clock) config.l,
                name
        );

        backend = factory.create(request);
        this.cache.put(name, backend);
        return backend;
    }

}
