/*
 * Changes the password using an SMS code sent to the user's stored mobile number. initView copies
 * that number into mMobile and shows it. btn_get_code opens a CaptchaDialog for the number with
 * the scene "uppasswd". Only after the captcha is confirmed does it start the TimerButton
 * countdown and request the SMS. btn_submit runs modifyPassword, which checks the length and sends
 * password and code with the stored account and appkey, closing the screen when the reply has
 * success code 0.
 */
package com.obberex.seller.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.bean.User;
import com.obberex.seller.view.TimerButton;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import app.common.CaptchaDialog;

import util2.AppSettings;
import util2.AppUtils;
import util2.ToastUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;
import callback.ActionCallback;

@ContentView(R.layout.activity_modify_password)
public class ModifyPasswordActivity extends BaseActivity {


    @ViewInject
    private ImageView iv_back;

    private TextView tv_title, tv_mobile;
    private EditText et_pass, et_code;
    private RelativeLayout rl_outer;

    @ViewInject
    private Button btn_submit;
    @ViewInject
    private TimerButton btn_get_code;
    /**
     * Set in initView from the stored user and used as the number handed to the captcha dialog.
     */
    private String mMobile;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_code:
                // The same "uppasswd" scene string goes to the dialog and to sendMessage, so the
                // captcha and the SMS belong to one flow.
                new CaptchaDialog(this, mMobile, "uppasswd",
                        new CaptchaDialog.CaptchaListener() {
                            @Override
                            public void onCaptchaConfirmed(String account, String key, String captcha) {
                                //点击后开始倒计时
                                btn_get_code.startCountdown();
                                // Greys the button text while the countdown runs.
                                btn_get_code.setTextColor(0xff9a9a9a);
                                // The SMS request uses the account returned by the dialog,
                                // together with the captcha the user typed.
                                SellerApi.sendMessage(account, "uppasswd", captcha, new ResponseCallback() {
                                    @Override
                                    public void onResponse(String content) {
                                        SuccessMessageEntity entity = new Gson().fromJson(content, SuccessMessageEntity.class);
                                        // Success code 0 means the SMS was accepted, and the
                                        // countdown keeps running so the user must wait before
                                        // asking again.
                                        if (entity.success == 0) {
                                            ToastUtils.showMessageToast(ModifyPasswordActivity.this, "验证码已发送，请注意查收");
                                        } else {
                                            ToastUtils.showMessageToast(ModifyPasswordActivity.this, entity.message);
                                            // A rejected send cancels the countdown so the user
                                            // can request again. A network error in onError does
                                            // the same.
                                            btn_get_code.cancelCountdown();
                                        }
                                    }

                                    @Override
                                    public void onError(HttpRequest request, Exception exception) {
                                        exception.printStackTrace();
                                        ToastUtils.showMessageToast(ModifyPasswordActivity.this, "验证码发送失败，请重试");
                                        btn_get_code.cancelCountdown();
                                    }
                                });
                            }
                        }).show();
                break;
            case R.id.btn_submit:
                modifyPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
        tv_title.setText("修改密码");
        User user = AppUtils.getUser(this);
        // The SMS target is the stored mobile, and the label shows it.
        mMobile = user.mobile;
        tv_mobile.setText("请输入短信验证码：" + mMobile);
    }

    private void modifyPassword() {
        String password = et_pass.getText().toString().trim();

        // Length is counted after trimming: "  abc123  " has 6 characters and passes, while 5 or
        // 21 characters are rejected with no request sent.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils.showMessageToast(this, "密码为6到20位");
            return;
        }

        // The code is sent trimmed with no local check, and the server's reply decides whether it
        // matches.
        String code = et_code.getText().toString().trim();

        SellerApi.updatePasswordByCode(AppSettings.getAccount(this), AppSettings.getAppKey(this),
                password, code, new ActionCallback(this) {
                    @Override
                    public void onResponse(String content) {
                        SuccessMessageEntity entity = new Gson().fromJson(content,
                                SuccessMessageEntity.class);
                        // Success code 0 closes the screen; the server's message is toasted either
                        // way.
                        if (entity.success == 0) {
                            finish();
                        }
                        ToastUtils.showMessageToast(ModifyPasswordActivity.this, entity.message);
                    }

                    @Override
                    public void onError(HttpRequest request, Exception exception) {
                        // A network failure keeps the screen and the typed values, so the user can
                        // submit again.
                        exception.printStackTrace();
                        ToastUtils.showMessageToast(ModifyPasswordActivity.this, "修改失败，请检查网络");
                    }
                });
    }
}
