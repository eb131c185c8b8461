/*
 * Collects three document images and up to four photos for a seller verification form, checks them
 * along with the contact fields, and uploads everything as one request through
 * SellerApi.updateCompanyAudit. Tapping a document button or a photo tile records the target slot
 * in flag and opens a bottom popup. The popup's first option starts the camera, writing into
 * mCurrentPhotoFile; its second opens the gallery. onActivityResult routes each result by request
 * code to handleCameraResult or handleGalleryResult, which re-encode the image into a new JPEG and
 * store it in the field chosen by flag. The file paths, flag and camera target are kept in the
 * saved instance state, and onResume redraws the previews from them after recreation.
 */
package com.obberex.seller.mine;

import app.popup.BottomMenuPopup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.VipCompanyInfo;
import com.obberex.seller.bean.VipCompanyPicResult;
import com.obberex.seller.bean.VipCompanyResultInfo;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import app.log.Logger;

import imageloader.ImageLoaderHolder;

import util2.AppUtils;
import util2.ContentResizer;
import util2.ImageUtil;
import util2.PrefsUtils;
import util2.ScreenUtil;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;
import callback.ResponseCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements BottomMenuPopup.ItemListener so the popup's two options call back into onFirstOption
 * and onSecondOption on this activity.
 */
@ContentView(R.layout.activity_delivery_authentic)
public class DeliveryAuthenticActivity extends BaseActivity implements
		BottomMenuPopup.ItemListener {
	@ViewInject
	private ImageView iv_back;
	private TextView tv_title;
	@ViewInject
	private Button bt_qualification_certificate;
	@ViewInject
	private Button bt_production_license;
	@ViewInject
	private Button bt_business_license;
	@ViewInject
	private Button btn_upload;
	@ViewInject
	private ImageView canku1;
	@ViewInject
	private ImageView canku2;
	@ViewInject
	private ImageView canku3;
	@ViewInject
	private ImageView canku4;
	@ViewInject
	private TextView click_qualification_certificate;
	@ViewInject
	private TextView click_production_license;
	@ViewInject
	private TextView click_business_license;
	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate. Each FILE key holds the absolute
	 * path of the matching file field, CURRENTPIC holds the camera target and FLAG holds the
	 * pending slot.
	 */
	private static final String FILE1 = "file1";
	private static final String FILE2 = "file2";
	private static final String FILE3 = "file3";
	private static final String FILE4 = "file4";
	private static final String FILE5 = "file5";
	private static final String FILE6 = "file6";
	private static final String FILE7 = "file7";
	private static final String CURRENTPIC = "currentpic";
	private static final String FLAG = "flag";
	/**
	 * Re-encoded JPEGs chosen so far. file1 to file3 are the three required documents, sent as
	 * business_license, tax_registration and org_code. file4 to file7 are the photo tiles, sent as
	 * pic0 to pic3. Null means the slot is empty.
	 */
	private File file1;
	private File file2;
	private File file3;
	private File file4;
	private File file5;
	private File file6;
	private File file7;
	private FragmentActivity activity;
	private EditText ck_xx_e;
	/**
	 * Slot the next picture fills: 1 to 3 are the document buttons, 4 to 7 are canku1 to canku4,
	 * and 0 means none has been tapped yet.
	 */
	private int flag = 0;
	/**
	 * Zero selects the validating submit path and a title-only setup in initView. Any other value
	 * relabels the upload button and loads the stored record.
	 */
	private int deliveryflag = 0;
	private BottomMenuPopup pop;
	private final static int TYPE = 2;
	/**
	 * Request code used for the gallery pick in pickPhotoFromGallery; onActivityResult and
	 * onResume both dispatch on it.
	 */
	private final static int CROP = 2;
	/**
	 * Request code used for the camera capture in takePhoto.
	 */
	private final static int CONTENT = 3;
	/**
	 * The source of a result this instance received. onResume uses it to rerun that result
	 * handler after a restore.
	 */
	private int curType = 0;
	private static final String IMAGE_CACHE_DIR = "images";
	/**
	 * Screen size in pixels, read in initView and used as the target size of each preview
	 * thumbnail.
	 */
	private int height;
	private int width;
	/**
	 * Image picked from the gallery, set in onActivityResult and read by handleGalleryResult.
	 */
	private Uri uri;
	/**
	 * File Uri handed to the camera as EXTRA_OUTPUT; onActivityResult falls back to it when a
	 * gallery result carries no Uri.
	 */
	private Uri imageUri;
	/**
	 * True only between a restoring onCreate and the next onResume, which clears it after
	 * redrawing the previews.
	 */
	private boolean isSaveInstance = false;
	private RelativeLayout rootLayout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// The slot number stays set until the next tap, so the result handler that runs after the
		// camera or gallery returns knows where to put the image.
		case R.id.bt_qualification_certificate:
			flag = 1;
			showPhotoPopup();
			break;
		case R.id.bt_production_license:
			flag = 2;
			showPhotoPopup();

			break;
		case R.id.bt_business_license:
			flag = 3;
			showPhotoPopup();

			break;
		case R.id.canku1:
			flag = 4;
			showPhotoPopup();
			break;
		case R.id.canku2:
			flag = 5;
			showPhotoPopup();
			break;
		case R.id.canku3:
			flag = 6;
			showPhotoPopup();
			break;
		case R.id.canku4:
			flag = 7;
			showPhotoPopup();
			break;
		// Checks all three documents, at least one photo and the three contact fields before
		// submitting. submitCompanyInfo repeats these checks with a separate message for each
		// field.
		case R.id.btn_upload:
			if (file1 == null || !file1.exists()) {
				AppUtils.showToastRes(activity, R.string.upload_zj);
				return;
			}

			if (file2 == null || !file2.exists()) {
				AppUtils.showToastRes(activity, R.string.upload_zj);
				return;
			}
			if (file3 == null || !file3.exists()) {
				AppUtils.showToastRes(activity, R.string.upload_zj);
				return;
			}
			// Rejects only when all four photo tiles are empty; any single one is enough.
			if ((file4 == null || !file4.exists())
					&& (file5 == null || !file5.exists())
					&& (file6 == null || !file6.exists()) && (file7 == null || !file7
					.exists())) {
				AppUtils.showToastRes(activity, R.string.upload_canku);
				return;
			}
			if (address.getText().toString().trim().length() == 0 ||

			real_name.getText().toString().trim().length() == 0
					|| tel.getText().toString().trim().length() == 0) {
				AppUtils.showToastRes(activity, R.string.del_xx);
				return;
			}
			submitCompanyInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new popup on each tap, with this activity as its listener, and shows it along the
	 * bottom of the view R.id.rr.
	 */
	private void showPhotoPopup() {
		pop = new BottomMenuPopup(activity, this);
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.showAtLocation((View) findViewById(R.id.rr), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Sends the form as text parameters plus a map of files keyed by the names the server
	 * receives. With deliveryflag at zero it validates and fills both maps. With any other value
	 * the request goes out with only userid, appkey and type.
	 */
	private void submitCompanyInfo() {
		Map<String, String> params = new HashMap<String, String>();
		Map<String, File> files = new HashMap<String, File>();
		params.put("userid", PrefsUtils.getString2(activity, "account", ""));
		params.put("appkey", PrefsUtils.getString2(activity, "appkey", ""));
		params.put("type", "2");
		// 认证请求
		if (deliveryflag == 0) {

			// A return inside this try ends the whole method, so no request is sent when a
			// document is missing or every photo tile is empty.
			try {
				if (file1 == null || !file1.exists()) {
					AppUtils.showToastRes(activity, R.string.upload_qualification_certificate);
					return;
				}
				if (file2 == null || !file2.exists()) {
					AppUtils.showToastRes(activity, R.string.upload_production_license);
					return;
				}
				if (file3 == null || !file3.exists()) {
					AppUtils.showToastRes(activity, R.string.upload_business_license);
					return;
				}
				// Photo keys follow slot positions and are not compacted: with only the second and
				// fourth tiles filled, the map gets pic1 and pic3.
				if (file4 != null && file4.exists()) {
					files.put("pic0", file4);
				}
				if (file5 != null && file5.exists()) {
					files.put("pic1", file5);
				}
				if (file6 != null && file6.exists()) {
					files.put("pic2", file6);
				}
				if (file7 != null && file7.exists()) {
					files.put("pic3", file7);
				}
				if ((file4 == null || !file4.exists())
						&& ((file5 == null || !file5.exists()))
						&& ((file6 == null || !file6.exists()))
						&& ((file7 == null || !file7.exists()))) {
					AppUtils.showToastRes(activity, R.string.upload_canku);
					return;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (real_name.getText().toString().trim().length() == 0) {

				AppUtils.showToastRes(activity, R.string.contact_name_hit);
				return;
			}
			if (tel.getText().toString().trim().length() == 0) {
				AppUtils.showToastRes(activity, R.string.contact_style_hit);
				return;
			}
			if (address.getText().toString().trim().length() == 0) {

				AppUtils.showToastRes(activity, R.string.contact_adress2);

				return;
			}
			// The note field is optional and is sent as backup only when it is not blank.
			if (ck_xx_e.getText().toString().trim().length() != 0) {
				params.put("backup", ck_xx_e.getText().toString().trim());
			}

			params.put("realname", real_name.getText().toString().trim());
			params.put("mobile", tel.getText().toString().trim());
			params.put("address", address.getText().toString().trim());
			files.put("business_license", file1);
			files.put("tax_registration", file2);
			files.put("org_code", file3);
		}
		// onFailure is empty, so a failed request leaves the screen as it was and shows no
		// message.
		SellerApi.updateCompanyAudit(params, files, new ActionCallback(this) {
			private Gson _gson = new Gson();

			@Override
			public void onFailure(HttpRequest r, Exception err) {

			}

			@Override
			public void onSuccess(String result) {
				VipCompanyPicResult r = null;
				if (!TextUtils.isEmpty(result)) {
					try {
						r = _gson.fromJson(result, VipCompanyPicResult.class);
						// A success value of zero opens the pending-review screen, closes this one
						// and deletes the local JPEGs. The server message is shown whenever the
						// response parses.
						if (r.success == 0) {
							startActivityForResult(new Intent(activity,
									DeliveryAuthenticingActivity.class), 100);
							finish();
							deleteLocalPhotos();
						}
						AppUtils.showToast(activity, r.message);
					} catch (Exception e1) {

						e1.printStackTrace();
					}
					// fToux is deleted after any non-empty response, whether or not parsing
					// succeeded.
					if (fToux != null && fToux.exists()) {
						fToux.delete();
					}

				} else {
					AppUtils.showToastRes(activity, R.string.licenseuploadfail);
				}
			}
		});

	}

	/**
	 * Deletes only the files held in file1 to file7. The fields keep their paths afterwards, so
	 * later exists checks treat those slots as empty.
	 */
	private void deleteLocalPhotos() {
		if (file1 != null && file1.exists()) {
			file1.delete();
		}
		if (file2 != null && file2.exists()) {
			file2.delete();
		}
		if (file3 != null && file3.exists()) {
			file3.delete();
		}
		if (file4 != null && file4.exists()) {
			file4.delete();
		}
		if (file5 != null && file5.exists()) {
			file5.delete();
		}
		if (file6 != null && file6.exists()) {
			file6.delete();
		}
		if (file7 != null && file7.exists()) {
			file7.delete();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file1 != null)
			outState.putString(FILE1, file1.getAbsolutePath());
		if (file2 != null)
			outState.putString(FILE2, file2.getAbsolutePath());
		if (file3 != null)
			outState.putString(FILE3, file3.getAbsolutePath());
		if (file4 != null)
			outState.putString(FILE4, file4.getAbsolutePath());
		if (file5 != null)
			outState.putString(FILE5, file5.getAbsolutePath());
		if (file6 != null)
			outState.putString(FILE6, file6.getAbsolutePath());
		if (file7 != null)
			outState.putString(FILE7, file7.getAbsolutePath());
		if (mCurrentPhotoFile != null)
			outState.putString(CURRENTPIC, mCurrentPhotoFile.getAbsolutePath());
		outState.putInt(FLAG, flag);
	}

	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout rl4;
	private EditText real_name;
	private EditText address;
	private EditText tel;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ContentResizer.attachTo(activity);
		// 设置全屏
		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and above, each layout pass pads the top of the root by the status bar
			// height, so content starts below the bar.
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int statusBarHeight = AppUtils
									.getStatusBarHeight(activity);

							rootLayout.setPadding(0, statusBarHeight, 0, 0);
						}
					});
		}
		int padding = getResources().getDimensionPixelSize(
				R.dimen.photo_margin_left);

		// Sizes four square tiles across the screen with five gaps of photo_margin_left. For
		// example, a 1080-pixel screen with 20-pixel padding gives (1080 − 100) / 4 = 245 pixels
		// per side.
		int imageWidth = (ScreenUtil.getScreenWidth(activity) - 5 * padding) / 4;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl1.getLayoutParams();
		params.width = imageWidth;
		params.height = imageWidth;
		params = (RelativeLayout.LayoutParams) rl2.getLayoutParams();
		params.width = imageWidth;
		params.height = imageWidth;
		params = (RelativeLayout.LayoutParams) rl3.getLayoutParams();
		params.width = imageWidth;
		params.height = imageWidth;
		params = (RelativeLayout.LayoutParams) rl4.getLayoutParams();
		params.width = imageWidth;
		params.height = imageWidth;
		// A non-null bundle means the activity is being recreated. File fields are rebuilt from
		// the stored paths even if a file no longer exists; later exists checks decide whether a
		// slot counts.
		if (arg0 != null) {
			isSaveInstance = true;
			String path = arg0.getString(FILE1);
			if (!TextUtils.isEmpty(path)) {
				file1 = new File(path);
				if (file1 != null && file1.exists()) {
					Logger.info(getClass(),
							"file1 is " + file1.getAbsolutePath());
				}
			}
			path = arg0.getString(FILE2);
			if (!TextUtils.isEmpty(path)) {
				file2 = new File(path);
				if (file2 != null && file2.exists()) {
					Logger.info(getClass(),
							"file2 is " + file2.getAbsolutePath());
				}
			}
			path = arg0.getString(FILE3);
			if (!TextUtils.isEmpty(path)) {
				file3 = new File(path);
				if (file3 != null && file3.exists()) {
					Logger.info(getClass(),
							"file3 is " + file3.getAbsolutePath());
				}
			}
			path = arg0.getString(FILE4);
			if (!TextUtils.isEmpty(path)) {
				file4 = new File(path);
				if (file4 != null && file4.exists()) {
					Logger.info(getClass(),
							"file4 is " + file4.getAbsolutePath());
				}
			}
			path = arg0.getString(FILE5);
			if (!TextUtils.isEmpty(path)) {
				file5 = new File(path);
				if (file5 != null && file5.exists()) {
					Logger.info(getClass(),
							"file5 is " + file5.getAbsolutePath());
				}
			}
			path = arg0.getString(FILE6);
			if (!TextUtils.isEmpty(path)) {
				file6 = new File(path);
				if (file6 != null && file6.exists()) {
					Logger.info(getClass(),
							"file6 is " + file6.getAbsolutePath());
				}
			}
			path = arg0.getString(FILE7);
			if (!TextUtils.isEmpty(path)) {
				file7 = new File(path);
				if (file7 != null && file7.exists()) {
					Logger.info(getClass(),
							"file7 is " + file7.getAbsolutePath());
				}
			}
			flag = arg0.getInt(FLAG, 0);
			Logger.info(getClass(), "flag is: " + flag);
			path = arg0.getString(CURRENTPIC);
			if (!TextUtils.isEmpty(path)) {
				mCurrentPhotoFile = new File(path);
			}

		} else {
			isSaveInstance = false;
		}

	}

	/**
	 * Caches this activity and the screen size for later use. With deliveryflag other than zero,
	 * it relabels the upload button and loads the existing data from the server. The three text
	 * watchers have empty bodies and change nothing.
	 */
	@Override
	public void initView() {
		activity = this;
		height = ScreenUtil.getScreenHeight(activity);
		width = ScreenUtil.getScreenWidth(activity);
		if (deliveryflag == 0) {
			tv_title.setText(R.string.delivery1);
		} else {
			tv_title.setText(R.string.delivery1);
			btn_upload.setText(R.string.str_xg);
			loadCompanyInfo();
		}
		real_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Fetches the stored audit record for type 2 and fills the form from its first entry. A
	 * non-zero success value, an empty data array or a parse error leaves the form unchanged.
	 */
	private void loadCompanyInfo() {
		SellerApi.getCompanyAudit(PrefsUtils.getString2(activity, "account", ""),
				PrefsUtils.getString2(activity, "appkey", ""), "2", new ResponseCallback() {
					@Override
					public void onFailure(HttpRequest r, Exception err) {

					}

					@Override
					public void onSuccess(String result) {
						try {
							Gson gson = new Gson();
							VipCompanyResultInfo info = gson.fromJson(result,
									VipCompanyResultInfo.class);
							if (info.success != 0) {

								return;
							}
							if (info.data == null || info.data.length <= 0) {
								return;
							}
							companyInfo = info.data[0];
							fillCompanyInfo();
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				});
	}

	private VipCompanyInfo companyInfo;
	File mCurrentPhotoFile;

	/**
	 * Copies the record into the text fields and puts the cursor at the end of each. It expects
	 * realname, mobile and backup to be non-null and pics to hold at least four entries, because
	 * it calls length on those strings and indexes pics 0 to 3. Only the photo tiles get images;
	 * the document fields are not displayed.
	 */
	private void fillCompanyInfo() {
		if (companyInfo == null) {
			return;
		}
		real_name.setText(companyInfo.realname);
		real_name.setSelection(companyInfo.realname.length());
		address.setText(companyInfo.address);
		tel.setText(companyInfo.mobile);
		tel.setSelection(companyInfo.mobile.length());
		ck_xx_e.setText(companyInfo.backup);
		ck_xx_e.setSelection(companyInfo.backup.length());
		if (!TextUtils.isEmpty(companyInfo.business_license)) {

		}
		if (!TextUtils.isEmpty(companyInfo.tax_registration)) {

		}
		if (!TextUtils.isEmpty(companyInfo.org_code)) {

		}
		if (!TextUtils.isEmpty(companyInfo.pics[0])) {
			ImageLoaderHolder.getInstance().displayUri(canku1, companyInfo.pics[0]);
		}
		if (!TextUtils.isEmpty(companyInfo.pics[1])) {
			ImageLoaderHolder.getInstance().displayUri(canku2, companyInfo.pics[1]);
		}
		if (!TextUtils.isEmpty(companyInfo.pics[2])) {
			ImageLoaderHolder.getInstance().displayUri(canku3, companyInfo.pics[2]);
		}
		if (!TextUtils.isEmpty(companyInfo.pics[3])) {
			ImageLoaderHolder.getInstance().displayUri(canku4, companyInfo.pics[3]);
		}
	}

	/**
	 * Clears the previous capture target first, so a capture that never starts leaves no earlier
	 * photo to be read. takePhoto sets a new target only when storage is mounted.
	 */
	@Override
	public void onFirstOption() {
		mCurrentPhotoFile = null;
		takePhoto();
	}

	@Override
	public void onSecondOption() {
		pickPhotoFromGallery();
	}

	/**
	 * Creates the toux directory if needed and asks the camera to write the full-size image to a
	 * new file there through EXTRA_OUTPUT. The handler then reads that file, not the returned
	 * intent.
	 */
	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = AppUtils.getBricDirectory() + File.separator + "toux";
			File dirfile = new File(path);
			if (!dirfile.exists()) {
				dirfile.mkdirs();
			}
			mCurrentPhotoFile = new File(dirfile, AppUtils.createImageName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageUri = Uri.fromFile(mCurrentPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CONTENT);
		} else {
			Toast.makeText(context, "没有sd卡", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens a picker over external images. If starting it throws, for example when no app handles
	 * the intent, a toast is shown instead.
	 */
	private void pickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, CROP);

		} catch (Exception e) {
			Toast.makeText(context, "错误", Toast.LENGTH_LONG).show();

		}
	}

	@Override
	protected void onResume() {

		// After recreation the result handler runs again here, before super.onResume, using the
		// restored flag and curType.
		if (isSaveInstance) {
			restorePreviewImages();
			switch (curType) {
			case CROP:
				handleGalleryResult();
				break;
			case CONTENT:
				handleCameraResult();
			default:
				break;
			}
			isSaveInstance = false;
		}
		super.onResume();
	}

	/**
	 * Redraws the four photo tiles from their files, sampled to the screen size. The three
	 * document slots have no image view and stay as they are.
	 */
	private void restorePreviewImages() {
		if (file1 != null && file1.exists()) {

		}
		if (file2 != null && file2.exists()) {

		}
		if (file3 != null && file3.exists()) {

		}
		if (file4 != null && file4.exists()) {
			canku1.setImageBitmap(ImageUtil.decodeSampledFile(
					file4.getAbsolutePath(), ScreenUtil.getScreenWidth(activity),
					ScreenUtil.getScreenHeight(activity)));
		}
		if (file5 != null && file5.exists()) {
			canku2.setImageBitmap(ImageUtil.decodeSampledFile(
					file5.getAbsolutePath(), ScreenUtil.getScreenWidth(activity),
					ScreenUtil.getScreenHeight(activity)));
		}
		if (file6 != null && file6.exists()) {
			canku3.setImageBitmap(ImageUtil.decodeSampledFile(
					file6.getAbsolutePath(), ScreenUtil.getScreenWidth(activity),
					ScreenUtil.getScreenHeight(activity)));
		}
		if (file7 != null && file7.exists()) {
			canku4.setImageBitmap(ImageUtil.decodeSampledFile(
					file7.getAbsolutePath(), ScreenUtil.getScreenWidth(activity),
					ScreenUtil.getScreenHeight(activity)));
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CROP:
				curType = CROP;
				// The gallery Uri comes from the result intent. imageUri is the fallback both when
				// there is no intent and when the intent has no data.
				uri = null;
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

				if (uri == null) {
					uri = imageUri;
				}

				handleGalleryResult();
				// Requests a garbage collection after the handler's decode, rotate and thumbnail
				// work.
				System.gc();
				break;
			case CONTENT:
				curType = CONTENT;
				handleCameraResult();
				break;

			default:
				break;
			}
		}
	}

	File fToux = null;

	/**
	 * Resolves the picked Uri to a file path, decodes it sampled to the screen size, rotates it
	 * upright from its EXIF value and re-encodes it as RGB565, then writes a new JPEG into the
	 * company directory. Returns without a message when the path cannot be resolved or the file
	 * does not exist.
	 */
	private void handleGalleryResult() {
		if (uri == null) {
			AppUtils.showToastRes(activity, R.string.pic_wrong);
			return;
		}
		String path = getPathFromUri(uri);
		if (path == null) {

			return;
		}
		File loadFile = new File(path);

		if (loadFile == null || !loadFile.exists()) {

			return;
		}

		Bitmap bmp = ImageUtil.decodeSampledFile(path,
				ScreenUtil.getScreenWidth(activity),
				ScreenUtil.getScreenHeight(activity));
		int exifRotate = ImageUtil.getExifRotation(path);
		if (exifRotate > 0) {
			bmp = ImageUtil.rotateBitmap(exifRotate, bmp);
		}
		// 重新压缩
		bmp = ImageUtil.recompressRgb565(bmp);
		String path1 = AppUtils.getBricDirectory() + File.separator
				+ "company";
		File path2 = new File(path1);
		if (!path2.exists()) {
			path2.mkdirs();
		}
		// Names the copy after the current millisecond count, so each pick writes a new file
		// instead of overwriting the slot's earlier one.
		File destFile = new File(path1, System.currentTimeMillis() + ".jpeg");
		ImageUtil.saveJpegToFile(bmp, destFile);
		Bitmap tohttp = null;
		// The thumbnail must be cut before recycle, which frees the source bitmap's pixels.
		tohttp = ThumbnailUtils.extractThumbnail(bmp, width, height);
		bmp.recycle();
		// If the JPEG was not written, no slot changes. Slots 1 to 3 only relabel their button,
		// while 4 to 7 show the thumbnail. Any other flag leaves the file unassigned.
		if (destFile.exists()) {
			switch (flag) {
			case 1:
				bt_qualification_certificate.setText(R.string.gg);
				file1 = destFile;
				break;
			case 2:
				bt_production_license.setText(R.string.gg);
				file2 = destFile;
				break;
			case 3:
				bt_business_license.setText(R.string.gg);
				file3 = destFile;
				break;
			case 4:
				canku1.setImageBitmap(tohttp);
				file4 = destFile;
				break;
			case 5:
				canku2.setImageBitmap(tohttp);
				file5 = destFile;
				break;
			case 6:
				canku3.setImageBitmap(tohttp);
				file6 = destFile;
				break;
			case 7:
				canku4.setImageBitmap(tohttp);
				file7 = destFile;
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Same steps as handleGalleryResult, but it reads the file the camera wrote to
	 * mCurrentPhotoFile instead of a resolved Uri. A missing target shows pic_wrong.
	 */
	private void handleCameraResult() {
		if (mCurrentPhotoFile == null || !mCurrentPhotoFile.exists()) {

			AppUtils.showToastRes(activity, R.string.pic_wrong);
			return;
		}
		Bitmap bmp = ImageUtil.decodeSampledFile(
				mCurrentPhotoFile.getAbsolutePath(),
				ScreenUtil.getScreenWidth(activity),
				ScreenUtil.getScreenHeight(activity));
		int exifRotate = ImageUtil.getExifRotation(mCurrentPhotoFile
				.getAbsolutePath());
		if (exifRotate > 0) {
			bmp = ImageUtil.rotateBitmap(exifRotate, bmp);
		}

		// 重新压缩
		bmp = ImageUtil.recompressRgb565(bmp);
		String path1 = AppUtils.getBricDirectory() + File.separator
				+ "company";
		File path2 = new File(path1);
		if (!path2.exists()) {
			path2.mkdirs();
		}
		File destFile = new File(path1, System.currentTimeMillis() + ".jpeg");
		ImageUtil.saveJpegToFile(bmp, destFile);
		Bitmap tohttp = null;
		tohttp = ThumbnailUtils.extractThumbnail(bmp, width, height);
		bmp.recycle();
		if (destFile.exists()) {
			switch (flag) {
			case 1:
				bt_qualification_certificate.setText(R.string.gg);
				file1 = destFile;
				break;
			case 2:
				bt_production_license.setText(R.string.gg);
				file2 = destFile;
				break;
			case 3:
				bt_business_license.setText(R.string.gg);
				file3 = destFile;
				break;
			case 4:
				canku1.setImageBitmap(tohttp);
				file4 = destFile;
				break;
			case 5:
				canku2.setImageBitmap(tohttp);
				file5 = destFile;
				break;
			case 6:
				canku3.setImageBitmap(tohttp);
				file6 = destFile;
				break;
			case 7:
				canku4.setImageBitmap(tohttp);
				file7 = destFile;
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Looks up the file path in the media store's DATA column for the Uri. Any exception, such as
	 * a null cursor or a missing column, returns the Uri string itself. When that string does not
	 * name an existing file, handleGalleryResult stops silently.
	 */
	protected String getPathFromUri(Uri uri) {
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return uri.toString();
		}
	}

	@Override
	protected void onDestroy() {
		// Runs when the screen is left, so the re-encoded copies are removed then. A rebuilt
		// screen still needs them.
		if (isFinishing()) {
			deleteLocalPhotos();
		}
		super.onDestroy();
	}
}
