package cn.m4399.operate.recharge.deprecated;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import cn.m4399.operate.OperateTextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The recharge module's string helpers, over the SDK's own (isEmpty).
 */
public class StringUtils extends cn.m4399.operate.StringUtils {

    /**
     * Whether the amount is one that allowMoney lets pay: allowMoney is a list "a,b,c" or a range
     * "min-max".
     */
    public static boolean isAmountAllowed(String amount, String allowMoney) {
        // An empty allowMoney allows no amount.
        if (isEmpty(allowMoney)) {
            return false;
        }
        // An amount that is not a number becomes -1, which no range or list part from the server
        // can match.
        int value = OperateTextUtils.parseIntOr(amount, -1);
        // Spaces are removed, then the text is split on both "," and "-".
        String[] parts = allowMoney.replace(" ", "").split(",|-");
        // Any "-" makes this a range from the first part to the last. For example, "10-100" allows
        // "50" but not "200". Both ends are inclusive.
        if (allowMoney.contains("-")) {
            return value >= OperateTextUtils.parseIntOr(parts[0], 0)
                    && value <= OperateTextUtils.parseIntOr(parts[parts.length - 1], 0);
        }
        for (String part : parts) {
            // -2 is used as the fallback so that a bad part never equals the -1 of a bad amount.
            if (OperateTextUtils.parseIntOr(part, -2) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text between the first match of regexStart and the next match of regexEnd, or null.
     */
    public static String extract(String src, String regexStart, String regexEnd) {
        if (isEmpty(src)) {
            return null;
        }
        // Both arguments are regexes, not plain text. The match is non-greedy, so it stops at the
        // nearest end match, and "." does not cross a line break.
        Matcher matcher = Pattern.compile(regexStart + "(.*?)" + regexEnd).matcher(src);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * The value put into format (its one %s), with the spans set on the value's part.
     */
    public static CharSequence highlight(String value, String format, CharacterStyle[] styles) {
        String text = String.format(format, value);
        SpannableString result = new SpannableString(text);
        // Only the first place the value occurs is styled. For example, with "Pay %s yuan" and
        // "10", the span covers 4 to 6. When the format's own text holds the value earlier, the
        // span lands there.
        int start = text.indexOf(value);
        if (start >= 0) {
            for (CharacterStyle style : styles) {
                // wrap gives each span its own object, so the same styles can be used again
                // elsewhere.
                result.setSpan(CharacterStyle.wrap(style), start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * The index of value in values, or -1.
     */
    public static int indexOf(String value, String[] values) {
        for (int i = 0; i < values.length; i++) {
            // The value may be null, but no element of values may be.
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
