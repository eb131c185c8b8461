/*
 * Offers login and registration buttons, each opening its screen for a result. Whatever comes
 * back, onActivityResult checks the logged-in state and, if a login is stored, opens MainActivity
 * and finishes this screen.
 */
package com.obberex.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;

@ContentView(value = R.layout.a_welcome2)
public class Welcome2Activity extends BaseActivity {
	@ViewInject
	private Button btn_gologin, btn_goreg;
	private Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		act = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goreg:
			startActivityForResult(new Intent(act, RegActivity.class), 102);
			break;
		case R.id.btn_gologin:
			startActivityForResult(new Intent(act, LoginActivity.class), 101);
			break;
		}

	}

	@Override
	public void initView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Neither the request code nor the result code is checked, so returning from either screen
		// in any way moves on whenever a login is stored.
		if (AppUtils.isLoggedIn(act)) {
			startActivity(new Intent(act, MainActivity.class));
			finish();
		}

	}

}
