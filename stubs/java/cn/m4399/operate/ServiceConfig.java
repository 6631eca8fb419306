// Stand-in for the payment-security library's RPC client (outside code): a service's settings.
package cn.m4399.operate;

public class ServiceConfig {
    String token;

    public void setToken(String token) {
        this.token = token;
    }
}
