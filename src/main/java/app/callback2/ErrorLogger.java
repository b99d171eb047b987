/*
 * Static logging helpers under the tag ErrorLogger, which finish a caller-built message and log
 * it. Every appending form funnels into debug and every exception form into error. Both return
 * exactly the text they logged. The builder passed in is modified in place, so the caller's
 * StringBuilder holds the full message afterwards. formatError and newError only build values and
 * write no log, and fail always throws.
 */
package app.callback2;

import android.content.Context;
import android.util.Log;

/**
 * Small helpers that finish a message begun in a StringBuilder and log it. The "log a value"
 * forms append the value (and an optional suffix) and write it at DEBUG level; the forms that take
 * an exception append its message and write it at ERROR level with the stack trace.
 */
public final class ErrorLogger {
    public static final String TAG = "ErrorLogger";

    /**
     * Set when the crash shield feature is switched on; read by nothing else here.
     */
    public static volatile boolean crashShieldEnabled;

    private ErrorLogger() {
    }

    /**
     * StringBuilder.append is used, so a null value shows as "null" in the logged text.
     */
    public static String appendAndLog(StringBuilder sb, Object value) {
        return debug(sb.append(value));
    }

    public static String appendAndLog(StringBuilder sb, Object value, String suffix) {
        return debug(sb.append(value).append(suffix));
    }

    public static String appendIntAndLog(StringBuilder sb, int value, String suffix) {
        return debug(sb.append(value).append(suffix));
    }

    public static String logWithIndex(StringBuilder sb, int index, String suffix) {
        return debug(sb.append(index).append(suffix));
    }

    public static String log(StringBuilder sb, Object value) {
        return debug(sb.append(value));
    }

    public static String log(StringBuilder sb, Object value, String suffix) {
        return debug(sb.append(value).append(suffix));
    }

    public static String log(Throwable e, StringBuilder sb) {
        return error(e, sb);
    }

    public static String log(Throwable e, String prefix) {
        // A null prefix starts from an empty builder. For example, prefix "save: " with message
        // "disk full" logs "save: disk full".
        return error(e, new StringBuilder(prefix == null ? "" : prefix));
    }

    public static String logError(Throwable e, StringBuilder sb) {
        return error(e, sb);
    }

    public static String logException(Throwable e, StringBuilder sb) {
        return error(e, sb);
    }

    public static String logFailure(Throwable e, StringBuilder sb) {
        return error(e, sb);
    }

    public static String logWithMessage(Throwable e, StringBuilder sb) {
        return error(e, sb);
    }

    /**
     * The text of a failed request: the localized message, the separator and the cause's message,
     * appended to sb (for example "网络连接失败: timeout").
     */
    public static String formatError(Context context, int messageRes, StringBuilder sb, String separator,
                                     Throwable throwable) {
        sb.append(context.getString(messageRes)).append(separator);
        // A null throwable appends the word null; a throwable whose message is null also appends
        // "null" through append.
        sb.append(throwable == null ? "null" : throwable.getMessage());
        return sb.toString();
    }

    /**
     * The exception to throw for an unexpected object handed over in a message: the object itself
     * when it is a RuntimeException, else a RuntimeException that carries it.
     */
    public static RuntimeException newError(Object obj) {
        // A RuntimeException is returned as it is, keeping its type and trace. Another Throwable
        // becomes the cause of a new RuntimeException. Any other object, null included, becomes an
        // IllegalStateException carrying its string form, for example "null".
        if (obj instanceof RuntimeException) {
            return (RuntimeException) obj;
        }
        if (obj instanceof Throwable) {
            return new RuntimeException((Throwable) obj);
        }
        return new IllegalStateException(String.valueOf(obj));
    }

    /**
     * Stops the caller: always throws an IllegalStateException with the message.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    private static String debug(StringBuilder sb) {
        String text = sb.toString();
        Log.d(TAG, text);
        return text;
    }

    private static String error(Throwable e, StringBuilder sb) {
        // A null builder starts empty, so only the exception's message is logged.
        if (sb == null) {
            sb = new StringBuilder();
        }
        sb.append(e == null ? "null" : e.getMessage());
        String text = sb.toString();
        // Passing the throwable to Log.e writes its stack trace after the text; a null e logs the
        // text alone.
        Log.e(TAG, text, e);
        return text;
    }
}
