/*
 * Shows a static company page; the back icon closes it.
 */
package com.obberex.seller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import inject.ContentView;
import inject.ViewInject;

/**
 * 公司简介
 */
@ContentView(R.layout.activity_about_company)
public class AboutCompanyActivity extends BaseActivity
{
    @ViewInject
    private ImageView iv_back;

    private RelativeLayout rl_outer;

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_back)
        {
            finish();
        }
    }

    @Override
    public void initView()
    {
        // Top padding makes room under the translucent status bar.
        super.applyStatusBarPadding(this, rl_outer);
    }
}
