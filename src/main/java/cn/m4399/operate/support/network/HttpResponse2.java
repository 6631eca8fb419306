package cn.m4399.operate.support.network;

/**
 * A raw HTTP answer: its status and its body text.
 */
public class HttpResponse2 {
    /**
     * -1 when no answer came, and body is then the exception text.
     */
    public final int status;
    public final String body;

    public HttpResponse2(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
