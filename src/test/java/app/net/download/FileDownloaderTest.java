/*
 * Tests the shared downloader against a real HTTP server on loopback. Each test serves a body with
 * a chosen status and length, then starts a download into a temporary folder. It then blocks on a
 * latch until the listener reports success or error, and checks the file and the recorded progress
 * values. The server is stopped after each download, whether or not the wait succeeded.
 */
package app.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what the downloader reports and lets the test wait for the end. */
    private static class Recorder implements FileDownloader.DownloadListener {
        /**
         * Either end callback counts this down once, so one await covers success and error alike;
         * progress calls never touch it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = new ArrayList<>();
        File file;
        boolean failed;

        @Override
        public void onSuccess(File file) {
            this.file = file;
            done.countDown();
        }

        @Override
        public void onError() {
            failed = true;
            done.countDown();
        }

        @Override
        public void onProgress(int progress) {
            this.progress.add(progress);
        }
    }

    /** A server on loopback that answers /app.apk with the status, Content-Length (0: none) and body. */
    private static HttpServer serve(int status, long length, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // With the JDK server, a length of 0 sends the body chunked with no Content-Length,
            // which is how the unknown-length case is made.
            exchange.sendResponseHeaders(status, length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** Downloads /app.apk from the server into target and waits for the end. */
    private static Recorder download(HttpServer server, File target) throws Exception {
        Recorder recorder = new Recorder();
        try {
            FileDownloader.getInstance().download("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", target, recorder);
            // await returns false after ten seconds with no end callback, so a hung download fails
            // here instead of blocking; finally still stops the server.
            assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        return recorder;
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressUpTo100() throws Exception {
        byte[] apk = new byte[10000];
        for (int i = 0; i < apk.length; i++) {
            // Casting to byte wraps every 256 values (i = 300 gives 44), so the body is not one
            // repeated byte and a misordered write fails the compare.
            apk[i] = (byte) i;
        }
        File target = new File(folder.getRoot(), "update.apk");
        Recorder recorder = download(serve(200, apk.length, apk), target);

        assertEquals(target, recorder.file);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        // Only the last progress value is checked: a complete download must end at 100.
        assertEquals(Integer.valueOf(100), recorder.progress.get(recorder.progress.size() - 1));
    }

    @Test
    public void aFileOfUnknownLengthReportsNoNegativeProgress() throws Exception {
        // The body arrives chunked with no total to divide by; the test requires only that all
        // 10000 bytes arrive and that no progress value is negative.
        Recorder recorder = download(serve(200, 0, new byte[10000]), new File(folder.getRoot(), "a.apk"));

        assertEquals(10000, recorder.file.length());
        for (int progress : recorder.progress) {
            assertTrue(progress >= 0);
        }
    }

    @Test
    public void anErrorStatusAndAnEmptyUrlCallOnError() throws Exception {
        byte[] page = "<html>not found</html>".getBytes();
        // A 404 with an HTML body must not be saved as the file: onError is expected and onSuccess
        // is never called.
        Recorder recorder = download(serve(404, page.length, page), new File(folder.getRoot(), "a.apk"));
        assertTrue(recorder.failed);
        assertEquals(null, recorder.file);

        recorder = new Recorder();
        FileDownloader.getInstance().download("", new File(folder.getRoot(), "b.apk"), recorder);
        assertTrue(recorder.done.await(1, TimeUnit.SECONDS));
        assertTrue(recorder.failed);
    }

    @Test
    public void refusedConnectionCallsOnError() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a loopback port with nothing
        // listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Recorder recorder = new Recorder();
        FileDownloader.getInstance().download("http://127.0.0.1:" + port + "/app.apk", new File(folder.getRoot(), "a.apk"), recorder);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertTrue(recorder.failed);
        assertEquals(null, recorder.file);
    }
}
