/* Stand-in for the GDT ad SDK (com.qq.e), an outside ad service: a native ad's size. */
package com.qq.e.ads.nativ;

public class ADSize {
    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
