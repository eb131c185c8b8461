/*
 * Drives a phone-number sign-up screen where the user types an 11-digit mobile number, a password
 * twice and a 6-digit code, and keeps the agreement box checked. A text watcher on each field
 * calls updateRegisterButton to gate the register button, and the account watcher also inserts
 * spaces after the third and seventh digit. Requesting a code first shows a CaptchaDialog. Its
 * confirmation sends the SMS request and starts a background 60-second countdown that relabels the
 * code button through mHandler. Submitting calls SellerApi.register with a RequestTask whose reply
 * arrives in onResult, and on success the returned id, the password and the appkey are stored in
 * preferences and a LoginHelper is shown.
 */
package com.obberex.seller;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import app.common.CaptchaDialog;
import app.log.Logger;
import com.obberex.seller.bean.RegResult;
import com.obberex.seller.bean.Result;
import com.obberex.seller.view.LoginHelper;
import com.google.gson.Gson;
import http.HttpRequest;

import task.RequestTask;
import callback.ResponseCallback;

import util2.AppUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

/**
 * 注册界面
 */
@ContentView(R.layout.a_reg)
public class RegActivity extends BaseActivity implements CaptchaDialog.CaptchaListener, RequestTask.ApiListener
{
    /**
     * 账号注册
     */
    private final static int REQUESTCODE_REGISTER = 1000;

    /**
     * 账号编辑框
     */
    private EditText et_account;

    /**
     * 密码编辑框
     */
    private EditText et_password;

    /**
     * 确认密码编辑框
     */
    private EditText et_password_confirm;

    /**
     * 标题栏信息
     */
    private TextView tv_title;

    /**
     * 注册用户协议文本
     */
    @ViewInject
    private TextView tv_article;

    /**
     * 获取验证码按钮
     */
    @ViewInject
    private TextView btn_security_code;

    /**
     * 注册按钮
     */
    @ViewInject
    private Button btn_reg;

    /**
     * 返回按钮
     */
    @ViewInject
    private ImageView iv_back;

    /**
     * Set to this in initView and used as the Context for toasts, preferences and requests.
     */
    private FragmentActivity act;

    /**
     * Set true by finish so the countdown thread stops at its next loop test; it is volatile so
     * the worker thread sees the write made on the main thread.
     */
    private volatile boolean istimerend = false;

    /**
     * 验证码
     */
    private String security;

    /**
     * 主超级头部View
     */
    private RelativeLayout rr;

    /**
     * 重新获取验证码倒计时
     */
    private Handler mHandler = new Handler();

    /**
     * Seconds left before a new code may be requested. It is set to 60 on each captcha
     * confirmation, and resetCountdownTime forces it to 0 when sending fails, which ends the
     * countdown loop.
     */
    private int regetVersiontime = 60;

    /**
     * Space-free mobile number captured when the register click passes validation; onResult
     * compares the returned username against it.
     */
    private String user;

    /**
     * Password as last submitted; it is saved to preferences after a successful registration and
     * compared in updateRegisterButton.
     */
    private String password;

    /**
     * Length of the account text after the previous change, so spaces are inserted only while
     * typing forward, not while deleting.
     */
    private int lastuserlength = 0;

    private EditText et_security_code;

    /**
     * Agreement checkbox, checked by default in initView and checked again when AgreementActivity
     * returns RESULT_AGREE.
     */
    private CheckBox checkbox;

    /**
     * Success value from a registration reply that did not complete; while non-zero,
     * updateRegisterButton keeps the button disabled for the exact same number, password and code.
     */
    private int securityCode = 0;

