/*
 * Collects three certificate images plus a contact name and phone, then uploads them as a company
 * audit request. A slot button sets flag and opens a bottom popup that offers camera or gallery.
 * onActivityResult passes the returned image to processGalleryImage or processCameraImage, which
 * shrink, rotate and re-save it as a JPEG and store it in file1, file2 or file3.
 * uploadCompanyAudit validates these values and sends them through SellerApi, and onResult handles
 * the reply. The file paths, flag and camera target survive recreation through the saved-instance
 * bundle. The re-saved JPEGs are deleted when the activity finishes or the upload succeeds.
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

import com.obberex.seller.bean.VipCompanyInfo;
import com.obberex.seller.bean.VipCompanyPicResult;
import com.obberex.seller.bean.VipCompanyResultInfo;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import app.log.Logger;
import app.popup.BottomMenuPopup;
import task.RequestTask;
import callback.ResponseCallback;
import util2.AppUtils;
import util2.ContentResizer;
import util2.ImageUtil;
import util2.PrefsUtils;
import util2.ScreenUtil;

@ContentView(value = R.layout.vip_cont)
public class VipCompanyActivity extends BaseActivity implements BottomMenuPopup.ItemListener, RequestTask.ApiListener {
    /**
     * Created anew on every slot-button tap, with this activity as its item listener.
     */
    private BottomMenuPopup pop;
    @ViewInject
    private ImageView iv_back;
    private TextView tv_title;

    /**
     * Bundle keys for the three slot file paths written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String FILE1 = "file1";
    private static final String FILE2 = "file2";
    private static final String FILE3 = "file3";
    @ViewInject
    private TextView click_qualification_certificate;
    @ViewInject
    private TextView click_production_license;
    @ViewInject
    private TextView click_business_license;

    @ViewInject
    private Button btn_upload;
    /**
     * Contact fields: both must be non-blank when vip_companyflag is 0, and otherwise each is sent
     * only when non-blank and changed.
     */
    private EditText real_name, tel;
    /**
     * Image size in pixels, computed in initView: height comes from a dimension resource, and
     * width is half the screen width after subtracting 30dp.
     */
    private int height, width;
    private RelativeLayout rr;

    /**
     * Bundle key for flag, so a restored instance still knows which slot the pending image belongs
     * to.
     */
    private static final String FLAG = "flag";

    /**
     * Request code given to RequestTask and matched in onResult to recognise the upload reply.
     */
    private static final int REQUESTCODE_UPDATECOMPANYAUDIT = 1000;
    /**
     * Bundle key for the camera output path, which must outlive this instance because the camera
     * app writes the photo while this activity may be destroyed.
     */
    private static final String CURRENTPIC = "currentpic";
    /**
     * CROP is the request code for a gallery pick and CONTENT for a camera shot. curType also
     * stores one of them, so onResume can replay a result this instance received.
     */
    private static final int CROP = 2;
    private static final int CONTENT = 3;
    /**
     * Output URI handed to the camera; it is also the fallback in onActivityResult when a gallery
     * result carries no data.
     */
    private Uri imageUri;
    private int curType = 0;
    /**
     * Re-saved JPEGs for slots 1, 2 and 3, set when flag is 1, 2 or 3; they are uploaded under
     * business_license, tax_registration and org_code respectively.
     */
    private File file1;
    private File file2;
    private File file3;
    /**
     * Sent as the upload's type parameter, as the string "1".
     */
    private static final int TYPE = 1;
    /**
     * First record returned by getCompanyAudit; it prefills the fields and lets the upload skip a
     * name or phone that has not changed.
     */
    private VipCompanyInfo companyInfo;
    private FragmentActivity act;

    @ViewInject
    private Button bt_qualification_certificate;
    @ViewInject
    private Button bt_production_license;

    @ViewInject
    private Button bt_business_license;

    /**
     * URI of the last picked gallery image, read by processGalleryImage.
     */
    private Uri uri;
    /**
     * Target slot: 1, 2 or 3 once a slot button is tapped, and 0 before that; with any other value
     * the image processors save a JPEG but assign it to no slot.
     */
    private int flag = 0;
    /**
     * Upload mode: 0 requires every field, while nonzero sends only the files present and changed
     * contact details, relabels the button and loads the existing record in initView.
     */
    private int vip_companyflag = 0;
    private String url = "api4_users/updateCompanyAudit";
    /**
     * True only between a state restore in onCreate and the next onResume, which uses it to replay
     * image processing once.
     */
    private boolean isSaveInstance = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                uploadCompanyAudit();
                break;
            case R.id.bt_qualification_certificate:
                flag = 1;
                showPicSourcePopup();
                break;
            case R.id.bt_production_license:
                flag = 2;
                showPicSourcePopup();
                break;
            case R.id.bt_business_license:
                flag = 3;

                showPicSourcePopup();
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void showPicSourcePopup() {
        // This activity is the listener: its onFirstOption opens the camera and onSecondOption
        // opens the gallery.
        pop = new BottomMenuPopup(act, this);
        pop.setAnimationStyle(R.style.PopupAnimation);
        pop.showAtLocation((View) findViewById(R.id.rr), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Builds the form parameters and file parts, validates them according to vip_companyflag, and
     * sends the request; the reply is expected in onResult under REQUESTCODE_UPDATECOMPANYAUDIT.
     */
    private void uploadCompanyAudit() {
        Map<String, String> params = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();
        // Credentials come from stored preferences and default to empty strings when absent.
        params.put("userid", PrefsUtils.getString2(act, "account", ""));
        params.put("appkey", PrefsUtils.getString2(act, "appkey", ""));
        params.put("type", TYPE + "");

        // Checks run in order and stop at the first failure with its own toast: slot 1, slot 2,
        // slot 3, name, then phone. For example, if only file2 is missing, only the
        // production-license message is shown.
        if (vip_companyflag == 0) {
            if (file1 == null || !file1.exists()) {
                AppUtils.showToastRes(act, R.string.upload_qualification_certificate);
                return;
            }
            if (file2 == null || !file2.exists()) {
                AppUtils.showToastRes(act, R.string.upload_production_license);
                return;
            }
            if (file3 == null || !file3.exists()) {
                AppUtils.showToastRes(act, R.string.upload_business_license);
                return;
            }

            // The text is trimmed, so a field holding only spaces counts as empty.
            if (real_name.getText().toString().trim().length() == 0) {
                AppUtils.showToastRes(act, R.string.contact_name_hit);
                return;
            }
            if (tel.getText().toString().trim().length() == 0) {
                AppUtils.showToastRes(act, R.string.contact_style_hit);
                return;
            }

            params.put("realname", real_name.getText().toString().trim());
            params.put("mobile", tel.getText().toString().trim());

            files.put("business_license", file1);
            files.put("tax_registration", file2);
            files.put("org_code", file3);

        } else {
            // Only files that exist are attached, so an untouched slot is simply left out of the
            // request.
            if (file1 != null && file1.exists()) {
                files.put("business_license", file1);

            }
            if (file2 != null && file2.exists()) {

                files.put("tax_registration", file2);
            }

            if (file3 != null && file3.exists()) {

                files.put("org_code", file3);

            }

            String real = real_name.getText().toString().trim();

            // The name is sent only when it is non-empty and differs from the loaded record, or
            // when no record has loaded.
            if (real.length() > 0) {

                if (companyInfo == null || !real.equals(companyInfo.realname)) {
                    params.put("realname", real_name.getText().toString()
                            .trim());
                }

            }
            String telNum = tel.getText().toString().trim();

            // Same rule as the name: a blank phone is not sent, and one equal to the loaded record
            // is skipped.
            if (telNum.length() > 0) {
                if (companyInfo == null || !telNum.equals(companyInfo.mobile)) {
                    params.put("mobile", tel.getText().toString().trim());
                }
            }

        }

        // RequestTask carries the request code and this listener, so the reply can be matched in
        // onResult.
        SellerApi.updateCompanyAudit(params, files, new RequestTask(act, true,
                REQUESTCODE_UPDATECOMPANYAUDIT, this));

    }

    /**
     * Deletes whichever slot images still exist on disk; the fields keep their File references.
     */
    private void deleteTempFiles() {
        if (file1 != null && file1.exists()) {
            file1.delete();
        }
        if (file2 != null && file2.exists()) {
            file2.delete();
        }
        if (file3 != null && file3.exists()) {
            file3.delete();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (file1 != null) {
            outState.putString(FILE1, file1.getAbsolutePath());
        }

        if (file2 != null) {
            outState.putString(FILE2, file2.getAbsolutePath());
        }

        if (file3 != null) {
            outState.putString(FILE3, file3.getAbsolutePath());
        }

        if (mCurrentPhotoFile != null) {
            outState.putString(CURRENTPIC, mCurrentPhotoFile.getAbsolutePath());
        }
        outState.putInt(FLAG, flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isSaveInstance = true;
            ContentResizer.attachTo(act);
            String reloadfile1 = savedInstanceState.getString(FILE1);
            if (!TextUtils.isEmpty(reloadfile1)) {
                // The path is restored even if the file is gone; the exists check here only
                // controls logging, and uploadCompanyAudit checks existence again before sending.
                file1 = new File(reloadfile1);
                if (file1 != null && file1.exists()) {
                    Logger.info(getClass(), "file1 is " + file1.getAbsolutePath());
                }
            }

            String reloadfile2 = savedInstanceState.getString(FILE2);
            if (!TextUtils.isEmpty(reloadfile2)) {
                file2 = new File(reloadfile2);
                if (file2 != null && file2.exists()) {
                    Logger.info(getClass(), "file2 is " + file2.getAbsolutePath());
                }
            }

            String relaodfile3 = savedInstanceState.getString(FILE3);
            if (!TextUtils.isEmpty(relaodfile3)) {
                file3 = new File(relaodfile3);
                if (file3 != null && file3.exists()) {
                    Logger.info(getClass(), "file3 is " + file3.getAbsolutePath());
                }
            }

            flag = savedInstanceState.getInt(FLAG, 0);

            Logger.info(getClass(), "flag is: " + flag);

            String reloadCurrentPic = savedInstanceState.getString(CURRENTPIC);

            if (!TextUtils.isEmpty(reloadCurrentPic)) {
                // Restores the camera target so processCameraImage can read the photo the camera
                // wrote while this instance was gone.
                mCurrentPhotoFile = new File(reloadCurrentPic);
            }

        } else {
            isSaveInstance = false;
        }

    }

    @Override
    public void initView() {
        // act is set first because the later steps and callbacks use it as their context.
        act = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // On KITKAT and later, re-applies a top padding equal to the status bar height on
            // every layout pass.
            rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int statusBarHeight = AppUtils.getStatusBarHeight(act);
                    rr.setPadding(0, statusBarHeight, 0, 0);
                }
            });
        }

        height = getResources().getDimensionPixelSize(
                R.dimen.supplier_img_height);
        // Example: on a 1080-pixel-wide screen where 30dp is 90 pixels, width is (1080 - 90) / 2 =
        // 495.
        width = (ScreenUtil.getScreenWidth(act) - ScreenUtil.dp2px(act, 30.0F))
                / 2;
        // With vip_companyflag 0 only the title is set; otherwise the upload button is relabelled
        // and the existing record is fetched to prefill the form.
        if (vip_companyflag == 0) {
            tv_title.setText(R.string.vip_company);
        } else {
            tv_title.setText(R.string.vip_company);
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
    }

    /**
     * Fetches the stored audit record and prefills the form from its first entry; a network error
     * or parse failure leaves the form empty and companyInfo null.
     */
    private void loadCompanyInfo() {
        String account = PrefsUtils.getAccount(act);
        String appkey = PrefsUtils.getAppKey(act);

        SellerApi.getCompanyAudit(account, appkey, "1", new ResponseCallback() {

            @Override
            public void onResponse(String response) {

                try {
                    Gson gson = new Gson();
                    VipCompanyResultInfo info = gson.fromJson(response,
                            VipCompanyResultInfo.class);

                    // success 0 marks a successful call; an empty data array leaves companyInfo
                    // null, so any non-blank name or phone is then sent on upload.
                    if (info.success == 0 && info.data != null) {

                        if (info.data.length > 0) {
                            companyInfo = info.data[0];
                            fillCompanyInfo();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNetworkError(HttpRequest request, Exception exception) {

            }
        });
    }

    /**
     * Puts the loaded name and phone into the fields and moves each cursor to the end of its text.
     */
    private void fillCompanyInfo() {
        if (companyInfo != null) {
            real_name.setText(companyInfo.realname);

            real_name.setSelection(companyInfo.realname.length());
            tel.setText(companyInfo.mobile);
            tel.setSelection(companyInfo.mobile.length());
            if (!TextUtils.isEmpty(companyInfo.business_license)) {

            }
            if (!TextUtils.isEmpty(companyInfo.tax_registration)) {

            }
            if (!TextUtils.isEmpty(companyInfo.org_code)) {

            }

        }

    }

    @Override
    public void onFirstOption() {
        // Clears the previous camera target first, so no earlier photo path is left behind when
        // openCamera cannot create a new one.
        mCurrentPhotoFile = null;
        openCamera();
    }

    @Override
    public void onSecondOption() {
        // The gallery result comes back in onActivityResult under request code CROP.
        openGallery();
    }

    /**
     * Camera output file, chosen in openCamera, saved across recreation and read by
     * processCameraImage.
     */
    File mCurrentPhotoFile;// 照相机拍照得到的图片

    File fToux = null;

    // 拍照
    private void openCamera() {
        // Requires mounted external storage. It creates the toux directory under the app directory
        // if needed, then asks the camera to write the full image to a new file there through
        // EXTRA_OUTPUT, so the photo is read from that file and not from the returned intent.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sdDir = AppUtils.getAppDirectory() + File.separator
                    + "toux";
            File f = new File(sdDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            mCurrentPhotoFile = new File(f, AppUtils.createImageName());
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            imageUri = Uri.fromFile(mCurrentPhotoFile);
            it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(it, CONTENT);
        } else {
            Toast.makeText(context, "没有sd卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any failure to start the picker, such as no app handling the intent, is caught and shown as
     * a toast.
     */
    private void openGallery() {
        try {
            // 打开本地相册
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, CROP);
        } catch (Exception ex) {
            Toast.makeText(context, "错误", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {

        // After a restore, replays processing for the last result kind and then clears the flag,
        // so the replay runs only once.
        if (isSaveInstance) {

            checkPictureFiles();

            // curType is not stored in the bundle, so it is 0 on a recreated instance, and nothing
            // is replayed, unless onActivityResult has already set it on this instance.
            switch (curType) {
                case CROP:
                    processGalleryImage();
                    break;
                case CONTENT:
                    processCameraImage();
                    break;
            }
            isSaveInstance = false;
        }

        super.onResume();
    }

    private void checkPictureFiles() {
        if (file1 != null && file1.exists()) {
        }
        if (file2 != null && file2.exists()) {
        }
        if (file3 != null && file3.exists()) {
        }

    }

	/*
     * 以下为选取图片或拍照之后的执行代码
	 */

    @SuppressLint("HandlerLeak")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只处理返回成功的结果
        if (resultCode != RESULT_OK) {
            return;

        }

        switch (requestCode) {
            case CROP:
                // curType records the result kind so onResume can replay it.
                curType = CROP;
                uri = null;

                // Uses the picked item's URI, falling back to imageUri, which only an earlier
                // openCamera sets and which may be null; processGalleryImage then shows a toast
                // for a null URI.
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

                processGalleryImage();

                break;

            case CONTENT:
                // The camera wrote to mCurrentPhotoFile, so the returned intent is not read.
                curType = CONTENT;
                processCameraImage();
            default:
                break;
        }

    }

    /**
     * Resolves the URI to a file path, decodes the image scaled to the screen size, applies the
     * EXIF rotation, converts it to RGB565 and saves it as a JPEG named by the current time in
     * milliseconds in the company directory. The new file replaces the slot chosen by flag, and
     * that slot's button gets the gg label.
     */
    private void processGalleryImage() {
        if (uri == null) {
            AppUtils.showToastRes(act, R.string.pic_wrong);
            return;
        }
        String path = getRealPathFromUri(uri);
        // Returns silently when the path does not resolve to an existing file, for example when
        // the lookup fell back to the URI string.
        if (path == null || !(new File(path).exists())) {
            return;
        }

        Bitmap bitmap = ImageUtil.decodeSampledFile(path,
                ScreenUtil.getScreenWidth(act), ScreenUtil.getScreenHeight(act));

        int rotate = ImageUtil.getExifRotation(path);
        // Only a positive EXIF angle causes a rotation; 0 keeps the bitmap as decoded.
        if (rotate > 0) {
            bitmap = ImageUtil.rotateBitmap(rotate, bitmap);
        }

        bitmap = ImageUtil.recompressRgb565(bitmap);
        String sdpath = AppUtils.getAppDirectory() + File.separator
                + "company";
        File destDir = new File(sdpath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File toCompress = new File(sdpath, System.currentTimeMillis() + ".jpeg");
        ImageUtil.saveJpegToFile(bitmap, toCompress);
        ThumbnailUtils.extractThumbnail(bitmap, width, height);
        // Recycled after saving, since the JPEG on disk now holds the image.
        bitmap.recycle();

        // The slot is assigned only if the JPEG was actually written.
        if (toCompress.exists()) {
            switch (flag) {
                case 1:
                    bt_qualification_certificate.setText(R.string.gg);
                    file1 = toCompress;
                    break;

                case 2:
                    bt_production_license.setText(R.string.gg);

                    file2 = toCompress;
                    break;

                case 3:
                    bt_business_license.setText(R.string.gg);

                    file3 = toCompress;
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Same pipeline as processGalleryImage, but it reads the camera's output file directly; a null
     * or missing file shows the pic_wrong toast and leaves every slot unchanged.
     */
    private void processCameraImage() {
        if (mCurrentPhotoFile == null || !mCurrentPhotoFile.exists()) {
            AppUtils.showToastRes(act, R.string.pic_wrong);
            return;
        }

        Bitmap bitmap = ImageUtil.decodeSampledFile(
                mCurrentPhotoFile.getAbsolutePath(),
                ScreenUtil.getScreenWidth(act), ScreenUtil.getScreenHeight(act));

        int rotate = ImageUtil.getExifRotation(mCurrentPhotoFile
                .getAbsolutePath());
        if (rotate > 0) {
            bitmap = ImageUtil.rotateBitmap(rotate, bitmap);
        }

        bitmap = ImageUtil.recompressRgb565(bitmap);
        String sdpath = AppUtils.getAppDirectory() + File.separator
                + "company";
        File destDir = new File(sdpath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File toCompress = new File(sdpath, System.currentTimeMillis() + ".jpeg");
        ImageUtil.saveJpegToFile(bitmap, toCompress);
        ThumbnailUtils.extractThumbnail(bitmap, width, height);
        bitmap.recycle();
        if (toCompress.exists()) {
            switch (flag) {
                case 1:
                    bt_qualification_certificate.setText(R.string.gg);
                    file1 = toCompress;
                    break;

                case 2:
                    bt_production_license.setText(R.string.gg);

                    file2 = toCompress;
                    break;

                case 3:
                    bt_business_license.setText(R.string.gg);

                    file3 = toCompress;
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Looks up the DATA column for the URI through managedQuery and returns the first row. On any
     * failure, such as a null cursor, no row or no such column, it returns the URI's string form
     * instead.
     */
    protected String getRealPathFromUri(Uri contentUri) {
        String res = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        } catch (Exception e) {
            res = contentUri.toString();
        }

        return res;
    }

    @Override
    protected void onDestroy() {
        // Temp files are deleted only when finishing, so a configuration change keeps them for the
        // recreated instance, which restores their paths from the bundle.
        if (isFinishing()) {
            deleteTempFiles();
        }
        super.onDestroy();
    }

    @Override
    public void onResult(String json, int ret) {
        try {
            Gson gson = new Gson();

            switch(ret) {
                case REQUESTCODE_UPDATECOMPANYAUDIT:
                    if (!TextUtils.isEmpty(json)) {

                        VipCompanyPicResult result = gson.fromJson(json, VipCompanyPicResult.class);
                        if (result.success == 0) {
                            Logger.info(getClass(), result.message);
                            AppUtils.showToast(act, "上传成功");
                            finish();
                            startActivity(new Intent(act, VipCompanyStatusActivity.class));
                            deleteTempFiles();

                        } else {
                            AppUtils.showToast(act, "上传失败");
                        }
                        if (fToux != null && fToux.exists()) {

                            fToux.delete();
                        }

                    } else {
                        AppUtils.showToastRes(act, R.string.licenseuploadfail);

                    }

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNetworkError(HttpRequest request, Exception e) {
        AppUtils.showToast(act, "网络错误");
    }

    @Override
    public void onProgress(int progress) {

    }
}
