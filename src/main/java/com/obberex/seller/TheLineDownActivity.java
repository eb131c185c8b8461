/*
 * Presents a form for recording an offline warehouse stock entry. The user picks a brand, a
 * product with its grade, and a city from three bottom wheel panels, types an amount, an address
 * and an optional cost price, and attaches up to three photos. initView fetches each picker's
 * data, caches the reply JSON in preferences, and the show methods either reuse that cache or
 * fetch again. Tapping a photo slot sets flag and opens a camera/gallery popup; the result is
 * re-encoded into a new JPEG recorded in file1–file3 for that slot. submitUpload sends fields and
 * existing slot files, and onSuccess clears them and closes the screen when the reply reports
 * success.
 */
package com.obberex.seller;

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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.bean.AreaResult;
import com.obberex.seller.bean.CompanyPicResult;
import com.obberex.seller.bean.ResultKeyValue;
import com.obberex.seller.bean.ResultProduct;
import com.obberex.seller.bean.VipCompanyInfo;
import com.obberex.seller.view.citypicker.ArrayWheelAdapter;
import com.obberex.seller.view.citypicker.CityPicker;
import com.obberex.seller.view.citypicker.ProductPicker;
import com.obberex.seller.view.citypicker.WheelView;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import app.log.Logger;
import task.RequestTask;
import callback.ResponseCallback;
import app.popup.BottomMenuPopup;
import util2.AppUtils;
import util2.ImageUtil;
import util2.KeyboardUtils;
import util2.PrefsUtils;
import util2.ScreenUtil;

/**
 * Acts as the popup's listener for the camera and gallery options and as the request listener that
 * receives the upload reply.
 */
