/*
 * API failure that keeps the server's error code so callers can branch on it.
 */
package app.core.lib.net.exception;

/**
 * 接口返回需要单独处理的错误码
 */
public class ResultCodeException extends ApiException {
    private final int code;

    public ResultCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
