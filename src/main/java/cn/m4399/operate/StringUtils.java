package cn.m4399.operate;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern CONTROL_CHARS_PATTERN =
            Pattern.compile("([\t\r\n])+");

    /**
     * Same formula as String.hashCode, h = 31 * h + c with int overflow wrapping. For example,
     * "ab" gives 31 × 97 + 98 = 3105. Null throws.
     */
    public static int computeHash(String s) {
        int length = s.length();
        int hash = 0;
        if (length > 0) {
            char[] chars = s.toCharArray();

            for (int i = 0; i < chars.length; ++i) {
                hash = 31 * hash + chars[i];
            }
        }

        return hash;
    }

    /**
     * Check if a String is empty. The parameter
     * <code>s</code> is empty if it is null
     * or if it has no characters
     *
     * @param s the String to check
     * @return true if the String is null or empty
     */
    public static boolean isEmpty(String s) {

        // A whitespace-only string is not empty.
        return s == null || s.length() <= 0;
    }
}
