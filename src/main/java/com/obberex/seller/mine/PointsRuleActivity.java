/*
 * A static screen that shows the points rules, where the only action is the back arrow that closes
 * it.
 */
package com.obberex.seller.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import inject.ContentView;
import inject.ViewInject;

/**
 * 积分规则
 */
@ContentView(R.layout.activity_points_rule)
public class PointsRuleActivity extends BaseActivity {

	@ViewInject
	private ImageView iv_back;

	private RelativeLayout rl_outer;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	public void initView() {
		// Uses the base-class helper to offset rl_outer for the status bar once the view is set
		// up.
		super.applyStatusBarPadding(this, rl_outer);
	}
}
