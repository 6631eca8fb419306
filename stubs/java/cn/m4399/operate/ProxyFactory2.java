// Stand-in for the payment-security library's RPC client (outside code). There is no RPC transport
// here, so every call on a service it hands out fails, and the callers take their error paths.
package cn.m4399.operate;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyFactory2 implements ServiceFactory {
    public ProxyFactory2(Context context) {
    }

    @Override
    public <T> T getService(Class<T> service, final ServiceConfig config) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        throw new IllegalStateException("no RPC transport for " + method.getName());
                    }
                }));
    }
}
