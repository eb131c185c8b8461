/*
 * Shows the registration agreement. Agreeing returns RESULT_AGREE to the caller. The back icon
 * closes the screen with no result set, which reaches the caller as RESULT_CANCELED.
 */
package com.obberex.seller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import inject.ContentView;
import inject.ViewInject;

/**
 * 注册用户协议；点“同意”以结果码10返回，RegActivity据此勾选协议
 */
@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity
{
    public static final int RESULT_AGREE = 10;

    @ViewInject
    private ImageView iv_back;

    @ViewInject
    private Button btn_agree;

    /**
     * Bound by its name without a click listener; it gets the status bar padding in initView.
     */
    private RelativeLayout rl_outer;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_agree:
                // The result must be set before finish for it to be delivered.
                setResult(RESULT_AGREE);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView()
    {
        super.applyStatusBarPadding(this, rl_outer);
    }
}
