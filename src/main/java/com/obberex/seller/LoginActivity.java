/*
 * Signs a seller in by phone number with either a password or an SMS code, chosen by a toggle that
 * swaps two input panels. A text watcher spaces the phone number as it is typed and moves focus to
 * the password field once eleven valid digits are entered. The code path goes through a captcha
 * dialog whose confirm callback requests the SMS and starts the countdown button. login() strips
 * the spaces, checks the input, posts it and saves the returned account fields to preferences.
 * Closing through finish() starts MainActivity when it is not already alive.
 */
package com.obberex.seller;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obberex.seller.bean.LoginResult;
import com.obberex.seller.bean.Result;
import com.obberex.seller.fragment.MineFragment;
import com.obberex.seller.view.TimerButton;
import com.google.gson.Gson;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import callback.ActionCallback;
import callback.ResponseCallback;
import app.common.CaptchaDialog;
import http.HttpRequest;
import app.log.Logger;
import util2.AppUtils;
import util2.KeyboardUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

/**
 * 用户登录
 */
@ContentView(R.layout.a_login)
public class LoginActivity extends BaseActivity implements CaptchaDialog.CaptchaListener {

    @ViewInject
    private TextView tv_switch_login;  //切换密码登录还是验证码登录
    @ViewInject
    private Button btn_login;    //登录按钮

    @ViewInject
    private TextView tv_back;  //返回
    @ViewInject
    private TextView tv_register;  //注册
    @ViewInject
    private TextView tv_forget;
    @ViewInject
    private ImageView iv_eye;    //点击显示密码按钮
    private EditText et_user_name;     //登录账号
    private EditText et_password;     //登录密码

    @ViewInject
    private TimerButton tbtn_timer;  //验证码发送按钮
    private EditText et_code;    //验证码

    private boolean isEyeOpen = false;   //密码是否显示的控制变量
    /**
     * True while the password panel is shown. onClick flips it together with the panels, and
     * login() reads it to pick the password or code field and the loginType pwd or code.
     */
    private boolean isPwdLogin = true;
    /**
     * Set in initView and read by the watcher, the callbacks and finish(), so all of these rely on
     * initView having run.
     */
    private Context mComtext;             //上下文

    private String mUserName;             //登录的手机号
    /**
     * Holds the trimmed password, or in code mode the trimmed SMS code, exactly as login() sends
     * it.
     */
    private String mPassword;             //登录的密码
    /**
     * 标题布局
     */
    private RelativeLayout rl_top_title;
    /**
     * 密码登录布局
     */
    private RelativeLayout rl_login_pwd;
    /**
     * 验证码登录布局
     */
    private LinearLayout ll_login_code;
    public static final String EXTRA_USER_INFO = "extra_user_info";

