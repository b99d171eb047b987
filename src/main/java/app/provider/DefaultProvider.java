/*
 * Single shared instance of Provider that adds no members of its own.
 */
package app.provider;

public final class DefaultProvider implements Provider {

    public static final DefaultProvider INSTANCE = new DefaultProvider();
}
