/*
 * Gives the fixed file in the app's external downloads folder where a downloaded update package is
 * saved.
 */
package app.common;

import android.os.Environment;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class StoragePaths {
    /**
     * 新版本安装包的保存位置
     */
    public static File getDownloadPath() {
        return new File(Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
    }
}
