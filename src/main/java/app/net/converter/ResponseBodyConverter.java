/*
 * Unwraps a Result envelope parsed from the response JSON. Code 0 returns the data, or an empty
 * string when the data is null. Codes 14 and 17 throw ResultCodeException carrying the code, and
 * any other code throws ApiException with the message.
 */
package app.net.converter;

import app.core.lib.net.exception.ApiException;
import app.core.lib.net.exception.ResultCodeException;

import com.google.gson.TypeAdapter;
import com.mier.common.net.bean.Result;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Converter;

final class ResponseBodyConverter<T> implements Converter<ResponseBody, Object> {
    private final TypeAdapter<T> typeAdapter;

    ResponseBodyConverter(TypeAdapter<T> typeAdapter) {
        this.typeAdapter = typeAdapter;
    }

    @Override
    public Object convert(ResponseBody responseBody) throws IOException {
        try {
            // The cast requires the adapter to produce a Result. An adapter for another type makes
            // this line throw ClassCastException.
            Result result = (Result) typeAdapter.fromJson(responseBody.charStream());
            if (result.getCode() == 0) {
                if (result.getData() == null) {
                    return "";
                } else {
                    return result.getData();
                }
            } else if (result.getCode() == 14 || result.getCode() == 17) {
                throw new ResultCodeException(result.getCode(), result.getMessage());
            }
            throw new ApiException(result.getMessage());
        } finally {
            // The finally block closes the body on every path, including those that throw.
            responseBody.close();
        }
    }
}
