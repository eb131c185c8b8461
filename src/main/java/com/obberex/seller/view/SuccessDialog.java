/*
 * Builds a one-button alert once, which closes on its button or on an outside tap, and showDialog
 * shows it.
 */
package com.obberex.seller.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 积分兑换成功的提示框。
 */
public class SuccessDialog {
    private final AlertDialog dialog;

    public SuccessDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("兑换成功")
                .setPositiveButton("确定", null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
    }

    public void showDialog() {
        dialog.show();
    }
}
