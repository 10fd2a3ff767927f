package app.api;

/**
 * Utility methods for string processing.
 */
public abstract class PlaceholderUtils {

    /**
     * Returns the text between the first "{" and the following "}".
     * Example: "{x}" -> "x"
     */
    public static String extractPlaceholder(String placeholder) {
        // With no "{", startIdx is -1 and the search starts at 0, so "a}b" gives "a". With no "}"
        // after it, substring throws and the input is returned unchanged; null comes back as null.
        try {
            int startIdx = placeholder.indexOf("{");
            placeholder = placeholder.substring(startIdx + 1, placeholder.indexOf("}", startIdx));
        } catch (Exception ex) {
            // Return original string if extraction fails
        }
        return placeholder;
    }

    /**
     * Replaces each run of digits in a string with "$".
     */
    public static String maskDigits(String input) {
        // The "$" is escaped because replaceAll treats it as a group reference; "a12b3" gives
        // "a$b$".
        return input.replaceAll("\\d+", "\\$");
    }
}
