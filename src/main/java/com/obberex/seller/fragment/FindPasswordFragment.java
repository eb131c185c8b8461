/*
 * Runs the first step of password recovery: it checks an 11-digit mobile number, asks the user to
 * solve a captcha before requesting an SMS code, and then submits the number with a 6-character
 * code to the server. A background thread counts down a 60-second resend delay through
 * regetVersiontime, which the server callbacks can also force to zero. On acceptance,
 * ResetPasswordFragment is stacked on top with the username. On rejection, username, code and
 * valateCode remember the refused pair, so updateButtonState keeps the submit button disabled
 * until the input changes.
 */
package com.obberex.seller.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.Result;
import com.google.gson.Gson;

import api.SellerApi;
import app.common.CaptchaDialog;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import callback.ActionCallback;
import callback.ResponseCallback;
import util2.AppUtils;
import util2.ToastUtils;

/**
 * 忘记密码
 */
@ContentView(value = R.layout.f_findpassword1)
public class FindPasswordFragment extends AnnotatedBaseFragment implements
		CaptchaDialog.CaptchaListener {

	@ViewInject
	private ImageView iv_back;
	private EditText et_phone;
	private EditText et_security;

	@ViewInject
	private TextView btn_getcode;
	@ViewInject
	private Button btn_code;
	private TextView tv_title;
	/**
	 * Seconds left before another code may be requested. It is decremented by the countdown
	 * thread, set to 60 when a captcha is confirmed, and forced to 0 when sending fails, so the
	 * loop ends early.
	 */
	private int regetVersiontime = 60;
	/**
	 * Volatile so that the countdown thread sees the flag set in onDestroy and leaves its loop
	 * after the current sleep.
	 */
	private volatile boolean istimerend = false;
	/**
	 * Bound to the looper of the thread that creates the fragment; the countdown thread posts its
	 * view updates through it.
	 */
	private Handler mHandler = new Handler();
	private String username;
	private String code;
	/**
	 * Zero until the server rejects a submission; after that it holds the rejected success code,
	 * which disables resubmitting the same number and code.
	 */
	private int valateCode=0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (activity != null)
				activity.onBackPressed();
			break;
		case R.id.btn_getcode:
			// Removes the spaces that the phone watcher inserts, so "123 4567 8901" becomes 11
			// digits before the length and pattern check.
			String number = et_phone.getText().toString().trim()
					.replace(" ", "");
			if (number.length() != 11 || !AppUtils.isMobileNumber(number)) {
				AppUtils.showToastRes(activity,
						R.string.str_reg_username_toast);
				return;
			}
			// The SMS is not requested here; the dialog reports back through onCaptchaConfirmed
			// with the mobile, captcha id and answer.
			CaptchaDialog dialog = new CaptchaDialog(getActivity(), number,
					"forget", this);
			dialog.show();

			break;
		case R.id.btn_code:
			// Stored in fields rather than locals because verifyCode sends them and
			// updateButtonState later compares the current input against them.
			username = et_phone.getText().toString().trim()
					.replace(" ", "");
			if (username.length() != 11 || !AppUtils.isMobileNumber(username)) {
				AppUtils.showToastRes(activity,
						R.string.str_reg_username_toast);
				return;
			}
			code = et_security.getText().toString().trim();
			if (code.length() != 6) {
				AppUtils.showToastRes(activity,
						R.string.input_security_code);
				return;
			}

			verifyCode();

			break;
		default:
			break;
		}
	}

	/**
	 * Sends the number and code stored by onClick. A success value of 0 means the code was
	 * accepted; any other value is treated as a rejection.
	 */
	private void verifyCode() {
		SellerApi.findPasswordStepOne(username, code,
				new ActionCallback(activity) {

					@Override
					public void onSuccess(String result) {
						try {
							Result r = new Gson().fromJson(result,
									Result.class);
							if (r.success == 0) {
								// The next step is added on top of this one, not swapped in, and
								// placed on the back stack, so Back returns to this screen with
								// its input intact.
								FragmentTransaction transaction = activity
										.getSupportFragmentManager()
										.beginTransaction();
								Fragment fragment = new ResetPasswordFragment();
								Bundle args = new Bundle();
								args.putString("username", username);
								fragment.setArguments(args);
								transaction
										.add(R.id.fragment_layout,
												fragment,
												ResetPasswordFragment.class
														.getCanonicalName())
										.addToBackStack(null).commit();
							} else {
								// Remembering the rejected code lets updateButtonState keep the
								// button off until the number or the code is edited.
								valateCode=r.success;
								btn_code.setEnabled(false);
								AppUtils.showToast(activity, r.message);
							}
						} catch (Exception e1) {
							// Parse failures are only logged; the user sees no message.
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpRequest request,
							Exception error) {
					}
				});
	}

	/**
	 * The second is passed as a final copy because the counter is decremented before the posted
	 * Runnable runs.
	 */
	private void updateCountdown(final int currentSecond) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				btn_getcode.setText(AppUtils.formatRes(
						 activity, R.string.regetcode,
						String.valueOf(currentSecond)));
			}
		});
	}

	/**
	 * Each pass shows the current value and then decrements it under the fragment's monitor, which
	 * is the same lock resetCountdownTime takes. Starting from 60, the button shows 60 down to 1
	 * over about a minute. A reset to 0 ends the loop after at most one more sleep.
	 */
	private void startCountdown() {
		new Thread() {
			@Override
			public void run() {
				while (!istimerend && regetVersiontime > 0) {
					synchronized (FindPasswordFragment.this) {
						if (regetVersiontime <= 0) {
							break;
						}
						updateCountdown(regetVersiontime);
						regetVersiontime--;
					}
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Runs however the loop ended (count finished, reset or destroy) and restores the
				// phone field and the request button.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						et_phone.setEnabled(true);
						btn_getcode.setEnabled(true);
						btn_getcode.setText(R.string.regetdynaiccode);
					}
				});
			};
		}.start();
	}

	/**
	 * Length of the phone text after the previous edit. Spaces are inserted only when the text
	 * grows, so deleting past a space does not re-add it.
	 */
	private int lastuserlength = 0;

	@Override
	protected void initViews() {
		tv_title.setText(R.string.find_password);
		btn_code.setEnabled(false);
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				// 输入到第4、9位时在最后一个字符前插入空格分隔手机号
				if (length > lastuserlength && (length == 4 || length == 9)) {
					if (!s.toString().substring(length - 1, length)
							.equals(" ")) {
						et_phone.setText(s.toString().substring(0, length - 1)
								+ " "
								+ s.toString().substring(length - 1, length));
						length = length + 1;
						et_phone.setSelection(length);// 将光标移到末尾
					}
				}
				lastuserlength = length;
				String number = s.toString().trim().replace(" ", "");
				// A wrong 11-digit pattern only shows a toast and still enables both buttons. The
				// final state of btn_code is then decided by updateButtonState.
				if (number.length() == 11) {
					if (!AppUtils.isMobileNumber(number)) {
						AppUtils.showToastRes(activity,
								R.string.str_reg_username_toast);
					} else {
						et_security.setFocusable(true);
						et_security.setFocusableInTouchMode(true);
						et_security.requestFocus();
					}
					btn_getcode.setEnabled(true);
					btn_code.setEnabled(true);
				} else {
					btn_getcode.setEnabled(false);
					btn_code.setEnabled(false);
				}
				updateButtonState();

			}
		});
		et_security.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateButtonState();
			}
		});

	}

	/**
	 * Enables submit only with 11 digits and a 6-character code, and not when both equal the pair
	 * the server last rejected.
	 */
	private void updateButtonState() {
		String number = et_phone.getText().toString().trim().replace(" ", "");
		if (number.length() != 11) {
			btn_code.setEnabled(false);
		} else {
			String security = et_security.getText().toString().trim();
			if (security.length() != 6) {
				btn_code.setEnabled(false);
			} else {
				if (valateCode!=0&&number.equals(username) && security.equals(code)) {
					btn_code.setEnabled(false);
				} else {
					btn_code.setEnabled(true);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Lets the countdown thread stop instead of running on after the view is gone.
		istimerend = true;
		super.onDestroy();
	}

	private synchronized void resetCountdownTime() {
		regetVersiontime = 0;
	}

	@Override
	public void onCaptchaConfirmed(String mobile, String captchaId, String code) {
		// Restarts the delay before the request is sent. The countdown starts below without
		// waiting for the response.
		regetVersiontime = 60;

		SellerApi.sendMessage(mobile, captchaId, code,
				new ResponseCallback() {
					@Override
					public void onSuccess(String result) {
						try {
							Gson gson = new Gson();
							Result r = gson.fromJson(result, Result.class);
							if (r.success == 0) {
								ToastUtils.showMessageToast(activity,
										"验证码已发送，请注意查收");
							} else {
								// Forcing the counter to 0 ends the countdown within about one
								// second and re-enables requesting a new code.
								resetCountdownTime();
								AppUtils.showToastRes(
										 activity, R.string.get_security_code_fail);
							}
						} catch (Exception e) {
							resetCountdownTime();
							e.printStackTrace();
							AppUtils.showToastRes( activity,
									R.string.get_security_code_fail);
						}
					}

					@Override
					public void onFailure(HttpRequest request, Exception error) {
						resetCountdownTime();
						ToastUtils.showMessageToast( activity,
								"获取验证码失败");
					}
				});
		// Locks the number while a code is pending, so the countdown belongs to the number the SMS
		// was sent to.
		et_phone.setEnabled(false);
		startCountdown();
		btn_getcode.setEnabled(false);
	}

}
