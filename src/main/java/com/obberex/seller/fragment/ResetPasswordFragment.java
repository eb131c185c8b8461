/*
 * Completes password recovery for the username that FindPasswordFragment passes in its arguments,
 * and goes straight back if there is none. The new password must be 6 to 20 characters after
 * trimming and match the confirmation field. On success the host activity finishes; otherwise the
 * server's message is shown.
 */
package com.obberex.seller.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.Result;
import com.google.gson.Gson;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import callback.ActionCallback;
import util2.AppUtils;

/**
 * 忘记密码
 */
@ContentView(value = R.layout.f_findpassword2)
public class ResetPasswordFragment extends AnnotatedBaseFragment {

	@ViewInject
	private ImageView iv_back;
	private EditText et_password;
	private EditText et_confirm;

	@ViewInject
	private TextView btn_getcode;
	@ViewInject
	private Button btn_reset;
	private TextView tv_title;
	private String username;
	private String password;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (activity != null)
				activity.onBackPressed();
			break;
		case R.id.btn_reset:
			password = et_password.getText().toString().trim();
			// Counts trimmed characters, so a 5-character entry, or one of 6 made only by
			// surrounding spaces, is refused.
			if (password.length() < 6 || password.length() > 20) {
				AppUtils.showToastRes(activity,
						R.string.reg_password_hint);
				return;
			}
			String confirm = et_confirm.getText().toString().trim();
			if (!confirm.equals(password)) {
				AppUtils.showToastRes(activity,
						R.string.password_not_same);
				return;
			}
            resetPassword();
			break;
		default:
			break;
		}
	}

	private void resetPassword() {
		// The same value fills both password arguments, because the confirmation was already
		// compared locally.
		SellerApi.findPasswordStepTwo(username, password,
                password, new ActionCallback(activity) {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            Result r = new Gson().fromJson(result,
                                    Result.class);
                            if (r.success == 0) {
                                // Finishing the activity closes both recovery steps at once, not
                                // just this fragment.
                                activity.finish();
                            } else {
                                AppUtils.showToast(activity, r.message);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request,
                            Exception error) {
                    }
                });
    }

	@Override
	protected void initViews() {
		tv_title.setText(R.string.find_password);
		// Set by FindPasswordFragment.verifyCode under the key "username"; without it this step
		// cannot submit.
		Bundle args=getArguments();
		if(args!=null){
			username=args.getString("username");
		}
		if(TextUtils.isEmpty(username)){
			activity.onBackPressed();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
