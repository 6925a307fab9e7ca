package ads.mediation.core;

public class IntParser {
    /**
     * The fallback for null or text that is not a whole number.
     */
    public static int parse(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            // Surrounding whitespace is trimmed, so " 2 " gives 2. "2.5" or "abc" gives the
            // fallback.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
