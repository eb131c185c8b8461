/*
 * Sign-in feed screen. A header shows the user's avatar, name and current address, and below it is
 * a paged list of sign-in posts with two tabs. Pull-to-refresh reloads page 1, and load-more
 * requests the next page. Both go through loadSignList, which appends the parsed rows to mList. A
 * Baidu LocationClient keeps updating the address in the header. The camera button opens a picker.
 * The album or a camera shot adds paths to the static mOption, which is then passed to the album
 * or publish screens.
 */
package com.obberex.seller.mine.sign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.User;
import com.obberex.seller.mine.sign.album.SelectImageActivity;
import com.obberex.seller.mine.sign.album.SelectOption;
import com.obberex.seller.view.CircleImageView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;
import util2.AppSettings;
import util2.AppUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

@ContentView(R.layout.activity_sign_in)
public class SignInActivity extends BaseActivity {
    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private ImageView iv_camera;


    /**
     * Holds the rows of every loaded page. Each reset to page 1 clears it first, so pages are not
     * appended twice.
     */
    private List<SignInListEntity.SignInfo> mList = new ArrayList<SignInListEntity.SignInfo>();
    private SignListAdapter mAdapter = new SignListAdapter(this);
    private MyRefreshLayout myRefreshLayout;
    private ListView listview;
    /**
     * Page numbers start at 1. mType is sent as text: 2 is the sign-circle tab and 1 is the
     * my-sign-circle tab.
     */
    private int mPageNum = 1;
    private int mType = 2;

    /**
     * Rows requested per page.
     */
    private static final int PAGE_LENGTH = 7;

    private TextView tv_sign_circle = null;
    private TextView tv_my_sign_circle = null;
    private TextView tv_name = null;
    private TextView tv_address = null;
    private CircleImageView civ_avatar = null;
    private RelativeLayout rl_outer;

    public LocationClient mLocationClient = null;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
    /**
     * Set in takePhoto and read in onActivityResult to know where the camera wrote the picture.
     */
    private File mCameraFile = null;
    private static final int CROP = 2;
    /**
     * Static and rebuilt in initView. It is shared with SelectImageActivity and
     * PublishPictureActivity, and camera shots are added to its selected list.
     */
    private static SelectOption mOption;

