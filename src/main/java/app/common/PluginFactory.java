/*
 * Turns a CreationContext into a TransportBackend; PluginRegistry obtains one per backend name and
 * caches what it builds.
 */
package app.common;

import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;

public interface PluginFactory {
    TransportBackend create(CreationContext request);
}
