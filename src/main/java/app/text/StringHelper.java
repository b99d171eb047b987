/*
 * Static string joining helpers; the private constructor keeps the class from being instantiated.
 */
package app.text;

/** String building helpers of the video, history and Wi-Fi list screens. */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * A null argument is joined as the text "null".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** A builder holding first then second, for the caller to go on appending. */
    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** The message begun in sb, finished with the exception's message. */
    public static String exceptionText(Throwable e, StringBuilder sb) {
        // A null exception message is appended as the text "null", and sb itself is changed, not
        // copied.
        return sb.append(e.getMessage()).toString();
    }
}
