/*
 * Posts a text-only sign-in together with the current location label. initView fills the label
 * from AppSettings. Send reads the text and the label, rejects empty text with a toast and
 * otherwise calls SellerApi.addUserSignIn with the stored account and app key. The JSON reply is
 * parsed into SuccessMessageEntity: success == 0 closes the screen, while any other value or a
 * request failure shows a failure toast and keeps it open.
 */
package com.obberex.seller.mine.sign;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.google.gson.Gson;

import api.SellerApi;
import callback.ActionCallback;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import util2.AppSettings;
import util2.PrefsUtils;

@ContentView(value = R.layout.activity_publish_text)
public class PublishTextActivity extends BaseActivity{

    @ViewInject
    private TextView tv_cancel;
    @ViewInject
    private TextView tv_send;
    private TextView  tv_location;
    private EditText  et_signin_text;

    private RelativeLayout rl_outer = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                publishText();
                break;
            case R.id.tv_cancel:
                // Cancel closes at once, with no confirmation dialog as on the picture screen.
                finish();
                break;

        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this,rl_outer);
        tv_location.setText(AppSettings.getLocationSign(context));
    }

    private void publishText(){
        String content = et_signin_text.getText().toString();
        // The location is whatever the label shows after initView, and it is sent even when empty.
        String location = tv_location.getText().toString();

        // TextUtils.isEmpty is true only for null or zero length, so text made only of spaces
        // passes and is sent.
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"信息不能为空！",Toast.LENGTH_SHORT).show();
        }else{
            SellerApi.addUserSignIn(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this),
                    content, location, new ActionCallback(this) {
                        @Override
                        public void onSuccess(String content) {
                            SuccessMessageEntity entity = new Gson().fromJson(content,SuccessMessageEntity.class);
                            // success == 0 is the only value treated as a successful post.
                            if(entity.success == 0){
                                Toast.makeText(PublishTextActivity.this,"发送成功！",Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(PublishTextActivity.this,"发送失败！",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpRequest httpRequest, Exception e) {
                            Toast.makeText(PublishTextActivity.this,"发送失败！",Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
