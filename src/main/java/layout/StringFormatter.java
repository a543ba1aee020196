/*
 * Appends an int and a suffix to the caller's builder and returns the builder's whole text, so the
 * builder keeps the appended text.
 */
package layout;

/**
 * Finishes a StringBuilder with a number and a closing text.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
