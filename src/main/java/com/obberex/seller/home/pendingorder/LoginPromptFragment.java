/*
 * The home-page prompt for a signed-out user, which sends its two buttons to either the login
 * screen or the registration screen.
 */
package com.obberex.seller.home.pendingorder;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obberex.seller.LoginActivity;
import com.obberex.seller.R;
import com.obberex.seller.RegActivity;
import com.obberex.seller.fragment.AnnotatedBaseFragment;

import inject.ContentView;
import inject.ViewInject;

/**
 * 未登录时首页的提示，点“登录”打开登录页，点“注册”打开注册页；登录后 HomeFragment2 在 onResume 中换成订单列表
 */
@ContentView(value = R.layout.fragment_home_login_prompt)
public class LoginPromptFragment extends AnnotatedBaseFragment {

	@ViewInject
	private Button btn_login;
	@ViewInject
	private Button btn_register;

	@Override
	protected void initViews() {
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id and ignores any other id; each click starts a new activity without
		// finishing the host, so pressing back returns here.
		if (v.getId() == R.id.btn_login) {
			startActivity(new Intent(activity, LoginActivity.class));
		} else if (v.getId() == R.id.btn_register) {
			startActivity(new Intent(activity, RegActivity.class));
		}
	}
}
