// Stand-in for the payment-security library's RPC client (outside code): hands out service proxies.
package cn.m4399.operate;

public interface ServiceFactory {
    <T> T getService(Class<T> service, ServiceConfig config);
}
