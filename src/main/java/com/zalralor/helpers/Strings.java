package com.zalralor.helpers;

public class Strings {
    public static String build(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Replaces every literal occurrence of key; keys such as "$body$" are not read as patterns.
     */
    public static String replaceValues(String text, String key, String value) {
        return text.replace(key, value);
    }
}
