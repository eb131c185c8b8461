/*
 * Lets the user attach one image, from the camera or the gallery, to one of six numbered slots
 * chosen by the "curr" extra, and stores the processed file's path in preferences under file1 to
 * file6. The camera route writes to mCurrentPhotoFile and is handled by processCapturedPhoto; the
 * gallery route returns a uri handled by cropSelectedImage. Both decode the image scaled to the
 * screen, apply the EXIF rotation, recompress it, save a JPEG in a company folder, preview it and
 * record its path. mCurrentPhotoFile is kept in the saved state so a recreated activity can still
 * find the camera output, and onResume repeats the last handling after a restore.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import app.log.Logger;
import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;
import util2.FileUtils;
import util2.ImageUtil;
import util2.PrefsUtils;
import util2.ScreenUtil;

@ContentView(value = R.layout.a_updateimg)
public class UpdateImgActivity extends BaseActivity {

    /**
     * Request codes: CONTENT is used for the camera capture and CROP for the gallery pick; curType
     * also takes these values to record which result was handled last.
     */
    private static final int CONTENT = 3;
    private static final int CROP = 2;

    @ViewInject
    private ImageView iv_back;

    @ViewInject
    private ImageView iv_take;

    @ViewInject
    private ImageView iv_sel;

    @ViewInject
    private ImageView iv_del;

    private TextView tv_title;
    private ImageView imgview;

    private FragmentActivity act;

    /**
     * Slot number 1 to 6 from the launching intent, or -1 when absent; it picks the preference key
     * and is returned as the result code on back.
     */
    private int curr = -1;
    File fToux = null;

    File mCurrentPhotoFile;

    /**
     * 0 until a result arrives, then CROP or CONTENT, which onResume uses to choose its handler
     * after a restore.
     */
    private int curType = 0;
    private boolean isSaveInstance = false;
    /**
     * imageUri points at the camera output file and is the fallback when a gallery result carries
     * no uri; uri is the image that cropSelectedImage reads.
     */
    private Uri imageUri, uri;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The result code is the slot number rather than RESULT_OK, so the caller can tell
                // which slot was edited.
                setResult(curr);
                finish();
                break;

            case R.id.iv_take:
                // 拍照
                mCurrentPhotoFile = null;
                // mCurrentPhotoFile was cleared just above, so no earlier photo file carries over
                // into this attempt.
                takePhoto();
                break;

            case R.id.iv_del:
                deleteImage();
                break;

            case R.id.iv_sel:
                // 相册
                pickFromGallery();
                break;

            default:
                break;
        }
    }

    /**
     * The camera app writes straight to mCurrentPhotoFile through EXTRA_OUTPUT, so the result
     * intent does not need to carry the image; without mounted external storage only a toast is
     * shown.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // 保存拍照原图
            String fTouxName = AppUtils.getBricDirectory() + File.separator
                    + "toux";

            File fTouxDir = new File(fTouxName);

            // mkdirs creates the toux folder and any missing parents on first use.
            if (!fTouxDir.exists()) {
                fTouxDir.mkdirs();
            }

            mCurrentPhotoFile = new File(fTouxDir, AppUtils.createImageName());

            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = Uri.fromFile(mCurrentPhotoFile);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(imageCaptureIntent, CONTENT);

        } else {
            Toast toast = Toast.makeText(context, "没有sd卡", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * ACTION_GET_CONTENT with an image type lets the user pick an image from any app that offers
     * one; if no app handles the intent, the exception becomes a toast.
     */
    private void pickFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, CROP);
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "错误", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private static final String CURRENTPIC = "currentpic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            isSaveInstance = true;
            String currentpic = savedInstanceState.getString(CURRENTPIC);
            if (!TextUtils.isEmpty(currentpic)) {
                mCurrentPhotoFile = new File(currentpic);
            }

        } else {
            isSaveInstance = false;
        }
    }

    @Override
    public void initView() {

        Intent i = getIntent();
        // A missing slot closes the screen at once; otherwise the image already stored for that
        // slot is shown.
        curr = i.getIntExtra("curr", -1);

        if (curr == -1) {
            finish();
        } else {
            tv_title.setText(R.string.margin_the_line);
            act = this;
            loadSavedImage();
        }

    }

    @Override
    protected void onResume() {
        // This runs only on the first resume after a restore, because the flag is cleared below
        // and later resumes skip it.
        if (isSaveInstance) {
            switch (curType) {
                case CROP:
                    cropSelectedImage();
                    break;
                case CONTENT:
                    processCapturedPhoto();
                    break;
                default:
                    break;
            }
            isSaveInstance = false;
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fields are lost if the activity is recreated while the camera is in front, so the output
        // path is kept in the bundle.
        if (null != mCurrentPhotoFile) {
            outState.putString(CURRENTPIC, mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the preview and the stored path unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CROP:// 相册
                curType = CROP;
                uri = null;
                // Some gallery apps return no intent or no data uri, and imageUri is the fallback
                // in both cases; it is set only by a camera launch, so it can still be null, which
                // cropSelectedImage reports with a toast.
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

                cropSelectedImage();
                break;
            case CONTENT:// 拍照
                curType = CONTENT;
                // The camera result is read from mCurrentPhotoFile rather than from data, because
                // EXTRA_OUTPUT was set when the capture started.
                processCapturedPhoto();
                break;
            default:
                break;
        }
    }

    /**
     * Turns uri into a file path; a null uri shows pic_wrong, while a path that cannot be resolved
     * or a missing file ends without a message.
     */
    private void cropSelectedImage() {
        if (null == uri) {
            AppUtils.showToastRes(act, R.string.pic_wrong);
            return;
        }
        String url = FileUtils.getFilePathFromUri(uri, act);
        if (url != null) {
            File file = new File(url);
            if (file.exists()) {
                // Resize it first
                Bitmap bm = ImageUtil.decodeSampledFile(
                        url,
                        ScreenUtil.getScreenWidth((Context) act),
                        ScreenUtil.getScreenHeight((Context) act));
                // Only a positive EXIF value rotates, so 0 leaves the bitmap as decoded.
                int exif = ImageUtil.getExifRotation(url);
                if (exif > 0) {
                    bm = ImageUtil.rotateBitmap(exif, bm);
                }
                bm = ImageUtil.recompressRgb565(bm);
                String sGTemp = AppUtils.getBricDirectory()
                        + File.separator + "company";
                File fXP = new File(sGTemp);
                if (!fXP.exists()) {
                    fXP.mkdirs();
                }
                // The millisecond timestamp names each saved copy, so a new image for the same
                // slot gets a new file and the preference is pointed at it.
                File fDir = new File(sGTemp, System.currentTimeMillis()
                        + ".jpeg");
                ImageUtil.saveJpegToFile(bm, fDir);

                // The preview and the stored path change only when the save actually produced a
                // file.
                if (fDir.exists()) {
                    imgview.setImageBitmap(bm);
                    savePicPath(fDir.toString());
                }
            }
        }
    }

    private void processCapturedPhoto() {
        if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
            Bitmap bm = ImageUtil.decodeSampledFile(
                    mCurrentPhotoFile.getAbsolutePath(),
                    ScreenUtil.getScreenWidth((Context) act),
                    ScreenUtil.getScreenHeight((Context) act));
            int exif = ImageUtil.getExifRotation(mCurrentPhotoFile
                    .getAbsolutePath());
            if (exif > 0)
                bm = ImageUtil.rotateBitmap(exif, bm);
            bm = ImageUtil.recompressRgb565(bm);
            String sGTemp = AppUtils.getBricDirectory() + File.separator
                    + "company";
            File fX = new File(sGTemp);
            if (!fX.exists()) {
                fX.mkdirs();
            }
            File fDir = new File(sGTemp, System.currentTimeMillis() + ".jpeg");
            ImageUtil.saveJpegToFile(bm, fDir);
            if (fDir.exists()) {
                imgview.setImageBitmap(bm);
                savePicPath(fDir.toString());
            }

        } else {
            AppUtils.showToastRes(act, R.string.pic_wrong);
        }
    }

    /**
     * Maps slots 1 to 6 onto keys file1 to file6; any other curr writes nothing, and
     * loadSavedImage and deleteImage use the same mapping.
     */
    private void savePicPath(String path) {
        switch (curr) {
            case 1:
                PrefsUtils.putString2(act, "file1", path);
                break;
            case 2:
                PrefsUtils.putString2(act, "file2", path);
                break;
            case 3:
                PrefsUtils.putString2(act, "file3", path);
                break;
            case 4:
                PrefsUtils.putString2(act, "file4", path);
                break;
            case 5:
                PrefsUtils.putString2(act, "file5", path);
                break;
            case 6:
                PrefsUtils.putString2(act, "file6", path);
                break;
        }
    }

    private void loadSavedImage() {
        String path = null;
        switch (curr) {
            case 1:
                path = PrefsUtils.getString2(act, "file1", null);
                break;
            case 2:
                path = PrefsUtils.getString2(act, "file2", null);
                break;
            case 3:
                path = PrefsUtils.getString2(act, "file3", null);
                break;
            case 4:
                path = PrefsUtils.getString2(act, "file4", null);
                break;
            case 5:
                path = PrefsUtils.getString2(act, "file5", null);
                break;
            case 6:
                path = PrefsUtils.getString2(act, "file6", null);
                break;
        }

        // With no stored path, or when the file no longer exists, the preview is cleared.
        if (path == null) {
            imgview.setImageBitmap(null);
        } else {
            File file = new File(path);
            if (file.exists()) {
                // The height bound leaves out two 50 dp bars and the status bar: on a 1920 px
                // screen where 50 dp is 150 px and the status bar is 75 px, that gives 1920 - 300
                // - 75 = 1545 px.
                Bitmap bitmap = ImageUtil.decodeSampledFile(
                        path,
                        ScreenUtil.getScreenWidth((Context) act),
                        ScreenUtil.getScreenHeight((Context) act)
                                - ScreenUtil.dpToPx(act, 50.0F) * 2
                                - AppUtils.getStatusBarHeight(act));
                imgview.setImageBitmap(bitmap);
            } else {
                imgview.setImageBitmap(null);
            }
        }
    }

    /**
     * Clears the slot's stored path by writing null, then closes without calling setResult.
     */
    private void deleteImage() {
        switch (curr) {
            case 1:
                PrefsUtils.putString2(act, "file1", null);
                break;
            case 2:
                PrefsUtils.putString2(act, "file2", null);
                break;
            case 3:
                PrefsUtils.putString2(act, "file3", null);
                break;
            case 4:
                PrefsUtils.putString2(act, "file4", null);
                break;
            case 5:
                PrefsUtils.putString2(act, "file5", null);
                break;
            case 6:
                PrefsUtils.putString2(act, "file6", null);
                break;
        }
        finish();

    }
}
