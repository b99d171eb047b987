package app.text;

/** String building helpers of the video screens. */
public final class StringHelper {

    private StringHelper() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** The message begun in sb, finished with the exception's message. */
    public static String exceptionText(Throwable e, StringBuilder sb) {
        return sb.append(e.getMessage()).toString();
    }
}
