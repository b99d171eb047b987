/*
 * Unchecked Error carrying a message and, optionally, a cause.
 */
package core.functional;

public final class FatalError extends Error {
    public FatalError(String str) {
        super(str);
    }

    public FatalError(String str, Throwable th) {
        super(str, th);
    }
}
