package cn.m4399.operate;

/**
 * Sends a message back to the web page.
 */
public interface MessageSender {
    void send(JsMessage message);
}
