/*
 * Static precondition helpers that throw the moment a condition fails, most handing the checked
 * value back on success so a check and an assignment fit in one expression. toException maps a
 * failed status to the exception type that fits it.
 */
package checks;

import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

/**
 * Argument and state checks that throw at once when a caller's assumption does not hold, and the
 * exception that stands for a failed Google API status.
 */
public final class Checks {

    private Checks() {
    }

    /** @throws IllegalArgumentException when the condition is false */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /** @throws IllegalArgumentException with the message when the condition is false */
    public static void checkArgument(boolean condition, Object message) {
        if (!condition) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /** @throws IllegalStateException with the message when the condition is false */
    public static void checkState(String message, boolean condition) {
        // This overload takes the message before the condition, unlike the one below; passing them
        // as (boolean, String) selects the other overload instead.
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** @throws IllegalStateException with the message when the condition is false */
    public static void checkState(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /** @return the value; @throws NullPointerException when it is null */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        // Returning the value allows this.x = checkNotNull(x) in one step.
        return value;
    }

    /** @return the value; @throws NullPointerException with the message when it is null */
    public static <T> T checkNotNullWithMessage(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /** @return the text; @throws IllegalArgumentException when it is null or empty */
    public static String checkNotEmpty(String text) {
        // TextUtils.isEmpty is true for null and for length 0 only, so whitespace such as " "
        // passes.
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }

    /** @throws IllegalStateException when not called on the main thread */
    public static void checkMainThread(String message) {
        // A thread without a Looper gets null from myLooper, which never equals the main looper,
        // so it throws too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * The exception for a failed status: a ResolvableApiException when the user can fix it (the
     * status has a resolution), else an ApiException.
     */
    public static ApiException toException(Status status) {
        // A status with a resolution keeps it for the caller to start; every other status becomes
        // a plain ApiException, and since ResolvableApiException extends ApiException, callers can
        // catch the one type.
        if (status.hasResolution()) {
            return new ResolvableApiException(status);
        }
        return new ApiException(status);
    }
}
