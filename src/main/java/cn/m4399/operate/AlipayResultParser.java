package cn.m4399.operate;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay result parser
 */
public final class AlipayResultParser {
    /**
     * 返回结果的状态值
     */
    public static final String RESULT_STATUS = "resultStatus";

    /**
     * 返回结果
     */
    public static final String RESULT = "result";

    /**
     * 返回结果说明
     */
    public static final String MEMO = "memo";

    /**
     * Build the default result carrying the cancelled status.
     *
     * @return Wrapped result using map.
     */
    private static Map<String, String> getCancelledResult() {
        // The status code and memo come from the CANCELED entry, so a result that cannot be parsed
        // is reported to callers as a cancellation. The RESULT entry is left empty.
        com.alipay.sdk.app.n status =
                com.alipay.sdk.app.n.a(com.alipay.sdk.app.n.CANCELED.a);
        Map<String, String> map = new HashMap<>();
        map.put(AlipayResultParser.RESULT_STATUS,
                Integer.toString(status.a));
        map.put(AlipayResultParser.MEMO, status.b);
        map.put(AlipayResultParser.RESULT, "");
        return map;
    }

    /**
     * Parse original result to sub-results using format of ";". Result include status, memo,
     * and others.
     *
     * @param result The original result to parse.
     * @return Sub-result list.
     */
    private static Map<String, String> parseSubResults(String result) {
        // Each ";"-separated part must read key={value}. For example,
        // "resultStatus={9000};memo={ok}" gives resultStatus=9000 and memo=ok. A part without "={"
        // makes substring throw, and parseResult catches that.
        String[] pairs = result.split(";");
        Map<String, String> result2 = new HashMap<>();

        for (String pair : pairs) {
            String key =
                    pair.substring(0, pair.indexOf("={"));
            String tempResultStatus = key + "={";

            String value =
                    pair.substring(pair.indexOf(tempResultStatus) + tempResultStatus.length(),
                            pair.lastIndexOf("}"));

            // If a key repeats, the later part overwrites the earlier one.
            result2.put(key, value);
        }

        return result2;
    }

    /**
     * Extract the value written as key={value}.
     *
     * @param result The string holding the value.
     * @param key    The key of the value.
     * @return The value between the braces.
     */
    private static String getValue(String result, String key) {
        String prefix = key + "={";
        // Uses the first occurrence of the prefix and the last "}" in the whole string, so the
        // key's value must end at the string's final brace.
        return result.substring(result.indexOf(prefix) + prefix.length(), result.lastIndexOf("}"));
    }

    /**
     * Get real result from alipay.
     *
     * @param result The string returned from alipay
     * @return The formatted result map
     */
    public static Map<String, String> parseResult(String result) {
        // Set cancelled as default result, kept when parsing fails.
        Map<String, String> resultMap = AlipayResultParser.getCancelledResult();

        try {
            // The parsed map replaces the default only after parsing fully succeeds. A null input
            // or a malformed part keeps the cancelled result.
            resultMap = AlipayResultParser.parseSubResults(result);
        } catch (Throwable e) {
            Logger.errorWithThrowable(e, "%s %s", "biz", "FormatResultEx");
        }

        return resultMap;
    }
}
