/*
 * Integer result codes, their string forms, and fixed sets that group them. isValidCode checks
 * strings, not ints, against a set filled once in a static block; that set leaves out 67 and 68.
 * The retry and timeout sets are public and mutable, so any caller can change them for every later
 * reader.
 */
package cn.m4399.operate;

import java.util.HashSet;

public final class ResultCodes {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_39 = 39;
    public static final int CODE_54 = 54;
    public static final int CODE_67 = 67;
    public static final int CODE_68 = 68;
    public static final int CODE_77 = 77;
    public static final int CODE_126 = 126;
    public static final int CODE_160 = 160;
    public static final int CODE_161 = 161;
    public static final int CODE_162 = 162;
    public static final int CODE_163 = 163;
    public static final int CODE_222 = 222;
    public static final int CODE_136 = 136;

    public static final int CODE_MINUS_2 = -2;

    public static final String CODE_0_TEXT = "0";
    /**
     * Same text as CODE_0_TEXT, so adding both to a set would keep one entry.
     */
    public static final String CODE_0_ALT_TEXT = "0";
    public static final String CODE_39_TEXT = "39";
    public static final String CODE_54_TEXT = "54";
    public static final String CODE_67_TEXT = "67";
    public static final String CODE_68_TEXT = "68";
    public static final String CODE_77_TEXT = "77";
    public static final String CODE_126_TEXT = "126";
    public static final String CODE_160_TEXT = "160";
    public static final String CODE_161_TEXT = "161";
    public static final String CODE_162_TEXT = "162";
    public static final String CODE_163_TEXT = "163";
    public static final String CODE_222_TEXT = "222";
    public static final String CODE_136_TEXT = "136";

    /**
     * Looked up by exact string, so "00" or " 0" is not valid even though it parses to 0.
     */
    private static final HashSet<String> VALID_CODES = new HashSet<String>();

    static {
        VALID_CODES.add(CODE_0_TEXT);
        VALID_CODES.add(CODE_39_TEXT);
        VALID_CODES.add(CODE_54_TEXT);
        VALID_CODES.add(CODE_160_TEXT);
        VALID_CODES.add(CODE_161_TEXT);
        VALID_CODES.add(CODE_162_TEXT);
        VALID_CODES.add(CODE_163_TEXT);
        VALID_CODES.add(CODE_77_TEXT);
        VALID_CODES.add(CODE_126_TEXT);
        VALID_CODES.add(CODE_136_TEXT);
        VALID_CODES.add(CODE_222_TEXT);
    }
    /**
     * Holds the same three codes as RETRY_CODES, but as an array that is never added to.
     */
    public static int[] SPECIAL_CODES = new int[]{
                                                      CODE_161, CODE_162, CODE_163
    };

    public static HashSet<Integer> RETRY_CODES = new HashSet<>();
    public static HashSet<Integer> TIMEOUT_CODES = new HashSet<>();
    public static final String
            QQ_PAY_FORWARD_URL = "mqqapi://forward/url?src_type=web&style=default&=1&version=1&url_prefix=aHR0cHM6Ly9teXVuLnRlbnBheS5jb20vbXFxL3BheS9pbmRleC5zaHRtbD9zY2hlbWE9bTQzOTlzZGs6Ly9wb3JkZXI9MjAxNjA3MTIxOTQxMDczMzIzMzAwNyZhcHBfanVtcD0xJl93dj0xMDI3JnQ9MVYzZDY4OTZkZmQwN2M0YmMwNzA1ZDQ5OWVlYTU1ZDI=";

    static {
        RETRY_CODES.add(CODE_161);
        RETRY_CODES.add(CODE_162);
        RETRY_CODES.add(CODE_163);
        // This block runs after the field initializers above it, so RETRY_CODES is already built.
        // TIMEOUT_CODES ends up as 161, 162, 163, 160 and 222.
        TIMEOUT_CODES.addAll(RETRY_CODES);
        TIMEOUT_CODES.add(CODE_160);
        TIMEOUT_CODES.add(CODE_222);
    }

    /**
     * A null code returns false, since HashSet accepts null lookups.
     */
    public static boolean isValidCode(String code) {
        return VALID_CODES.contains(code);
    }
}
