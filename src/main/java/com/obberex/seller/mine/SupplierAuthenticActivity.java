/*
 * Form screen for company verification: company name, contact name and up to four certificate
 * photos, uploaded together through `SellerApi.identifyCompany`. A camera or gallery result in
 * `onActivityResult` appends the source file to `mFileList`. `addPicture` then decodes it, writes
 * a compressed copy into `mPicsDir` when the bitmap is large, adds the file to upload to
 * `mSaveFileList`, and shows a thumbnail in the first hidden slot, tagging that slot with the
 * file. Tapping a thumbnail opens `ShowImageActivity` with a per-slot request code, and a delete
 * result removes the tagged file and hides the slot. `mPicCount` tracks visible thumbnails,
 * blocking adds at four and submission below two. `onDestroy` removes the compressed-copy
 * directory.
 */
package com.obberex.seller.mine;

import app.popup.TelPopup;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.view.PhotoPickDialog;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import java.io.File;
import java.util.LinkedList;

import util2.AppSettings;
import util2.AppUtils;
import util2.ContentResizer;
import util2.ImageUtil;
import util2.ScreenUtil;
import util2.ToastUtils;

import inject.ViewInject;
import inject.ContentView;

import callback.ActionCallback;

/**
 * 供应商认证填写页面
 *
 */
@ContentView(R.layout.activity_supplier_authentic)
public class SupplierAuthenticActivity extends BaseActivity implements TelPopup.OnTelConfirmListener {
	/**
	 * One request code per thumbnail slot, so a delete result coming back from `ShowImageActivity`
	 * maps to the right ImageView.
	 */
	public static final int REQUEST_CODE_FIRST = 100;
	public static final int REQUEST_CODE_SECOND = 200;
	public static final int REQUEST_CODE_THIRD = 300;
	public static final int REQUEST_CODE_FORTH = 400;
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private TextView tv_contact,tv_do_authention;
	private EditText et_compay_name,et_name;
	//当前图片个数
	private int mPicCount = 0;
	private PhotoPickDialog mDialog;
	@ViewInject
	private ImageView iv_one,iv_two,iv_three,iv_four;
	@ViewInject
	private Button btn_add_pic;
	@ViewInject
	private LinearLayout ll_certificate_logo;

