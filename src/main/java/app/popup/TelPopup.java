/*
 * Shows a full-screen transparent confirmation popup with OK and cancel; OK notifies the listener,
 * and either tap then closes the window.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obberex.seller.R;

import util2.ScreenUtil;

public class TelPopup extends PopupWindow implements View.OnClickListener{
	private FragmentActivity activity;
	private TextView okText;
	private TextView cancelText;
	private View contentView;
	private OnTelConfirmListener listener;
	
	public TelPopup(FragmentActivity act, OnTelConfirmListener l){
		super(act);
		activity = act;
		listener = l;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		contentView  = inflater.inflate(R.layout.tel_bottom_pop, null);
		okText = (TextView)contentView.findViewById(R.id.tel_ok);
		okText.setOnClickListener(this);
		cancelText = (TextView)contentView.findViewById(R.id.tel_cancer);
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
		// With no default branch, a click from any other view goes straight to dismiss; on OK the
		// listener runs before the popup closes.
		switch (v.getId()) {
		case R.id.tel_cancer:
			dismiss();
			break;
		case R.id.tel_ok:
			listener.onTelConfirmed();
			break;
		}
		dismiss();
	}
	
	public interface OnTelConfirmListener {
		/**
		 * Called only from the OK tap, with no arguments, before the popup closes.
		 */
		public void onTelConfirmed();
	}
}
