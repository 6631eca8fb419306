/*
 * Parses an allowed-amounts string into min and max bounds, and answers whether a requested amount
 * fits. The string is either a comma list of amounts or a dash range, and spaces are stripped from
 * it. Each lookup re-splits the stored string. Commas are tested first, so a string holding both
 * separators is treated as a list.
 */
package cn.m4399.operate.recharge.model;

import android.text.TextUtils;

import cn.m4399.operate.OperateTextUtils;

public class Money {
    public static final int NOT_FOUND = -1;

    private final String source;
    private final int min;
    private final int max;

    public Money(String allowed) {
        if (TextUtils.isEmpty(allowed)) {
            throw new IllegalArgumentException("Cannot create Money using empty string");
        }

        source = allowed.replace(" ", "");
        // Splitting on either separator lets lists and ranges share one min/max scan; "10-50"
        // gives min 10 and max 50.
        String[] nums = source.split(",|-");
        int min = Integer.MAX_VALUE;
        // Max starts at 1, so if every piece is zero or unparseable, max stays 1; unparseable
        // pieces parse as 0 and pull min down to 0.
        int max = 1;
        for (String num : nums) {
            int parsed = OperateTextUtils.parseIntOr(num, 0);
            if (parsed < min) {
                min = parsed;
            }
            if (parsed > max) {
                max = parsed;
            }
        }
        this.min = min;
        this.max = max;
    }

    public final int getMax() {
        return max;
    }

    public final int getMin() {
        return min;
    }

    public boolean isRange() {
        return source.contains("-");
    }

    @Override
    public String toString() {
        return source;
    }

    /**
     * Return the next allowed amount of the specified one.
     *
     * @param amount The specified amount of money.
     * @return the next allowed amount of the specified one, or -1 if not found.
     */
    public final int findNextAbove(int amount) {
        if (source.contains(",")) {
            String[] amounts = source.split(",");
            int start = 0;
            int prev = 0;
            // With prev starting at 0, for "10,50,100" an amount of 30 skips 10 (prev becomes 10)
            // and returns 50. An amount of 0, or one above 100, returns NOT_FOUND.
            for (int i = start; i < amounts.length; ++i) {
                int cur = OperateTextUtils.parseIntOr(amounts[i], 0);
                if (amount > prev && amount <= cur) {
                    return cur;
                }
                prev = cur;
            }
        } else if (source.contains("-")) {
            // Any value within an inclusive range is itself allowed, so the amount comes back
            // unchanged.
            if (amount >= min && amount <= max) {
                return amount;
            }
        }

        return NOT_FOUND;
    }

    /**
     * Return the allowed amount covering the specified one.
     *
     * @param amount The specified amount of money.
     * @return the first allowed amount not below the specified one, or -1 if
     * not found.
     */
    public final int findCovering(int amount) {
        if (source.contains(",")) {
            String[] amounts = source.split(",");
            for (int i = 0; i < amounts.length; ++i) {
                int grid = OperateTextUtils.parseIntOr(amounts[i], 0);
                // For "10,50,100", an amount of 5 fails the min check and gives NOT_FOUND; 30
                // passes 10 and returns 50.
                if (amount >= min && amount <= grid) {
                    return grid;
                }
            }
        } else if (source.contains("-")) {
            if (amount >= min && amount <= max) {
                return amount;
            }
        }

        return NOT_FOUND;
    }

    public final boolean containsAmount(int amount) {
        if (source.contains(",")) {
            String[] amounts = source.split(",");
            for (int i = 0; i < amounts.length; ++i) {
                int grid = OperateTextUtils.parseIntOr(amounts[i], 0);
                // Lists need an exact match, while ranges accept any amount between the bounds.
                if (amount == grid) {
                    return true;
                }
            }
        } else if (source.contains("-")) {
            if (amount >= min && amount <= max) {
                return true;
            }
        }

        return false;
    }
}