	/**
	 * Target file for the camera app, set in `takePhoto` and read when the CONTENT result arrives.
	 */
	private File mCurrentPhotoFile=null;
	private Uri mImageUri=null;
	//这个List中存的是没经过压缩的图片
	private LinkedList<File> mFileList = new LinkedList<File>();
	//经过压缩的图片的文件（已保存在手机中）
	private LinkedList<File> mSaveFileList = new LinkedList<File>();
	/**
	 * CROP is the request code used for the gallery pick; CONTENT is used for the camera capture.
	 */
	private static final int CROP = 2;
	private static final int CONTENT=3;
	private TextView tv_title;
	private FragmentActivity act;
	private RelativeLayout rr;
	//保存所有压缩后的照片的文件夹
	private String mPicsDir = null;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_add_pic:
		case R.id.ll_certificate_logo:
			// `mPicCount` equals the number of visible thumbnails, so four means every slot is
			// filled.
			if(mPicCount >= 4) {
				ToastUtils.showMessageToast(context, "不能再上传图片！");
				return;
			}
			showPhotoPickDialog();
			break;
		case R.id.iv_one:   //第一个图片按钮点击
			// The tag holds the File set by `addPicture`; a slot is only visible, and therefore
			// clickable, after it has been tagged.
			Intent intent = new Intent(SupplierAuthenticActivity.this,ShowImageActivity.class)
			.putExtra(ShowImageActivity.EXTRA_IMG, ((File)iv_one.getTag()).getAbsolutePath());
			startActivityForResult(intent, REQUEST_CODE_FIRST);
			break;
		case R.id.iv_two:   //第二个图片按钮点击
			intent = new Intent(SupplierAuthenticActivity.this,ShowImageActivity.class)
			.putExtra(ShowImageActivity.EXTRA_IMG, ((File)iv_two.getTag()).getAbsolutePath());
			startActivityForResult(intent, REQUEST_CODE_SECOND);
			break;
		case R.id.iv_three:   //第三个图片按钮点击
			intent = new Intent(SupplierAuthenticActivity.this,ShowImageActivity.class)
			.putExtra(ShowImageActivity.EXTRA_IMG, ((File)iv_three.getTag()).getAbsolutePath());
			startActivityForResult(intent, REQUEST_CODE_THIRD);
			break;
		case R.id.iv_four:   //第四个图片按钮点击
			intent = new Intent(SupplierAuthenticActivity.this,ShowImageActivity.class)
			.putExtra(ShowImageActivity.EXTRA_IMG, ((File)iv_four.getTag()).getAbsolutePath());
			startActivityForResult(intent, REQUEST_CODE_FORTH);
			break;
		case R.id.tv_contact:
			TelPopup pop = new TelPopup(this, this);
			pop.setAnimationStyle(R.style.tel_pop);
			// The telephone popup is shown centred over the root layout. Its confirm callback,
			// `onTelConfirmed`, does nothing in this class.
			pop.showAtLocation(rr, Gravity.CENTER, 0, 0);
			break;
		case R.id.tv_do_authention:
            submitAuthentication();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择拍照或从相册获取图片
	 */
	private void showPhotoPickDialog(){
		// Whichever option is picked launches its intent first, then dismisses the dialog. The
		// dialog height is set to the full screen height.
		mDialog = new PhotoPickDialog(this,new PhotoPickDialog.OnPickListener() {

			@Override
			public void onPickGallery() {
				pickFromGallery();
				mDialog.dismiss();
			}

			@Override
			public void onPickCamera() {
				takePhoto();
				mDialog.dismiss();
			}
		});
		mDialog.setHeight(ScreenUtil.getScreenHeight((Context) this));

	}


