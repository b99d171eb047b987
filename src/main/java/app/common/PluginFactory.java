package app.common;

/**
 * PluginRegistry calls this at most once per cached name.
 */
public interface PluginFactory {
    TransportBackend create(PluginRequest request);
}
