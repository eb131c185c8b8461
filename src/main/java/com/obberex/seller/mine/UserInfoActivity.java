/*
 * Profile editing screen for a seller account. It shows the cached user at once, then refreshes it
 * from the server, and on save sends only the fields that differ from that baseline. Typing into
 * any field reveals the done button; programmatic fills are masked by a flag. A city picker is fed
 * from an area list cached in preferences by an earlier request. The avatar flow goes from a
 * bottom popup to the camera or gallery (request CROP), then a square crop (request CROP_PICTURE),
 * then upload; file paths survive recreation through the saved-state bundle.
 */
package com.obberex.seller.mine;

import app.popup.BottomMenuPopup;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger;

import image.ImageFetcher;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.LoginActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.AreaResult;
import com.obberex.seller.bean.AvatarResult;
import com.obberex.seller.bean.RegResult;
import com.obberex.seller.bean.User;
import com.obberex.seller.bean.UserResult;
import com.obberex.seller.view.citypicker.CityPicker;
import com.google.gson.Gson;

import api.SellerApi;

import http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;
import task.RequestTask;
import callback.ResponseCallback;

import util2.AppUtils;
import util2.ContentResizer;
import util2.KeyboardUtils;
import util2.MediaFileUtils;
import util2.PrefsUtils;

/**
 * 修改个人信息--换头像，改名称
 */
