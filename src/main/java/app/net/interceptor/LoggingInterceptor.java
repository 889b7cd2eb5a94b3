/*
 * Logs each call through AppLogger: first the URL, with the request body when that body looks like
 * text, then the URL, elapsed milliseconds and the formatted response text. Both bodies are read
 * from copies, so the chain passes on the original request and response intact.
 */
package app.net.interceptor;

import android.annotation.SuppressLint;

import com.mier.common.net.utils.JsonFormatter;

import app.util.AppLogger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

public class LoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Judges text by up to 16 code points from the first 64 bytes, which are copied so the source
     * buffer keeps its content. A non-whitespace ISO control character, or a multibyte sequence
     * cut off at byte 64 (EOFException), means binary. An empty buffer counts as text.
     */
    private boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();

        RequestBody requestBody = request.body();
        Buffer requestBuffer = new Buffer();
        // A request without a body, such as a GET, logs an empty one.
        if (requestBody != null) {
            requestBody.writeTo(requestBuffer);
        }
        Charset charset = UTF8;
        MediaType contentType = requestBody == null ? null : requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }
        if (isPlainText(requestBuffer)) {
            AppLogger.log("request", String.format("%s params: %s", request.url(), requestBuffer.readString(charset)));
        } else {
            AppLogger.log("request", String.format("%s", request.url()));
        }

        Response originalResponse = chain.proceed(request);

        // Elapsed time is taken as soon as proceed returns, before the body below is read; for
        // example, 12,345,678 ns logs as 12.3ms.
        long t2 = System.nanoTime();

        // 读取返回值
        ResponseBody responseBody = originalResponse.peekBody(1024 * 1024L);
        // peekBody above copies at most 1 MiB without consuming the body, so a larger response is
        // logged cut short while callers still read it whole.
        String result = responseBody.string();

        AppLogger.log("result", String.format("%s time:%.1fms %n result：%s", originalResponse.request().url(), (t2 - t1) / 1e6d, JsonFormatter.format(result)));

        return originalResponse;
    }
}