    /**
     * Register re-validates every field in the same order as updateRegisterButton, adds the
     * isMobileNumber test and the agreement checkbox, and stops at the first failing check with a
     * toast.
     */
    @Override
    public void onClick(final View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_article:
                intent = new Intent(act, AgreementActivity.class);
                // Request code 200 is not matched in onActivityResult, which only looks at the
                // result code.
                startActivityForResult(intent, 200);
                break;

            case R.id.btn_reg:
                // Spaces inserted by the account watcher are stripped, so "123 4567 8901" becomes
                // the 11-digit "12345678901".
                user = et_account.getText().toString().trim().replace(" ", "");
                if (user.length() != 11 || !AppUtils.isMobileNumber(user))
                {
                    AppUtils.showToastRes(act, R.string.str_reg_username_toast);
                    break;
                }

                password = et_password.getText().toString().trim();
                // Allowed length is 6 to 20 characters inclusive, measured after trimming.
                if (password.length() < 6 || password.length() > 20)
                {
                    AppUtils.showToastRes(act, R.string.reg_password_hint);
                    break;
                }

                String password_confirm = et_password_confirm.getText().toString().trim();
                // Both sides are trimmed before comparing, so leading or trailing whitespace does
                // not count as a mismatch.
                if (!password_confirm.equals(password))
                {
                    AppUtils.showToastRes(act, R.string.password_not_same);
                    break;
                }

                security = et_security_code.getText().toString().trim();
                // Only the length of the code is checked locally.
                if (security.length() != 6)
                {
                    AppUtils.showToastRes(act, R.string.input_security_code);
                    break;
                }

                if (!checkbox.isChecked())
                {
                    AppUtils.showToastRes(act, R.string.check_article);
                    break;
                }

                Logger.info(getClass(), "register");
                submitRegistration();
                break;

            case R.id.btn_security_code:
                final String userName = et_account.getText().toString().trim()
                        .replace(" ", "");
                if (userName.length() != 11 || !AppUtils.isMobileNumber(userName))
                {
                    AppUtils.showToastRes(act, R.string.str_reg_username_toast);
                    break;
                }

                // The code is not requested directly; the dialog asks for a captcha first and then
                // calls onCaptchaConfirmed with its token, random and code.
                new CaptchaDialog(this, userName, "reg", this).show();
                break;

            default:
                break;
        }
    }

    /**
     * 注册账号
     */
    private void submitRegistration()
    {
        // The password is passed twice, as password and confirmation, and REQUESTCODE_REGISTER
        // lets onResult pick out this reply.
        SellerApi.register(user, password, password, security, new RequestTask(act, true, REQUESTCODE_REGISTER, this));
    }

    private void showToast(String message)
    {
        AppUtils.showToast(act, message);
    }

    /**
     * Sets up status-bar padding and the field watchers, and starts with both buttons disabled and
     * the agreement box checked.
     */
    @Override
    public void initView()
    {
        act = this;

        // From KITKAT on, the header is padded down by the status-bar height on every layout pass,
        // so its content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            rr.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        public void onGlobalLayout()
                        {
                            int paddingDP = AppUtils.getStatusBarHeight(act);
                            rr.setPadding(0, paddingDP, 0, 0);
                        }
                    });
        }

        tv_title.setText(R.string.str_reg);

        et_account.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                int length = s.toString().length();
                // Only growth triggers formatting, so deleting back past a space does not
                // re-insert it.
                if (length > lastuserlength)
                {
                    // At length 4 or 9 the last typed character is moved behind a space: "1234"
                    // becomes "123 4", and "123 45678" becomes "123 4567 8".
                    if (length == 4 || length == 9)
                    {
                        String substring = s.toString().substring(length - 1, length);
                        if (!substring.equals(" "))
                        {
                            // setText re-enters afterTextChanged; the nested call sees length 5 or
                            // 10, so it adds no further space.
                            et_account.setText(s.toString().substring(0, length - 1)
                                    + " " + s.toString().substring(length - 1, length));
                            // Length is bumped for the inserted space so the cursor is placed at
                            // the end of the new text.
                            length++;
                            et_account.setSelection(length);
                        }
                    }
                }
                lastuserlength = length;

                String mobile = s.toString().trim().replace(" ", "");
                // With exactly 11 digits, a valid number moves focus to the password field and an
                // invalid one shows a toast; both buttons are enabled either way before
                // updateRegisterButton re-evaluates the register button.
                if (mobile.length() == 11)
                {
                    if (!AppUtils.isMobileNumber(mobile))
                    {
                        AppUtils.showToastRes(act, R.string.str_reg_username_toast);
                    } else
                    {
                        et_password.setFocusable(true);
                        // 设置可触摸
                        et_password.setFocusableInTouchMode(true);
                        et_password.requestFocus();
                    }
                    btn_security_code.setEnabled(true);
                    btn_reg.setEnabled(true);
                } else
                {
                    btn_security_code.setEnabled(false);
                    btn_reg.setEnabled(false);
                }

                // Runs last, so the register button's final state reflects all fields and
                // overrides the enable above.
                updateRegisterButton();
            }
        });

        et_password_confirm.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateRegisterButton();
            }
        });

        et_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateRegisterButton();
            }
        });

        et_security_code.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                updateRegisterButton();
            }
        });

        // Both buttons start disabled until the account watcher sees 11 digits.
        btn_security_code.setEnabled(false);
        btn_reg.setEnabled(false);
        checkbox.setChecked(true);
    }

    /**
     * 设置注册按钮是否可用
     */
    private void updateRegisterButton()
    {
        // Each failing check disables the button and returns, and the button is enabled only when
        // all checks pass. The number's format and the checkbox are not tested here.
        String mobile = et_account.getText().toString().trim().replace(" ", "");
        if (mobile.length() != 11)
        {
            btn_reg.setEnabled(false);
            return;
        }

        String password = et_password.getText().toString().trim();
        if (password.length() < 6 || password.length() > 20)
        {
            btn_reg.setEnabled(false);
            return;
        }

        String passwordconfirm = et_password_confirm.getText().toString().trim();
        if (!password.equals(passwordconfirm))
        {
            btn_reg.setEnabled(false);
            return;
        }

        String code = et_security_code.getText().toString().trim();
        if (code.length() != 6)
        {
            btn_reg.setEnabled(false);
            return;
        }

        // After a rejected registration, the identical number, password and code stay blocked, and
        // changing any one of them re-enables the button.
        if (securityCode != 0
                && mobile.equals(user)
                && password.equals(this.password)
                && code.equals(security))
        {
            btn_reg.setEnabled(false);
            return;
        }

        btn_reg.setEnabled(true);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown()
    {
        // A plain thread ticks once a second and posts the remaining seconds through mHandler,
        // because views may only be changed on the main thread. Starting from 60, the label shows
        // 60 down to 1, then the loop ends and the button is re-enabled with the re-get text.
        new Thread()
        {
            @Override
            public void run()
            {
                // Ends when finish sets istimerend or when regetVersiontime reaches 0, either by
                // counting down or through resetCountdownTime after a failed send.
                while (istimerend == false && regetVersiontime > 0)
                {
                    // Locks on the activity, the same lock as the synchronized resetCountdownTime,
                    // and re-checks the value inside the lock because a reset may land between the
                    // loop test and taking the lock.
                    synchronized (RegActivity.this)
                    {
                        if (regetVersiontime <= 0)
                        {
                            break;
                        }
                        showCountdown(regetVersiontime);
                        regetVersiontime--;
                    }

                    try
                    {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Also runs after finish has stopped the loop, restoring the button's state and
                // text.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        btn_security_code.setEnabled(true);
                        btn_security_code.setText(R.string.regetdynaiccode);
                    }
                });

            }
        }.start();
    }

    /**
     * 显示倒计时
     */
    private void showCountdown(final int regetVersiontime)
    {
        // The parameter shadows the field, so the posted label uses the value captured at this
        // tick rather than a later decremented one.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                btn_security_code.setText(AppUtils.formatRes(act, R.string.regetcode, String.valueOf(regetVersiontime)));
            }
        });
    }

    @Override
    public void finish()
    {
        // The countdown thread sees this at its next loop test, which may come up to one second
        // later, after its sleep.
        istimerend = true;
        super.finish();
    }

    /**
     * Zeroing the counter makes the countdown loop exit, which re-enables the code button within
     * about one second.
     */
    private synchronized void resetCountdownTime()
    {
        regetVersiontime = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any returning activity with RESULT_AGREE re-checks the box, whatever the request code.
        if (resultCode == AgreementActivity.RESULT_AGREE)
        {
            checkbox.setChecked(true);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCaptchaConfirmed(String token, String random, String code)
    {
        // The countdown is restarted at 60 seconds before sending, so a new request after an
        // earlier countdown has ended starts fresh.
        regetVersiontime = 60;

        SellerApi.sendMessage(token, random, code, new ResponseCallback()
        {
            @Override
            public void onSuccess(String resultString)
            {
                try
                {
                    Result result = new Gson().fromJson(resultString, Result.class);
                    // A success value of 0 means the code was sent; any other value, or a reply
                    // Gson cannot parse, zeroes the countdown and shows a message.
                    if (result.success == 0)
                    {
                        ToastUtils.showMessageToast(RegActivity.this, "验证码已发送，请注意查收");
                    } else
                    {
                        resetCountdownTime();
                        showToast(result.message);
                    }
                } catch (Exception e)
                {
                    resetCountdownTime();
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.get_security_code_fail));
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception error)
            {
                resetCountdownTime();
                ToastUtils.showMessageToast(RegActivity.this, "获取验证码失败");
            }
        });

        // The button is disabled and the countdown started at once, without waiting for the send
        // result; a failed send later cuts the countdown short.
        btn_security_code.setEnabled(false);
        startCountdown();
    }

    @Override
    public void onProgress(int max)
    {

    }

    @Override
    public void onFailure(HttpRequest request, Exception error)
    {

    }

    /**
     * Registration counts as complete only when success is 0 and the first data entry's username
     * equals the submitted number. In that case result code 1 is set, the credentials go to
     * preferences, and a LoginHelper is shown whose login callback closes this screen.
     */
    @Override
    public void onResult(String result, int requestCode)
    {
        Gson gson = new Gson();
        switch (requestCode)
        {
            case REQUESTCODE_REGISTER:
                try
                {
                    final RegResult rr = gson.fromJson(result,
                            RegResult.class);
                    if (rr.success == 0)
                    {
                        if (rr.data.get(0).username.equals(user))
                        {
                            setResult(1);
                            // The stored "account" is the returned id, not the phone number.
                            PrefsUtils.putString(act, "account", rr.data.get(0).id);
                            PrefsUtils.putString(act, "password", password);
                            PrefsUtils.putString(act, "appkey", rr.data.get(0).appkey);

                            LoginHelper helper = new LoginHelper(context, new LoginHelper.LoginListener()
                            {
                                @Override
                                public void login()
                                {
                                    finish();
                                }
                            });

                            helper.show();
                            return;
                        }
                    }
                    // Any other outcome disables the register button and records the success value
                    // in securityCode, so updateRegisterButton keeps it disabled until an input
                    // changes; the server message is toasted.
                    btn_reg.setEnabled(false);
                    securityCode = rr.success;
                    AppUtils.showToast(act, rr.message);
                } catch (Exception e)
                {
                    // Parse errors and an empty data list, where get(0) throws, end up here and
                    // show a generic failure toast.
                    e.printStackTrace();
                    ToastUtils.showMessageToast(RegActivity.this, "注册失败");
                }
                break;
        }
    }

}
