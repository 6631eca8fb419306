package cn.m4399.operate;

/**
 * Recharge hints: a Provider builds the hint shown for an amount to pay.
 */
public final class HintFormatter {
    public interface Provider {
        String buildRechargeHint(String pay);
    }
}
