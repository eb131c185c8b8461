/*
 * Shows one local image file full screen in a zoomable `PhotoView`. Its delete button returns
 * `RESULT_CODE_DELETE` and closes, which the caller takes as a request to remove that image.
 */
package com.obberex.seller.mine;

import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.util.gesture.PhotoView;

import inject.ViewInject;
import inject.ContentView;

/**
 * 显示全屏的图片
 *
 */
@ContentView(R.layout.activity_show_image)
public class ShowImageActivity extends BaseActivity {
	/**
	 * Intent extra key holding the absolute filesystem path of the image to display.
	 */
	public static final String EXTRA_IMG = "extra_img";
	public static final int RESULT_CODE_DELETE = 1000;

	@ViewInject
	private Button btn_delete_pic;
	
	private PhotoView photoview;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete_pic :   //删除图片点击
			setResult(RESULT_CODE_DELETE);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		String filepath = getIntent().getStringExtra(EXTRA_IMG);
		ImageLoader.getInstance().displayImage("file://" + filepath, photoview);
	}

}