    public BDLocationListener myListener = new LocationReceiver();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_camera:
                PhotoPickerDialog dialog = new PhotoPickerDialog(getApplicationContext(), new PhotoPickerDialog.PhotoPickerListener() {
                    @Override
                    public void onNotOpen() {
                        Toast.makeText(SignInActivity.this, "功能暂未开放！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCamera() {
                        takePhoto();
                    }

                    @Override
                    public void onAlbum() {
                        SelectImageActivity.start(SignInActivity.this, mOption);
                    }
                });
                dialog.show(rl_outer);
                break;
            case R.id.btn_mine_sign:
                startActivity(new Intent(this, PublishTextActivity.class));
                break;
            // Switching tabs sets the type, returns to page 1, empties the rows and reloads.
            case R.id.tv_sign_circle:
                tv_sign_circle.setBackgroundResource(R.color.sign_selected);
                tv_my_sign_circle.setBackgroundResource(R.color.sign_unselected);
                mType = 2;
                mPageNum = 1;
                mList.clear();
                loadSignList();
                break;
            case R.id.tv_my_sign_circle:
                tv_sign_circle.setBackgroundResource(R.color.sign_unselected);
                tv_my_sign_circle.setBackgroundResource(R.color.sign_selected);
                mType = 1;
                mPageNum = 1;
                mList.clear();
                mAdapter.clear();
                loadSignList();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a time-named JPEG file in FileStorage's directory. EXTRA_OUTPUT asks the camera to
     * write the full picture there instead of returning data. The intent is started only if some
     * activity can handle it.
     */
    private void takePhoto() {
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // 创建文件来缓存拍照获得的图片
            mCameraFile = new File(FileStorage.getDirectory(),
                    System.currentTimeMillis() + ".jpeg");
            // 打开相机提取拍照图片
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            Toast.makeText(this, "设备没有相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture counts. The file's path is appended to the selection and the
        // publish screen opens with it.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            if (mCameraFile != null) {
                mOption.getSelected().add(mCameraFile.getAbsolutePath());
                PublishPictureActivity.start(this, mOption);
            }
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this,rl_outer);
        // Album picking is capped at 9 images and starts with an empty selection.
        mOption = new SelectOption.Builder()
                .setMaxCount(9)
                .setSelected(new ArrayList<String>())
                .build();

        myRefreshLayout.setColorSchemeResources(R.color.app_main_color);
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 800 ms page 1 is reloaded and the spinner is stopped right after the
                // request is issued.
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mList.clear();
                        mPageNum = 1;
                        loadSignList();
                        myRefreshLayout.setRefreshing(false);
                    }
                }, 800);
            }
        });

        myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // After 800 ms the page number goes up and the next page is requested. Its rows
                // are appended to mList.
                myRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myRefreshLayout.setLoading(false);
                        mPageNum++;
                        loadSignList();
                    }
                }, 800);
            }
        });

        // The header must be added before the list's adapter is set, which initHeader does, and
        // before the first load.
        initHeader();
        loadSignList();
        // Options are set before start. With a scan span of 1000 ms, LocationReceiver is called
        // repeatedly while the screen is open.
        mLocationClient = new LocationClient(getApplicationContext());
        // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        // 注册监听函数

        initLocationOption();
        mLocationClient.start();
    }

    private void initHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_header_singin, null);
        Button btnMineSign = (Button) headerView.findViewById(R.id.btn_mine_sign);
        btnMineSign.setOnClickListener(this);
        tv_sign_circle = (TextView) headerView.findViewById(R.id.tv_sign_circle);
        tv_sign_circle.setOnClickListener(this);
        tv_my_sign_circle = (TextView) headerView.findViewById(R.id.tv_my_sign_circle);
        tv_my_sign_circle.setOnClickListener(this);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_address = (TextView) headerView.findViewById(R.id.tv_address);
        civ_avatar = (CircleImageView) headerView.findViewById(R.id.civ_avatar);
        User user = AppUtils.getUser(context);
        // Every "https" in the avatar URL is replaced with "http" before loading.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(user.avatar.replace("https", "http"), civ_avatar);
        tv_name.setText(user.realname);
        listview.addHeaderView(headerView);
        listview.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity is torn down.
        mLocationClient.stop();
        super.onDestroy();
    }

    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setScanSpan(1000);//设置发起定位请求的间隔，单位毫秒
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置stop的时候是否杀死定位进程
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//不接受gps仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * Sends account, app key, tab type, page size and page number. The JSON reply is parsed with
     * Gson into SignInListEntity, and the adapter is given the whole accumulated mList.
     */
    private void loadSignList() {
        api.SellerApi.listUserSignIn(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this),
                mType + "", PAGE_LENGTH, mPageNum, new callback.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("xxx", ">>>>>>>>>>>>>>>response" + response);
                        try {
                            Gson gson = new Gson();
                            SignInListEntity bean = gson.fromJson(response, SignInListEntity.class);
                            SignInListEntity.SignRow[][] data = bean.data;
                            // Empty or missing data only refreshes the adapter. mList and mPageNum
                            // stay as they are, so a load-more past the end keeps the higher page
                            // number.
                            if (data == null || data.length == 0) {
                                mAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                // Only the first inner array of data is read; each row contributes
                                // its UserSign. A parse error is printed and shown, and leaves
                                // the list unchanged.
                                for (int i = 0; i < data[0].length; i++) {
                                    SignInListEntity.SignInfo sign = data[0][i].UserSign;
                                    mList.add(sign);
                                }
                                mAdapter.setData(mList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessageToast(SignInActivity.this.context, "数据解析失败！");
                        }
                    }

                    @Override
                    public void onFailure(http.HttpRequest request, Exception e) {
                        // On a network failure a toast is shown and the list is left unchanged.
                        ToastUtils.showMessageToast(SignInActivity.this.context, "网络请求失败！");
                    }
                });
    }

    /**
     * Builds the address from province, city, district and street, shows it in the header and
     * saves it with AppSettings.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Address address = location.getAddress();
            // String concatenation turns a null part into the text "null", so the result is empty
            // only when all four parts are empty strings.
            String fullAddress = address.province + address.city + address.district + address.street;
            if (!TextUtils.isEmpty(fullAddress)) {
                tv_address.setText(fullAddress);
                AppSettings.setLocationSign(context, fullAddress);
            }
        }

    }


}
