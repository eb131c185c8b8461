/*
 * Offers three date ranges and a cancel button in a full-screen transparent popup; a row tap
 * reports a fixed code to the listener, and every handled tap then closes the window.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.R;

import util2.ScreenUtil;

public class SaleDateTypePopup extends PopupWindow implements
		View.OnClickListener {
	private Activity activity;
	private RelativeLayout threeMonthLayout;
	private RelativeLayout oneMonthLayout;
	private TextView cancelText;
	private RelativeLayout oneWeekLayout;
	private View contentView;
	private OnDateTypeListener listener = null;

	public SaleDateTypePopup(Activity act, OnDateTypeListener l) {
		super(act);
		activity = act;
		listener = l;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.pop_sale_date_type,
				null);
		threeMonthLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_three_month);
		threeMonthLayout.setOnClickListener(this);
		oneMonthLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_one_month);
		oneMonthLayout.setOnClickListener(this);
		oneWeekLayout = (RelativeLayout) contentView
				.findViewById(R.id.rl_one_week);
		oneWeekLayout.setOnClickListener(this);
		cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
		cancelText.setOnClickListener(this);
		setContentView(contentView);

		// Width and height span the whole screen, so the inflated layout decides where the visible
		// options sit.
		setWidth(ScreenUtil.getScreenWidth(activity));
		setHeight(ScreenUtil.getScreenHeight(activity));
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		// Maps the three-month row to 3, the one-month row to 2 and the one-week row to 1; the
		// listener is called before the window is dismissed.
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.rl_three_month:
			listener.onDateTypeSelected(3);
			break;
		case R.id.rl_one_month:
			listener.onDateTypeSelected(2);
			break;
		case R.id.rl_one_week:
			listener.onDateTypeSelected(1);
			break;
		default:
			break;
		}
		// This runs after every branch, so any click handled here closes the popup.
		dismiss();
	}
	
	public interface OnDateTypeListener {
		/**
		 * index is 1, 2 or 3, as assigned in onClick.
		 */
		public void onDateTypeSelected(int index);
	}
}
