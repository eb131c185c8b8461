/*
 * Lets the user change the account email. The submit button runs modifyEmail, which checks the
 * trimmed text and sends it with the stored account and appkey. When the reply has success code 0,
 * the new address goes back to the caller under EXTRA_EMAIL with RESULT_OK and the screen closes.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import util2.AppSettings;
import util2.AppUtils;
import util2.ToastUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;

@ContentView(R.layout.activity_modify_email)
public class ModifyEmailActivity extends BaseActivity {

    /**
     * Key under which the new address is put in the result intent for the caller.
     */
    public static final String EXTRA_EMAIL = "extra_email";

    @ViewInject
    private ImageView iv_back;

    private TextView tv_title;
    private EditText et_email;
    private RelativeLayout rl_outer;

    @ViewInject
    private Button btn_submit;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                modifyEmail();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
        tv_title.setText("修改邮箱");
    }

    private void modifyEmail() {
        // Final so that the callback can put the same trimmed address in the result intent.
        final String email = et_email.getText().toString().trim();

        // An address that AppUtils rejects ends here with a toast, and no request is sent.
        if (!AppUtils.isEmailValid(email)) {
            ToastUtils.showMessageToast(this, "邮箱格式不对");
            return;
        }

        SellerApi.editUserEmail(AppSettings.getAccount(this), AppSettings.getAppKey(this),
                email, new ActionCallback(this) {
                    @Override
                    public void onResponse(String content) {
                        Log.e("xxx", ">>>>>>>>>>>>>>>modify email json=" + content);
                        SuccessMessageEntity entity = new Gson().fromJson(content,
                                SuccessMessageEntity.class);
                        // Any code other than 0 keeps the screen open; the server's message is
                        // toasted in both cases, on success just as the screen closes.
                        if (entity.success == 0) {
                            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, email));
                            finish();
                        }
                        ToastUtils.showMessageToast(ModifyEmailActivity.this, entity.message);
                    }

                    @Override
                    public void onError(HttpRequest request, Exception exception) {
                        // On a network failure the screen stays open with the typed address kept.
                        ToastUtils.showMessageToast(ModifyEmailActivity.this, "修改失败，请检查网络");
                    }
                });
    }
}
