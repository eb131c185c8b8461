/*
 * Lets the buyer attach up to three photos of a payment voucher to an order, and shows the ones
 * already on the server. initView reads the amount, order id and caller type from the extras and
 * sets up the views and listeners; onResume then calls loadVouchers each time the screen returns
 * to the front. A photo taken with the camera or picked from the gallery arrives in
 * onActivityResult. uploadImage shrinks it into the app directory and sends it with
 * uploadOrderVoucher, and a successful upload calls loadVouchers again. That reply switches
 * between the upload button and the image row and fills the row through showVoucherImages. fileUri
 * is the camera target shared between onFirstOption and onActivityResult, and the saved instance
 * state keeps it across recreation.
 */
package com.obberex.seller.home.purchase;

import app.popup.BottomMenuPopup;
import app.popup.TelPopup;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.OrderVoucherObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util2.MediaFileUtils;
import util2.ImageUtil;
import util2.PrefsUtils;
import util2.ToastUtils;

import inject.ContentView;

import task.RequestTask;

import api.SellerApi;

@ContentView(R.layout.activity_offline_order_pay)
public class OrderPayVoucherActivity extends BaseActivity implements BottomMenuPopup.ItemListener, View.OnClickListener, RequestTask.ApiListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_order_money;  //订单总金额
    private TextView tv_tip;//顶部描述
    private TextView tv_call;
    private LinearLayout ll_imgs;//底部图片
    private RelativeLayout rl_btn;// 上传按钮布局
    private ImageView iv1, iv2, iv3;//上拉时的3张图片
    private Button btn_upload;//上传凭证button
    private BottomMenuPopup bottomPopWindow; //业务：上拉列表中的拍照上传和照片上传
    /**
     * Request codes for startActivityForResult, used in onActivityResult to tell a camera result
     * from a gallery result.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 200;
    /**
     * Set in onFirstOption before the camera starts and read in onActivityResult; it is saved and
     * restored so the path survives this activity being recreated while the camera is open.
     */
    Uri fileUri; //业务：上传凭证的uri
    public static final String EXTRAS_MONEY = "EXTRAS_MONEY";
    private String money;  //总的多个金额
    private String order_id;  //订单id
    public static final String EXTRAS_ORDER_ID = "EXTRAS_ORDER_ID";
    /**
     * Action codes handed to each RequestTask and switched on in onSuccess to route the response.
     */
    private static final int REQUESTCODE_GETORDERVOUCHER = 1000; // 获取凭证
    private static final int REQUESTCODE_UPLOADIMG = 2000; //图片上传
    /**
     * Read from EXTRAS_TYPE in initView, where a missing key reads as 0 (TYPE_COMFIRMORDER)
     * whenever extras exist; it stays 1 only when there are no extras at all.
     */
    private int type = 1;
    public static final String EXTRAS_TYPE = "EXTRAS_TYPE";// 代表从哪儿跳转过来
    // type默认值：orderlist的标识
    public static final int TYPE_COMFIRMORDER = 0;
    public static final int TYPE_ORDERLIST = 1;

    @Override
    public void initView() {
        if (getIntent().getExtras() != null) {
            money = getIntent().getExtras().getString(EXTRAS_MONEY);
            order_id = getIntent().getExtras().getString(EXTRAS_ORDER_ID);
            type = getIntent().getExtras().getInt(EXTRAS_TYPE);
        }
        initViews();
    }

    @Override
    public void onFailure(HttpRequest request, Exception e) {

    }

    @Override
    public void onFinish(int action) {

    }

    /**
     * @Description: 提示框的view,click事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: //返回
                finish();
                break;
            case R.id.btn_upload: // 上传凭证
            // iv2 and iv3 are enabled by showVoucherImages only while they show the add image, and
            // tapping them opens the same camera or gallery menu as the upload button.
            case R.id.iv2:
            case R.id.iv3:
                // A new menu is built on each tap; this activity is its item listener, so the
                // choices arrive in onFirstOption and onSecondOption.
                bottomPopWindow = new BottomMenuPopup(this, this);
                bottomPopWindow.showAtBottom(v);
                break;
            case R.id.tv_call: // 拨打电话
                TelPopup telPopwindow = new TelPopup(this, new TelPopup.OnTelConfirmListener() {
                    @Override
                    public void onTelConfirmed() {
                        // The call intent starts only after the user confirms in the popup.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:400-000-0000"));
                        startActivity(intent);
                    }
                });
                telPopwindow.setAnimationStyle(R.style.tel_pop);
                telPopwindow.showAtLocation(tv_call, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * @Description: 绑定控件事件
     */
    private void initViews() {
        // The screen starts with the upload button shown and the image row hidden until
        // loadVouchers reports existing vouchers.
        rl_btn.setVisibility(View.VISIBLE);
        ll_imgs.setVisibility(View.GONE);
        tv_title.setText("订单付款");
        // An absent or empty amount shows as 0.00.
        tv_order_money.setText(TextUtils.isEmpty(money) ? "0.00" : money);
        // A coloured prefix is put in front of the tip text already set by the layout, and the
        // result is rendered as HTML.
        tv_tip.setText(Html.fromHtml("<font color=\"#FC7241\">4月特惠季：</font>" + tv_tip.getText()));
        iv_back.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
    }

    /**
     * @Description: 拍照上传图片，上拉列表中的拍照上传
     */
    @Override
    public void onFirstOption() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is chosen before the camera starts because the camera writes the photo
        // there; onActivityResult reads the location back from fileUri.
        fileUri = MediaFileUtils.getOutputUri(MediaFileUtils.MEDIA_TYPE_IMAGE);// create a file to save the image
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// set the image file name
        startActivityForResult(cameraIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * @Description: 从相册挑选图片，上拉列表中的采用手机相册
     */
    @Override
    public void onSecondOption() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chooser lets the user pick which gallery app answers the ACTION_PICK request.
        startActivityForResult(Intent.createChooser(intent, "Choose Image"), PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * 网络：上传凭证图片
     */
    private void uploadImage(Uri uri) {
        String imagePath = uri.toString()
                .substring(uri.toString().lastIndexOf("/") + 1, uri.toString().length());// get the image name
        // The source is read from uri.getPath() and re-encoded as JPEG at quality 50 within 720 by
        // 1280. The upload starts only when that file is written; otherwise a toast asks the user
        // to retry.
        if (ImageUtil.createThumbnailFile(uri.getPath(), 720, 1280, Bitmap.CompressFormat.JPEG, 50, MediaFileUtils.getAppDirectory(), imagePath)) {
            SellerApi.uploadOrderVoucher(PrefsUtils.getAccessToken(this), PrefsUtils.getUserId(this), order_id, new File(MediaFileUtils.getAppDirectory(), imagePath),
                    new RequestTask(this, true, REQUESTCODE_UPLOADIMG, this)
            );
        } else {
            ToastUtils.showMessageToast(this, "图片压缩失败请重试");
        }
    }

    /**
     * 网络 ：加载凭证图片
     */
    private void loadVouchers() {
        // Called from onResume and after each successful upload; its reply is handled under
        // REQUESTCODE_GETORDERVOUCHER.
        SellerApi.getOrderVoucher(PrefsUtils.getUserId(this), PrefsUtils.getAccessToken(this), order_id, new RequestTask(this, true, REQUESTCODE_GETORDERVOUCHER, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so this reload can happen before a new upload
        // finishes; the reload started in onSuccess after the upload brings in the new image.
        loadVouchers();//重新加载数据
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across recreation, because the camera app can run long enough
        // for this activity to be destroyed.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("fileUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera branch uploads the file at fileUri and does not read the result Intent,
        // because the photo was written to the EXTRA_OUTPUT location.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) { //通过拍照上传图片
            if (resultCode == RESULT_OK) {
                // Image captured and saved to fileUri specified in the Intent
                uploadImage(fileUri); //上传上拉中的图片
            } else if (resultCode == RESULT_CANCELED) {
                // User cancelled the image capture
                Toast.makeText(this, "User cancelled the image capture !", Toast.LENGTH_SHORT).show();
            } else {
                // Image capture failed, advise user
                Toast.makeText(this, "Image capture failed !", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {// 通过手机相册上传图片
            if (resultCode == RESULT_OK && data != null) {
                Uri contentURI = data.getData();
                // The media store's "_data" column holds the picked image's file path, which is
                // wrapped with Uri.fromFile so that uploadImage can read it through getPath.
                String[] projection = {"_data"};
                // 查询所选图片在本地的文件路径
                Cursor cursor = new CursorLoader(this, contentURI, projection, null, null, null).loadInBackground();
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                String selectedImagePath = cursor.getString(columnIndex);
                cursor.close();
                uploadImage(Uri.fromFile(new File(selectedImagePath)));
            } else if (resultCode == RESULT_CANCELED) {
                // User cancelled the image capture
                Toast.makeText(this, "User cancelled the image capture !", Toast.LENGTH_SHORT).show();
            } else {
                // Image capture failed, advise user
                Toast.makeText(this, "Image capture failed !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 加载上传的图片
     */
    private void showVoucherImages(List<OrderVoucherObj> vouchers) {
        // The slot after the last voucher shows the add image and stays enabled, while filled
        // slots are disabled; for four or more vouchers no case matches and the thumbnails are
        // left unchanged.
        switch (vouchers.size()) { //上传凭证时，已经上传的图片数目
            case 1:
                ImageLoader.getInstance().displayImage(vouchers.get(0).getPic(), iv1, ImageUtil.createDefaultDisplayOptions());
                iv2.setImageResource(R.drawable.ordervoucher_add);
                iv1.setEnabled(false);
                iv2.setEnabled(true);
                iv3.setEnabled(true);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.GONE);
                break;
            case 2:
                ImageLoader.getInstance().displayImage(vouchers.get(0).getPic(), iv1, ImageUtil.createDefaultDisplayOptions());
                ImageLoader.getInstance().displayImage(vouchers.get(1).getPic(), iv2, ImageUtil.createDefaultDisplayOptions());
                iv3.setImageResource(R.drawable.ordervoucher_add);
                iv1.setEnabled(false);
                iv2.setEnabled(false);
                iv3.setEnabled(true);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.VISIBLE);
                break;
            case 3:
                ImageLoader.getInstance().displayImage(vouchers.get(0).getPic(), iv1, ImageUtil.createDefaultDisplayOptions());
                ImageLoader.getInstance().displayImage(vouchers.get(1).getPic(), iv2, ImageUtil.createDefaultDisplayOptions());
                ImageLoader.getInstance().displayImage(vouchers.get(2).getPic(), iv3, ImageUtil.createDefaultDisplayOptions());
                iv1.setEnabled(false);
                iv2.setEnabled(false);
                // With three vouchers every slot is disabled, so no further upload can be started
                // from the image row.
                iv3.setEnabled(false);
                iv1.setVisibility(View.VISIBLE);
                iv2.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onSuccess(String response, int action) {
        switch (action) {
            case REQUESTCODE_GETORDERVOUCHER: //进入页面显示图片
                try {   //加载上传凭证图片
                    JSONObject json = new JSONObject(response);
                    String message = json.getString("message");
                    int success = json.getInt("success");
                    if (0 == success) {
                        String s = json.getString("data");
                        // Drops the first and last character of the data string before Gson parses
                        // it as a list; for example a data value of [[{...}]] becomes [{...}].
                        s = s.substring(1, s.length() - 1);
                        List<OrderVoucherObj> vouchers = new Gson().fromJson(s, new TypeToken<List<OrderVoucherObj>>() {}.getType());
                        // An empty or null list brings back the upload button, and a non-empty one
                        // swaps it for the image row.
                        if (vouchers == null || vouchers.isEmpty()) {
                            rl_btn.setVisibility(View.VISIBLE);
                            ll_imgs.setVisibility(View.GONE);
                        } else {
                            rl_btn.setVisibility(View.GONE);
                            ll_imgs.setVisibility(View.VISIBLE);
                            showVoucherImages(vouchers);
                        }
                    } else {
                        ToastUtils.showToast(this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_UPLOADIMG:
                try {
                    JSONObject json = new JSONObject(response);
                    String message = json.getString("message");
                    int success = json.getInt("success");
                    if (0 == success) {  //从接口重新加载图片
                        // The new voucher is the OrderVoucher field of the first data element,
                        // read as a string and then parsed by Gson.
                        String ss = json.getJSONArray("data").getJSONObject(0)
                                .getString("OrderVoucher");
                        OrderVoucherObj o = new Gson().fromJson(ss, OrderVoucherObj.class);
                        if (o != null) {
                            // order_id is replaced with the id returned for the voucher before
                            // reloading, so later loads and uploads use that id.
                            order_id = o.getOrder_id();
                            loadVouchers(); //重新加载图片
                        }
                    } else {
                        ToastUtils.showToast(this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
