package cn.m4399.ad.spi;

/**
 * A downloader the host app hands to the SDK in place of its own.
 */
public interface Downloader {
}
