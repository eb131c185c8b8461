/*
 * Uses the same sharing layout as the bottom share popup but only reports the choice: the weixin
 * row sends 1 and the weibo row sends 2 to the listener, and every handled tap then closes the
 * window.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;

import util2.ScreenUtil;

public class ShareTypePopup extends PopupWindow implements
		View.OnClickListener {
	/**
	 * Codes passed to the listener, 1 for the weixin row and 2 for the weibo row.
	 */
	private static int WEIXIN = 1;
	private static int WEIBO = 2;

	private FragmentActivity activity;
	private TextView cancelText;
	private RelativeLayout weixinLayout;
	private RelativeLayout weiboLayout;
	private View contentView;
	private OnShareTypeListener listener;

	public ShareTypePopup(FragmentActivity act, OnShareTypeListener l) {
		super(act);
		activity = act;
		listener = l;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.share_bottom_pop,
				null);
		weixinLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_weixin);
		weixinLayout.setOnClickListener(this);
		weiboLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_weibo);
		weiboLayout.setOnClickListener(this);
		cancelText = (TextView) contentView
				.findViewById(R.id.tv_cancel);
		cancelText.setOnClickListener(this);
		setContentView(contentView);

		setWidth(ScreenUtil.getScreenWidth(activity));
		setHeight(ScreenUtil.getScreenHeight(activity));
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before the dismiss below; the cancel branch only dismisses.
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.rl_weixin:
			listener.onShareTypeSelected(WEIXIN);
			break;
		case R.id.rl_weibo:
			listener.onShareTypeSelected(WEIBO);
			break;
		default:
			break;
		}
		dismiss();
	}

	public interface OnShareTypeListener {
		/**
		 * index is WEIXIN (1) or WEIBO (2).
		 */
		public void onShareTypeSelected(int index);
	}
}
