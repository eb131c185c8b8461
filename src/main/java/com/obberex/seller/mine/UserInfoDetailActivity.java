/*
 * Shows and edits the signed-in seller's profile (name, email, mobile, province-city, avatar) and
 * handles logout. onClick sends each tap to a child screen started for a result, to the city
 * picker overlay, or to the avatar dialog. onActivityResult then either updates a text field or
 * moves the avatar flow on: camera or gallery image under CROP, then the crop screen writing into
 * fToux under CROP_PICTURE, then uploadAvatar, whose reply arrives in onAvatarUploaded. initView
 * fetches the area list and caches it in prefs as "cityjson", which showCityPicker later parses.
 * imageUri, fToux and mCurrentPhotoFile are saved and restored across recreation so onResume can
 * repeat a pending crop or upload.
 */
package com.obberex.seller.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import image.ImageFetcher;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.AreaResult;
import com.obberex.seller.bean.AvatarResult;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.bean.User;
import com.obberex.seller.fragment.MineFragment;
import com.obberex.seller.view.AvatarChooseDialog;
import com.obberex.seller.view.citypicker.CityPicker;
import com.google.gson.Gson;

import api.SellerApi;

import app.log.Logger;

import http.HttpRequest;

import java.io.File;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;
import task.RequestTask;
import callback.ResponseCallback;

import util2.AppSettings;
import util2.AppUtils;
import util2.MediaFileUtils;
import util2.PrefsUtils;
import util2.ScreenUtil;
import util2.ToastUtils;

/**
 * Implements RequestTask.ApiListener so the request built in uploadAvatar reports back through
 * onUploadProgress, onUploadError and onAvatarUploaded on this activity.
 */
@ContentView(value=R.layout.activity_userinfo_detail)
public class UserInfoDetailActivity extends BaseActivity implements RequestTask.ApiListener {
	/*
	 * 个人资料修改
	 * */
	//请求码定义 	
	private static final int REQUEST_CODE_NAME = 2000 ;
	private static final int REQUEST_CODE_EMAIL = 1000 ; 
	public static final int REQUESTCODE_CHOOSE_AVATAR = 100;
	/**
	 * Set to this in initView and used as the context for prefs, toasts and the avatar dialog's
	 * intent.
	 */
	private FragmentActivity act ;
	@ViewInject
	private Button btn_change;
	@ViewInject
	private Button btn_logout;
	@ViewInject
	private ImageView iv_back ;		// 返回键
	private TextView tv_title ;		//标题
	private RelativeLayout rootView ;
	private CityPicker picker ;		//城市选择器
	//修改名称
	@ViewInject
	private RelativeLayout rl_name ; 
	@ViewInject
	private RelativeLayout rl_email ; 
	@ViewInject
	private RelativeLayout rl_manager_addr;
	@ViewInject
	private RelativeLayout tv_pass;

	private TextView text_email; 
	private TextView text_name;
	private TextView text_mobile;
	@ViewInject
	private TextView text_area;
	@ViewInject 
	private ImageView info_header;
	private User userInfo;
	//选中的省
	private int provinceIndex=0;
	//选中的市
	private int cityIndex=0; 
	//省id，市id
	private String pid,cityId;
	@ViewInject
	private TextView tv_cancle;
	@ViewInject
	private Button xiugai_gj ;
	@ViewInject
	private RelativeLayout xiugai_mima ;
	@ViewInject
	private TextView tv_confirm;
	private RelativeLayout city_picker_layout;
	private AreaResult areaResult;

