/*
 * Returns the exception held by a kotlin.Result failure wrapper; any other value, including null,
 * yields null.
 */
package core.functional;

import java.io.Serializable;
import kotlin.Result.Failure;

public abstract class FailureUtils implements Serializable {
    public static final Throwable exceptionOrNull(Object value) {
        Throwable exception = null;
        if (value instanceof Failure) {
            exception = ((Failure) value).exception;
        }
        return exception;
    }
}
