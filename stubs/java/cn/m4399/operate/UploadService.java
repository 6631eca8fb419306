// Stand-in for the payment-security library's RPC service interface (outside code).
package cn.m4399.operate;

public interface UploadService {
    UploadResult upload();
}