	private Uri uri;
	private Uri imageUri;
	private AvatarChooseDialog dialog;
	public static final String EXTRA_IMAGE = "extra_image";
	private static final String MCURRENTFILE = "mCurrentPhotoFile";
	private static final String IMAGEURL = "imageurl"; 
	private static final String FTOUX = "ftoux";
	/**
	 * True only when onCreate received a saved bundle. onActivityResult clears it, and onResume
	 * clears it after acting on it.
	 */
	private boolean isSaveInstance = false; 
	/**
	 * Crop output file and its generated name, both set in startCrop. touxiang is what the
	 * CROP_PICTURE path passes to uploadAvatar.
	 */
	File fToux = null;
	String touxiang;
	private static final int CROP = 2;
	private static final int CROP_PICTURE = 3; 
	private String url3 = "api4_users/updateAvatar";
	/**
	 * Last result step handled, CROP or CROP_PICTURE; onResume uses it to choose which step to
	 * repeat after recreation.
	 */
	private int curType = 0 ;
	File mCurrentPhotoFile;
	private String url4 = "api4_areas/getAllArea";
	/**
	 * Becomes true once the picker has been filled from cached area data. After that,
	 * showCityPicker only shows the overlay and applyPickedCity reads the picker.
	 */
	private boolean isinit=false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			Intent intent = new Intent(this,ModifyUserNameActivity.class);
			startActivityForResult(intent,REQUEST_CODE_NAME);
			break;
		case R.id.rl_email:
			//修改邮箱
			Intent intent1 = new Intent(this,ModifyEmailActivity.class);
			startActivityForResult(intent1,REQUEST_CODE_EMAIL);
			break;

		case R.id.rl_manager_addr:

			startActivity(new Intent(this,AddressManagerActivity.class));
			break;

		case R.id.tv_pass:  //修改密码
			Intent intent22 = new Intent(this,ModifyPasswordActivity.class);
			startActivity(intent22);
			break;
		case R.id.xiugai_gj:
			xiugai_mima.setVisibility(View.GONE); 

			break;
		case R.id.iv_back:
			finish();   //结束本页面
			break;
		case R.id.info_header:

			// All three choices start their flow first and then dismiss the dialog. The built-in
			// choice returns a path in the extra "avatar" under REQUESTCODE_CHOOSE_AVATAR.
			dialog = new AvatarChooseDialog(this, new AvatarChooseDialog.AvatarChooseListener(){

				@Override
				public void onSystemChosen() {
					Intent intent = new Intent(act,SelectAvatarActivity.class);
					startActivityForResult(intent, REQUESTCODE_CHOOSE_AVATAR);
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
				}

				@Override
				public void onGalleryChosen() { 
					pickFromGallery();
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
				}

				@Override
				public void onCameraChosen() {
					takePhoto();
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
				} 

			});
			//获取当前屏幕的宽度
			int widthPixels = ScreenUtil.getScreenWidth(this);	 
			//设置 diallog的宽度
			dialog.showWithWidth(widthPixels);	
			break;  
		case R.id.tv_confirm:
			// Order matters: applyPickedCity copies the picked ids into pid/cityId and hides the
			// picker, and then saveCityIfChanged compares cityId with the stored user.
			applyPickedCity();
			saveCityIfChanged();
			break;		 

