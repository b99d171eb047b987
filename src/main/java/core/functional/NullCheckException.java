/*
 * NullPointerException subtype, created with or without a message.
 */
package core.functional;

public final class NullCheckException extends NullPointerException {
    public NullCheckException() {
    }

    public NullCheckException(String str) {
        super(str);
    }
}
