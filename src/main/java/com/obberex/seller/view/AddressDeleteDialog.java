/*
 * Wraps a two-button confirmation dialog. Cancel only dismisses it. Confirm runs a callback and
 * then dismisses. The callback is supplied on each show call, so show must come before any confirm
 * tap can act.
 */
package com.obberex.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obberex.seller.R;

public class AddressDeleteDialog {
	
	private Context context = null;
	
	private Dialog dialog = null;
	
	private OnConfirmListener confirmListener = null;
	
	public AddressDeleteDialog(Context context) {
		// The dialog and both button handlers are built once here, so each later show reuses the
		// same views.
		dialog = new Dialog(context, R.style.dialog);
		
		dialog.setContentView(R.layout.dialog_address_delete);
		
		Button cancelBtn = (Button)dialog.findViewById(R.id.btn_cancel);
		Button confirmBtn = (Button)dialog.findViewById(R.id.btn_sure);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm calls the listener set by the latest show, then dismisses the dialog.
				confirmListener.onConfirm();
				dialog.dismiss();
			}
		});
		
		
	}
	
	/**
	 * Replaces any earlier listener, so each show binds its own confirm action. The listener must
	 * not be null, because the confirm handler calls it without a check.
	 */
	public void show(OnConfirmListener listener) {
		dialog.show();
		confirmListener = listener;
	}
	
	/**
	 * Hides the window without dismissing it, so the same dialog can be shown again.
	 */
	public void hide() {
		dialog.hide();
	}
	
	
	public interface OnConfirmListener {
		public void onConfirm();
	}

}
