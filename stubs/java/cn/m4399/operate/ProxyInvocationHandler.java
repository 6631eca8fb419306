// Stand-in for the payment-security library's RPC invocation handler (outside code). There is no
// RPC transport here, so every call on a proxy fails, and the callers take their error paths.
package cn.m4399.operate;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ProxyInvocationHandler implements InvocationHandler {
    public ProxyInvocationHandler(StateProvider host, Class<?> service, ProxyHelper helper) {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        throw new IllegalStateException("no RPC transport for " + method.getName());
    }
}
