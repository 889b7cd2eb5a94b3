/*
 * Exception for failed API responses; extending IOException lets code that only declares
 * IOException, such as OkHttp interceptors, throw it.
 */
package app.core.lib.net.exception;

import java.io.IOException;

/**
 * 接口返回失败
 */
public class ApiException extends IOException {
    public ApiException(String message) {
        super(message);
    }
}
