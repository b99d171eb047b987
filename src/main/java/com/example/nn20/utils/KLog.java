/*
 * Wraps android.util.Log. The level-named methods turn any object into text through text(). The
 * int-priority overloads all go through write(), which picks the tag and message, pulls out one
 * Throwable, and formats or appends the remaining values.
 */
package com.example.nn20.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's log helper. Every method writes to android.util.Log under the tag "KLog", unless a
 * caller gives its own tag.
 *
 * The one-argument methods name the level: v / d / debug / log / b / logDebug are DEBUG-like,
 * i / info / print are INFO, warn is WARN, e / error / logError are ERROR, a is ASSERT.
 *
 * The forms that start with an int take an android.util.Log priority (2 VERBOSE ... 7 ASSERT),
 * then either a tag and a message ("KLog.log(5, "Tag", "message")"), or a message and the values
 * that follow it: a Throwable is printed with its stack trace, other values are appended (or
 * formatted into the message when it holds a % pattern).
 */
public final class KLog {
    public static final String TAG = "KLog";

    private KLog() {
    }

    public static void v(Object msg) {
        Log.v(TAG, text(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void a(Object msg) {
        Log.println(Log.ASSERT, TAG, text(msg));
    }

    public static void b(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void info(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void debug(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void error(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void warn(Object msg) {
        Log.w(TAG, text(msg));
    }

    public static void log(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void print(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void logError(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void logDebug(Object msg) {
        Log.d(TAG, text(msg));
    }

    /**
     * All five int-priority overloads are identical and only forward to write.
     */
    public static void log(int priority, String first, Object... args) {
        write(priority, first, args);
    }

    public static void d(int priority, String first, Object... args) {
        write(priority, first, args);
    }

    public static void print(int priority, String first, Object... args) {
        write(priority, first, args);
    }

    public static void printLog(int priority, String first, Object... args) {
        write(priority, first, args);
    }

    public static void println(int priority, String first, Object... args) {
        write(priority, first, args);
    }

    /**
     * Writes one line. When the first value after "first" is a string, "first" is the tag and the
     * string the message; otherwise "first" is the message under the default tag.
     */
    private static void write(int priority, String first, Object[] args) {
        // Clamps the priority into VERBOSE..ASSERT so an out-of-range value still logs: 0 becomes
        // VERBOSE (2) and 9 becomes ASSERT (7).
        int level = Math.max(Log.VERBOSE, Math.min(Log.ASSERT, priority));
        String tag = TAG;
        String message = first;
        Throwable throwable = null;
        List<Object> values = new ArrayList<>();
        if (args != null) {
            for (Object arg : args) {
                // Only the first Throwable is set aside for the stack trace. A second one stays
                // among the values and is appended through text(), which also prints its trace.
                if (throwable == null && arg instanceof Throwable) {
                    throwable = (Throwable) arg;
                } else {
                    values.add(arg);
                }
            }
        }
        // A "%" in first keeps it as the message. For example, (5, "Net", "timeout", 3) logs
        // "timeout 3" under tag "Net", while (4, "count %d", "x") keeps "count %d" as the message
        // under "KLog".
        if (!values.isEmpty() && values.get(0) instanceof CharSequence && first != null
                && !first.contains("%")) {
            tag = first;
            message = values.remove(0).toString();
        }
        // A null message prints as "null" rather than failing.
        StringBuilder sb = new StringBuilder(message == null ? "null" : message);
        if (!values.isEmpty()) {
            if (sb.indexOf("%") >= 0) {
                try {
                    // Locale.ROOT keeps digits the same on every device locale. On success the
                    // list is cleared, so values the pattern does not use are dropped instead of
                    // appended.
                    sb = new StringBuilder(String.format(Locale.ROOT, sb.toString(), values.toArray()));
                    values.clear();
                } catch (RuntimeException ignored) {
                    // Not a format pattern: the values are appended below instead.
                }
            }
            for (Object value : values) {
                sb.append(' ').append(text(value));
            }
        }
        if (throwable != null) {
            // The stack trace goes on its own line after the message.
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(level, tag, sb.toString());
    }

    /**
     * Null gives "null", and a Throwable gives its full stack trace instead of its toString.
     */
    private static String text(Object msg) {
        if (msg == null) {
            return "null";
        }
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return msg.toString();
    }
}
