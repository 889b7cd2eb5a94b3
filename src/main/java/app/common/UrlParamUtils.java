/*
 * Turns a parameter map into an encoded query suffix to append to a URL.
 */
package app.common;

import com.mier.common.net.utils.ParamsMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlParamUtils {
    /**
     * 拼接到网址后面的参数："&k=v&k2=v2"，没有参数时为空字符串
     */
    public static String toQueryString(ParamsMap params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each pair gets a leading '&' and UTF-8 URL encoding; a null value becomes the
                // text null, and a space becomes '+', so q = "a b" gives &q=a+b.
                builder.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
