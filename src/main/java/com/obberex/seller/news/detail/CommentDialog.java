/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user types a comment
 * on one news item and posts it. The TextWatcher callbacks keep the confirm button disabled and
 * grey while the input is empty. Showing the dialog brings up the soft keyboard after a short
 * delay, and dismissing it hides the keyboard. On confirm it checks the stored account and app
 * key. If either is empty it opens the login screen. Otherwise it posts the comment, and when the
 * server's success code is 0 it dismisses itself and sends message 100 to the handler it was
 * given.
 */
package com.obberex.seller.news.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.obberex.seller.LoginActivity;
import com.obberex.seller.R;

import http.HttpRequest;

import api.SellerApi;

import org.json.JSONObject;

import util2.PrefsUtils;
import util2.KeyboardUtils;
import util2.ToastUtils;

import callback.ActionCallback;

/**
 * 写评论的对话框
 */
public class CommentDialog extends Dialog implements
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
        TextWatcher, View.OnClickListener {
    private View contentView;
    private EditText commentInput;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Must be an Activity, because initView and onShow cast it to Activity to read the display
     * metrics and show the keyboard; any other Context would throw ClassCastException.
     */
    private Context context;
    // 当前新闻id
    private String newsId;
    /**
     * Receives message 100 once the server accepts a comment; in NewsDetailActivity that message
     * reloads the first comment page and raises the shown count by one.
     */
    private Handler handler;

    public CommentDialog(Context context, String newsId, Handler handler) {
        super(context, R.style.dialogStyle);
        this.context = context;
        this.newsId = newsId;
        this.handler = handler;
        // Views are built in the constructor so they exist before the caller invokes show().
        initView();
    }

    private void initView() {
        // Must come before setContentView below, since window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_news_detail_comment, null);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancle);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        commentInput = (EditText) contentView.findViewById(R.id.edt_comment);
        // The input starts empty, so confirm starts disabled; onTextChanged switches it on later.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(context.getResources().getColor(R.color.color_grey));
        commentInput.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setContentView(contentView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // The dialog spans the full screen width in pixels, so on a 1080-pixel-wide display the
        // width becomes 1080; BOTTOM gravity below then pins it to the bottom edge.
        layoutParams.width = dm.widthPixels;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Posting with a 100 ms delay runs the keyboard request after this show callback returns,
        // once the dialog's window is attached.
        commentInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput((Activity) context, commentInput);

            }
        }, 100);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        KeyboardUtils.hideSoftInput(commentInput, context);
    }

    private void sendComment(String newsId, String comment) {
        // Reads the credentials at send time, so a user who has logged out since the dialog opened
        // is sent to login instead of posting.
        if (TextUtils.isEmpty(PrefsUtils.getAccount(context))
                || TextUtils.isEmpty(PrefsUtils.getAppKey(context))) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            SellerApi.addNewsComment(newsId, comment, PrefsUtils.getAccount(context),
                    PrefsUtils.getAppKey(context), new ActionCallback(context) {
                        // A network failure leaves the dialog open with the typed text intact and
                        // shows no message.
                        @Override
                        public void onFailure(HttpRequest request, Exception exception) {

                        }

                        @Override
                        public void onSuccess(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                int code = object.getInt("success");
                                // Only code 0 closes the dialog and notifies the handler; the
                                // server's message is toasted for every parsed reply, success or
                                // not.
                                if (code == 0) {
                                    CommentDialog.this.dismiss();
                                    CommentDialog.this.handler.sendEmptyMessage(100);
                                }
                                ToastUtils.showMessageToast(CommentDialog.this.context,
                                        object.getString("message"));
                            } catch (Exception e) {
                                // A reply that is not JSON, or lacks "success" or "message", is
                                // only logged, and the dialog stays open.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Whitespace-only text is not empty by this test and is sent.
                if (TextUtils.isEmpty(commentInput.getText()))
                    ToastUtils.showMessageToast(context, "请输入内容");
                else
                    sendComment(newsId, commentInput.getText().toString());
                break;

            case R.id.btn_cancle:
                dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the field's whole current text, so this check follows the field through typing,
        // deleting and pasting.
        if (TextUtils.isEmpty(s)) {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(context.getResources().getColor(R.color.color_grey));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(context.getResources().getColor(R.color.color_text));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
