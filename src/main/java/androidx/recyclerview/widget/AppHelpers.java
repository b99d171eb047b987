/*
 * Static one-line helpers that hold no state. Each logging helper joins its label and value with
 * no separator before calling KLog.d, so the label must carry its own space or colon; for example,
 * logNumber("count=", 3) logs count=3.
 */
package androidx.recyclerview.widget;

import android.widget.EditText;
import com.example.nn20.utils.KLog;
import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * The app's small shared helpers (not part of RecyclerView): log lines built from a label and a value, message
 * builders, the trimmed text of an input, centring arithmetic and closing a stream.
 */
public final class AppHelpers {

    /**
     * Private, so the class is never instantiated and holds only static members.
     */
    private AppHelpers() {
    }

    /** Logs label + text. */
    public static void logText(String label, String text) {
        KLog.d(label + text);
    }

    /** Logs label + number. */
    public static void logNumber(String label, int value) {
        KLog.d(label + value);
    }

    /** Logs label + flag. */
    public static void logFlag(String label, boolean value) {
        KLog.d(label + value);
    }

    /** Appends the number to the started line and logs it. */
    public static void appendAndLog(int value, StringBuilder line) {
        // Changes the caller's builder, so the number stays appended for later calls.
        line.append(value);
        KLog.d(line.toString());
    }

    /** The input's text, trimmed. */
    public static String trimmedText(EditText input) {
        // trim removes only leading and trailing whitespace; spaces inside the text stay.
        return input.getText().toString().trim();
    }

    /** label + number, as a message. */
    public static String message(int value, String label) {
        // The number comes first among the arguments but last in the result, so message(5, "n=")
        // gives n=5.
        return label + value;
    }

    /** A line started with first + value + then, for the caller to go on appending. */
    public static StringBuilder lineWithText(String first, String value, String then) {
        return new StringBuilder(first).append(value).append(then);
    }

    /** A line started with first + number + then, for the caller to go on appending. */
    public static StringBuilder lineWithNumber(int value, String first, String then) {
        return new StringBuilder(first).append(value).append(then);
    }

    /** The offset that centres content of the given size, scaled, in the view: (view - size * scale) / divisor. */
    public static float centredOffset(float size, float scale, int view, float divisor) {
        // For example, size 100, scale 2, view 300 and divisor 2 give (300 - 200) / 2 = 50; the
        // result is negative when the scaled content is larger than the view.
        return (view - size * scale) / divisor;
    }

    /** The element that many places from the end of the list (1 = the last). */
    public static Object fromEnd(int fromEnd, List<?> list) {
        // For example, 2 on a list of 5 returns index 3; a fromEnd of 0 or above the list size
        // throws IndexOutOfBoundsException.
        return list.get(list.size() - fromEnd);
    }

    /** Closes the stream. */
    public static void close(Closeable closeable) throws IOException {
        // Any exception from close reaches the caller unchanged.
        closeable.close();
    }

    /** Closes the resource. */
    public static void close(AutoCloseable closeable) throws Exception {
        closeable.close();
    }
}
