/*
 * Shows a single message passed as JSON in the "json" intent extra, closing at once when there is
 * no intent or the JSON does not yield a message.
 */
package com.obberex.seller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.bean.Msg;
import com.google.gson.Gson;

import inject.ContentView;
import inject.ViewInject;

@ContentView(value = R.layout.a_msginfo)
public class MsgInfoActivity extends BaseActivity {
	@ViewInject
	private ImageView iv_back;
	private TextView tv_title;

	private ImageView msg_icon;
	private TextView msg_name, msg_time, msg_con;
	private Msg msg;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		}
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.msg_info);
		if (getIntent() == null) {
			finish();
		} else {
			String json = getIntent().getStringExtra("json");

			try {
				msg = new Gson().fromJson(json, Msg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null msg covers both a missing extra and a parse failure caught above.
			if (msg == null) {
				finish();
			} else {

				// Only the "business" tag gets the trade icon and title; every other tag is shown
				// as a system message.
				if (msg.tag.equals("business")) {
					msg_name.setText(R.string.trade_tips);
					msg_icon.setImageResource(R.drawable.trade_tips);
				} else {
					msg_icon.setImageResource(R.drawable.sys_tips);
					msg_name.setText(R.string.sys_tips);
				}

				msg_time.setText(msg.created);
				msg_con.setText(msg.message);

			}
		}
	}
}