@ContentView(value = R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity
		implements
			BottomMenuPopup.ItemListener,
			TextWatcher,
			View.OnFocusChangeListener,
			RequestTask.ApiListener {

	public final static String EXTRA_IMAGE = "extra_image";
	/**
	 * Request code for the crop result; it is also stored in curType to record the last avatar
	 * step reached.
	 */
	private static final int CROP_PICTURE = 3;
	private static final int GOMODIFY = 3;
	@ViewInject
	private ImageView info_header, iv_back;
	@ViewInject
	private Button btn_change, xiugai_gj;
	@ViewInject
	private TextView tv_pass, tv_done, tv_cancle, tv_confirm, text_area;
	private EditText et_name, et_old, et_new, et_confirm, text_mobile,
			text_company, text_email, text_qq, text_tel;
	@ViewInject
	private RelativeLayout xiugai_mima;
	/**
	 * Baseline profile that saveUserInfo diffs against; replaced by the fetch and save responses,
	 * and null until one is known.
	 */
	private User userInfo;
	private TextView tv_title;
	private FragmentActivity act;
	private RelativeLayout rootLayout, city_picker_layout;
	private CityPicker picker;
	/**
	 * Picker selection, seeded from the user's province and city in showCityPicker and overwritten
	 * on confirm.
	 */
	private int provinceIndex = 0, cityIndex = 0;
	private String url2 = "api4_users/editUserInfo";
	/**
	 * True only while fillUserInfo writes fields, so onTextChanged does not treat those writes as
	 * user edits.
	 */
	private boolean issetinfo = false;
	/**
	 * Set in onCreate when a saved bundle exists, so onResume can replay the pending avatar step
	 * once.
	 */
	private boolean isSaveInstance = false;
	/**
	 * Output file of the crop; its name is what gets uploaded, and it is deleted once the upload
	 * returns a non-empty response.
	 */
	File fToux = null;
	private static final String FTOUX = "ftoux";
	private static final String MCURRENTFILE = "mCurrentPhotoFile";
	private static final String IMAGEURL = "imageurl";
	private String url3 = "api4_users/updateAvatar";
	/**
	 * Request code shared by the camera and gallery results; both continue into startCrop.
	 */
	private static final int CROP = 2;
	private int curType = 0;
	/**
	 * pid and cid are filled only when a picker selection is confirmed; cid is compared with
	 * userInfo.city_id on save.
	 */
	private String company, name, tel, mobile, address, qq, email, pid, cid,
			oldpassword, newpassword;
	private BottomMenuPopup pop;
	private AreaResult areaResult;
	/**
	 * True once the picker has been given area data, after which showCityPicker only toggles
	 * visibility.
	 */
	private boolean isinit = false;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.info_header :
				// The popup reports camera and gallery choices through onFirstOption and
				// onSecondOption; a click on its overlay opens SelectAvatarActivity instead, whose
				// result arrives under REQUESTCODE_CHOOSE_AVATAR.
				pop = new BottomMenuPopup(act, this);
				pop.setOverlayVisible(true);
				pop.setOverlayListener(new BottomMenuPopup.OverlayClickListener() {
					@Override
					public void onOverlayClick() {
						Intent intent = new Intent(act,
								SelectAvatarActivity.class);
						startActivityForResult(intent,
								REQUESTCODE_CHOOSE_AVATAR);
					}
				});
				pop.setAnimationStyle(R.style.PopupAnimation);
				pop.showAtLocation((View) findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.btn_change :
				// Checks run in order and stop at the first failure: old and new passwords must
				// each be 6 to 20 characters after trimming (a five-character "abc12" fails), and
				// the confirmation must match the new one exactly.
				oldpassword = et_old.getText().toString().trim();
				if (oldpassword.length() < 6 || oldpassword.length() > 20) {
					AppUtils.showToastRes(act, R.string.toast_old_password);
				} else {
					newpassword = et_new.getText().toString().trim();
					if (newpassword.length() < 6 || newpassword.length() > 20) {
						AppUtils.showToastRes(act, R.string.reg_password_hint);
					} else {
						String confirm = et_confirm.getText().toString()
								.trim();
						if (!confirm.equals(newpassword)) {
							AppUtils.showToastRes(act,
									R.string.password_not_same);
						} else {
							changePassword();
						}
					}
				}
				break;
			case R.id.iv_back :
				finish();
				break;
			case R.id.tv_done :
				// confirmCityPicker runs before the save, so a city chosen in the open picker is
				// part of this save.
				confirmCityPicker();
				saveUserInfo();
				hideKeyboard();
				break;
			case R.id.tv_pass :
				showChangePassword();
				break;
			case R.id.xiugai_gj :
				xiugai_mima.setVisibility(View.GONE);
				break;
			case R.id.tv_cancle :
				city_picker_layout.setVisibility(View.GONE);
				break;
			case R.id.tv_confirm :
				confirmCityPicker();
				break;
			case R.id.text_area :
				// The done button is shown here because choosing a city fires no text change until
				// the selection is confirmed.
				showCityPicker();
				showDoneButton();
				hideKeyboard();
				break;
		}
	}

	/**
	 * Does nothing while the picker is hidden. If the picker was never given data, it only hides
	 * the layout and keeps the earlier pid and cid.
	 */
	private void confirmCityPicker() {
		if (city_picker_layout.getVisibility() != View.GONE) {
			city_picker_layout.setVisibility(View.GONE);
			if (picker != null && isinit) {
				provinceIndex = picker.getProvinceItem();
				cityIndex = picker.getCityItem();
				pid = picker.getProvinceId();
				cid = picker.getCityId();
				text_area.setText(
						picker.getProviceName() + "-" + picker.getCityName());
			}
		}
	}

	/**
	 * 显示改密码界面
	 */
	private void showChangePassword() {
		xiugai_mima.setVisibility(View.VISIBLE);
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		String account = PrefsUtils.getString2(act, "account", "");
		String appkey = PrefsUtils.getString2(act, "appkey", "");
		// The new password is passed twice, as the new value and its confirmation. A success code
		// of 0 closes the screen; parse errors and network failures produce no message.
		SellerApi.updatePassword(account, appkey, oldpassword, newpassword,
				newpassword, new ActionCallback(this) {

					@Override
					public void onSuccess(String response) {
						try {
							Gson gson = new Gson();
							RegResult Rresult = gson.fromJson(response,
									RegResult.class);
							if (Rresult.success == 0) {
								AppUtils.showToastRes(act,
										R.string.change_success);
								finish();
							} else {
								AppUtils.showToast(act, Rresult.message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpRequest request, Exception e) {

					}
				});

	}

	/**
	 * Hides the soft keyboard through each editable field, since any one of them may hold focus.
	 */
	private void hideKeyboard() {
		KeyboardUtils.hideSoftInput(et_name, act);
		KeyboardUtils.hideSoftInput(text_company, act);
		KeyboardUtils.hideSoftInput(text_email, act);
		KeyboardUtils.hideSoftInput(text_mobile, act);
		KeyboardUtils.hideSoftInput(text_tel, act);
		KeyboardUtils.hideSoftInput(text_qq, act);
	}

	@Override
	public void initView() {
		// act must be assigned first, because every later call and callback uses it as the
		// context.
		act = this;
		ContentResizer.attachTo(act);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 根据状态栏高度设置顶部间距
			rootLayout.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Runs on every global layout pass and re-applies the status bar
							// height as top padding.
							int statusBarHeight = AppUtils
									.getStatusBarHeight(act);
							rootLayout.setPadding(0, statusBarHeight, 0, 0);
						}
					});
		}
		tv_title.setText(R.string.str_personal_info);
		// Every field reports both focus and text changes here, so any edit can bring up the done
		// button.
		et_name.setOnFocusChangeListener(this);
		et_name.addTextChangedListener(this);
		text_company.setOnFocusChangeListener(this);
		text_company.addTextChangedListener(this);
		text_email.setOnFocusChangeListener(this);
		text_email.addTextChangedListener(this);
		text_mobile.setOnFocusChangeListener(this);
		text_mobile.addTextChangedListener(this);
		text_tel.setOnFocusChangeListener(this);
		text_tel.addTextChangedListener(this);
		text_qq.setOnFocusChangeListener(this);
		text_qq.addTextChangedListener(this);
		text_area.setOnFocusChangeListener(this);
		text_area.addTextChangedListener(this);
		// The cached user fills the form immediately; fetchUserInfo then overwrites it with server
		// data, and fetchAreaData fills the cache that the city picker reads.
		userInfo = AppUtils.getUser(act);
		if (userInfo != null) {
			fillUserInfo();
		}
		fetchUserInfo();
		fetchAreaData();
		city_picker_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch so taps on the picker overlay never reach the form beneath
				// it.
				return true;
			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (!issetinfo) {
			showDoneButton();
		}
	}

	/**
	 * The button is shown only while its label equals the done string.
	 */
	private void showDoneButton() {
		String remarkdone = tv_done.getText().toString().trim();
		if (remarkdone.equals(getResources().getString(R.string.str_done))) {
			tv_done.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			String remarkdone = tv_done.getText().toString().trim();
			if (remarkdone
					.equals(getResources().getString(R.string.str_done))) {
				tv_done.setText(R.string.str_done);
			}
		}
		switch (v.getId()) {
			case R.id.et_name :
				if (hasFocus) {
					// Moves the cursor to the end of the name when that field gains focus.
					et_name.setSelection(et_name.getText().toString().length());
				}
				break;
		}
	}

	private void startLogin(int code) {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, code);
	}

	// 保存修改信息
	private void saveUserInfo() {
		Map<String, String> map = new HashMap<>();
		name = et_name.getText().toString().trim();
		// Every field follows the same rule. With no baseline it is sent when non-empty; with a
		// stored value it is sent on any difference, including being cleared; with a null stored
		// value it is sent when non-empty. For example, stored "Li" and typed "" sends realname as
		// "".
		if ((userInfo == null && name.length() > 0)
				|| (userInfo != null && userInfo.realname != null
						&& !userInfo.realname.equals(name))
				|| (userInfo != null && userInfo.realname == null
						&& name.length() > 0)) {
			map.put("realname", name);
		}

		company = text_company.getText().toString().trim();
		if ((userInfo == null && company.length() > 0)
				|| (userInfo != null && userInfo.company_name != null
						&& !userInfo.company_name.equals(company))
				|| (userInfo != null && userInfo.company_name == null
						&& company.length() > 0)) {
			map.put("company_name", company);
		}

		email = text_email.getText().toString().trim();
		if ((userInfo == null && email.length() > 0)
				|| (userInfo != null && userInfo.email != null
						&& !userInfo.email.equals(email))
				|| (userInfo != null && userInfo.email == null
						&& email.length() > 0)) {
			// An invalid email aborts the whole save, so no other changed field is sent either.
			if (!AppUtils.isEmailValid(email)) {
				AppUtils.showToastRes(act, R.string.email_wrong);
				return;
			} else
				map.put("email", email);
		}

		mobile = text_mobile.getText().toString().trim();
		if ((userInfo == null && mobile.length() > 0)
				|| (userInfo != null && userInfo.mobile != null
						&& !userInfo.mobile.equals(mobile))
				|| (userInfo != null && userInfo.mobile == null
						&& mobile.length() > 0)) {
			// Measures the trimmed text, which must be exactly 11 characters.
			if (mobile.length() != 11) {
				// A wrong-length mobile is only dropped with a toast; the remaining changed fields
				// are still saved.
				AppUtils.showToast(act, getResources()
						.getText(R.string.str_reg_username_toast).toString());
			} else {
				map.put("mobile", mobile);
			}
		}

		qq = text_qq.getText().toString().trim();
		if ((userInfo == null && qq.length() > 0)
				|| (userInfo != null && userInfo.qq != null
						&& !userInfo.qq.equals(qq))
				|| (userInfo != null && userInfo.qq == null
						&& qq.length() > 0)) {
			map.put("qq", qq);
		}

		tel = text_tel.getText().toString().trim();
		if ((userInfo == null && tel.length() > 0)
				|| (userInfo != null && userInfo.tel != null
						&& !userInfo.tel.equals(tel))
				|| (userInfo != null && userInfo.tel == null
						&& tel.length() > 0)) {
			map.put("tel", tel);
		}

		// The city is sent only when cid is set and differs from the stored city; without a
		// baseline user it is never sent.
		if ((!TextUtils.isEmpty(cid) && userInfo != null
				&& userInfo.city_id != null && !cid.equals(userInfo.city_id))
				|| (userInfo != null && userInfo.city_id == null
						&& !TextUtils.isEmpty(cid))) {
			map.put("city_id", cid);
		}

		// Credentials are added only after a change is found, so an unchanged form sends no
		// request at all.
		if (!map.isEmpty()) {
			String account = PrefsUtils.getString2(act, "account", "");
			String appkey = PrefsUtils.getString2(act, "appkey", "");
			map.put("userid", account);
			map.put("appkey", appkey);
			SellerApi.editUserInfo(map, new ActionCallback(this) {
				@Override
				public void onSuccess(String response) {
					try {
						Gson gson = new Gson();
						UserResult uResult = gson.fromJson(response,
								UserResult.class);
						if (uResult.success == 0) {
							AppUtils.showToastRes(act, R.string.svae_success);
							// The first element of the response becomes the new baseline, is
							// shown, and is persisted, so later saves diff against the server's
							// copy.
							userInfo = uResult.data.get(0);
							if (userInfo != null) {
								fillUserInfo();
								// 保存信息
								AppUtils.saveUser(act, userInfo);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpRequest request, Exception e) {}
			});
		}
	}

	// 填写用户信息
	private void fillUserInfo() {
		// Every setText below also fires onTextChanged; the flag keeps those calls from revealing
		// the done button.
		issetinfo = true;
		text_company.setText(userInfo.company_name);
		if (!TextUtils.isEmpty(userInfo.realname)) {
			et_name.setText(userInfo.realname);
		} else {
			et_name.setText(userInfo.username);
		}
		text_email.setText(userInfo.email);
		text_mobile.setText(userInfo.mobile);
		text_tel.setText(userInfo.tel);
		text_qq.setText(userInfo.qq);
		text_area.setText(userInfo.province_name + "-" + userInfo.city_name);
		loadAvatar();
		issetinfo = false;
		// A non-empty mobile locks its field. The company field is locked when a company name
		// exists and canEditCompany returns true.
		if (userInfo.mobile != null && !userInfo.mobile.equals("")) {
			text_mobile.setEnabled(false);
		}
		if (userInfo.company_name != null && canEditCompany()) {
			text_company.setEnabled(false);
		}
	}

	private void loadAvatar() {
		// 设置用户头像
		if (!TextUtils.isEmpty(userInfo.avatar)) {
			// The stored avatar is rewritten to http before display, and that changed value is
			// what later saveUser calls persist.
			userInfo.avatar = userInfo.avatar.replace("https:", "http:");
			ImageFetcher.getInstance().display(userInfo.avatar, info_header);
		} else {
			info_header.setImageResource(R.drawable.head);
		}
	}

	// 获取用户信息
	private void fetchUserInfo() {
		String account = PrefsUtils.getString2(act, "account", "");
		String appkey = PrefsUtils.getString2(act, "appkey", "");
		SellerApi.getUserInfo(account, appkey, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					Gson gson = new Gson();
					UserResult uResult = gson.fromJson(response,
							UserResult.class);
					if (uResult.success == 0) {
						userInfo = uResult.data.get(0);
						if (userInfo != null) {
							fillUserInfo();
							// 保存信息
							AppUtils.saveUser(act, userInfo);
							// Besides refreshing the form, the response's referee_key is stored in
							// preferences when present.
							if (!TextUtils.isEmpty(userInfo.referee_key)) {
								PrefsUtils.putString2(act, "referee_key",
										userInfo.referee_key);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpRequest request, Exception e) {}
		});

	}

	private boolean canEditCompany() {
		// A missing preference reads as 2, so an unset status makes this return true. It returns
		// true if any one of the three statuses equals 2.
		int issupplier = PrefsUtils.getInt2(act, "supplier_status", 2);
		if (issupplier == 2
				|| PrefsUtils.getInt2(act, "vip_company_status", 2) == 2
				|| PrefsUtils.getInt2(act, "delivery_status", 2) == 2) {
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		// Runs only after onCreate restored state from a bundle. The flag is cleared so the step
		// runs once per restore.
		if (isSaveInstance) {
			// CROP restarts the crop from the uri field; CROP_PICTURE uploads by the touxiang name
			// set in cropImage.
			switch (curType) {
				case CROP :
					startCrop();
					break;
				case CROP_PICTURE :
					uploadAvatar(touxiang);
					break;
			}
			isSaveInstance = false;
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The image uri is restored only if its file still exists, so startCrop then reports a
			// bad picture instead of cropping a missing file.
			String iurl = savedInstanceState.getString(IMAGEURL);
			if (!TextUtils.isEmpty(iurl)) {
				File file = new File(Uri.parse(iurl).getPath());
				if (file != null && file.exists()) {
					imageUri = Uri.parse(iurl);
				}
			}
			String ftoux = savedInstanceState.getString(FTOUX);
			if (!TextUtils.isEmpty(ftoux)) {
				fToux = new File(ftoux);
			}
			String sftouch = savedInstanceState.getString(MCURRENTFILE);
			if (!TextUtils.isEmpty(sftouch)) {
				mCurrentPhotoFile = new File(sftouch);
			}
			isSaveInstance = true;
		} else {
			isSaveInstance = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-null values are written, so onCreate checks each key for emptiness before
		// restoring it.
		if (imageUri != null) {
			outState.putString(IMAGEURL, imageUri.toString());
		}
		if (fToux != null) {
			outState.putString(FTOUX, fToux.getAbsolutePath());
		}
		if (mCurrentPhotoFile != null) {
			outState.putString(MCURRENTFILE,
					mCurrentPhotoFile.getAbsolutePath());
		}
	}

	private void takePhoto() {
		// Requires mounted external storage. The camera writes to a new file under the "toux"
		// directory, and imageUri records it because the camera result may carry no data.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			String path = AppUtils.getStorageDirectory() + File.separator + "toux";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			mCurrentPhotoFile = new File(file, AppUtils.createImageName());
			Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
			imageUri = Uri.fromFile(mCurrentPhotoFile);
			it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(it, CROP);
		} else {
			Toast.makeText(this.context, "没有sd卡", Toast.LENGTH_SHORT).show();
		}
	}

	private Uri imageUri;
	File mCurrentPhotoFile;
	private Uri uri;
	public static final int REQUESTCODE_CHOOSE_AVATAR = 100;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void pickPhoto() {
		try {
			// Gallery selection also returns under CROP, where the chosen image arrives as
			// data.getData().
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, CROP);
		} catch (Exception e) {
			Toast.makeText(this.context, "错误", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A delivered result clears the flag so onResume does not replay a step that this result
		// is already handling. Only RESULT_OK is handled; cancelled results change nothing.
		isSaveInstance = false;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUESTCODE_CHOOSE_AVATAR :
					if (data != null) {
						uploadAvatar(data.getStringExtra("avatar"));
					}
					break;
				case CROP :
					// 保存头像
					curType = CROP;
					uri = null;
					// A gallery result supplies its own uri. A camera result may carry a null
					// intent or null data, and both fall back to imageUri.
					if (data != null) {
						uri = data.getData();
					} else {
						uri = imageUri;
					}
					if (imageUri != null)
						Logger.error(getClass(), imageUri.toString());
					else
						Logger.error(getClass(), "imageuri is null");
					if (uri == null) {
						uri = imageUri;
					}
					startCrop();
					break;
				case CROP_PICTURE :
					curType = CROP_PICTURE;
					// Only the file name is uploaded, not its path; a null fToux ends in the
					// upload-failure toast.
					uploadAvatar(fToux != null ? fToux.getName() : null);
					break;
			}
		}
	}

	/**
	 * Crops to 300 by 300 pixels and returns under CROP_PICTURE; a null uri stops the flow with a
	 * toast.
	 */
	private void startCrop() {
		if (uri == null) {
			AppUtils.showToastRes(act, R.string.pic_wrong);
			return;
		}
		cropImage(uri, 300, 300, CROP_PICTURE);
	}

	private void uploadAvatar(String fileName) {
		try {
			if (!TextUtils.isEmpty(fileName)) {
				SellerApi.updateAvatar(PrefsUtils.getAccount(act),
						PrefsUtils.getAppKey(act), fileName,
						new RequestTask(act, true, 0, this));
			} else {
				AppUtils.showToastRes(act, R.string.avataruploadfail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String touxiang;

	// 截取图片
	public void cropImage(Uri uri, int outputX, int outputY,
			int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect ratio of 1:1 keeps the avatar square, and return-data false means the image is
		// written to the EXTRA_OUTPUT file instead.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		File path = new File(
				AppUtils.getStorageDirectory() + File.separator + "toux");
		if (!path.exists()) {
			path.mkdirs();
		}
		// Each crop gets a fresh name, kept in touxiang and fToux for the upload,
		// onSaveInstanceState, and the later deletion.
		touxiang = AppUtils.createImageName();
		fToux = new File(MediaFileUtils.getAppDirectory(), touxiang);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// no face detection
		intent.putExtra("return-data", false);
		Uri uritempFile = Uri.fromFile(fToux);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		startActivityForResult(intent, requestCode);
	}

	private void showCityPicker() {
		if (isinit) {
			city_picker_layout.setVisibility(View.VISIBLE);
		} else {
			// The first opening reads the area JSON cached by fetchAreaData. The picker appears
			// only if that cache exists, parses to a non-empty list, a user is loaded and the
			// picker exists; otherwise nothing is shown.
			String cjson = PrefsUtils.getString2(act, "cityjson", null);
			Gson gson = new Gson();
			if (!TextUtils.isEmpty(cjson)) {
				try {
					areaResult = gson.fromJson(cjson, AreaResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (areaResult != null && areaResult.data != null
						&& areaResult.data.length > 0 && !TextUtils.isEmpty(cjson)
						&& userInfo != null) {
					try {
						if (!TextUtils.isEmpty(userInfo.province_id)) {
							// The province index is found by matching userInfo.province_id;
							// without a match, the previous index (0 at first) is kept.
							for (int i = 0; i < areaResult.data.length; i++) {
								if (areaResult.data[i].Province.id
										.equals(userInfo.province_id)) {
									provinceIndex = i;
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						if (!TextUtils.isEmpty(userInfo.city_id)) {
							// The city is searched only within the selected province, and with no
							// break the last matching entry wins.
							for (int i = 0; i < areaResult.data[provinceIndex].City.length; i++) {
								if (areaResult.data[provinceIndex].City[i].id
										.equals(userInfo.city_id)) {
									cityIndex = i;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (picker != null) {
						picker.setData(areaResult.data, provinceIndex, cityIndex);
						isinit = true;
						city_picker_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private void fetchAreaData() {
		// The raw response is cached only when its success code is 0; until then the picker cannot
		// open.
		SellerApi.getAllArea(null, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					Gson gson = new Gson();
					areaResult = gson.fromJson(response, AreaResult.class);
					if (areaResult.success == 0) {
						PrefsUtils.putString2(act, "cityjson", response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpRequest request, Exception e) {}
		});
	}

	@Override
	public void onFirstOption() {
		Logger.info(getClass(), "拍照");
		takePhoto();
	}

	@Override
	public void onSecondOption() {
		Logger.info(getClass(), "相册");
		pickPhoto();
	}

	@Override
	public void onSuccess(String response, int way) {
		if (!TextUtils.isEmpty(response)) {
			Logger.info(getClass(), response);
			Gson gson = new Gson();
			try {
				AvatarResult aResult = gson.fromJson(response,
						AvatarResult.class);
				if (aResult.success == 0) {
					userInfo.avatar = aResult.data.get(0).avatar;
					AppUtils.saveUser(act, userInfo);
					loadAvatar();
				} else {
					AppUtils.showToast(act, aResult.message);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (fToux != null && fToux.exists()) {
				fToux.delete();
			}
		} else {
			AppUtils.showToastRes(act, R.string.avataruploadfail);
		}
	}

	@Override
	public void onProgress(int percent) {}

	@Override
	public void onFailure(HttpRequest request, Exception e) {}
}
