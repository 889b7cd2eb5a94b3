/*
 * Asks the server for the latest version on an io thread and, back on the main thread, shows
 * UpdateDialog on the top activity when the server's version is newer. isNewer compares the
 * version strings segment by segment. showLatest decides whether the user sees a toast when no
 * dialog is shown or the request fails.
 */
package app.common;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mier.common.net.bean.Result;
import com.ui.main.bean.RespUpdate;
import com.ui.main.dialog.UpdateDialog;

import app.net.BaseObserver;
import app.net.Schedulers;

/**
 * 检查新版本：服务器的版本比当前版本新时弹出更新对话框
 */
public class UpdateChecker {
    private static final UpdateChecker instance = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return instance;
    }

    /**
     * @param showLatest 没有新版本时是否提示
     */
    public void update(boolean showLatest) {
        ApiClient.getApiService().versionInfo(CommonParams.commonParams())
                .compose(Schedulers.io())
                .subscribe(new BaseObserver<Result<RespUpdate>>() {
                    @Override
                    public void onNext(Result<RespUpdate> result) {
                        // The dialog needs a FragmentActivity on top; in any other case control
                        // falls to the showLatest branch below.
                        Activity top = ActivityUtils.getTopActivity();
                        if (result.isSuccess() && result.getData() != null
                                && isNewer(result.getData().getUpdate_name(), AppUtils.getAppVersionName())
                                && top instanceof FragmentActivity) {
                            UpdateDialog dialog = new UpdateDialog();
                            Bundle bundle = new Bundle();
                            // The whole Result is passed as the dialog's "item" argument, not just
                            // the RespUpdate data.
                            bundle.putSerializable("item", result);
                            dialog.setArguments(bundle);
                            dialog.showDialog((FragmentActivity) top);
                        } else if (showLatest) {
                            ToastUtils.showShort("已是最新版本");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showLatest) {
                            ToastUtils.showShort("检查更新失败");
                        }
                    }
                });
    }

    /**
     * 按数字逐段比较版本号，如 "V1.2.10" 比 "1.2.9" 新
     */
    static boolean isNewer(String server, String app) {
        // Strips everything except digits and dots before splitting, so a null version gives no
        // segments and a letter-only one gives one empty segment, both read as 0.
        String[] s = server == null ? new String[0] : server.replaceAll("[^0-9.]", "").split("\\.");
        String[] a = app == null ? new String[0] : app.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(s.length, a.length); i++) {
            // Missing or empty segments count as 0, so 1.2 equals 1.2.0 and 1..3 reads as 1.0.3;
            // the first segment that differs decides.
            int sv = i < s.length && !s[i].isEmpty() ? Integer.parseInt(s[i]) : 0;
            int av = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            if (sv != av) {
                return sv > av;
            }
        }
        return false;
    }
}
