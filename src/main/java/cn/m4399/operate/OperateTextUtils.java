/*
 * Static string helpers with no shared state: emptiness checks, Base64 action strings, date
 * parsing and formatting in the default locale, HTML and span-styled formatting of resource
 * templates, clipboard copy, and number parsing with fallback values. formatResHtml and
 * formatStyledResource read their templates through ResUtils, and copyToClipboard needs the
 * application context from OperateSdk.
 */
package cn.m4399.operate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Base64;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Some convenient utilities for strings.
 */
public class OperateTextUtils {

    public static final String EMPTY = "";

    /**
     * A null array gives false, but an empty array gives true because the loop never runs. Any
     * null or zero-length item makes the result false.
     */
    public static boolean allNotEmpty(CharSequence... items) {
        if (items == null) {
            return false;
        }

        for (CharSequence item : items) {
            if (TextUtils.isEmpty(item)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Appends the Base64 encoded data to the action.
     *
     * @param action Action name.
     * @param data   Action data.
     * @return action followed by the encoded data and {@code "=="}, or empty if data is empty.
     */
    public static String encodeBase64(String action, String data) {
        if (TextUtils.isEmpty(data)) {
            return OperateTextUtils.EMPTY;
        }

        // Bytes come from the platform default charset. Base64.DEFAULT wraps long output and ends
        // it with a newline, so "==" comes after that newline; e.g. data "ab" encodes to "YWI="
        // plus a newline, giving action + "YWI=\n==".
        data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT) + "==";
        return action + data;
    }

    public static long parseDateMillis(String strDate, String format) {
        // A ParseException, or a null date, falls back to the current time instead of an error, so
        // callers cannot tell bad text from "now".
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            Date date = formatter.parse(strDate);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date().getTime();
    }

    /**
     * @param input  You want check.
     * @param regex  Regex to verify input.
     * @return TRUE if input matches the regex successfully, otherwise FALSE.
     */
    public static boolean matchesRegex(String input, String regex) {
        // String.matches needs the whole input to match the regex, not just a part of it. A null
        // input gives false without compiling the regex.
        return input != null && input.matches(regex);
    }

    @SuppressWarnings("deprecation")
    public static CharSequence formatResHtml(int template, Object... values) {
        String format = ResUtils.getContext().getString(template);
        return formatHtml(format, values);
    }

    @SuppressWarnings("deprecation")
    public static CharSequence formatHtml(String format, Object... values) {
        // Locale.CHINA fixes the digit and separator forms of the formatting whatever the device
        // locale is. The result is then parsed as HTML, so markup inside the values is rendered as
        // markup too.
        return Html.fromHtml(String.format(Locale.CHINA, format, values));
    }

    /**
     * Format text resource variables with some styles.
     *
     * @param format String template.
     * @param styles Use {@code Pair} to give every variable a span set.
     * @return Multi-styled and formatted text.
     */
    @SafeVarargs
    public static CharSequence formatStyledResource(int format, Pair<CharSequence,
            CharacterStyle[]>... styles) {
        CharSequence out;

        // Each pair's text is both an argument for the resource template and the marker searched
        // for afterward to place that pair's spans.
        String[] replacers = new String[styles.length];
        for (int i = 0; i < styles.length; i++) {
            replacers[i] = styles[i].first.toString();
        }

        String formatted = ResUtils.getString(format, replacers);

        Spannable spannable = new SpannableStringBuilder(formatted);
        try {
            for (Pair<CharSequence, CharacterStyle[]> style : styles) {
                String replacer = style.first.toString();
                // indexOf finds only the first occurrence, so a replacer whose text also appears
                // earlier in the template gets its spans on that earlier match. A replacer that is
                // not found gives -1, setSpan throws, and the catch returns the text with whatever
                // spans were already set.
                int index = formatted.indexOf(replacer);

                CharacterStyle[] sets = style.second;
                for (CharacterStyle at : sets) {
                    // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the span take its
                    // style, while text inserted before it does not.
                    spannable.setSpan(at, index, index + replacer.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            out = spannable;
        } catch (Exception e) {
            e.printStackTrace();
            out = spannable;
        }

        return out;
    }

    public static String formatTime(long millis, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(new Date(millis));
    }

    public static void copyToClipboard(String text) {
        // The clipboard service comes from the SDK application context, and a null service just
        // skips the copy. The clip is given an empty label.
        ClipboardManager cbManager = (ClipboardManager) OperateSdk
                .getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cbManager != null) {
            cbManager.setPrimaryClip(ClipData.newPlainText(EMPTY, text));
        }
    }

    /**
     * Only NumberFormatException is handled, so null or unparsable text yields defaultVal. For
     * example, parseIntOr("12a", 0) returns 0 and parseIntOr("12", 0) returns 12. Out-of-range
     * text such as "3000000000" also fails and gives the default.
     */
    public static int parseIntOr(String string, int defaultVal) {
        int result = defaultVal;
        if (string != null) {
            try {
                result = Integer.parseInt(string);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses the same fallback rule as parseIntOr, with long range.
     */
    public static long parseLongOr(String string, long defaultVal) {
        long result = defaultVal;
        if (string != null) {
            try {
                result = Long.parseLong(string);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Double.parseDouble trims surrounding whitespace and accepts exponent forms, so " 1e3 " gives
     * 1000.0.
     */
    public static double parseDoubleOr(String string, double defaultVal) {
        double result = defaultVal;
        if (string != null) {
            try {
                result = Double.parseDouble(string);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
