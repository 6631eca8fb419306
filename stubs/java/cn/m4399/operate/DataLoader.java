// Stand-in for the payment-security library's data loader (outside code). There is no transport
// for it here, so a load fails and the caller's Future carries the error.
package cn.m4399.operate;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;

public final class DataLoader {
    public static String load(Context context, HashMap params) throws Exception {
        throw new IOException("no transport for " + params);
    }
}