		case R.id.tv_cancle:
			city_picker_layout.setVisibility(View.GONE);
			break;
		case R.id.text_area:
			showCityPicker();	
			break; 
		case R.id.btn_logout:  //退出
			// Logging out clears the stored credentials and cached user, and resets the three
			// status flags to 1. RESULT_CODE_LOGOUT lets the caller react to the logout.
			PrefsUtils.putString2(act, "account", null);
			PrefsUtils.putString2(act, "password", null);
			PrefsUtils.putString2(act, "appkey", null);
			PrefsUtils.putString2(act, "userinfo", null);
			PrefsUtils.putInt2(act, "supplier_status", 1);
			PrefsUtils.putInt2(act, "vip_company_status", 1);
			PrefsUtils.putInt2(act, "delivery_status", 1);
			setResult(MineFragment.RESULT_CODE_LOGOUT);
			finish(); 
			break; 
		default:
			break;	
		}
	}
	/**
	 * Acts only while the overlay is visible: it hides the overlay and, if the picker is
	 * initialised, copies the selection into the indices and ids and shows "Province-City". When
	 * saveCityIfChanged's success callback calls this again, the overlay is already gone, so that
	 * second call changes nothing.
	 */
	private void applyPickedCity(){
		if(city_picker_layout.getVisibility()!=View.GONE){
			city_picker_layout.setVisibility(View.GONE) ; 
			if(picker!=null&&isinit){
				provinceIndex = picker.getProvinceItem();				
				cityIndex = picker.getCityItem(); 				
				pid = picker.getProvinceId();
				cityId = picker.getCityId();
				text_area.setText(picker.getProviceName()+"-"+picker.getCityName());

			}       
		} 
	} 
	@Override
	public void initView() {
		act = this;
		tv_title.setText("个人资料");
		super.applyStatusBarPadding(this, rootView);
		userInfo =  AppUtils.getUser(act);
		if(userInfo!=null){			
			showUserInfo();	 
		} 
		loadAreaList();  // 数据源加载
		// Returning true consumes every touch on the overlay, so taps never reach the views behind
		// it.
		city_picker_layout.setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) { 
				return true;
			}
		});
	}
	private void saveCityIfChanged() { 
		// Sends only when a city id was picked and userInfo exists, and the stored city_id is
		// either different or null. Example: stored "12" and picked "12" sends nothing; stored
		// null and picked "12" sends the update.
		if((!TextUtils.isEmpty(cityId)&&userInfo!=null&&userInfo.city_id!=null&&!cityId.equals(userInfo.city_id))||(userInfo!=null&&userInfo.city_id==null&&!TextUtils.isEmpty(cityId))){
			SellerApi.editUserCity(
					AppSettings.getAccount(this),
					AppSettings.getAppKey(this), 
					cityId, new ActionCallback(UserInfoDetailActivity.this) {

						@Override
						public void onError(HttpRequest httpRequest, Exception e) {
							e.printStackTrace();
						}

						@Override
						public void onResponse(String responseInfo) {
							Gson gson = new Gson();
							SuccessMessageEntity main = gson.fromJson(responseInfo, SuccessMessageEntity.class);
							// success == 0 means the call succeeded; loadAreaList and
							// onAvatarUploaded test the same way.
							if(main.success == 0){
								applyPickedCity();
							}else{
								ToastUtils.showMessageToast(act, "更新地址失败");
							}
						}
					});
		}
	}

	private void showUserInfo() { 
		// realname is shown when present, otherwise username, which also fills the mobile field.
		if(!TextUtils.isEmpty(userInfo.realname)){
			text_name.setText(userInfo.realname);
		}else{
			text_name.setText(userInfo.username);
		}
		text_email.setText(userInfo.email);
		text_mobile.setText(userInfo.username);
		text_mobile.setTextColor(getResources().getColor(R.color.brack));
		// A null province or city name is concatenated as the text "null".
		text_area.setText(userInfo.province_name + "-" + userInfo.city_name);
		loadAvatar();
	}
	//加载头像
	private void loadAvatar(){
		if(!TextUtils.isEmpty(userInfo.avatar)){
			// Every "https:" in the URL becomes "http:", and the rewritten URL is stored back into
			// userInfo.avatar before it is displayed.
			userInfo.avatar = userInfo.avatar.replace("https:", "http:");
			ImageFetcher.getInstance().display(userInfo.avatar, info_header);
		}else{
			info_header.setImageResource(R.drawable.head);	
		}		
	}
	@Override
	public void onResume() {
		// 页面重建后继续未完成的裁剪或上传
		if(isSaveInstance){
			switch (curType) {
			case CROP:
				startCropFromUri();
				break;
			case CROP_PICTURE:
				uploadAvatar(touxiang);
				break;
			default:
				break;
			}
			isSaveInstance=false;
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// imageUri is restored only if the file at its path still exists. touxiang is rebuilt from
		// fToux's file name.
		if(savedInstanceState!=null){
			String urip = savedInstanceState.getString(IMAGEURL);
			if(!TextUtils.isEmpty(urip)){
				File f = new File(Uri.parse(urip).getPath());
				if(f!=null&&f.exists()){
					imageUri = Uri.parse(urip);
				}
			}
			String fpath = savedInstanceState.getString(FTOUX);
			if(!TextUtils.isEmpty(fpath)){
				fToux = new File(fpath);
				touxiang = fToux.getName();
			}
			String filepath = savedInstanceState.getString(MCURRENTFILE);
			if(!TextUtils.isEmpty(filepath)){
				mCurrentPhotoFile = new File(filepath);
			}
			isSaveInstance = true;
		}else{
			isSaveInstance = false;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-null values are written, so missing keys read back as null and the isEmpty
		// checks in onCreate skip them.
		if(imageUri!=null){
			outState.putString(IMAGEURL, imageUri.toString());
		}
		if(fToux!=null){
			outState.putString(FTOUX, fToux.getAbsolutePath());
		}
		if(mCurrentPhotoFile!=null)
			outState.putString(MCURRENTFILE, mCurrentPhotoFile.getAbsolutePath());
	}
	/**
	 * Needs mounted external storage. The photo file is created under a "toux" directory, and its
	 * URI goes to the camera as EXTRA_OUTPUT so the picture is written there.
	 */
	private void takePhoto() { 
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {


			String dirs = AppUtils.getBricDirectory() + File.separator + "toux";
			File dir = new File(dirs);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mCurrentPhotoFile = new File(dir, AppUtils.createImageName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageUri = Uri.fromFile(mCurrentPhotoFile); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CROP);
		} else {
			Toast.makeText(context, "没有sd卡", Toast.LENGTH_SHORT).show();
		} 
	}
	private void pickFromGallery() { 
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// The gallery uses the same CROP code as the camera, so both results go through one
			// branch, where data.getData() gives the picked image.
			startActivityForResult(intent, CROP);
		} catch (Exception e) {
			Toast.makeText(context, "错误", Toast.LENGTH_LONG).show();
		}
	}
	@SuppressLint("HandlerLeak") 
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		isSaveInstance = false;
		// Cancelled or failed results are ignored entirely.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case CROP:
				curType = CROP;
				uri = null;
				// Camera apps given EXTRA_OUTPUT often return no data intent, so the URI saved in
				// takePhoto is used instead.
				if(data!=null){
					uri = data.getData();
				}else{
					uri = imageUri;
				}
				if(imageUri!=null){
					Logger.error(getClass(), imageUri.toString());
				}else{
					Logger.error(getClass(), "imageuri is null");
				}
				// Also covers a data intent whose getData() is null.
				if(uri ==null){
					uri = imageUri;
				}
				startCropFromUri();
				break;
			case CROP_PICTURE:
				curType = CROP_PICTURE;
				uploadAvatar(touxiang);
				break; 
			case REQUESTCODE_CHOOSE_AVATAR:
				if(data!=null){
					String f = data.getStringExtra("avatar");
					uploadAvatar(f);
				}
				break; 
			case REQUEST_CODE_EMAIL:
				if(data !=null){
					String email = data.getStringExtra("extra_email");
					text_email.setText(email);
				}
				break;
			case REQUEST_CODE_NAME:		
				if(data!=null){

					String name = data.getStringExtra("extra_name");
					text_name.setText(name);

				}
				break;
			default:
				break;
			}
		}
	} 
	private void startCropFromUri() { 
		if(uri==null){
			AppUtils.showToastRes(act, R.string.pic_wrong);
		}else{
			// Requests a 300x300 square crop, whose result comes back under CROP_PICTURE.
			startCrop(uri, 300, 300, CROP_PICTURE);
		}
	}  
	/**上传头像*/
	private void uploadAvatar(String filePath){
		try{
			if(TextUtils.isEmpty(filePath)){
				AppUtils.showToastRes(act, R.string.avataruploadfail);
			}else{
				SellerApi.updateAvatar(
						PrefsUtils.getAccount(act), 
						PrefsUtils.getAppKey(act), 
						filePath, 
						new RequestTask(act, true, 0, this)
				);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void startCrop(Uri uri,int outputX,int outputY,int requestCode){ 
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		String dirs = AppUtils.getBricDirectory() + File.separator + "toux";
		File dir = new File(dirs);
		if (!dir.exists()){
			dir.mkdirs(); 
		}
		// A fresh output name is generated for each crop. fToux is set before launching so
		// onSaveInstanceState can keep it if the activity is recreated meanwhile.
		touxiang = AppUtils.createImageName() ;
		fToux = new File(MediaFileUtils.getAppDirectory(), touxiang );
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY); 
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		// With return-data false, the cropped image is written to the EXTRA_OUTPUT file instead of
		// being returned in the result intent.
		intent.putExtra("return-data", false); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fToux));
		startActivityForResult(intent, requestCode);
	}
	/**显示城市选择器
	 * 省市选择
	 * */
	private void showCityPicker(){
		if(isinit){
			city_picker_layout.setVisibility(View.VISIBLE);
		}else{
			// The first open parses the cached "cityjson". If the cache is empty or has no data,
			// nothing is shown and isinit stays false, so a later tap tries again once
			// loadAreaList has cached it.
			String str = PrefsUtils.getString2(act, "cityjson", null);
			Gson gson = new Gson();
			if(!TextUtils.isEmpty(str)){ 
				try{
					areaResult = gson.fromJson(
							str, AreaResult.class);
				}catch(Exception e){
					e.printStackTrace();
				}	
				if(areaResult!=null&&areaResult.data!=null&&areaResult.data.length>0&&!TextUtils.isEmpty(str)&&userInfo!=null){
					try{
						if(!TextUtils.isEmpty(userInfo.province_id)){
							for(int i=0;i<areaResult.data.length;i++){
								// The province search stops at its first match, but the city loop
								// has no break, so the last matching city wins. Each search has
								// its own try, so a failed province search leaves provinceIndex at
								// 0 and the city search still runs against it.
								if(areaResult.data[i].Province.id.equals(userInfo.province_id)){
									provinceIndex=i;
									break;
								}
							} 
						}     
					}catch(Exception e){
						e.printStackTrace();
					} 
					try{
						if(!TextUtils.isEmpty(userInfo.city_id)){
							for(int i=0;i<areaResult.data[provinceIndex].City.length;i++){
								if(areaResult.data[provinceIndex].City[i].id.equals(userInfo.city_id)){
									cityIndex=i;
								}
							}
						}   
					}catch(Exception e){
						e.printStackTrace();
					}		
					// isinit is set only if the picker exists, so without a picker the overlay
					// never opens.
					if(picker!=null){
						picker.setData(areaResult.data,provinceIndex,cityIndex);
						isinit =  true;
						city_picker_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 数据源加载
	 * */
	private void loadAreaList(){
		SellerApi.getAllAreaAll(new ResponseCallback() {
			@Override
			public void onResponse(String response) {
				try{
					Gson gson = new Gson();				
					areaResult = gson.fromJson(response, AreaResult.class);
					// The raw response is cached only on success. The parsed result also replaces
					// areaResult, which showCityPicker may parse again later.
					if(areaResult.success == 0){
						PrefsUtils.putString2(act, "cityjson", response);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onError(HttpRequest httpRequest, Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Progress and error callbacks are empty, so a failed upload shows no message from this
	 * activity.
	 */
	@Override
	public void onUploadProgress(int progress) {
		
	}
	@Override
	public void onUploadError(HttpRequest httpRequest, Exception e) {
		
	}
	@Override
	public void onAvatarUploaded(String respone, int uploadType) {
		// On success the first data entry's avatar URL is saved with the user and displayed. The
		// crop file is deleted after any non-empty reply, whether parsing succeeded or not. An
		// empty reply shows the upload-failed toast.
		if(!TextUtils.isEmpty(respone)){
			Logger.info(getClass(), respone);
			Gson gson = new Gson();
			try{
				AvatarResult result = gson.fromJson(respone,AvatarResult.class);
				if(result.success==0){
					userInfo.avatar = result.data.get(0).avatar;
					AppUtils.saveUser(act, userInfo);
					loadAvatar();
				}else{
					AppUtils.showToast(act, result.message);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if(fToux!=null&&fToux.exists()){
				fToux.delete();
			}
		}else{
			AppUtils.showToastRes(act, R.string.avataruploadfail);
		}
	}
}
