/*
 * Builds a two-button alert once in the constructor. showDialog can then show the same dialog many
 * times. The positive button starts LoginActivity from the given activity, and the negative button
 * only closes the dialog.
 */
package com.obberex.seller.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obberex.seller.LoginActivity;

/**
 * 登录失效（success == -7）时的提示框，“重新登录”打开LoginActivity。
 */
public class LoginPromptDialog {
    private final AlertDialog dialog;

    public LoginPromptDialog(final Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("登录已失效，请重新登录")
                .setNegativeButton("取消", null)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                })
                .create();
    }

    public void showDialog() {
        dialog.show();
    }
}
