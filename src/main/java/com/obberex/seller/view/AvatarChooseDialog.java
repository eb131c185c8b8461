/*
 * Builds a dialog that slides in at the bottom, offering camera, gallery and system choices plus
 * cancel. The three choices forward to the listener passed to the constructor and leave the dialog
 * open; only cancel dismisses it. Layout inflation, click binding and window setup all happen in
 * showWithWidth, so the child views exist only after that call.
 */
package com.obberex.seller.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obberex.seller.R;

public class AvatarChooseDialog extends Dialog implements View.OnClickListener {
	
	private Window window = null;
	
	private Context context = null;
	
	public AvatarChooseDialog(Context context, AvatarChooseListener listener) {
		super(context, R.style.loading_dialog);
		this.context = context;
		this.chooser = listener;
	}

	/**
	 * Each call inflates the layout again and rebinds all four handlers before showing. The width,
	 * in pixels, is written into the window's layout params. A fully transparent background lets
	 * only the layout's own shapes show.
	 */
	public void showWithWidth(int width) {
		
		setContentView(R.layout.dialog_avatar_choose);
		
		TextView cameraTxt = (TextView)findViewById(R.id.tv_camera);
		TextView galleryTxt = (TextView)findViewById(R.id.tv_gallery);
		TextView systemTxt = (TextView)findViewById(R.id.tv_system);
		TextView cancelTxt = (TextView)findViewById(R.id.tv_cancel);
		
		cameraTxt.setOnClickListener(this);
		galleryTxt.setOnClickListener(this);
		systemTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		
		window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);  
		int color = 0x00000000;
		Drawable d = new ColorDrawable(color);
		window.setBackgroundDrawable(d);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = width;
		window.setAttributes(wl);
		
		// Bottom gravity with outside-touch cancel lets a tap above the sheet close it.
		window.setGravity(Gravity.BOTTOM);
		this.setCanceledOnTouchOutside(true);
		this.show();
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Ids not listed here do nothing.
		switch(v.getId()) {
		case R.id.tv_camera:
			chooser.onCameraChosen();
			break;
			
		case R.id.tv_gallery:
			chooser.onGalleryChosen();
			break;
			
		case R.id.tv_system:
			chooser.onSystemChosen();
			break;
			
		case R.id.tv_cancel:
			this.dismiss();
			break;
		}
		
	}
	
	/**
	 * Assigned only in the constructor. onClick calls it without a null check.
	 */
	private AvatarChooseListener chooser;
	public interface AvatarChooseListener {
		public void onCameraChosen();
		public void onGalleryChosen();
		public void onSystemChosen();
	}

}
