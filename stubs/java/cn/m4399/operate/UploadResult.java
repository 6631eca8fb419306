// Stand-in for the payment-security library's RPC result type (outside code).
package cn.m4399.operate;

public class UploadResult {
    public boolean success;
    public String message;
}
