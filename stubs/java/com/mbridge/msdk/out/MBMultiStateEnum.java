/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: an on/off option. */
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    positive
}
