/*
 * Lets the user pick one of four bundled avatar images. The chosen drawable is decoded and written
 * as a JPEG into the app directory. Its file name then goes back to the caller in the result
 * intent, and the screen closes.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import java.io.File;
import java.io.FileOutputStream;

import app.adapter.ImageGridAdapter;
import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;
import util2.MediaFileUtils;

/**
 * 选择系统头像：把选中的头像存成应用目录下的图片，以RESULT_OK返回，
 * 文件名放在"avatar"中，调用方用SellerApi.updateAvatar上传
 */
@ContentView(R.layout.activity_select_avatar)
public class SelectAvatarActivity extends BaseActivity {

	public static final String EXTRA_AVATAR = "avatar";

	/**
	 * The grid order follows the array order, so a tapped grid position indexes straight into this
	 * array.
	 */
	private static final Integer[] AVATARS = {R.drawable.avatar_preset_1, R.drawable.avatar_preset_2,
			R.drawable.avatar_preset_3, R.drawable.avatar_preset_4};

	@ViewInject
	private ImageView iv_back;

	private GridView gv_avatar;

	private RelativeLayout rl_outer;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	public void initView() {
		super.applyStatusBarPadding(this, rl_outer);
		gv_avatar.setAdapter(new ImageGridAdapter(this, AVATARS));
		gv_avatar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 保存失败时名字为空，调用方提示上传失败
				String name = saveAvatar(AVATARS[position]);
				// RESULT_OK is set even when saving failed, and in that case the extra is null, so
				// callers must check the name and not just the result code.
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_AVATAR, name));
				finish();
			}
		});
	}

	/**
	 * 头像写到MediaFileUtils.getAppDirectory()下，返回文件名；失败返回null
	 */
	private String saveAvatar(int resId) {
		// The name is created before decoding, so the same value can be returned once the write
		// completes.
		String name = AppUtils.createImageName();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(MediaFileUtils.getAppDirectory(), name));
			// Compresses at quality 90 of 100, and the boolean from compress is not checked: the
			// name is returned whenever opening the stream and compressing threw nothing.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return name;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Closing is attempted on both the success and the failure path; a close error is
				// swallowed and does not change the value already chosen for return.
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
	}
}
