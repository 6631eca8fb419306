package cn.m4399.operate;

import java.lang.reflect.Proxy;

/**
 * To create proxy objects for interfaces.
 */
public final class ProxyFactory {

    /**
     * Tracks the host that every proxy created here is bound to.
     */
    private StateProvider host;
    private ProxyHelper handler;

    public ProxyFactory(StateProvider host) {
        this.host = host;
        // One helper is shared by all proxies this factory creates.
        this.handler = new ProxyHelper(this);
    }

    public final StateProvider getHost() {
        return host;
    }

    /**
     * To create a proxy for the interface.
     *
     * @param interfaceClazz Interface wants to proxy
     * @param <T>            Type of proxy's parent interface
     * @return The proxy object
     */
    public final <T> T createProxy(Class<T> interfaceClazz) {
        // The proxy implements only the given interface and calls go to ProxyInvocationHandler.
        return (T) Proxy.newProxyInstance(interfaceClazz.getClassLoader(), new Class[]{interfaceClazz},
                new ProxyInvocationHandler(host, interfaceClazz, handler));
    }
}
