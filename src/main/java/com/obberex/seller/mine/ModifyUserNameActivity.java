/*
 * Lets the user change their real name. The submit button sends the trimmed text of et_user_name
 * with the stored account and appkey. When the reply has success code 0, the name goes back to the
 * caller under EXTRA_NAME with RESULT_OK and the screen closes.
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
import util2.ToastUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;

@ContentView(R.layout.activity_modify_user_name)
public class ModifyUserNameActivity extends BaseActivity {

    /**
     * Key under which the new name is put in the result intent.
     */
    public static final String EXTRA_NAME = "extra_name";
    @ViewInject
    private ImageView iv_back;

    private TextView tv_title;
    private EditText et_user_name;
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
                modifyUserName();
                break;
            default:
                break;
        }

    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
        tv_title.setText("修改姓名");
    }

    private void modifyUserName() {
        // Final so that the callback can return the exact trimmed text. There is no local check,
        // so an empty name is still sent and only the server's reply decides.
        final String name = et_user_name.getText().toString().trim();
        SellerApi.editUserRealname(AppSettings.getAccount(this), AppSettings.getAppKey(this),
                name, new ActionCallback(this) {
                    @Override
                    public void onResponse(String content) {
                        Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>>>>modify user name response" + content);
                        SuccessMessageEntity entity = new Gson().fromJson(content,
                                SuccessMessageEntity.class);
                        // Any code other than 0 keeps the screen open; the server's message is
                        // toasted in both cases.
                        if (entity.success == 0) {
                            setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, name));
                            finish();
                        }
                        ToastUtils.showMessageToast(ModifyUserNameActivity.this, entity.message);
                    }

                    @Override
                    public void onError(HttpRequest request, Exception exception) {
                        // On a network failure the typed name stays in the field for another try.
                        exception.printStackTrace();
                        ToastUtils.showMessageToast(ModifyUserNameActivity.this, "修改失败，请检查网络");
                    }
                });
    }

}