    @Override
    public void initView() {

        // Moves the title bar down by the status bar height by changing the margin on its existing
        // layout params.
        int statusBarHeight = getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top_title.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        mComtext = this;
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Inserts a space when the text reaches 4 or 9 characters and the last character
                // is not already a space. Typing 1381 becomes 138 1, and 138 12345 becomes 138
                // 1234 5, so a full number reads 138 1234 5678. Deleting back onto a trailing
                // space, as in 138 , matches neither case and is left alone.
                int textLength = s.toString().length();                     //获取输入的字符长度
                // 手机号按 3-4-4 分组插入空格
                if ((textLength == 4 || textLength == 9)
                        && !s.toString().substring(textLength - 1, textLength).equals(" ")) {
                    // setText runs this watcher again on the new text of 5 or 10 characters, which
                    // matches neither length, so it does not repeat. setSelection then puts the
                    // cursor after the moved digit.
                    et_user_name.setText(s.toString().substring(0, textLength - 1) + " " + s.toString().substring(textLength - 1, textLength));
                    int charsequence = textLength + 1;
                    et_user_name.setSelection(charsequence);
                }

                //当输入11位手机号自动跳转过去
                String username = s.toString().trim().replace(" ", "");
                // Spaces are removed first so the 13-character display form counts as 11 digits.
                // An invalid number toasts again on each edit while it stays at 11 digits.
                if (username.length() == 11) {
                    if (!AppUtils.isMobileNumber(username)) {
                        //手机号码不合法
                        AppUtils.showToastRes(mComtext, R.string.str_reg_username_toast);
                    } else {
                        // Both focus flags are set before requestFocus so the password field is
                        // able to take focus.
                        et_password.setFocusable(true);
                        et_password.setFocusableInTouchMode(true);
                        //获取焦点
                        et_password.requestFocus();
                    }
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(et_user_name, mComtext);
        KeyboardUtils.hideSoftInput(et_password, mComtext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch_login:
                // Shows the code panel and hides the password panel, or the reverse, and the link
                // text then names the other mode.
                if (isPwdLogin) {

                    ll_login_code.setVisibility(View.VISIBLE);
                    rl_login_pwd.setVisibility(View.GONE);
                    tv_switch_login.setText("密码登录");

                    isPwdLogin = false;
                } else {
                    ll_login_code.setVisibility(View.GONE);
                    rl_login_pwd.setVisibility(View.VISIBLE);
                    tv_switch_login.setText("手机动态码登录");
                    isPwdLogin = true;
                }
                break;
            case R.id.tv_back:
                hideKeyboard();
                finish();
                break;

            case R.id.tv_register:
                startActivity(new Intent(this, RegActivity.class));
                break;
            case R.id.iv_eye:
                // Switches between the visible and hidden password input types. setSelection puts
                // the cursor back at the end after the type change.
                if (!isEyeOpen) {
                    iv_eye.setImageResource(R.drawable.ic_login_open);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setSelection(et_password.length());
                    isEyeOpen = true;
                } else {
                    iv_eye.setImageResource(R.drawable.ic_login_close);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setSelection(et_password.length());
                    isEyeOpen = false;
                }
                break;
            case R.id.tbtn_timer:
                // Uses the same space-stripped 11-digit check as login(). Only a valid number
                // opens the captcha dialog, whose confirmation calls onCaptchaConfirmed with the
                // message type login.
                String username = et_user_name.getText().toString().trim().replace(" ", "");
                if (username.length() == 11 && AppUtils.isMobileNumber(username)) {
                    //到后台获取验证码
                    CaptchaDialog cd = new CaptchaDialog(this, username, "login", this);
                    cd.show();
                } else {
                    //手机号码不合法
                    AppUtils.showToastRes(mComtext, R.string.str_reg_username_toast);
                }

                break;

            case R.id.btn_login:
                login();
                break;


            case R.id.tv_forget:
                Intent intents = new Intent(mComtext, ForgetPasswordActivity.class);
                startActivity(intents);
                break;
        }

    }

    private void login() {
        hideKeyboard();

        mUserName = et_user_name.getText().toString().trim().replace(" ", "");
        // The phone number is checked before anything else, so an invalid number toasts and
        // nothing is sent in either mode.
        if (mUserName.length() == 11 && AppUtils.isMobileNumber(mUserName)) {
            String loginType = null;
            if (isPwdLogin) {
                mPassword = et_password.getText().toString().trim();
                // Password mode accepts 6 to 20 characters after trimming. A 5-character password
                // toasts the hint and returns without a request.
                if (mPassword.length() < 6 || mPassword.length() > 20) {
                    AppUtils.showToastRes(mComtext, R.string.reg_password_hint);
                    return;
                }
                loginType = "pwd";
            } else {
                mPassword = et_code.getText().toString().trim();
                loginType = "code";
            }

            // The request goes out with the stripped number, the password or code, and the chosen
            // loginType.
            SellerApi.login(mUserName, mPassword, loginType, new ActionCallback(this) {
                @Override
                public void onSuccess(String response) {
                    Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> login response received");
                    try {
                        LoginResult result = new Gson().fromJson(response, LoginResult.class);
                        // A success of 0 with a non-null first record counts as signed in. A null
                        // parse result or an empty data list throws inside the try and ends in the
                        // login_fail toast.
                        if (result.success == 0 && result.data != null && result.data.get(0) != null) {


                            setResult(1);
                            // Saves the record id as the account, the sent password, the appkey
                            // and the supplier flag. referee_key is written only when non-empty,
                            // so otherwise any stored value stays.
                            PrefsUtils.putString2(mComtext, "account", result.data.get(0).id);
                            PrefsUtils.putString2(mComtext, "password", mPassword);
                            PrefsUtils.putString2(mComtext, "appkey", result.data.get(0).appkey);
                            PrefsUtils.putInt2(mComtext, "issupplier", result.data.get(0).is_supplier);
                            if (!TextUtils.isEmpty(result.data.get(0).referee_key)) {
                                PrefsUtils.putString2(mComtext, "referee_key", result.data.get(0).referee_key);
                            }

                            // The push alias is updated after the account fields are saved. The
                            // login result code is then set before finish() returns to the caller.
                            AppUtils.updatePushAlias(mComtext);
                            setResult(MineFragment.RESULT_CODE_LOGIN);
                            finish();
                        } else {
                            AppUtils.showToast(mComtext, result.message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showToastRes(mComtext, R.string.login_fail);
                    }
                }

                @Override
                public void onError(HttpRequest r, Exception e) {
                    e.printStackTrace();
                    // A request error shows a fixed failure toast and leaves the screen open for
                    // another try.
                    ToastUtils.showMessageToast(mComtext, "登录失败");
                }
            });

        } else {
            //手机号码不合法
            AppUtils.showToastRes(mComtext, R.string.str_reg_username_toast);
        }
    }

    @Override
    public void finish() {
        // Every way out of this screen, the back link or a successful login, runs this check by
        // class name. MainActivity is started only when it is not alive, so the user lands on it.
        if (AppUtils.isActivityAvailable(mComtext, MainActivity.class.getName())) {
            Logger.info(getClass(), "main activity is alive");
        } else {
            Logger.info(getClass(), "main activity is not live");
            startActivity(new Intent(mComtext, MainActivity.class));
        }
        super.finish();
    }

    @Override
    public void onCaptchaConfirmed(String to, String signed, String msgType) {

        SellerApi.sendMessage(to, signed, msgType, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> LoginActivity response = " + response);
                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    // The countdown starts only when the server reports success 0. Otherwise the
                    // server message is shown, and parse or request errors show a fixed failure
                    // toast.
                    if (result.success == 0) {
                        ToastUtils.showMessageToast(LoginActivity.this, "验证码已发送，请注意查收");
                        tbtn_timer.startCountdown();

                    } else {
                        ToastUtils.showMessageToast(LoginActivity.this, result.message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessageToast(LoginActivity.this, "获取验证码失败");
                }

            }

            @Override
            public void onError(HttpRequest r, Exception e) {
                e.printStackTrace();
                ToastUtils.showMessageToast(LoginActivity.this, "获取验证码失败");
            }
        });


    }
}
