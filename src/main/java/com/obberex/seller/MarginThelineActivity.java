/*
 * Collects an offline warehouse record (a product and its level, a brand, a city, an amount, a
 * depot address, optional tips and up to six photos) and uploads it through SellerApi as one
 * multipart request. The three choice lists come from the server and are cached as raw JSON in
 * PrefsUtils under "cityjson", "brandjson" and "productjosn". Each picker overlay is filled from
 * that cache when it is first shown, or from the response if the request returns first. Each photo
 * is resized, rotated, re-encoded and saved to disk, with its path kept in PrefsUtils under FILE1
 * to FILE6. validateForm and submitForm later read the photos back from those keys. Text, chosen
 * indices and the pending photo slot go into the saved-instance bundle, and onCreate and onResume
 * rebuild the screen from them together with the cached JSON.
 */
package com.obberex.seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.SellerApi;
import app.log.Logger;
import app.popup.BottomMenuPopup;
import com.obberex.seller.bean.AreaResult;
import com.obberex.seller.bean.CompanyPicResult;
import com.obberex.seller.bean.ResultKeyValue;
import com.obberex.seller.bean.ResultProduct;
import com.obberex.seller.view.citypicker.ArrayWheelAdapter;
import com.obberex.seller.view.citypicker.CityPicker;
import com.obberex.seller.view.citypicker.ProductPicker;
import com.obberex.seller.view.citypicker.WheelView;
import com.google.gson.Gson;

import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import task.RequestTask;
import util2.AppUtils;
import util2.FileUtils;
import util2.ImageUtil;
import util2.KeyboardUtils;
import util2.PrefsUtils;
import util2.ScreenUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements BottomMenuPopup.ItemListener for the camera or gallery choice, and
 * RequestTask.ApiListener for the four server requests, which are told apart by tag.
 */
