/*
 * Shows modal AlertDialogs for messages, confirmations, permission prompts and a custom
 * gold-reward layout. Most helpers take no context and build on ActivityUtils.getTopActivity(), so
 * they must run on the main thread while an activity is in front. showGoldResultDialog instead
 * takes its activity directly and does nothing if that activity is null or finishing. Callers
 * supply the button listeners. Only the message dialog installs its own cancel handler.
 */
package app.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.mier.camera.R;
import com.blankj.utilcode.util.ActivityUtils;

public class DialogUtils {

    /**
     * 显示一个消息对话框
     *
     * @param message 消息内容
     */
    public static void showMessageDialog(String message, DialogInterface.OnClickListener positiveListener) {
        // The top activity serves both as the dialog's context and as the source of the title
        // string.
        Activity activity = ActivityUtils.getTopActivity();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 显示一个系统权限被拒绝的对话框
     *
     * @param positiveListener ok
     * @param negativeListener cancel
     */
    public static void showPermissionForeverDeniedDialog(DialogInterface.OnClickListener positiveListener,
                                                         DialogInterface.OnClickListener negativeListener) {
        // Identical to the rationale dialog below except for the message resource, which here is
        // the forever-denied text.
        Activity activity = ActivityUtils.getTopActivity();
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.permission_denied_forever_message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 显示一个权限弹窗
     *
     * @param positiveListener ok
     * @param negativeListener cancel
     */
    public static void showPermissionRationaleDialog(DialogInterface.OnClickListener positiveListener,
        DialogInterface.OnClickListener negativeListener) {
        // Not cancelable, so the caller's negativeListener is the only way the cancel path is
        // reported.
        Activity activity = ActivityUtils.getTopActivity();
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.permission_rationale_message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 显示一个金币弹窗
     *
     * @param context 上下文
     * @param goldNum 金币数量
     */
    public static void showGoldResultDialog(Activity context,int goldNum,String text) {
        // A null or finishing activity is skipped, so no window is attached to an activity that is
        // going away.
        if (context == null || context.isFinishing()) {
            return;
        }
        // Inflated with no parent, because the dialog provides the container through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gold_result, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame. The window is available here because create() has already run.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button closeButton = view.findViewById(R.id.btn_close);
        // The close button dismisses the dialog. Back and outside taps also close it, since
        // setCancelable is not called and the builder default applies.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A goldNum of 0 or less leaves tvGoldNum showing the layout's default text rather than
        // "0".
        if (goldNum > 0) {
            TextView tvNum = view.findViewById(R.id.tvGoldNum);
            tvNum.setText(String.valueOf(goldNum));
        }

        // The text is always set, so a null text leaves the content view empty.
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(text);

        dialog.show();
    }

    /**
     * 显示一个确认取消的对话框
     *
     * @param message 消息
     * @param positiveListener 确定事件回调
     * @param negativeListener 取消事件回调
     */
    public static void showConfirmDialog(String message,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        Activity activity = ActivityUtils.getTopActivity();
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setNegativeButton(android.R.string.cancel, negativeListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * This is the only dialog here that is cancelable and has a single button. Back or an outside
     * tap closes it without calling positiveListener.
     */
    public static void showAlertDialog(String message, DialogInterface.OnClickListener positiveListener) {
        Activity activity = ActivityUtils.getTopActivity();
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, positiveListener)
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * 显示一个双按钮对话框
     *
     * @param message 消息
     * @param positiveListener 确定事件回调
     * @param negativeListener 取消事件回调
     */
    public static void showTwoButtonDialog(String message,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        // Pure alias of showConfirmDialog, with the same title, buttons and non-cancelable
        // behaviour.
        DialogUtils.showConfirmDialog(message, positiveListener, negativeListener);
    }
}
