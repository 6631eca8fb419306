// Stand-in for the payment-security library's proxy helper (outside code): it keeps the factory
// whose proxies it serves.
package cn.m4399.operate;

public final class ProxyHelper {
    final ProxyFactory factory;

    public ProxyHelper(ProxyFactory factory) {
        this.factory = factory;
    }
}
