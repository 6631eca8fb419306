/*
 * Stand-in for the carrier (China Unicom) one-key sign-in SDK's answer callback, which can't be
 * had here: the SDK answers each call with one JSON text.
 */
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String content);
}
