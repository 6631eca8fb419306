package cn.m4399.operate;

/**
 * Sends one log payload; true when it was accepted.
 */
public interface LogUploader {
    boolean upload(String payload);
}
