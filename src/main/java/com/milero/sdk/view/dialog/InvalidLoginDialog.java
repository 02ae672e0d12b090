/*
 * Builder-style holder that keeps the title, message, button texts and optional click listeners,
 * and builds a CommonDialog from them only when show is called. By default the left button only
 * closes the dialog. The default right button closes the dialog, logs out through LoginManager and
 * tells the SDK listener. Setters called after show do not change a dialog that is already on
 * screen.
 */
package com.milero.sdk.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.milero.sdk.cp.YPCode;
import com.milero.sdk.cp.YPSdk;
import com.milero.sdk.manager.LoginManager;

/**
 * 登录无效时弹出的对话框，提示用户重新登录
 */

public class InvalidLoginDialog {

    /**
     * Null until show is first called, so dismiss before that does nothing.
     */
    private CommonDialog commonDialog;
    private DialogInterface.OnClickListener leftClickInterface;
    private DialogInterface.OnClickListener rightClickInterface;
    private String dialogTitle = "登录失效";
    private String dialogMessage = "登录信息已失效，请重新登录";
    private String leftBtnText = "取消";
    private String rightBtnText = "重新登录";
    private Activity mActivity;

    public InvalidLoginDialog(Activity activity) {
        mActivity = activity;
    }

    public void show() {
        // Each call builds and shows a new CommonDialog and replaces the reference, so dismiss
        // only reaches the most recent one.
        init();
    }

    public void dismiss() {
        if (commonDialog != null) {
            commonDialog.dismiss();
        }
    }

    public InvalidLoginDialog setRightClickListener(DialogInterface.OnClickListener listener) {
        rightClickInterface = listener;
        return this;
    }

    public InvalidLoginDialog setLeftClickListener(DialogInterface.OnClickListener listener) {
        leftClickInterface = listener;
        return this;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public InvalidLoginDialog setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public InvalidLoginDialog setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
        return this;
    }


    public InvalidLoginDialog setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
        return this;
    }

    public InvalidLoginDialog setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
        return this;
    }


    private void init() {
        commonDialog = new CommonDialog(mActivity, dialogTitle, dialogMessage)
                .setLeftButtonText(leftBtnText)
                .setRightButtonText(rightBtnText);
        // A caller's listener fully replaces the default, including its dismiss, so that listener
        // must close the dialog itself if needed.
        if (leftClickInterface != null) {
            commonDialog.setOnLeftCliListener(leftClickInterface);
        } else {
            commonDialog.setOnLeftCliListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        if (rightClickInterface != null) {
            commonDialog.setOnRightCliListener(rightClickInterface);
        } else {
            commonDialog.setOnRightCliListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The order is close the dialog, clear the local login, then notify the game;
                    // the notification is skipped when no SDK listener is registered.
                    dialog.dismiss();
                    LoginManager.get().doLogout(mActivity);
                    if (YPSdk.get().getYPSdkListener() != null) {
                        YPSdk.get().getYPSdkListener().onLogout(YPCode.CODE_SUCCESS);
                    }
                }
            });
        }
        commonDialog.show();
    }
}
