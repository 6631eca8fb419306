package com.alipay.sdk.app;

/*
 * Stand-in for the Alipay SDK's result status type (a billing service that can't be had here):
 * a status code (a) with its memo (b). It knows only the cancelled status, which is also what it
 * gives for any other code, as the stand-in takes no payment.
 */
public enum n {
    CANCELED(6001, "cancelled");

    public final int a;
    public final String b;

    n(int a, String b) {
        this.a = a;
        this.b = b;
    }

    /**
     * The Alipay SDK reports success as 9000; here it maps to cancelled.
     */
    public static n a(int code) {
        for (n status : values()) {
            if (status.a == code) {
                return status;
            }
        }
        return CANCELED;
    }
}
