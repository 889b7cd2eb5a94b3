/*
 * Checks that a body-less GET passes through the logging interceptor to the stub backend and that
 * its 200 answer comes back unchanged.
 */
package app.net.interceptor;

import static org.junit.Assert.assertEquals;

import com.app.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoggingInterceptorTest {

    @Test
    public void aRequestWithoutABodyGoesThrough() throws Exception {
        StubServer server = TestBackend.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
            // Closing the response in try-with-resources releases the connection.
            try (Response response = client.newCall(new Request.Builder().url(server.baseUrl() + "page/about.html").build()).execute()) {
                assertEquals(200, response.code());
            }
        } finally {
            // Stops the stub even when the assertion fails, so its port is freed.
            server.stop();
        }
    }
}
