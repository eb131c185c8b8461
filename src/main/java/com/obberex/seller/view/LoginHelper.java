/*
 * Shows a non-cancelable message dialog whose only button calls LoginListener.login. The context
 * and listener are fixed at construction, so each show call uses the same pair.
 */
package com.obberex.seller.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 注册成功后的提示：账号已保存，点“确定”回调LoginListener.login()。
 */
public class LoginHelper {
    private final Context context;
    private final LoginListener listener;

    public interface LoginListener {
        void login();
    }

    public LoginHelper(Context context, LoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("注册成功，已为您登录")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.login();
                    }
                })
                .show();
    }
}
