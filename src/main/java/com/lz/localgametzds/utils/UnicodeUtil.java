/*
 * Replaces each backslash-u followed by four hex digits with the char of that code and copies all
 * other text through unchanged.
 */
package com.lz.localgametzds.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns literal \\uXXXX sequences in server text into characters.
 */
public class UnicodeUtil {
    /**
     * As a regex this is a literal backslash, then u, then four hex digits kept in group 1.
     */
    private static final Pattern UNICODE_PATTERN = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String unicodeToString(String str) {
        Matcher matcher = UNICODE_PATTERN.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
