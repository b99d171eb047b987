/*
 * Carries the cast API client a remote call runs against.
 */
package binder;

/** Holds the cast API client that a remote call goes through. */
public final class AppServiceHolder {
    public final CastApiClient client;

    public AppServiceHolder(CastApiClient client) {
        this.client = client;
    }
}
