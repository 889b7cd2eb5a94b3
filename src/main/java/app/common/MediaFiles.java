/*
 * Builds File paths for new photos and videos in a folder under the public DCIM directory,
 * creating that folder first if needed. Neither method creates the file itself; the caller writes
 * to the returned path.
 */
package app.common;

import android.os.Environment;

import java.io.File;

public class MediaFiles {
    /**
     * Public and mutable, so changing it moves every later save directory.
     */
    public static String folderName = "TacticsCamera";

    public static String getSaveDirectory() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + folderName;
    }

    public static File createImageFile() {
        // 创建保存目录
        File folder = new File(getSaveDirectory());
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // 构造文件名，这里使用当前时间戳来命名文件
        String fileName = "img_" + System.currentTimeMillis() + ".jpg";

        // 创建一个新的文件对象
        File file = new File(folder, fileName);

        return file;
    }

    public static File createVideoFile() {
        // 创建保存路径
        File folder = new File(getSaveDirectory());
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // 创建文件名
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        // Names use the current milliseconds, as in video_<millis>.mp4. Two calls in the same
        // millisecond return the same path.
        return new File(folder, fileName);
    }
}
