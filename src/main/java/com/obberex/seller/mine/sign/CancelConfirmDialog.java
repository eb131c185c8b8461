/*
 * Shows a discard-edit confirmation as soon as it is constructed; the caller then sets a listener,
 * which runs only on the positive button.
 */
package com.obberex.seller.mine.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 放弃发表的确认框，创建即显示；点“确定”时回调ConfirmListener.onConfirm()。
 */
public class CancelConfirmDialog {
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
    }

    public CancelConfirmDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确定放弃此次编辑吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener is read at click time, after the dialog is already visible,
                        // and a click with no listener set only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
