// Stand-in for the payment-security library's RPC request type (outside code).
package cn.m4399.operate;

public class UploadRequest {
}
