/*
 * Shows a full-window form with name and phone fields over the activity. show binds the close and
 * submit buttons and then opens the popup at the centre of the activity's decor view. On submit,
 * both fields are trimmed, the popup is dismissed, and only then is the listener called with the
 * two strings.
 */
package com.obberex.seller.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obberex.seller.R;

/**
 * 贷款申请表：填姓名和电话，“提交”后关闭并回调OnSubmitListener.onSubmit(name, tel)。
 */
public class LoanApplicationPopup extends PopupWindow {
    private final Activity activity;

    public interface OnSubmitListener {
        void onSubmit(String name, String tel);
    }

    public LoanApplicationPopup(Activity activity) {
        // Inflates with no parent and sizes the popup to MATCH_PARENT both ways, so it covers the
        // window. Passing true makes it focusable, which the EditTexts need to receive keyboard
        // input.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_loan_application, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void show(final OnSubmitListener listener) {
        View view = getContentView();
        final EditText etName = (EditText) view.findViewById(R.id.et_loan_name);
        final EditText etTel = (EditText) view.findViewById(R.id.et_loan_tel);
        // The click listeners are rebound on every show call, so each call replaces the listener
        // captured by the previous one.
        view.findViewById(R.id.tv_loan_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_loan_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String tel = etTel.getText().toString().trim();
                // Dismisses before the callback, so the listener may open other UI. Empty strings
                // are passed on as they are.
                dismiss();
                listener.onSubmit(name, tel);
            }
        });
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
