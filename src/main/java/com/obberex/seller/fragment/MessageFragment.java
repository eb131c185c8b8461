/*
 * Shows the seller's message hub, where four rows open a call popup, the leave-message screen,
 * system notices and order messages. When a user is logged in, initViews calls loadMessages, which
 * fetches push messages using the stored account and app key and parses the reply with Gson into
 * list. Within three days of install it appends one local system tip. It then splits list into
 * non-order messages (list2) and order messages (list3), and refreshTips shows the first message
 * of each under its row. onActivityResult changes the leave-message row's text after
 * CustomerServiceActivity returns.
 */
package com.obberex.seller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.Msg;
import com.obberex.seller.bean.MsgResult;
import com.obberex.seller.message.CustomerServiceActivity;
import com.obberex.seller.message.OrderMsgActivity;
import com.obberex.seller.message.SystemMsgActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;
import callback.ResponseCallback;
import app.popup.TelPopup;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;
import util2.PrefsUtils;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends AnnotatedBaseFragment implements TelPopup.OnTelConfirmListener
{

	/**
	 * 调用电话表
	 */
	private TelPopup typePopWindow;

	@ViewInject
	private RelativeLayout r1;//客服热线
	@ViewInject
	private RelativeLayout r2;//留言
	@ViewInject
	private RelativeLayout r3;//系统通知
	@ViewInject
	private RelativeLayout r4;//订单消息
	/**
	 * Root container used as the popup's anchor and given top padding equal to the status bar
	 * height in initViews.
	 */
	private RelativeLayout rr;

	/**
	 * Request code that links the startActivityForResult call for the leave-message screen to the
	 * matching case in onActivityResult.
	 */
	public static final int GOCUSTOMER = 1;

	private TextView tip1, tip3, tip4;

	private ImageView iv_back;
	private TextView tv_title;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.r1:
			// 客服
			typePopWindow = new TelPopup(activity, this);
			typePopWindow.setAnimationStyle(R.style.tel_pop);
			typePopWindow.showAtLocation(rr, Gravity.CENTER, 0, 0);
			break;
		case R.id.r2:
			// 留言
			Intent msgintent = new Intent(activity, CustomerServiceActivity.class);
			startActivityForResult(msgintent, GOCUSTOMER);
			break;
		case R.id.r3:
			// 系统消息
			startActivity(new Intent(activity, SystemMsgActivity.class));
			break;
		case R.id.r4:
			// 订单消息
			startActivity(new Intent(activity, OrderMsgActivity.class));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result may arrive after the fragment is detached, and getResources below needs a
		// host.
		if (activity != null) {
			switch (requestCode) {
			case GOCUSTOMER:
				// The outcome comes from a static flag on CustomerServiceActivity, not from
				// resultCode or data. Only the value 1 changes tip1's text.
				if (CustomerServiceActivity.flag == 1) {
					tip1.setText(getResources().getText(R.string.msg2));
				}
				break;
			}
		}
	}

	@Override
	protected void initViews() {
		iv_back.setVisibility(View.GONE);
		tv_title.setText(R.string.str_my_info);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The listener stays registered, so the padding is set again on every global layout
			// pass of rr.
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int statusBarHeight = AppUtils.getStatusBarHeight(activity);
					rr.setPadding(0, statusBarHeight, 0, 0);
				}
			});
		}
		if (AppUtils.isLoggedIn(activity)) loadMessages();
	}

	private Handler mHandler = new Handler();
	/**
	 * list holds every fetched message plus any local tip. list2 and list3 are rebuilt from it on
	 * each load.
	 */
	private List<Msg> list = new ArrayList<>();
	private List<Msg> list2 = new ArrayList<>();
	private List<Msg> list3 = new ArrayList<>();

	public static final String ODTYPE = "order";
	public static final String LEAVEMESSAGE = "leave_message";
	public static final String PSTYPE = "push";

	public static final int NEWLEAVEMESSAGE = 55;
	public Msg msg = new Msg();
	/**
	 * These keep their previous values when a load finds no matching message, because they are
	 * only assigned when list2 or list3 is non-empty.
	 */
	private String list2_msg, list3_msg;

	private void refreshTips() {
		tip3.setText(list2_msg);
		tip4.setText(list3_msg);
	}

	/**
	 * 客服热线
	 */
	@Override
	public void onTelConfirmed() {
		// Intent.ACTION_CALL places the call directly instead of opening the dialer, and Android
		// grants it only with the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "555-0100"));
		startActivity(intent);
	}

	public void loadMessages() {
		SellerApi.getUserJpushMessages(PrefsUtils.getAccount(activity), PrefsUtils.getAppKey(activity), new ResponseCallback() {
			@Override
			public void onSuccess(String res) {
				try {
					MsgResult result = new Gson().fromJson(res, MsgResult.class);
					// success equal to 0 marks a good reply. In that case the fetched data
					// replaces list entirely, so earlier local tips disappear with it.
					if (result.success == 0 && result.data != null) {
						list = result.data;
					} else {
						AppUtils.showToast(activity, result.message);
						// Iterating from the end lets remove(i) run without skipping the element
						// that shifts into index i. Removing the old "zdymsg" entries stops the
						// tip below from being added twice.
						for (int i = list.size() - 1; i >= 0; i--) {
							if (list.get(i) != null && "zdymsg".equals(list.get(i).tag)) {
								list.remove(i);
							}
						}
					}
					// 安装后3天内，给用户添加一条系统消息
					int operationtime = (int) (System.currentTimeMillis() / 1000) - 259200;
					// 259200 seconds is 3 × 86400, or three days. Example: if installtime is
					// now−100000, then now−259200 ≤ now−100000, so the tip is added. With the
					// default 0, the left side is far larger and no tip is added.
					if (operationtime <= PrefsUtils.getInt2(activity, "installtime", 0)) {
						PrefsUtils.putBoolean2(activity, "isfristintmsg", false);
						Msg mmsg = new Msg();
						// On an empty list the tip is stamped "now". Otherwise it copies the date
						// and created text of the last entry.
						if (list.size() == 0) {
							mmsg.date = (int) (System.currentTimeMillis() / 1000);
							mmsg.created = getResources().getString(R.string.one_minutes_ago);
						} else {
							mmsg.date = list.get(list.size() - 1).date;
							mmsg.created = list.get(list.size() - 1).created;
						}
						mmsg.message = getResources().getString(R.string.sys_tip_msg);
						mmsg.title = getResources().getString(R.string.sys_tips);
						mmsg.tag = "zdymsg";
						list.add(mmsg);
					}
					list2.clear();
					list3.clear();
					// Any tag other than "order" counts as a system message here, including
					// "leave_message", "push" and the local "zdymsg" tip.
					for (int i = 0; i < list.size(); i++) {//系统消息
						if (list.get(i) != null && !list.get(i).tag.equals(ODTYPE)) {
							list2.add(list.get(i));
						}
					}
					// Index 0 is the first message in server order, with local tips coming after
					// the server messages.
					if (list2.size() > 0)
						list2_msg = list2.get(0).message;
					for (int j = 0; j < list.size(); j++) {//订单消息
						if (list.get(j) != null && list.get(j).tag.equals(ODTYPE)) {
							list3.add(list.get(j));
						}
					}
					if (list3.size() > 0)
						list3_msg = list3.get(0).message;
					refreshTips();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpRequest request, Exception error) {
			}
		});
	}

}
