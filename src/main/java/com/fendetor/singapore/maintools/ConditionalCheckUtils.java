package com.fendetor.singapore.maintools;

/**
 * Checks used on server values before they are read.
 */
public class ConditionalCheckUtils {

    public static boolean isNullOrBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Unlike Integer.parseInt, returns 0 for null, "none" or any other non-number instead of
     * throwing.
     */
    public static int ParseAsInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
