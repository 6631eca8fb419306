/*
 * An exception that carries an integer code, CODE_0 when none is given, plus the raw text of a
 * failed http exchange.
 */
package cn.m4399.operate;

/**
 * Exception of http transport action.
 * <p/>
 * The exception may be thrown when something goes wrong in doing http GET/POST requests.
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = -6320569206365033676L;

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;

    private int code;
    private String message;

    public HttpException(Integer code, String rawResult) {
        // With code 3 and raw text "timeout", the message is "Http Transport error[3] : timeout".
        // A null code drops the brackets, and a null raw result leaves nothing after the colon.
        super("Http Transport error"
                + (code != null ? "[" + code + "]" : "")
                + " : "
                + (rawResult != null ? rawResult : ""));
        this.code = code != null ? code : CODE_0;
        this.message = rawResult;
    }

    public HttpException(String message) {
        super(message);
        this.code = CODE_0;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the text without the prefix that getMessage carries. The String constructor stores
     * the same text in both places.
     */
    public String getRawMessage() {
        return message;
    }
}
