/*
 * Callback interface through which dialogs report which button was pressed.
 */
package app.module.user.listener;

/**
 * 弹窗按钮点击，btnId为被点击按钮的id
 */
public interface DialogClickListener {
    void onButtonClick(int btnId);
}
