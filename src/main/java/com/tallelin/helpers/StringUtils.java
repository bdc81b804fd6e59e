package com.tallelin.helpers;

/**
 * Small string helpers for search queries.
 */
public class StringUtils {

    /**
     * Flips the case of the first character, e.g. "anna" gives "Anna" and "Anna" gives "anna".
     * An empty string comes back unchanged.
     */
    public static String reverseCaseFirstChar(String text) {
        // A null text throws NullPointerException here, so callers must pass a string.
        if (text.isEmpty()) {
            return text;
        }
        char first = text.charAt(0);
        // Characters without case, such as digits, come back unchanged, so "1abc" gives "1abc".
        char flipped = Character.isUpperCase(first) ? Character.toLowerCase(first) : Character.toUpperCase(first);
        return flipped + text.substring(1);
    }
}
