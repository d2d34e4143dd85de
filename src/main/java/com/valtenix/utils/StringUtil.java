package com.valtenix.utils;

import android.util.Patterns;

public class StringUtil {

    /**
     * True for an http or https web address; false for null, empty or any other text.
     */
    public static boolean isValidURL(String url) {
        if (url == null) {
            return false;
        }
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://"))
                && Patterns.WEB_URL.matcher(trimmed).matches();
    }
}
