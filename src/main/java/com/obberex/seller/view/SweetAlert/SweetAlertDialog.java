/*
 * An AlertDialog with a chainable setup API: each setter returns this. Button text and click
 * handling are set separately. The button handlers read the listener fields only at click time, so
 * setConfirmClickListener and setCancelClickListener may be called before or after the matching
 * text setter. When no listener is set, the negative button calls cancel and the positive button
 * calls dismiss. type only chooses the icon.
 */
package com.obberex.seller.view.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带标题、取消和确定按钮的提示框，按钮回调OnSweetClickListener。
 * type是提示类型（如3为警告），只用作图标。
 */
public class SweetAlertDialog extends AlertDialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;

    public SweetAlertDialog(Context context, int type) {
        super(context);
        // Only type 3 sets an icon. Every other value leaves the dialog without one.
        if (type == 3) {
            setIcon(android.R.drawable.ic_dialog_alert);
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCancelListener != null) {
                    mCancelListener.onClick(SweetAlertDialog.this);
                } else {
                    // cancel also fires any OnCancelListener on the dialog before closing it,
                    // unlike the dismiss used for the positive button.
                    cancel();
                }
            }
        });
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }
}