@ContentView(R.layout.a_margintheline)
public class MarginThelineActivity extends BaseActivity implements
		BottomMenuPopup.ItemListener, RequestTask.ApiListener {

	/**
	 * The tags step by 1000 (1000, 2000, 3000, 4000); onResponse switches on them, so they must
	 * stay distinct.
	 */
	private final static int REQUESTCODE_GETALLAREA = 1000;
	private final static int REQUESTCODE_GETBRANDS = REQUESTCODE_GETALLAREA+1000;
	private final static int REQUESTCODE_ADDOFFLINEWAREHOUSERECORD = REQUESTCODE_GETBRANDS+1000;
	private final static int REQUESTCODE_GETPRODUCTANDLEVELS = REQUESTCODE_ADDOFFLINEWAREHOUSERECORD+1000;
	
	@ViewInject
	private ImageView iv_back;
	
	private TextView tv_title;
	
	@ViewInject
	private TextView tv_p_standard;
	
	@ViewInject
	private TextView tv_city;
	
	@ViewInject
	private TextView tv_brand;
	
	/**
	 * validateForm rejects this amount when it is blank or exactly "0" after trimming, so "00" or
	 * "0.0" still pass.
	 */
	private EditText tv_amout;
	
	private EditText tv_address;
	
	
	@ViewInject
	private TextView btn_submit;
	
	/**
	 * A new popup is built on every showPopup call; this field keeps only the latest one.
	 */
	private BottomMenuPopup pop;
	
	/**
	 * Set to this in initView and used as the Context for prefs, toasts, pickers and requests;
	 * until initView runs it holds null.
	 */
	private FragmentActivity act;
	
	@ViewInject
	private ImageView iv_report1;
	
	@ViewInject
	private ImageView iv_report2;
	
	@ViewInject
	private ImageView iv_report3;
	
	@ViewInject
	private ImageView iv_report4;
	
	@ViewInject
	private ImageView iv_report5;
	
	@ViewInject
	private ImageView iv_report6;
	
	
	/**
	 * Overlay holding the city picker; initView gives it a touch listener that consumes every
	 * touch so taps do not reach the form beneath.
	 */
	private RelativeLayout city_picker_layout;
	
	private CityPicker picker;

	@ViewInject
	private TextView tv_cancle;
	@ViewInject
	private TextView tv_confirm;
	@ViewInject
	private TextView brand_cancle;
	@ViewInject
	private TextView brand_confirm;
	@ViewInject
	private TextView product_cancle;
	@ViewInject
	private TextView product_confirm;
	
	private WheelView brand_picker;
	
	private ProductPicker product_picker;
	
	
	private RelativeLayout brand_picker_layout;
	private RelativeLayout product_picker_layout;
	
	/**
	 * City id from confirmCity or from restoreFormState; it is sent as city_id, and validateForm
	 * requires it.
	 */
	private String cid;
	
	/**
	 * Brand id from confirmBrand or restoreFormState; it is sent as brand_id.
	 */
	private String brand_id;
	
	private String product_id;
	
	/**
	 * product_id and product_name are not sent with the form; on a successful submit they are
	 * passed to StorageActivity as "pid" and "pname".
	 */
	private String product_name;
	
	/**
	 * Product level id, sent as product_level_id; validateForm checks it first.
	 */
	private String standard_id;
	
	
	
	/**
	 * Routes every click: back, submit, the three picker fields, the six photo slots and the
	 * cancel and confirm buttons of each overlay.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit:
			if (validateForm()) {
				submitForm();
			}
			break;
		// Only one overlay is open at a time: the other two are hidden before this one is shown,
		// and the soft keyboard is dropped so it does not cover the picker.
		case R.id.tv_p_standard:
			if (city_picker_layout.getVisibility()==View.VISIBLE) {
				city_picker_layout.setVisibility(View.GONE);
			}
			if (brand_picker_layout.getVisibility()==View.VISIBLE) {
				brand_picker_layout.setVisibility(View.GONE);
			}
			showProductPicker();
			hideKeyboard();
			break;
		case R.id.tv_brand:
			if (city_picker_layout.getVisibility()==View.VISIBLE) {
				city_picker_layout.setVisibility(View.GONE);
			}
			if (product_picker_layout.getVisibility()==View.VISIBLE) {
				product_picker_layout.setVisibility(View.GONE);
			}
			showBrandPicker();
			hideKeyboard();
			break;
		case R.id.tv_city:
			if (brand_picker_layout.getVisibility()==View.VISIBLE) {
				brand_picker_layout.setVisibility(View.GONE);
			}
			if (product_picker_layout.getVisibility()==View.VISIBLE) {
				product_picker_layout.setVisibility(View.GONE);
			}
			showCityPicker();
			hideKeyboard();
			break;
		// currageimg must be set before the camera or gallery is launched, because the result
		// handlers read it to decide which slot receives the image. A slot that already has a file
		// opens UpdateImgActivity instead of the popup.
		case R.id.iv_report1:
			currageimg = 1;
			if (FileUtils.hasSavedFile(1, act)) {
				// 更新图片
				startUpdateImageActivity(1);
				return;
			}
			showPopup();
			break;
		case R.id.iv_report4:
			currageimg = 4;
			if (FileUtils.hasSavedFile(4, act)) {
				// 更新图片
				startUpdateImageActivity(4);
				return;
			}
			showPopup();
			break;
		case R.id.iv_report2:
			currageimg = 2;
			if (FileUtils.hasSavedFile(2, act)) {
				// 更新图片
				startUpdateImageActivity(2);
				return;
			}
			showPopup();
			break;
		case R.id.iv_report5:
			currageimg = 5;
			if (FileUtils.hasSavedFile(5, act)) {
				// 更新图片
				startUpdateImageActivity(5);
				return;
			}
			showPopup();
			break;
		case R.id.iv_report3:
			currageimg = 3;
			if (FileUtils.hasSavedFile(3, act)) {
				// 更新图片
				startUpdateImageActivity(3);
				return;
			}
			showPopup();
			break;
		case R.id.iv_report6:
			currageimg = 6;
			if (FileUtils.hasSavedFile(6, act)) {
				// 更新图片
				startUpdateImageActivity(6);
				return;
			}
			showPopup();
			break;
		// Cancel only hides the overlay; the last confirmed selection and its ids stay as they
		// were.
		case R.id.tv_cancle:
			city_picker_layout.setVisibility(View.GONE);
			break;
		case R.id.tv_confirm:
			confirmCity();
			break;
		case R.id.brand_cancle:
			brand_picker_layout.setVisibility(View.GONE);
			break;
		case R.id.brand_confirm:
			confirmBrand();
			break;
		case R.id.product_cancle:
			product_picker_layout.setVisibility(View.GONE);
			break;
		case R.id.product_confirm:
			confirmProduct();
			break;

		default:
			break;
		}

	}

	/**
	 * Hides the keyboard against each of the three editable fields, since focus may be in any of
	 * them.
	 */
	private void hideKeyboard() {
		KeyboardUtils.hideSoftInput(tv_amout, act);
		KeyboardUtils.hideSoftInput(tv_address, act);
		KeyboardUtils.hideSoftInput(report_tips, act);
	}

	/**
	 * Passes the slot number as "curr" and waits on GOIMG; that result reloads the slot's
	 * thumbnail from its stored path.
	 */
	private void startUpdateImageActivity(int i) {
		Intent intent = new Intent(act, UpdateImgActivity.class);
		intent.putExtra("curr", i);
		startActivityForResult(intent, GOIMG);
	}

	/**
	 * Shows the menu at the bottom center of R.id.main2; its item callbacks land in onFirstOption
	 * and onSecondOption.
	 */
	private void showPopup() {
		pop = new BottomMenuPopup(act, this);
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.showAtLocation((View) act.findViewById(R.id.main2), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onFirstOption() {
		// The previous camera file is cleared first, so if storage is not mounted,
		// processCameraPhoto finds null and shows pic_wrong rather than reusing an old photo.
		mCurrentPhotoFile = null;
		launchCamera();
	}

	@Override
	public void onSecondOption() {
		launchGallery();
	}

	/**
	 * Request codes for startActivityForResult: CROP is used for the gallery pick, CONTENT for the
	 * camera and GOIMG for UpdateImgActivity.
	 */
	private final static int CROP = 2;

	private final static int CONTENT = 3;

	private final static int GOIMG = 88;

	private static final String CURRAGEIMG = "currageimg";
	/**
	 * The photo slot being filled: 1 to 6, or -1 when none. It is saved under CURRAGEIMG so a
	 * recreated activity still knows the target.
	 */
	private int currageimg = -1;
	/**
	 * File URI given to the camera as EXTRA_OUTPUT; the gallery result also falls back to it when
	 * it carries no data URI.
	 */
	private Uri imageUri;

	/**
	 * Works only when external storage reports MEDIA_MOUNTED. The camera writes straight to
	 * mCurrentPhotoFile, so processCameraPhoto reads that file and ignores the returned intent.
	 */
	private void launchCamera() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {

			// Raw camera captures go under a "toux" subfolder, created if missing; processed
			// copies go under "company".
			String photoPath = AppUtils.getBricDirectory() + File.separator
					+ "toux";
			File photoDir = new File(photoPath);
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
			mCurrentPhotoFile = new File(photoDir, AppUtils.createImageName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageUri = Uri.fromFile(mCurrentPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CONTENT);
		} else {
			Toast.makeText(context, "没有sd卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Camera output file; its path is kept under CURRENTPIC in the bundle so the result can still
	 * be found after the activity is recreated.
	 */
	File mCurrentPhotoFile;

	/**
	 * Any exception while starting the pick, for example when no activity can handle it, is caught
	 * and shown as a toast.
	 */
	private void launchGallery() {
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, CROP);
		} catch (Exception e) {
			Toast.makeText(context, "错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Preference keys holding the absolute path of each slot's saved JPEG. Slots 1-3 are report
	 * photos and 4-6 are site photos; validateForm needs at least one key set in each group.
	 */
	public static final String FILE1 = "file1";
	public static final String FILE2 = "file2";
	public static final String FILE3 = "file3";
	public static final String FILE4 = "file4";
	public static final String FILE5 = "file5";
	public static final String FILE6 = "file6";

	private static final String CURRENTPIC = "currentpic";
	private TextView tv_report1;
	private TextView tv_report2;
	private TextView tv_report3;
	private TextView tv_report4;
	private TextView tv_report5;
	private TextView tv_report6;
	private EditText report_tips;
	/**
	 * Thumbnail decode size: the screen width minus four img_margin values. For example, 1080 px
	 * with a 16 px margin gives 1080 - 64 = 1016.
	 */
	private int imgw;

	private int imgh;

	private Uri uri;
	private AreaResult areaResult;
	/**
	 * True only after a recreation; onResume uses it once to redraw thumbnails and rerun the last
	 * result handler, then clears it.
	 */
	private boolean isSaveInstance = false;

	/**
	 * On a fresh start, files left from an earlier session are deleted. On recreation, the slot,
	 * the camera file and the form fields are restored instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgh = getResources().getDimensionPixelSize(R.dimen.margin_iv_height);
		imgw = ScreenUtil.getScreenWidth((Context) act)
				- getResources().getDimensionPixelSize(R.dimen.img_margin) * 4;
		if (savedInstanceState != null) {
			isSaveInstance = true;
			currageimg = savedInstanceState.getInt(CURRAGEIMG, -1);
			String filePath = savedInstanceState.getString(CURRENTPIC);
			if (!TextUtils.isEmpty(filePath)) {
				mCurrentPhotoFile = new File(filePath);
			}
			// 恢复数据
			restoreFormState(savedInstanceState);
		} else {
			// Without this, photos from a previous, unfinished form would appear in the new one
			// and be uploaded with it.
			deleteTempFiles();
			isSaveInstance = false;
		}
	}

	/**
	 * Each stored path's file is deleted and its key cleared, so validateForm and submitForm then
	 * see the slot as empty. This runs on a fresh start, when the screen is left and after a
	 * successful submission.
	 */
	private void deleteTempFiles() {
		String strPath = PrefsUtils.getString2(act, FILE1, null);
		if (!TextUtils.isEmpty(strPath)) {
			File f = new File(strPath);
			if (f.exists()) {
				f.delete();
			}
			// The key is cleared even if the file has already gone, so no stale path survives.
			PrefsUtils.putString2(act, FILE1, null);
		}

		String strPath2 = PrefsUtils.getString2(act, FILE2, null);
		if (!TextUtils.isEmpty(strPath2)) {
			File f = new File(strPath2);
			if (f.exists()) {
				f.delete();
			}
			PrefsUtils.putString2(act, FILE2, null);
		}

		String strPath3 = PrefsUtils.getString2(act, FILE3, null);
		if (!TextUtils.isEmpty(strPath3)) {
			File f = new File(strPath3);
			if (f.exists()) {
				f.delete();
			}
			PrefsUtils.putString2(act, FILE3, null);
		}

		String strPath4 = PrefsUtils.getString2(act, FILE4, null);
		if (!TextUtils.isEmpty(strPath4)) {
			File f = new File(strPath4);
			if (f.exists()) {
				f.delete();
			}
			PrefsUtils.putString2(act, FILE4, null);
		}

		String strPath5 = PrefsUtils.getString2(act, FILE5, null);
		if (!TextUtils.isEmpty(strPath5)) {
			File f = new File(strPath5);
			if (f.exists()) {
				f.delete();
			}
			PrefsUtils.putString2(act, FILE5, null);
		}

		String strPath6 = PrefsUtils.getString2(act, FILE6, null);
		if (!TextUtils.isEmpty(strPath6)) {
			File f = new File(strPath6);
			if (f.exists()) {
				f.delete();
			}
			PrefsUtils.putString2(act, FILE6, null);
		}
	}

	/**
	 * The camera path is written only when a file exists; onCreate treats an empty or absent value
	 * as no pending capture.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString(CURRENTPIC, mCurrentPhotoFile.getAbsolutePath());
		}
		outState.putInt(CURRAGEIMG, currageimg);
		saveFormState(outState);
	}

	/**
	 * Fires all three list requests on every call and makes each overlay swallow touches. The
	 * pickers fill in when the responses arrive.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		
		act = this;
		tv_title.setText(R.string.margin_the_line);
		
		requestCityData();
		
		// Returning true consumes the event, so touches on the open overlay never fall through to
		// the form fields behind it.
		city_picker_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		requestBrandData();
		brand_picker_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		requestProductData();
		product_picker_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
	}

	/**
	 * Kind of the last handled result (CROP, CONTENT or GOIMG); onResume replays the matching
	 * handler when isSaveInstance is set. 0 matches none of them.
	 */
	private int curType = 0;

	/**
	 * Camera and gallery results are processed only with RESULT_OK, while GOIMG is processed with
	 * any result code. For example, backing out of UpdateImgActivity with RESULT_CANCELED still
	 * reloads that slot.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码不等于取消时候
		if (!(requestCode == CROP || requestCode == CONTENT) || resultCode==RESULT_OK) {

			switch (requestCode) {
			case CROP:
				curType = CROP;
				uri = null;
				// The picked image's URI comes from the returned intent; without an intent, the
				// camera URI is tried instead.
				if (data != null) {
					uri = data.getData();
				} else {
					uri = imageUri;
				}
				if (imageUri != null) {
					Logger.error(getClass(), imageUri.toString());
				} else {
					Logger.error(getClass(), "imageuri is null");
				}
				// A null data URI inside a non-null intent also falls back to imageUri; if both
				// are null, processPickedUri shows pic_wrong.
				if (uri == null) {
					uri = imageUri;
				}
				processPickedUri();
				break;
			case CONTENT:
				curType = CONTENT;
				processCameraPhoto();
				break;
			case GOIMG:
				// 处理图片
				curType = GOIMG;
				loadReportImage();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Reads the path for currageimg and shows either a thumbnail or the placeholder. A slot
	 * outside 1-6 leaves pathname null, and showReportImage then ignores the slot.
	 */
	private void loadReportImage() {
		if (act != null) {
			String pathname = null;
			switch (currageimg) {
			case 1:
				pathname = PrefsUtils.getString2(act, FILE1, null);
				break;
			case 2:
				pathname = PrefsUtils.getString2(act, FILE2, null);
				break;
			case 3:
				pathname = PrefsUtils.getString2(act, FILE3, null);
				break;
			case 4:
				pathname = PrefsUtils.getString2(act, FILE4, null);
				break;
			case 5:
				pathname = PrefsUtils.getString2(act, FILE5, null);
				break;
			case 6:
				pathname = PrefsUtils.getString2(act, FILE6, null);
				break;

			default:
				break;
			}

			// A missing key or a file deleted elsewhere both reset the slot to the placeholder and
			// the upload_report label.
			if (pathname == null) {
				showReportImage(currageimg, true, null);
			} else {
				File f = new File(pathname);
				if (f.exists()) {
					Bitmap map = ImageUtil.decodeSampledFile(pathname, imgw,
							imgh);
					showReportImage(currageimg, false, map);
				} else {
					showReportImage(currageimg, true, null);
				}
			}
		}
	}

	/**
	 * Turns a gallery URI into a processed JPEG for the current slot. If the path cannot be
	 * resolved or the file is missing, it returns without any message.
	 */
	private void processPickedUri() {
		if (uri == null) {
			AppUtils.showToastRes(act, R.string.pic_wrong);
		} else {
			// Only URIs that FileUtils.getFilePathFromUri maps to a filesystem path are handled;
			// for the others the method stops silently.
			String thepath = FileUtils.getFilePathFromUri(uri, act);
			if (thepath != null) {
				File f = new File(thepath);
				if (f.exists()) {
					final int screenWidth = ScreenUtil.getScreenWidth((Context) act);
					final int screenHeight = ScreenUtil.getScreenHeight((Context) act);
					Bitmap map = ImageUtil.decodeSampledFile(thepath,
							screenWidth, screenHeight);
					// Only a positive EXIF rotation triggers a rotate; 0 keeps the decoded bitmap
					// as it is.
					int degress = ImageUtil.getExifRotation(thepath);
					Bitmap target = null;
					if (degress > 0) {
						target = ImageUtil.rotateBitmap(degress, map);
					} else {
						target = map;
					}
					// The slot shows this full processed bitmap, not a sample decoded at imgw by
					// imgh; restoreReportImages later decodes at the thumbnail size.
					target = ImageUtil.recompressRgb565(target);
					String photoPath = AppUtils.getBricDirectory()
							+ File.separator + "company";
					File dir = new File(photoPath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// Files are named by millisecond time, so two saves in the same millisecond
					// would share a name.
					long currtime = System.currentTimeMillis();
					File saved = new File(photoPath, "" + currtime + ".jpeg");
					ImageUtil.saveJpegToFile(target, saved);
					// The slot is shown and its path recorded only after the JPEG exists on disk,
					// so a failed save leaves the previous photo in place.
					if (saved.exists()) {
						// 显示
						showReportImage(currageimg, false, target);
						// 保存参数
						saveImagePath(saved.toString(), currageimg);
					}

				}
			}
		}
	}

	/**
	 * Stores the path under the key for slot curr; a value outside 1-6 stores nothing.
	 */
	private void saveImagePath(String absolutePath, int curr) {
		switch (curr) {
		case 1:
			PrefsUtils.putString2(act, FILE1, absolutePath);
			break;
		case 2:
			PrefsUtils.putString2(act, FILE2, absolutePath);
			break;
		case 3:
			PrefsUtils.putString2(act, FILE3, absolutePath);
			break;
		case 4:
			PrefsUtils.putString2(act, FILE4, absolutePath);
			break;
		case 5:
			PrefsUtils.putString2(act, FILE5, absolutePath);
			break;
		case 6:
			PrefsUtils.putString2(act, FILE6, absolutePath);
			break;

		}
	}

	/**
	 * Same decode, rotate, recompress and save steps as processPickedUri, applied to the camera
	 * file. The copy in "company" is the one recorded for the slot.
	 */
	private void processCameraPhoto() {
		if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {

			final int screenWidth = ScreenUtil.getScreenWidth((Context) act);
			final int screenHeight = ScreenUtil.getScreenHeight((Context) act);
			Bitmap map = ImageUtil.decodeSampledFile(
					mCurrentPhotoFile.getAbsolutePath(), screenWidth,
					screenHeight);
			int degress = ImageUtil.getExifRotation(mCurrentPhotoFile
					.getAbsolutePath());
			Bitmap target = null;
			if (degress > 0) {
				target = ImageUtil.rotateBitmap(degress, map);
			} else {
				target = map;
			}
			target = ImageUtil.recompressRgb565(target);
			String photoPath = AppUtils.getBricDirectory() + File.separator
					+ "company";
			File dir = new File(photoPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			long currtime = System.currentTimeMillis();
			File saved = new File(photoPath, "" + currtime + ".jpeg");
			ImageUtil.saveJpegToFile(target, saved);
			if (saved.exists()) {
				// 显示
				showReportImage(currageimg, false, target);
				// 保存参数
				saveImagePath(saved.toString(), currageimg);
			}
		} else {
			AppUtils.showToastRes(act, R.string.pic_wrong);
		}
	}

	/**
	 * Restoration runs before super.onResume. It redraws every slot from prefs and then reruns the
	 * handler for curType.
	 */
	@Override
	protected void onResume() {

		// This branch runs only on the first resume after a recreation, because isSaveInstance is
		// cleared at its end.
		if (isSaveInstance) {

			restoreReportImages();
			switch (curType) {
			case CROP:
				processPickedUri();
				break;
			case CONTENT:
				processCameraPhoto();
				break;
			case GOIMG:
				// 处理图片
				loadReportImage();
				break;

			default:
				break;
			}
			isSaveInstance = false;
		}

		super.onResume();
	}

	/**
	 * For each of the six slots: an empty key or a missing file shows the placeholder, otherwise a
	 * thumbnail decoded at imgw by imgh.
	 */
	private void restoreReportImages() {
		// 设置img1
		String strPath = PrefsUtils.getString2(act, FILE1, null);
		if (!TextUtils.isEmpty(strPath)) {
			File f = new File(strPath);
			if (f.exists()) {
				Bitmap map = ImageUtil.decodeSampledFile(strPath, imgw, imgh);
				showReportImage(1, false, map);
			} else {
				showReportImage(1, true, null);
			}
		} else {
			showReportImage(1, true, null);

		}

		// 设置img2
		String strPath2 = PrefsUtils.getString2(act, FILE2, null);
		if (!TextUtils.isEmpty(strPath2)) {
			File f = new File(strPath2);
			if (f.exists()) {
				Bitmap map = ImageUtil.decodeSampledFile(strPath2, imgw, imgh);
				showReportImage(2, false, map);
			} else {
				showReportImage(2, true, null);
			}
		} else {
			showReportImage(2, true, null);

		}
		// 设置img3

		String strPath3 = PrefsUtils.getString2(act, FILE3, null);
		if (!TextUtils.isEmpty(strPath3)) {
			File f = new File(strPath3);
			if (f.exists()) {
				Bitmap map = ImageUtil.decodeSampledFile(strPath3, imgw, imgh);
				showReportImage(3, false, map);
			} else {
				showReportImage(3, true, null);
			}
		} else {
			showReportImage(3, true, null);

		}
		// 设置img4

		String strPath4 = PrefsUtils.getString2(act, FILE4, null);
		if (!TextUtils.isEmpty(strPath4)) {
			File f = new File(strPath4);
			if (f.exists()) {
				Bitmap map = ImageUtil.decodeSampledFile(strPath4, imgw, imgh);
				showReportImage(4, false, map);
			} else {
				showReportImage(4, true, null);
			}
		} else {
			showReportImage(4, true, null);

		}
		// 设置img5

		String strPath5 = PrefsUtils.getString2(act, FILE5, null);
		if (!TextUtils.isEmpty(strPath5)) {
			File f = new File(strPath5);
			if (f.exists()) {
				Bitmap map = ImageUtil.decodeSampledFile(strPath5, imgw, imgh);
				showReportImage(5, false, map);
			} else {
				showReportImage(5, true, null);
			}
		} else {
			showReportImage(5, true, null);

		}
		// 设置img6

		String strPath6 = PrefsUtils.getString2(act, FILE6, null);
		if (!TextUtils.isEmpty(strPath6)) {
			File f = new File(strPath6);
			if (f.exists()) {
				Bitmap map = ImageUtil.decodeSampledFile(strPath6, imgw, imgh);
				showReportImage(6, false, map);
			} else {
				showReportImage(6, true, null);
			}
		} else {
			showReportImage(6, true, null);

		}

	}

	/**
	 * When b is true, the slot shows the default drawable and the upload_report label. Otherwise
	 * it shows the given bitmap with upload_report2 for slots 1-3 or upload_site_pic for 4-6.
	 */
	private void showReportImage(int i, boolean b, Bitmap map) {
		switch (i) {
		case 1:
			if (b) {
				iv_report1.setImageResource(R.drawable.iv_default);
				tv_report1.setText(R.string.upload_report);
			} else {
				iv_report1.setImageBitmap(map);
				tv_report1.setText(R.string.upload_report2);

			}
			break;
		case 2:
			if (b) {
				iv_report2.setImageResource(R.drawable.iv_default);
				tv_report2.setText(R.string.upload_report);
			} else {

				iv_report2.setImageBitmap(map);
				tv_report2.setText(R.string.upload_report2);
			}
			break;
		case 3:
			if (b) {
				iv_report3.setImageResource(R.drawable.iv_default);
				tv_report3.setText(R.string.upload_report);
			} else {

				iv_report3.setImageBitmap(map);
				tv_report3.setText(R.string.upload_report2);
			}
			break;
		case 4:
			if (b) {
				iv_report4.setImageResource(R.drawable.iv_default);
				tv_report4.setText(R.string.upload_report);
			} else {

				iv_report4.setImageBitmap(map);
				tv_report4.setText(R.string.upload_site_pic);
			}
			break;
		case 5:
			if (b) {
				iv_report5.setImageResource(R.drawable.iv_default);
				tv_report5.setText(R.string.upload_report);
			} else {

				iv_report5.setImageBitmap(map);
				tv_report5.setText(R.string.upload_site_pic);
			}
			break;
		case 6:
			if (b) {
				iv_report6.setImageResource(R.drawable.iv_default);
				tv_report6.setText(R.string.upload_report);
			} else {

				iv_report6.setImageBitmap(map);
				tv_report6.setText(R.string.upload_site_pic);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Files are deleted only when the activity is really finishing, not on recreation, so the slot
	 * paths survive a rotation.
	 */
	@Override
	protected void onDestroy() {
		if (isFinishing()) {
			deleteTempFiles();
		}

		super.onDestroy();
	}

	/**
	 * Writes the form into the bundle under fixed keys that restoreFormState reads back; an index
	 * is -1 when nothing was chosen.
	 */
	private void saveFormState(Bundle b) {
		if (b != null) {

			b.putString("tv_amout", tv_amout.getText().toString().trim());

			b.putString("tv_address", tv_address.getText().toString().trim());

			// Tips are saved untrimmed, while amount and address are trimmed.
			b.putString("report_tips", report_tips.getText().toString());
			
			
			
			b.putInt("product_item", product_item);
			b.putInt("product_standard", product_standard);
			b.putInt("brand_item", brand_item);

			// "dp" and "dc" hold the province and city indices into the cached area list, not ids.
			b.putInt("dp", provinceIndex);

			b.putInt("dc", cityIndex);
		}
	}

	/**
	 * The first show builds the picker from cached JSON. If the cache is empty, unparsable or has
	 * no entries, the list is requested again and nothing is shown this time, so the user taps
	 * again after the response.
	 */
	private void showCityPicker() {
		if (isinit) {
			city_picker_layout.setVisibility(View.VISIBLE);
		} else {
			// 取出缓存
			String jsondata = PrefsUtils.getString2(act,
					"cityjson", null);
			Gson g = new Gson();
			if (TextUtils.isEmpty(jsondata)) {
				requestCityData();
			} else {
				try {
					areaResult = g.fromJson(jsondata, AreaResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (areaResult != null && areaResult.data != null
						&& areaResult.data.length > 0) {

					if (picker != null) {
						// Negative saved indices are clamped to 0, so a first open starts at the
						// first province and its first city.
						picker.setData(
								areaResult.data,
								provinceIndex < 0 ? 0 : provinceIndex,
								cityIndex < 0 ? 0 : cityIndex);
						isinit = true;

						city_picker_layout.setVisibility(View.VISIBLE);
					}

				} else {
					requestCityData();
				}
			}
		}
	}

	/**
	 * isinit is true once picker has been given the area data; after that, showCityPicker only
	 * toggles visibility.
	 */
	private boolean isinit = false;

	private int provinceIndex = -1;
	private int cityIndex = -1;

	/**
	 * The result arrives in onResponse under REQUESTCODE_GETALLAREA and is cached there as
	 * "cityjson".
	 */
	private void requestCityData() {
		String params = null;
		SellerApi
				.getAllArea(params, new RequestTask(act, false,
						REQUESTCODE_GETALLAREA, this));
	}

	/**
	 * Runs only while the overlay is visible. It copies the picker's indices and city id and shows
	 * "Province-City" in tv_city.
	 */
	private void confirmCity() {
		if (city_picker_layout.getVisibility() != View.GONE) {
			city_picker_layout.setVisibility(View.GONE);

			if (picker != null && isinit) {
				provinceIndex = picker.getProvinceItem();
				cityIndex = picker.getCityItem();
				cid = picker.getCityId();
				tv_city.setText(picker.getProviceName() + "-"
						+ picker.getCityName());
			}
		}
	}

	/**
	 * Turns the saved indices back into ids and labels by reading the cached JSON. Every index is
	 * checked against the array length first, so a shorter cached list simply leaves that choice
	 * unset.
	 */
	private void restoreFormState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String value = savedInstanceState.getString("tv_amout");
			// getString returns the value written by saveFormState, which is always a string,
			// possibly empty; an empty string leaves the field as it is.
			if (value.length() > 0) {
				tv_amout.setText(value);
			}
			String value2 = savedInstanceState.getString("tv_address");
			if (value2.length() > 0) {
				tv_address.setText(value2);
			}
			String value3 = savedInstanceState.getString("report_tips");
			report_tips.setText(value3);
			
			
			
			product_item = savedInstanceState.getInt("product_item", -1);
			
			product_standard = savedInstanceState.getInt("product_standard", -1);
			
			// Both indices must be set. For example, product_item 2 and product_standard 1 need at
			// least three products, and at least two levels in the third product.
			if (product_item>= 0 && product_standard>=0) {
				String productjosn  = PrefsUtils.getString2(act, "productjosn", null);
				if (!TextUtils.isEmpty(productjosn)) {
					
					Gson gson = new Gson();
					try {
						productResult = gson.fromJson(productjosn, ResultProduct.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (productResult!=null) {
						
						if (productResult.data.length>product_item) {
							
							if (productResult.data[product_item].ProductLevel.length>product_standard) {
								
								product_id = productResult.data[product_item]
										.Product.id;
								product_name = productResult.data[product_item]
										.Product.name;
								
								standard_id = productResult.data[product_item]
										.ProductLevel[product_standard].id;
								
								tv_p_standard.setText(productResult.data[product_item].Product.name +"-" + 
										productResult.data[product_item].ProductLevel[product_standard].name);
							}
						}
					}
				}
			}
			
			
			
			
			// A brand is restored only when brand_item is inside the cached brand list.
			brand_item = savedInstanceState.getInt("brand_item", -1);
			if (brand_item >=0) {
				String brandjosn  = PrefsUtils.getString2(act, "brandjson", null);
				Gson gson = new Gson();
				if (!TextUtils.isEmpty(brandjosn)) {
					try {
						keyValues = gson.fromJson(brandjosn, ResultKeyValue.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (keyValues!=null && keyValues.data!=null 
							&& keyValues.data.length > brand_item) {
						brand_id = keyValues.data[brand_item].id;
						tv_brand.setText(keyValues.data[brand_item].name);
					}
				}
			}
			
			provinceIndex = savedInstanceState.getInt("dp", -1);

			cityIndex = savedInstanceState.getInt("dc", -1);

			// The city id is restored from the cached area list, and the province and city names
			// are joined the same way confirmCity does it.
			if (provinceIndex>=0 && cityIndex>=0) {
				
				String jsondata = PrefsUtils.getString2(act, "cityjson", null);
				Gson g = new Gson();
				if (!TextUtils.isEmpty(jsondata)) {
					try {
						areaResult = g.fromJson(jsondata, AreaResult.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (areaResult!=null) {
						if (areaResult.data.length>provinceIndex) {
							
							if (areaResult.data[provinceIndex].City.length > cityIndex) {
								cid = areaResult.data[provinceIndex].City[cityIndex].id;
								
								tv_city.setText(areaResult.data[provinceIndex].Province.name + 
										"-" + areaResult.data[provinceIndex].City[cityIndex].name);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * isbrandinit is true once the brand wheel has its adapter; it is set by initBrandPicker.
	 */
	private boolean isbrandinit = false;

	/**
	 * Same cache-first pattern as showCityPicker, using "brandjson" and the brand wheel.
	 */
	private void showBrandPicker() {
		if (isbrandinit) {
			brand_picker_layout.setVisibility(View.VISIBLE);
		} else {
			// 取出缓存
			String brandjosn = PrefsUtils.getString2(act, "brandjson", null);
			Gson gson = new Gson();
			if (TextUtils.isEmpty(brandjosn)) {
				requestBrandData();
			} else {
				try {
					keyValues = gson.fromJson(brandjosn, ResultKeyValue.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (keyValues != null && keyValues.data != null
						&& keyValues.data.length > 0) {
					if (brand_picker != null) {
						initBrandPicker();
						brand_picker_layout.setVisibility(View.VISIBLE);
					}
				} else {
					requestBrandData();
				}
			}
		}
	}

	/**
	 * Builds the wheel from the brand names in keyValues, which must already hold data. The wheel
	 * starts at the saved brand_item, or at 0 when none was chosen.
	 */
	private void initBrandPicker() {
		String arr[] = new String[keyValues.data.length];
		for (int i = 0; i < keyValues.data.length; i++) {
			arr[i] = keyValues.data[i].name;
		}
		brand_picker.setAdapter(new ArrayWheelAdapter(arr));
		// With brand_item -1, the wheel starts at the first brand, but brand_id stays unset until
		// the user confirms.
		brand_picker.setCurrentItem(brand_item>=0?brand_item:0);
		brand_picker.setInterpolator(new AnticipateOvershootInterpolator());
		isbrandinit = true;
	}

	private void requestBrandData() {
		SellerApi.getBrands(new RequestTask(act, false, REQUESTCODE_GETBRANDS,
				this));

	}

	/**
	 * brand_item indexes keyValues.data. product_item and product_standard index
	 * productResult.data and that product's ProductLevel array. -1 means not chosen.
	 */
	private ResultKeyValue keyValues;
	private int brand_item = -1;
	private int product_item=-1;
	private int product_standard = -1;
	
	/**
	 * Builds the text fields and photo parts and sends them in one request tagged
	 * REQUESTCODE_ADDOFFLINEWAREHOUSERECORD. Only slots whose stored file still exists are
	 * attached.
	 */
	private void submitForm() {
		Map<String, String> params = new HashMap<String, String>();
		// 添加公共参数
		params.put("userid", PrefsUtils.getString2(act, "account", ""));
		// userid and appkey come from prefs and fall back to an empty string when absent.
		params.put("appkey", PrefsUtils.getString2(act, "appkey", ""));
		
		params.put("product_level_id", standard_id);

		params.put("amount", tv_amout.getText().toString().trim());

		params.put("brand_id", brand_id);

		params.put("city_id", cid);

		params.put("depot_address", tv_address.getText().toString().trim());

		params.put("depot_address", tv_address.getText().toString().trim());

		// Tips are sent only when they are non-blank after trimming.
		if (report_tips.getText().toString().trim().length() > 0) {
			params.put("tips", report_tips.getText().toString().trim());
		}

		// Slots map to part names as follows: 1→release_product_report0, 2→report2, 3→report3,
		// 4→report4, 5→report5, 6→release_product_report1.
		Map<String, File> files = new HashMap<String, File>();

		String strPath1 = PrefsUtils.getString2(act, FILE1, null);
		if (!TextUtils.isEmpty(strPath1)) {
			File f = new File(strPath1);
			if (f.exists()) {
				files.put("release_product_report0", f);
			}
		}

		
		String strPath2 = PrefsUtils.getString2(act, FILE2, null);
		if (!TextUtils.isEmpty(strPath2)) {
			File f = new File(strPath2);
			if (f.exists()) {
				files.put("release_product_report2", f);
			}
		}

		
		String strPath3 = PrefsUtils.getString2(act, FILE3, null);
		if (!TextUtils.isEmpty(strPath3)) {
			File f = new File(strPath3);
			if (f.exists()) {
				files.put("release_product_report3", f);
			}
		}

		
		
		String strPath4 = PrefsUtils.getString2(act, FILE4, null);
		if (!TextUtils.isEmpty(strPath4)) {
			File f = new File(strPath4);
			if (f.exists()) {
				files.put("release_product_report4", f);
			}
		}

		
		
		String strPath5 = PrefsUtils.getString2(act, FILE5, null);
		if (!TextUtils.isEmpty(strPath5)) {
			File f = new File(strPath5);
			if (f.exists()) {
				files.put("release_product_report5", f);
			}
		}

		
		String strPath6 = PrefsUtils.getString2(act, FILE6, null);
		if (!TextUtils.isEmpty(strPath6)) {
			File f = new File(strPath6);
			if (f.exists()) {
				files.put("release_product_report1", f);
			}
		}

		// The response comes back in onResponse, where the submit case clears the files and leaves
		// on success.
		SellerApi
				.addOfflineWarehouseRecordWithFiles(params, files,
						new RequestTask(act, true,
								REQUESTCODE_ADDOFFLINEWAREHOUSERECORD, this));

	}

	/**
	 * Checks the fields in order: level, brand, city, amount, address, report photo, site photo.
	 * Only the first failing check shows its message, and the method returns true only when all of
	 * them pass.
	 */
	private boolean validateForm() {
		boolean b = false;
		if (TextUtils.isEmpty(standard_id)) {
			AppUtils.showToastRes(act, R.string.select_product_standard);
			return b;
		}else if (TextUtils.isEmpty(brand_id)) {

			AppUtils.showToastRes(act, R.string.select_brand_please);

		} else if (TextUtils.isEmpty(cid)) {
			AppUtils.showToastRes(act, R.string.select_city_please);

		}

		else if (tv_amout.getText().toString().trim().length() == 0
				|| tv_amout.getText().toString().trim().equals("0")) {
			// Amount check: "" and "0" fail after trimming; any other text passes.
			AppUtils.showToastRes(act, R.string.input_validate_code);

		} else if (tv_address.getText().toString().trim().length() == 0
				|| tv_address.getText().toString().trim().length() > 70) {
			// The address must be 1 to 70 characters after trimming, and the limit is put into the
			// message text.
			String value = AppUtils.formatRes(act, R.string.input_address,
					String.valueOf(70));
			AppUtils.showToast(act, value);
		} else if (PrefsUtils.getString2(act, FILE1, null) == null
				&& PrefsUtils.getString2(act, FILE2, null) == null
				&& PrefsUtils.getString2(act, FILE3, null) == null) {
			// The photo checks look only at whether a key is set, not whether its file exists;
			// submitForm skips missing files later.
			AppUtils.showToastRes(act, R.string.upload_report_please);
		} else if (PrefsUtils.getString2(act, FILE4, null) == null
				&& PrefsUtils.getString2(act, FILE5, null) == null
				&& PrefsUtils.getString2(act, FILE6, null) == null) {

			AppUtils.showToastRes(act, R.string.upload_site_pic_please);

		} else {

			b = true;
		}

		return b;
	}

	/**
	 * Reads the wheel's current index straight into keyValues.data, so it needs keyValues to be
	 * the list the wheel was built from.
	 */
	private void confirmBrand() {
		brand_item = brand_picker.getCurrentItem();
		brand_id  = keyValues.data[brand_item].id;
		tv_brand.setText(keyValues.data[brand_item].name);
		
		brand_picker_layout.setVisibility(View.GONE);
	}

	@Override
	public void onProgress(int progress) {
	}
	
	private ResultProduct productResult;
	
	private boolean isproductinit = false;
	
	/**
	 * Unlike the city and brand pickers, only a null parse result triggers a new request. The
	 * saved indices, possibly -1, are handed to the picker unchanged.
	 */
	private void showProductPicker() {
		if (isproductinit) {
			product_picker_layout.setVisibility(View.VISIBLE);
		} else {
			// 取出缓存
			String productjosn  = PrefsUtils.getString2(act, "productjosn", null);
			Gson gson = new Gson();
			if (TextUtils.isEmpty(productjosn)) {
				requestProductData();
			} else {
				try {
					productResult = gson.fromJson(productjosn, ResultProduct.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An unparsable or absent cache leads to a fresh request; the overlay opens on a
				// later tap.
				if (productResult == null) {
					requestProductData();
				} else {
					if (product_picker != null) {
						product_picker.setData(productResult.data, product_item, product_standard);
						isproductinit = true;
						product_picker_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	
	
	/**
	 * The ProductPicker's province accessors give the product and its city accessors give the
	 * level. The label becomes "Product-Level".
	 */
	private void confirmProduct() {
		if (product_picker_layout.getVisibility() != View.GONE) {
			product_picker_layout.setVisibility(View.GONE);

			if (product_picker != null && isproductinit) {
				product_item = product_picker.getProvinceItem();
				product_standard = product_picker.getCityItem();
				product_id = product_picker.getProvinceId();
				product_name  = product_picker.getProviceName();
				standard_id = product_picker.getCityId();
				tv_p_standard.setText(product_picker.getProviceName() + "-"
						+ product_picker.getCityName());
			}
		}
	}
	private void requestProductData() {
		SellerApi
				.getProductAndLevels(new RequestTask(act, false,
						REQUESTCODE_GETPRODUCTANDLEVELS, this));
	}
	
	
	/**
	 * Each press closes one visible overlay, checked in the order city, brand, product; the screen
	 * is left only when none is visible.
	 */
	@Override
	public void onBackPressed() {
		if (city_picker_layout.getVisibility() == View.VISIBLE) {
			city_picker_layout.setVisibility(View.GONE);
		} else if (brand_picker_layout.getVisibility() == View.VISIBLE) {
			brand_picker_layout.setVisibility(View.GONE);
		}else if (product_picker_layout.getVisibility()==View.VISIBLE) {
			product_picker_layout.setVisibility(View.GONE);
		} else {

			super.onBackPressed();
		}
	}

	/**
	 * A failed request changes nothing, so the next showXPicker call tries the cache or the
	 * network again.
	 */
	@Override
	public void onFailure(HttpRequest request, Exception e) {

	}
	File fToux = null;
	
	/**
	 * Everything is inside one try, so malformed JSON or a null field skips the rest of the case
	 * without crashing. success == 0 is treated as a good response.
	 */
	@Override
	public void onResponse(String response, int tag) {
		try {
			Gson gson = new Gson();
			switch (tag) {
			case REQUESTCODE_GETALLAREA:
				areaResult = gson.fromJson(response, AreaResult.class);
				// Only good responses are cached. The picker is filled here only if showCityPicker
				// has not already done it; the overlay is not opened.
				if (areaResult.success == 0) {
					PrefsUtils.putString2(act, "cityjson", response);
					// The saved indices are clamped to 0 the same way showCityPicker does it.
					if (!isinit) {
						if (picker != null) {

							
							picker.setData(areaResult.data,
									provinceIndex < 0 ? 0 : provinceIndex, cityIndex < 0 ? 0 : cityIndex);
							isinit = true;
						}
					}
				}
				break;
			case REQUESTCODE_GETBRANDS:
				keyValues = gson.fromJson(response,
						ResultKeyValue.class);
				if (keyValues.success == 0) {
					PrefsUtils.putString2(act, "brandjson",
							response);
					if (!isbrandinit) {
						if (brand_picker != null) {
							initBrandPicker();
						}
					}
				}
				break;
			case REQUESTCODE_GETPRODUCTANDLEVELS:
				productResult = gson.fromJson(response, ResultProduct.class);
				if (productResult.success == 0) {
					PrefsUtils.putString2(act, "productjosn", response);
					if (!isproductinit) {
						if (product_picker != null) {
							product_picker.setData(productResult.data, product_item, product_standard);
							isproductinit = true;
						}
					}
				}
				break;

			case REQUESTCODE_ADDOFFLINEWAREHOUSERECORD:
				// An empty response shows certificateloadfail and keeps the form as it is so it
				// can be sent again.
				if (TextUtils.isEmpty(response)) {
					AppUtils.showToastRes(act, R.string.certificateloadfail);
				} else {
					try {
						CompanyPicResult cpRsult = gson.fromJson(response,
								CompanyPicResult.class);
						// The server's message is shown whether the submission succeeded or not.
						AppUtils.showToast(act, cpRsult.message);
						if (cpRsult.success == 0) {
							// Files and keys are cleared before finish, so the later onDestroy
							// cleanup finds nothing left to remove.
							deleteTempFiles();
							Intent intent = new Intent(act, StorageActivity.class);
							intent.putExtra("pid", product_id);
							intent.putExtra("pname", product_name);
							startActivity(intent);
							
							sendBroadcast(new Intent("updatemargininfo"));

							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (fToux != null && fToux.exists()) {
						fToux.delete();
					}
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
