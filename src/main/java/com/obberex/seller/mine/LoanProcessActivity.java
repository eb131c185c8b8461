/*
 * Loan process screen whose application row opens LoanApplicationPopup. When the user submits a
 * name and phone number, they are sent through SellerApi.addSupplyChainFinance and the reply is
 * parsed with Gson into LoanApplicationResult. A success value of 0 shows a success toast, any
 * other value shows the server's message, and a network failure shows a retry hint.
 */
package com.obberex.seller.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.LoanApplicationResult;
import com.obberex.seller.view.LoanApplicationPopup;
import com.google.gson.Gson;

import api.SellerApi;

import http.HttpRequest;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

@ContentView(value = R.layout.activity_loan_process)
public class LoanProcessActivity extends BaseActivity {

    private RelativeLayout rl_outer;

    private TextView tv_title;

    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private ImageView iv_loan;
    @ViewInject
    private RelativeLayout rl_loan_application;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_loan_application:
                // 贷款申请表
                LoanApplicationPopup showPaperPop = new LoanApplicationPopup(this);
                showPaperPop.show(new LoanApplicationPopup.OnSubmitListener() {
                    @Override
                    public void onSubmit(String name, String tel) {
                        // Name and tel are sent exactly as the popup passes them.
                        SellerApi.addSupplyChainFinance(name, tel, new ResponseCallback() {

                            @Override
                            public void onSuccess(String result) {

                                LoanApplicationResult loanApplicationResult = new Gson().fromJson(result, LoanApplicationResult.class);
                                // Example: a reply with success 1 and a message shows that
                                // message; success 0 shows the fixed success toast instead.
                                if (loanApplicationResult.getSuccess() == 0) {
                                    Toast.makeText(LoanProcessActivity.this, "贷款申请成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoanProcessActivity.this, loanApplicationResult.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Network failures show a toast so the user knows the application was
                            // not submitted.
                            @Override
                            public void onFailure(HttpRequest request, Exception e) {
                                Toast.makeText(LoanProcessActivity.this, "贷款申请提交失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public void initView() {

        // Pads rl_outer below the status bar through the shared base class helper.
        super.applyStatusBarPadding(this, rl_outer);
    }
}
