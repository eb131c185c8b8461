/*
 * Loan entry screen. Back closes it, the loan image opens LoanProcessActivity, and initView pads
 * rl_outer below the status bar through the base class helper.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import inject.ContentView;
import inject.ViewInject;

@ContentView(value = R.layout.activity_loan)
public class LoanActivity extends BaseActivity {

    private RelativeLayout rl_outer;
    private TextView tv_title;

    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private ImageView iv_loan;

    @Override
    public void onClick(View v) {

        // Clicks on ids other than these two fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_loan:
                startActivity(new Intent(this, LoanProcessActivity.class));
                break;
        }
    }

    @Override
    public void initView() {

        super.applyStatusBarPadding(this, rl_outer);
    }

}