@ContentView(value=R.layout.a_xxbc)
public class TheLineDownActivity extends BaseActivity implements  BottomMenuPopup.ItemListener,RequestTask.ApiListener {
	/** 请求码  增加线下仓单记录 */
    private static final int REQUESTCODE_ADDOFFLINEWAREHOUSERECORD = 1000;
	/**
	 * These keys name Bundle entries written in onSaveInstanceState and read back in onCreate;
	 * clearSavedFiles also uses FILE1–FILE3 as preference keys.
	 */
	private static final String CURRENTPIC ="currentpic";
	private static final String FILE1="file1";
	private static final String FILE2="file2";
	private static final String FILE3="file3";
	private static final String FLAG="flag";
	/**  相册选图的 requestCode */
	private static final int CROP = 2;
	/** 系统拍照的requestCode */
	private static final int CONTENT = 3;
	private FragmentActivity act;
	private int height,width;
	/**
	 * Stays 0 until onActivityResult records CROP or CONTENT; onResume reads it only when
	 * isSaveInstance is true, and 0 replays nothing.
	 */
	private int curType=0;//2:相册  3:拍照
	/**
	 * imageUri is the camera output set by takePhoto; uri is the gallery result used by
	 * handlePickedImage, which falls back to imageUri when the result carries no data.
	 */
	private Uri imageUri,uri;
	@ViewInject
	private TextView ljrz;//立即认证 
	@ViewInject
	private ImageView canku1,canku2,canku3;
	/**
	 * Selects the slot the next processed photo goes into: 4 for canku1/file1, 5 for canku2/file2,
	 * 6 for canku3/file3; any other value, such as the default 0, assigns no slot.
	 */
	private int flag = 0;
	@ViewInject
	private Button btn_upload;
	private BottomMenuPopup popupMenu;
	/**
	 * Set true by onCreate when saved state exists; onResume then redraws the slots once and
	 * resets it.
	 */
	private boolean isSaveInstance = false;// 保存状态
	//////////////选择品种////////////
	@ViewInject
	private TextView tv_lever,tv_brand;//标准等级
	@ViewInject
	private TextView tv_city;//所在城市
	private EditText et_kc,et_lowprice,et_address;//库存数 仓库地址
	@ViewInject
	private TextView tv_cancle,tv_confirm;//地址信息
	@ViewInject
	private TextView brand_cancle,brand_confirm;//品牌信息
	@ViewInject
	private TextView product_cancle,product_confirm;//品种信息
	private TextView tv_title;
	private RelativeLayout rootLayout;// 根目录
	private RelativeLayout city_picker_layout;
	private RelativeLayout brand_picker_layout;
	private RelativeLayout product_picker_layout;
	private CityPicker picker;
	/**
	 * Shared by loadBrandData, showBrandPicker, initBrandPicker and confirmBrand; confirmBrand
	 * indexes data by the wheel position.
	 */
	private ResultKeyValue keyValues=null;//品牌数据
	private boolean isbrandinit=false;
	private WheelView brand_picker;
	/**
	 * -1 means no brand confirmed yet; initBrandPicker turns a negative value into position 0.
	 */
	private int brand_item=-1;
	private String brand_id;
	/**
	 * True once the city picker holds area data, after which showCityPicker only makes the panel
	 * visible.
	 */
	private boolean isinit = false;
	private AreaResult areaResult;// 地址参数数据
	/**
	 * Stay -1 until a city is confirmed; both are clamped to 0 when passed to picker.setData.
	 */
	private int savedProvinceIndex = -1;
	private int savedCityIndex = -1;
	private VipCompanyInfo companyInfo;// 会员信息
	private String cityId;
	private ResultProduct productResult = null;// 品种数据
	private boolean isproductinit = false;// 品种是否初始化
	private ProductPicker product_picker;// 品种选择器
	/**
	 * Unlike the city indexes, these are passed to product_picker.setData unclamped, so -1 reaches
	 * the picker before any confirmation.
	 */
	private int product_item = -1;
	private int product_standard = -1;
	private String product_id;
	private String standard_id;
	private String product_name;
	///////////////照相凭证上传/////////////
	@ViewInject
	private ImageView iv_back;
	private RelativeLayout photoLayout1,photoLayout2,photoLayout3;// 三个照相摄像位置
	@Override
	public void onClick(View v) {
		// Each picker opener hides the other two panels first, so opening one never leaves two
		// panels shown together.
		switch(v.getId()){
		//品牌选择
		case R.id.tv_brand:
			if(city_picker_layout.getVisibility() == View.VISIBLE){
				city_picker_layout.setVisibility(View.GONE);
			}
			if(product_picker_layout.getVisibility() == View.VISIBLE){
				product_picker_layout.setVisibility(View.GONE);
			}
			showBrandPicker();
			hideKeyboard();
			break;
			//选择城市
		case R.id.tv_city:
			if(brand_picker_layout.getVisibility() == View.VISIBLE){
				brand_picker_layout.setVisibility(View.GONE);
			}
			if(product_picker_layout.getVisibility() == View.VISIBLE){
				product_picker_layout.setVisibility(View.GONE);
			}
			showCityPicker();
			hideKeyboard();
			break;
			//取消选择城市
		case R.id.tv_cancle:
			city_picker_layout.setVisibility(View.GONE);
			break;
			//确定所在城市
		case R.id.tv_confirm:
			confirmCity();
			break;
			//取消品牌选择
		case R.id.brand_cancle:
			brand_picker_layout.setVisibility(View.GONE);
			break;
		case R.id.brand_confirm:
			confirmBrand();
			break;
			//品种取消
		case R.id.product_cancle:
			product_picker_layout.setVisibility(View.GONE);
			break;
			//确定品种
		case R.id.product_confirm:
			confirmProduct();
			break;
			//标准等级-选择品种
		case R.id.tv_lever:
			if(city_picker_layout.getVisibility() == View.VISIBLE){
				city_picker_layout.setVisibility(View.GONE);
			}
			if(brand_picker_layout.getVisibility() == View.VISIBLE){
				brand_picker_layout.setVisibility(View.GONE);
			}
			showProductPicker();
			hideKeyboard();
			break;
			//底部三张照片
		case R.id.canku1:
			// flag is set before the popup opens, because the photo chosen later is assigned to a
			// slot by reading it in the result handlers.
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
			//立即认证
		case R.id.ljrz:
			// Submission needs at least one slot file still on disk, then non-blank brand, grade
			// and city labels plus amount and address; cost price may be empty.
			if((file1!=null&&file1.exists())||(file2!=null&&file2.exists())||(file3!=null&&file3.exists())){
				if(tv_brand.getText().toString().trim().length()!=0&&tv_lever.getText().toString().trim().length()!=0&&tv_city.getText().toString().trim().length()!=0&&et_kc.getText().toString().trim().length()!=0&&et_address.getText().toString().trim().length()!=0){
					submitUpload();
				}else{
					AppUtils.showToastRes(act, R.string.del_xx);
				}
			}else {
				AppUtils.showToastRes(act, R.string.upload_canku);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}
	/**隐藏键盘*/
	private void hideKeyboard() {
		// Run for each of the three inputs before a picker panel opens.
		KeyboardUtils.hideSoftInput(et_kc, act);
		KeyboardUtils.hideSoftInput(et_lowprice, act);
		KeyboardUtils.hideSoftInput(et_address, act);
	}
	/**展示地址信息*/
	private void showCityPicker(){
		// The first open reads cached JSON; when none is cached, parsing fails, or data is empty,
		// loadCityData runs instead, which fills the picker but does not show the panel, so it
		// appears on a later tap.
		if(isinit){
			city_picker_layout.setVisibility(View.VISIBLE);
		}
		else{
			String cityjosn = PrefsUtils.getString2(act, "cityjson", null);
			Gson gson = new Gson();
			if(TextUtils.isEmpty(cityjosn)){
				loadCityData();
			}else {
				try {
					areaResult = gson.fromJson(cityjosn, AreaResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(areaResult!=null&&areaResult.data != null && areaResult.data.length > 0){
					// With a null picker nothing is shown and isinit stays false, so the next tap
					// parses the cache again.
					if(picker != null){
						picker.setData(areaResult.data,savedProvinceIndex<0?0:savedProvinceIndex, savedCityIndex<0?0:savedCityIndex);
						isinit = true;
						city_picker_layout.setVisibility(View.VISIBLE);
					}
				}else{
					loadCityData();
				}
			}
		}
	}
	/**显示品牌选择器*/
	private void showBrandPicker(){
		if(isbrandinit){
			brand_picker_layout.setVisibility(View.VISIBLE);
		}
		else{
			String brandjson = PrefsUtils.getString2(act, "brandjson", null);
			Gson gson = new Gson();
			if(TextUtils.isEmpty(brandjson)){
				loadBrandData();
			}else {
				try {
					keyValues = gson.fromJson(brandjson, ResultKeyValue.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(keyValues!=null&&keyValues.data != null && keyValues.data.length > 0){
					if(brand_picker != null){
						initBrandPicker();
						brand_picker_layout.setVisibility(View.VISIBLE);
					}
				}else{
					loadBrandData();
				}
			}
		}
	}
	/**显示品种选择器*/
	private void showProductPicker(){
		if(isproductinit){
			product_picker_layout.setVisibility(View.VISIBLE);
		}
		else{
			String productjosn = PrefsUtils.getString2(act, "productjosn", null);
			Gson gson = new Gson();
			if(TextUtils.isEmpty(productjosn)){
				loadProductData();
			}else {
				try {
					productResult = gson.fromJson(productjosn, ResultProduct.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a null parse triggers a refetch here; a reply with empty data is still
				// handed to the picker.
				if(productResult == null){		
					loadProductData();
				}else {
					if(product_picker != null){
						product_picker.setData(productResult.data , product_item, product_standard);
						isproductinit = true;
						product_picker_layout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	/**确定品牌*/
	private void confirmBrand(){
		// showBrandPicker shows this panel only after initBrandPicker has built the wheel from
		// keyValues.data in array order, so the wheel position is a valid index, e.g. position 2
		// gives data[2].id as brand_id and data[2].name as the label.
		brand_item = brand_picker.getCurrentItem();
		brand_id = keyValues.data[brand_item].id;
		tv_brand.setText(keyValues.data[brand_item].name);
		brand_picker_layout.setVisibility(View.GONE);
	}
	/**确定品种*/
	private void confirmProduct() {
		// The visibility check ignores a confirm while the panel is already hidden; the panel is
		// hidden before the init check, so an unfilled picker just closes without changing the
		// selection.
		if(product_picker_layout.getVisibility() != View.GONE){
			//隐藏品种选择
			product_picker_layout.setVisibility(View.GONE);
			if (product_picker == null || !isproductinit)
				return;

			// The indexes are kept for the next setData; standard_id later becomes
			// product_level_id, and the label reads product name and grade joined by a dash, e.g.
			// "X" and "Y" give "X-Y".
			product_item = product_picker.getProvinceItem();
			product_standard = product_picker.getCityItem();

			product_id = product_picker.getProvinceId();
			product_name = product_picker.getProviceName();
			standard_id = product_picker.getCityId();
			tv_lever.setText(product_picker.getProviceName() + "-"
					+ product_picker.getCityName());
		}
	}
	/**确定地址*/
	private void confirmCity() {
		// Same pattern as confirmProduct: close the panel, then copy the selection only when the
		// picker is filled; cityId is what submitUpload sends as city_id.
		if(city_picker_layout.getVisibility() != View.GONE){
			//隐藏地址选择
			city_picker_layout.setVisibility(View.GONE);
			if(picker == null || !isinit) return;
			savedProvinceIndex = picker.getProvinceItem();
			savedCityIndex = picker.getCityItem();
			cityId = picker.getCityId();
			tv_city.setText(picker.getProviceName()+"-"+picker.getCityName());
		}
	}

	/**
	 * 显示照相摄像框
	 */
	private void showPhotoPopup() {
		// A new popup is built on each tap and anchored to the bottom of view rr; its two options
		// call back onFirstOption and onSecondOption.
		popupMenu = new BottomMenuPopup(act, TheLineDownActivity.this);
		popupMenu.setAnimationStyle(R.style.PopupAnimation);
		popupMenu.showAtLocation((View) findViewById(R.id.rr), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	File fToux = null;
	private void submitUpload() {
		// userid and appkey come from preferences, with an empty string when absent; the ids come
		// from the confirm methods, not from the label text checked in onClick.
		Map<String, String> params = new HashMap<>();
		params.put("userid", PrefsUtils.getString2(act, "account", ""));
		params.put("appkey", PrefsUtils.getString2(act, "appkey", ""));
		params.put("product_level_id", standard_id);
		params.put("amount", et_kc.getText().toString().trim());
		params.put("brand_id", brand_id);
		params.put("city_id", cityId);
		params.put("depot_address", et_address.getText().toString().trim());
		// A blank cost price is left out of the request instead of being sent empty.
		if (et_lowprice.getText().toString().trim().length() != 0)
			params.put("cost_price", et_lowprice.getText().toString().trim());
		// 获取三个照片位的文件
		String _file1 = file1 == null ? null : file1.getAbsolutePath();
		String _file2 = file2 == null ? null : file2.getAbsolutePath();
		String _file3 = file3 == null ? null : file3.getAbsolutePath();
		// 记录所有要上传的文件
		Map<String, File> toUploadFiles = new HashMap<String, File>();
		// Each slot keeps its own index in the key, so a gap stays a gap: with only file2 present,
		// only release_product_report1 is sent.
		if (!TextUtils.isEmpty(_file1)) {
			File file = new File(_file1);
			if (file.exists()) {
				toUploadFiles.put("release_product_report0", file);
			}
		}
		if (!TextUtils.isEmpty(_file2)) {
			File file = new File(_file2);
			if (file.exists()) {
				toUploadFiles.put("release_product_report1", file);
			}
		}
		if (!TextUtils.isEmpty(_file3)) {
			File file = new File(_file3);
			if (file.exists()) {
				toUploadFiles.put("release_product_report2", file);
			}
		}
		// Passing this as listener routes the reply to onSuccess or onFailure with
		// REQUESTCODE_ADDOFFLINEWAREHOUSERECORD.
		RequestTask task = new RequestTask(act, true, REQUESTCODE_ADDOFFLINEWAREHOUSERECORD, this);
		SellerApi.addOfflineWarehouseRecordWithFiles(params, toUploadFiles, task);
	}
	// 上传成功,清空所有的已缓存文件
	private void clearSavedFiles(){
		// 获取保存的文件
		String _file1 = PrefsUtils.getString2(act, FILE1, null);
		String _file2 = PrefsUtils.getString2(act, FILE2, null);
		String _file3 = PrefsUtils.getString2(act, FILE3, null);
		if(!TextUtils.isEmpty(_file1)){
			File file = new File(_file1);
			if(file.exists()){
				file.delete();
			}
			PrefsUtils.putString2(act, FILE1,null);
		}
		if(!TextUtils.isEmpty(_file2)){
			File file = new File(_file2);
			if(file.exists()){
				file.delete();
			}
			PrefsUtils.putString2(act, FILE2,null);
		}
		if(!TextUtils.isEmpty(_file3)){
			File file = new File(_file3);
			if(file.exists()){
				file.delete();
			}
			PrefsUtils.putString2(act, FILE3,null);
		}
	}
	/**
	 * Removes the slot files held in fields. It is called from onDestroy when the screen is left,
	 * so these images do not outlive it.
	 */
	private void deleteTempFiles(){
		// On a successful upload, finish leads here as well, so the slot files in the fields are
		// also removed.
		if(file1!=null&&file1.exists()){
			file1.delete();
		}
		if(file2!=null&&file2.exists()){
			file2.delete();
		}
		if(file3!=null&&file3.exists()){
			file3.delete();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only file paths and the slot flag are saved; onCreate rebuilds the File objects and
		// onResume redraws thumbnails from them.
		super.onSaveInstanceState(outState);
		if (file1 != null)
			outState.putString(FILE1, file1.getAbsolutePath());
		if (file2 != null)
			outState.putString(FILE2, file2.getAbsolutePath());
		if (file3 != null)
			outState.putString(FILE3, file3.getAbsolutePath());
		if (mCurrentPhotoFile != null)
			outState.putString(CURRENTPIC, mCurrentPhotoFile.getAbsolutePath());
		outState.putInt(FLAG, flag);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and later every layout pass pads the root by the status bar height, keeping
		// the content below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int statusBarHeight = AppUtils
									.getStatusBarHeight(act);
							rootLayout.setPadding(0, statusBarHeight, 0, 0);
						}
					});
		}
		// 计算图片宽度
		int photoSize = (ScreenUtil.getScreenWidth(act) - getResources().getDimensionPixelSize(R.dimen.photo_margin_left) * 4) / 3;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoLayout1.getLayoutParams();
		params.width = photoSize;
		params.height = photoSize;

		params = (RelativeLayout.LayoutParams) photoLayout2.getLayoutParams();
		params.width = photoSize;
		params.height = photoSize;

		params = (RelativeLayout.LayoutParams) photoLayout3.getLayoutParams();
		params.width = photoSize;
		params.height = photoSize;
		// File objects are rebuilt even when the file no longer exists; existence is only logged,
		// and later exists() checks skip missing files.
		if (savedInstanceState != null) {
			isSaveInstance = true;
			String _file1 = savedInstanceState.getString(FILE1);
			if (!TextUtils.isEmpty(_file1)) {
				file1 = new File(_file1);
				if (file1 != null && file1.exists()) {
					Logger.info(getClass(), "file1 is " + file1.getAbsolutePath());
				}
			}
			String _file2 = savedInstanceState.getString(FILE2);
			if (!TextUtils.isEmpty(_file2)) {
				file2 = new File(_file2);
				if (file2 != null && file2.exists()) {
					Logger.info(getClass(), "file2 is " + file2.getAbsolutePath());
				}
			}
			String _file3 = savedInstanceState.getString(FILE3);
			if (!TextUtils.isEmpty(_file3)) {
				file3 = new File(_file3);
				if (file3 != null && file3.exists()) {
					Logger.info(getClass(), "file3 is " + file3.getAbsolutePath());
				}
			}
			// A missing FLAG entry yields 0, which assigns no slot.
			flag = savedInstanceState.getInt(FLAG, 0);
			Logger.info(getClass(), "flag is: " + flag);
			String _currentFile = savedInstanceState.getString(CURRENTPIC);
			if (!TextUtils.isEmpty(_currentFile)) {
				mCurrentPhotoFile = new File(_currentFile);
			}
		} else {
			isSaveInstance = false;
		}
	}
	@Override
	public void initView() {
		// The sizing code in onCreate reads act once super.onCreate returns, so act must already
		// be set by then.
		act=this;
		tv_title.setText("库存认证");
		// width and height are later the target size of the slot thumbnails made by
		// ThumbnailUtils.extractThumbnail.
		height=  ScreenUtil.getScreenHeight(act);
		width = ScreenUtil.getScreenWidth(act);
		/**地址*/
		loadCityData();
		// Returning true consumes every touch on the panel, so taps on it do not reach the form
		// underneath.
		city_picker_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		/**品牌*/
		loadBrandData();
		brand_picker_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		/**品种*/
		loadProductData();
		product_picker_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	/**请求品牌*/
	private void loadBrandData(){
		// keyValues is replaced by whatever parses, even when success is non-zero; only replies
		// with success 0 are cached and used to build the wheel, and failures are ignored.
		SellerApi.getBrands(new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				try {
					Gson gson = new Gson();
					keyValues = gson.fromJson(result, ResultKeyValue.class);
					if(keyValues.success == 0){
						PrefsUtils.putString2(act, "brandjson", result);
						if(!isbrandinit && brand_picker != null){
							initBrandPicker();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpRequest request, Exception error) {
			}
		});
	}
	/**初始化品牌信息*/
	private void initBrandPicker() {
		// Names are copied in data order, so a wheel position equals the index confirmBrand reads
		// from keyValues.data.
		String  [] names = new String[keyValues.data.length];
		for(int i= 0;i<keyValues.data.length;i++){
			names[i] = keyValues.data[i].name;
		}
		brand_picker.setAdapter(new ArrayWheelAdapter(names));
		brand_picker.setCurrentItem(brand_item<0?0:brand_item);
		brand_picker.setInterpolator(new AnticipateOvershootInterpolator());
		isbrandinit = true;
	}
	/**请求地址*/
	private void loadCityData(){
		// Stores the parsed reply in areaResult, caches it under "cityjson" when success is 0, and
		// fills the picker once, using the saved indexes clamped to 0.
		SellerApi.getAllArea(null, new ResponseCallback() {

			@Override
			public void onSuccess(String results) {
				try {
					Gson gson = new Gson();
					areaResult = gson.fromJson(results, AreaResult.class);
					if(areaResult.success == 0){
						PrefsUtils.putString2(act, "cityjson", results);
						if(!isinit&&picker != null){
							picker.setData(areaResult.data, savedProvinceIndex<0?0:savedProvinceIndex, savedCityIndex<0?0:savedCityIndex);//加载地址数据
							isinit = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpRequest request, Exception error) {
			}
		});
	}
	/**请求品种*/
	private void loadProductData(){
		// Mirrors loadBrandData: productResult is overwritten by any parsed reply, and only
		// success 0 is cached under "productjosn" and loaded into the picker.
		SellerApi.getProductAndLevels(new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					Gson gson = new Gson();
					productResult = gson.fromJson(result, ResultProduct.class);
					if (productResult.success == 0) {
						PrefsUtils.putString2(act, "productjosn", result);
						if(!isproductinit){
							if(product_picker != null){
								product_picker.setData(productResult.data , product_item, product_standard);//加载品种数据
								isproductinit = true;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}  
			}
			@Override
			public void onFailure(HttpRequest req, Exception error) {
			}
		});
	}
	/** 拍照摄像的回调 */
	@Override
	public void onFirstOption() {
		// Clearing the field first means that if takePhoto cannot create a target file,
		// handleCapturedImage finds null and reports an error instead of reusing an older photo.
		mCurrentPhotoFile = null;
		takePhoto();
	}
	/** 访问相册的回调 */
	@Override
	public void onSecondOption() {
		pickPhoto();
	}
	
	// Camera
	private void takePhoto(){
		// Needs mounted external storage; the camera writes the full image into mCurrentPhotoFile
		// through EXTRA_OUTPUT, and that path is saved under CURRENTPIC so it survives recreation.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String brcDir = AppUtils.getBricDirectory() + File.separator + "toux";
			File brcF = new File(brcDir);
			if(!brcF.exists()){
				brcF.mkdirs();
			}
			mCurrentPhotoFile = new File(brcF,AppUtils.createImageName());		
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			imageUri = Uri.fromFile(mCurrentPhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CONTENT);
		} else {
			Toast.makeText(context, "没有sd卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	// Gallery
	private void pickPhoto() {
		try {
			// Any failure to start the picker is caught and shown as a short toast.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(intent, CROP);
		} catch (Exception e) {
			Toast.makeText(context, "错误", 1).show();
		}
	}
	File mCurrentPhotoFile;
	@Override
	protected void onResume() {
		// After recreation, thumbnails are redrawn from the restored files, then the handler for
		// the last result type runs again.
		if (isSaveInstance) {
			showSavedImages();
			switch (curType) {
			case CROP:
				handlePickedImage();
				break;
			case CONTENT:
				handleCapturedImage();
				break;
			}
			isSaveInstance = false;
		}
		super.onResume();
	}
	/**
	 * 显示存储文件以供查看
	 */
	private void showSavedImages() {
		// Each existing slot file is decoded with sampling bounded by the screen size and shown
		// directly, not as a thumbnail.
		if (file1 != null && file1.exists()) {
			Bitmap m1 = ImageUtil.decodeSampledFile(file1.getAbsolutePath(),
					ScreenUtil.getScreenWidth(act),
					ScreenUtil.getScreenHeight(act));
			canku1.setImageBitmap(m1);
		}
		if (file2 != null && file2.exists()) {
			Bitmap m2 = ImageUtil.decodeSampledFile(file2.getAbsolutePath(),
					ScreenUtil.getScreenWidth(act),
					ScreenUtil.getScreenHeight(act));
			canku2.setImageBitmap(m2);
		}
		if (file3 != null && file3.exists()) {
			Bitmap m3 = ImageUtil.decodeSampledFile(file3.getAbsolutePath(),
					ScreenUtil.getScreenWidth(act),
					ScreenUtil.getScreenHeight(act));
			canku3.setImageBitmap(m3);
		}
	}
	private File file1,file2,file3;
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the slot and its file unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case CROP:
			curType = CROP;
			uri = null;
			// The gallery result URI comes from the intent when present; otherwise, or when it is
			// null, imageUri is used.
			if(data != null){
				uri = data.getData();
			}
			else{
				uri = imageUri;
			}
			if(imageUri != null){
				Logger.error(getClass(), imageUri.toString());
			}else{
				Logger.error(getClass(), "imageuri is null");
			}
			if(uri == null){
				uri = imageUri;
			}
			handlePickedImage();
			System.gc();
			break;
		case CONTENT:
			curType = CONTENT;
			handleCapturedImage();
			break;
		}
	}
	private void handlePickedImage() {
		// Pipeline: resolve a file path, decode sampled to screen size, rotate by EXIF, re-encode
		// as RGB565, save a new JPEG under "company" named by the current millis, and assign it to
		// the slot flag selects; the picked source file is never modified.
		if(uri == null){
			AppUtils.showToastRes(act, R.string.pic_wrong);
			return;
		}
		// When the path query fails, getImagePath returns the URI text, for which the exists()
		// check below fails, so the method returns without a message.
		String imagePath = getImagePath(uri);
		if (imagePath == null) {
			return;
		}
		File f = new File(imagePath);
		if(!f.exists()){
			return;
		}
		Bitmap bitmap = ImageUtil.decodeSampledFile(imagePath, ScreenUtil.getScreenWidth(act), ScreenUtil.getScreenHeight(act));
		// A positive EXIF rotation is applied so the stored copy is upright.
		int digress = ImageUtil.getExifRotation(imagePath);
		if (digress > 0) {
			bitmap = ImageUtil.rotateBitmap(digress, bitmap);
		}
		Bitmap newBank = ImageUtil.recompressRgb565(bitmap);
		String brcDir = AppUtils.getBricDirectory() + File.separator + "company";
		File brcF = new File(brcDir);
		if(!brcF.exists()){
			brcF.mkdirs();
		}
		File brcFile = new File(brcDir, System.currentTimeMillis()+".jpeg");
		// 保存到文件
		ImageUtil.saveJpegToFile(newBank, brcFile);
		Bitmap m = ThumbnailUtils.extractThumbnail(newBank,width,height);
		newBank.recycle();
		// The slot is assigned only when the JPEG was written; flag decides which ImageView and
		// file field receive it.
		if(brcFile.exists()){
			switch (flag) {
			case 4:
				canku1.setImageBitmap(m);
				file1 = brcFile;
				break;
			case 5:
				canku2.setImageBitmap(m);
				file2 = brcFile;
				break;
			case 6:
				canku3.setImageBitmap(m);
				file3 = brcFile;
				break;
			}
		}
	}
	private void handleCapturedImage() {
		// Same pipeline as handlePickedImage, with the camera output file as the source; a null or
		// missing file shows pic_wrong and changes nothing.
		if(mCurrentPhotoFile == null || !mCurrentPhotoFile.exists()){
			AppUtils.showToastRes(act, R.string.pic_wrong);
			return;
		}
		Bitmap bitmap = ImageUtil.decodeSampledFile(mCurrentPhotoFile.getAbsolutePath(), ScreenUtil.getScreenWidth(act), ScreenUtil.getScreenHeight(act));
		int digress = ImageUtil.getExifRotation(mCurrentPhotoFile.getAbsolutePath());
		if (digress > 0) {
			bitmap = ImageUtil.rotateBitmap(digress, bitmap);
		}
		Bitmap newBank = ImageUtil.recompressRgb565(bitmap);
		String brcDir = AppUtils.getBricDirectory() + File.separator + "company";
		File brcF = new File(brcDir);
		if(!brcF.exists()){
			brcF.mkdirs();
		}
		File brcFile = new File(brcDir,System.currentTimeMillis()+".jpeg");
		ImageUtil.saveJpegToFile(newBank, brcFile);
		Bitmap m = ThumbnailUtils.extractThumbnail(newBank, width, height);
		newBank.recycle();
		if(brcFile.exists()){
			switch (flag) {
			case 4:
				canku1.setImageBitmap(m);
				file1 = brcFile;
				break;
			case 5:
				canku2.setImageBitmap(m);
				file2 = brcFile;
				break;
			case 6:
				canku3.setImageBitmap(m);
				file3 = brcFile;
				break;
			}
		}
	}
	/**
	 * Looks up the DATA column of the given URI and returns the first row's path; any exception
	 * makes it return the URI string instead.
	 */
	protected String getImagePath(Uri contentUri) {
		try {
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contentUri,new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			return contentUri.toString();
		}
	}
	@Override
	public void onBackPressed() {
		// Back first closes whichever picker panel is open; the screen is left only when none is
		// visible.
		if(city_picker_layout.getVisibility() == View.VISIBLE){
			city_picker_layout.setVisibility(View.GONE);
		}
		else if(brand_picker_layout.getVisibility() == View.VISIBLE){
			brand_picker_layout.setVisibility(View.GONE);
		}
		else if(product_picker_layout.getVisibility() == View.VISIBLE){
			product_picker_layout.setVisibility(View.GONE);
		}
		else{
			super.onBackPressed();
		}
	}
	@Override
	protected void onDestroy() {
		// isFinishing separates leaving the screen from recreation, so slot files survive a
		// configuration change and can be restored.
		if (isFinishing()) {
			deleteTempFiles();
		}
		super.onDestroy();
	}
	@Override
	public void onSuccess(String data, int requestCode) {
		switch (requestCode) {
        case REQUESTCODE_ADDOFFLINEWAREHOUSERECORD:
    		try {
    			if (!TextUtils.isEmpty(data)) {
					CompanyPicResult result = new Gson().fromJson(data, CompanyPicResult.class);
					AppUtils.showToast(act, result.message);
					if (result.success == 0) {
						clearSavedFiles();
						finish();
					}
		        	if(fToux!=null&&fToux.exists()){
						fToux.delete();
					}
				} else {
					AppUtils.showToastRes(act, R.string.certificateloadfail);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
            break;
        default:
            break;
        }
	}
	@Override
	public void onProgress(int progress) {
		
	}
	@Override
	public void onFailure(HttpRequest req, Exception error) {
		AppUtils.showToast(act, "网络错误");
	}
}
