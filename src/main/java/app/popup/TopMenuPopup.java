/*
 * Small dropdown menu with three actions: saving a screenshot, opening the scanner and opening
 * order records. The constructor inflates the layout and wires all three items to onClick, which
 * runs the chosen action and then always dismisses the popup.
 */
package app.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obberex.seller.CaptureActivity;
import com.obberex.seller.R;
import com.obberex.seller.order.OrderRecordActivity;

import app.log.Logger;
import util2.AppUtils;
import util2.ScreenUtil;
import util2.ScreenshotHelper;

public class TopMenuPopup extends PopupWindow implements View.OnClickListener {

	private FragmentActivity activity;
	private View contentView;

	public TopMenuPopup(FragmentActivity activity) {
		super(activity);
		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.v_top_pop, null);
		// One local variable is reused to wire each of the three items.
		TextView btn_share = (TextView) contentView.findViewById(R.id.tv_share);
		btn_share.setOnClickListener(this);
		btn_share = (TextView) contentView.findViewById(R.id.tv_saosao);
		btn_share.setOnClickListener(this);
		btn_share = (TextView) contentView.findViewById(R.id.tv_order);
		btn_share.setOnClickListener(this);
		this.setContentView(contentView);
		// A third of the screen wide; tall enough for one share_height row plus pop_padding above
		// and below.
		this.setWidth(ScreenUtil.getScreenWidth(activity) / 3);
		this.setHeight(this.activity
				.getResources().getDimensionPixelSize(R.dimen.share_height)
				+ this.activity.getResources().getDimensionPixelSize(R.dimen.pop_padding) * 2);

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Outside touches close the popup, and focus lets it take key events such as back.
		this.setOutsideTouchable(true);
		this.setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share:
			Logger.info(getClass(), "click tv_share");
			ScreenshotHelper.saveScreenshot(activity);
			break;
		case R.id.tv_saosao:
			Logger.info(getClass(), "saosao");
			// Scanning and order records require login; otherwise a login_first toast is shown
			// instead of starting the activity.
			if (AppUtils.isLoggedIn(activity)) {
				Intent intent = new Intent(activity, CaptureActivity.class);
				activity.startActivity(intent);
			} else {
				AppUtils.showToastRes(activity, R.string.login_first);
			}
			break;
		case R.id.tv_order:
			Logger.info(getClass(), "click order");
			if (AppUtils.isLoggedIn(activity)) {
				activity.startActivity(new Intent(activity, OrderRecordActivity.class));
			} else {
				AppUtils.showToastRes(activity, R.string.login_first);
			}
			break;
		default:
			break;
		}

		// Runs after every branch, including default, so any click closes the menu.
		dismiss();
	}

}