	/**
	 * 拍照获取图片
	 */
	private void takePhoto(){
		// Checks that external storage is mounted before creating the photo directory and file;
		// otherwise it only shows a toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			//拍照保存的原始图片的目录
			String photoDirPath = AppUtils.getBricDirectory()
					+ File.separator + "toux";

			File file3 = new File(photoDirPath);
			if (!file3.exists())
				file3.mkdirs();
			mCurrentPhotoFile = new File(file3,
					AppUtils.createImageName());
			Intent intent2 = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			// EXTRA_OUTPUT makes the camera write the full image to `mCurrentPhotoFile`. With
			// return-data set to false, no bitmap comes back in the result intent.
			intent2.putExtra("return-data", false);
			intent2.putExtra("noFaceDetection", true);
			mImageUri = Uri.fromFile(mCurrentPhotoFile);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent2, CONTENT);
		} else {
			Toast.makeText(context, "没有sd卡", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 从相册获取图片
	 * 
	 */
	private void pickFromGallery() {
		try {
			// ACTION_PICK on the external images URI lets the user choose any gallery image. The
			// result comes back under CROP.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

			startActivityForResult(intent, CROP);
		} catch (Exception e) {
			Toast.makeText(context, "错误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void initView() {
		tv_title.setText("企业认证");
		// Directory that receives the compressed copies made by `addPicture`; it is deleted in
		// `onDestroy`.
		mPicsDir = AppUtils.getBricDirectory() + File.separator + "company";
		super.applyStatusBarPadding(context, rr);
		act = this;


		ContentResizer.attachTo(act);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CONTENT:
			// The camera path processes the file chosen in `takePhoto`.
			mFileList.add(mCurrentPhotoFile);
			addPicture();

			break;
		case CROP:
			if (data != null && data.getData() != null) {
				Uri sourceImageUri = data.getData();
				// The resolved content URI is turned into a filesystem path through the MediaStore
				// DATA column. A null path is reported as a failed pick and adds nothing.
				Uri uri2 = AppUtils.resolveImageUri(data, act);
				String picPath = getPathFromUri(uri2);
				if (picPath != null) {
					mFileList.add(new File(picPath));
					addPicture();
				} else {
					ToastUtils.showMessageToast(context,"获取图片失败");
				}
			} else {
				ToastUtils.showMessageToast(context,"获取图片失败");
			}

			break;
		case REQUEST_CODE_FIRST:   //删除第一个图片
			if(resultCode == ShowImageActivity.RESULT_CODE_DELETE) {
				// `LinkedList.remove(Object)` matches by `equals`, and File equality compares
				// paths, so the same file object set as the tag is removed from the upload list.
				// Hiding the slot lets the next `addPicture` fill it again.
				mSaveFileList.remove((File)iv_one.getTag());
				iv_one.setVisibility(View.GONE);
				mPicCount--;
			}
			break;
		case REQUEST_CODE_SECOND:   //删除第二个图片
			if(resultCode == ShowImageActivity.RESULT_CODE_DELETE) {
				mSaveFileList.remove((File)iv_two.getTag());
				iv_two.setVisibility(View.GONE);
				mPicCount--;
			}

			break;
		case REQUEST_CODE_THIRD:   //删除第三个图片
			if(resultCode == ShowImageActivity.RESULT_CODE_DELETE) {
				mSaveFileList.remove((File)iv_three.getTag());
				iv_three.setVisibility(View.GONE);
				mPicCount--;
			}
			break;
		case REQUEST_CODE_FORTH:   //删除第四个图片
			if(resultCode == ShowImageActivity.RESULT_CODE_DELETE) {
				mSaveFileList.remove((File)iv_four.getTag());
				iv_four.setVisibility(View.GONE);
				mPicCount--;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * 添加拍照或从相册选择的图片
	 */
	private void addPicture() {
		// The empty-state placeholder is hidden once any picture is added.
		ll_certificate_logo.setVisibility(View.GONE);
		//原始图片
		Bitmap originPicBmp = ImageUtil.decodeRgb565File(mFileList.getLast().getAbsolutePath());
		//生成缩略图
		Bitmap picAThumbnailBmp = ImageUtil.decodeSampledFileBySize(mFileList.getLast().getAbsolutePath(), 400, 400);
		// If decoding fails, no slot is filled and `mPicCount` is unchanged, though the source
		// file stays in `mFileList`.
		if(originPicBmp != null) {
			File savePicDir = new File(mPicsDir);
			if(!savePicDir.exists()) savePicDir.mkdirs();
			//每次新建一个图片
			File picFile = new File(mPicsDir, System.currentTimeMillis() + ".jpeg");
			// `getRowBytes()` times `getHeight()` is the bitmap's size in memory. At 2 bytes per
			// pixel, a 1000×600 image is 1,200,000 bytes, which is at least 1,048,576, so it gets
			// compressed. An 800×600 image is 960,000 bytes, so the original file is uploaded as
			// is.
			if(originPicBmp.getRowBytes() * originPicBmp.getHeight() >= 1024 * 1024) {
				ImageUtil.saveCompressedToFile(originPicBmp, 1024, picFile);
				mSaveFileList.add(picFile);
			} else {
				//这样就不需要重新往手机中写入图片了
				mSaveFileList.add(mFileList.getLast());
			}
			// Slots are checked in order one to four and the first hidden one is filled, so a slot
			// freed by deletion is reused before later ones.
			mPicCount ++;
			//显示图片时，显示缩略图
			if(iv_one.getVisibility() == View.GONE) {  //显示第一个图片
				iv_one.setVisibility(View.VISIBLE);
				iv_one.setImageBitmap(picAThumbnailBmp);
				//将文件保存起来以便今后上传
				iv_one.setTag(mSaveFileList.getLast());
			} else if(iv_two.getVisibility() == View.GONE) {  //显示第二个图片
				iv_two.setVisibility(View.VISIBLE);
				iv_two.setImageBitmap(picAThumbnailBmp);
				//将文件保存起来以便今后上传
				iv_two.setTag(mSaveFileList.getLast());
			} else if(iv_three.getVisibility() == View.GONE){  //第三个
				iv_three.setVisibility(View.VISIBLE);
				iv_three.setImageBitmap(picAThumbnailBmp);
				//将文件保存起来以便今后上传
				iv_three.setTag(mSaveFileList.getLast());
			} else if(iv_four.getVisibility() == View.GONE){   //第四个
				iv_four.setVisibility(View.VISIBLE);
				iv_four.setImageBitmap(picAThumbnailBmp);
				//将文件保存起来以便今后上传
				iv_four.setTag(mSaveFileList.getLast());
			}
		}

	}
	/**
	 * 根据手机中的图片的uri得到该文件的绝对路径
	 * @param uri content:类型的uri（手机图库中的图片）
	 * @return 图片的绝对路径
	 */
	public String getPathFromUri(Uri uri)
	{
		// Only the DATA column is queried. The first row's value is returned, or null if the
		// cursor has no rows.
		String[] projection = { MediaStore.Images.Media.DATA };

		@SuppressWarnings("deprecation")
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		String picPath = null;
		if (cursor.moveToFirst())
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			picPath = cursor.getString(column_index);
		}
		cursor.close();
		return picPath;
	}
	@Override
	public void onTelConfirmed() {

	}

	/**
	 * 认证供应商
	 */
	private void submitAuthentication() {
		// Fields are checked in order (company name, contact name, then at least two pictures);
		// the first failure shows a toast and stops.
		String compayName = et_compay_name.getText().toString().trim();
		String contactName = et_name.getText().toString().trim();
		if(TextUtils.isEmpty(compayName)) {
			ToastUtils.showMessageToast(act, "请输入公司名称");
			return;
		} else if(TextUtils.isEmpty(contactName)) {
			ToastUtils.showMessageToast(act, "请输入联系人姓名");
			return;
		} else if(mPicCount < 2) {
			ToastUtils.showMessageToast(act, "请上传全部证件照");

			return;
		}

		// Uploads `mSaveFileList`, which holds exactly the files behind the currently visible
		// thumbnails because deletions remove them.
		SellerApi.identifyCompany(AppSettings.getAccount(act),AppSettings.getAppKey(act), compayName, contactName, mSaveFileList, 
				new ActionCallback(act) {

			@Override
			public void onSuccess(String t) {
				Log.e("xxx", ">>>>>>>>>>>supplierAuthenticActivity = " + t);
				SuccessMessageEntity result = new Gson().fromJson(t, SuccessMessageEntity.class);
				ToastUtils.showMessageToast(act, result.message);
				// A success value of 0 closes the form. The server message is toasted either way.
				if(result.success == 0) {   
					finish();
				}
			}

			@Override
			public void onFailure(HttpRequest request, Exception e) {
				e.printStackTrace();
				ToastUtils.showMessageToast(act, "认证失败");
			}
		});
	}
	
	/**
	 * 删除缓存的照片
	 */
    private void deleteCachedPics() {
    	// Returns early when the compressed-copy directory is absent. Otherwise it deletes the
    	// files in it and then the directory; source photos outside `mPicsDir` are left alone.
    	File picDir = new File(mPicsDir);
    	if(picDir == null || !picDir.exists() || !picDir.isDirectory()) return;
    	//递归
    	for(File file : picDir.listFiles()) {
    		if(file.isFile()) file.delete();
    		else if(file.isDirectory()) deleteCachedPics();
    	}
    	picDir.delete();
    }
    
    @Override
    protected void onDestroy() {
    	// Cleanup runs on every destroy, whether or not the upload succeeded.
    	deleteCachedPics();
    	super.onDestroy();
    }

}
