/*
 * Downloads a URL into a local file with OkHttp and reports progress, success or failure through a
 * DownloadListener. getInstance lazily creates one shared instance, and that instance reuses a
 * single OkHttpClient for every download. download queues an asynchronous request. Its callback
 * runs on an OkHttp worker thread, copies the response body into the target file in 2048-byte
 * chunks and calls the listener from that thread.
 */
package app.net.download;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloader {
    //用于处理请求和响应
    private final OkHttpClient httpClient;
    //单例
    private static FileDownloader instance = null;

    //下载回调
    public interface DownloadListener {
        //下载成功
        void onSuccess(File file);

        //下载失败
        void onError();

        //下载进度
        void onProgress(int progress);
    }

    /**
     * 私有化的构造函数，防止外部初始化
     */
    private FileDownloader() {
        //获取初始化的对象
        httpClient = new OkHttpClient();
    }

    /**
     * 获取单例对象
     */
    public static FileDownloader getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops a thread
        // that was waiting on the lock from building a second instance.
        if (null == instance) {
            synchronized (FileDownloader.class) {
                if (null == instance) {
                    instance = new FileDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * 在外部存储路径下创建一个子文件夹
     */
    private String createDownloadDir(String dirName) throws IOException {
        // If mkdirs returns false, because the directory already exists or could not be made,
        // createNewFile is tried at the same path. The absolute path is returned in every case
        // where no exception is thrown.
        File file = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    //url:本次下载的路径,file:下载到本地的哪个文件,listener:一些回调
    public void download(String url, final File file, final DownloadListener listener) {
        // An empty url fails at once.
        if (StringUtils.isEmpty(url)) {
            // This onError runs on the caller's thread, while every later outcome arrives on an
            // OkHttp thread.
            listener.onError();
            return;
        }
        //设置请求的URL
        Request request = new Request.Builder().url(url).build();
        //异步请求并写入本地文件
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached on network failure or cancellation. No output file is opened on this
                // path.
                listener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                long total = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error status brings the server's error page, not the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final long sum = response.body().contentLength();
                    // The file is opened, and so truncated, only after the status check passes. An
                    // error response therefore leaves any existing file unchanged.
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // When the length is unknown, sum is -1 and no progress is reported.
                        // Example: 1024 of 4096 bytes gives 25.
                        int progress = (int) (total * 1.0f / sum * 100);
                        if (sum > 0) {
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onSuccess(file);
                } catch (Exception e) {
                    // Any exception during the copy lands here, so a partly written file can
                    // remain on disk while the listener receives onError.
                    e.printStackTrace();
                    listener.onError();
                } finally {
                    // Close errors are swallowed so that a failure closing the input still lets
                    // the output stream be closed.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });
    }

    //用于获取下载的文件的名字
    @NonNull
    public String getFileName(String url) {
        // Returns the text after the last slash: "a/b/c.apk" gives "c.apk", and "x/f.apk?v=1"
        // gives "f.apk?v=1". With no slash, lastIndexOf returns -1 and the whole url comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }


}
