package app.provider;

/** Supplies a value on request; DefaultProvider is the shared default one. */
public interface Provider {
}
