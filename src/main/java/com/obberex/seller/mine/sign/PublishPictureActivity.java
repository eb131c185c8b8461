/*
 * Composes a sign-in post with text, a location label and selected pictures, then uploads it. The
 * selection lives in the static mOption, which start sets before launching. onResume and the
 * camera result push its paths into the grid adapter, and the last grid cell opens a picker for
 * the camera or the album. submit checks the text and the selection, compresses the pictures into
 * the cache directory and sends them through SellerApi, with a loading dialog shown during the
 * request. Back and cancel both go through a confirmation dialog.
 */
package com.obberex.seller.mine.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.mine.sign.album.SelectImageActivity;
import com.obberex.seller.mine.sign.album.SelectOption;
import com.google.gson.Gson;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.SellerApi;
import callback.ActionCallback;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import util2.AppSettings;
import util2.AppUtils;
import util2.PrefsUtils;

@ContentView(value = R.layout.activity_publish_picture)
public class PublishPictureActivity extends BaseActivity{

    private GridView noScrollgridview;

    /**
     * It is static so that start can set it before the activity exists. It must be set before
     * onResume, which dereferences it.
     */
    private static SelectOption mOption;

    private File mCameraFile = null;

    private static final int REQUEST_IMG_CAPTURE = 200;

    //发表时：返回按钮、完成按钮、address图标、编辑框
    @ViewInject
    private TextView tv_cancel;
    @ViewInject
    private TextView tv_send;
    private TextView tv_loaction;
    private EditText et_signin_text;
    //dialog
    private Dialog dialog = null;

    private Map<Integer, String> pathMap = new LinkedHashMap<>();

    private PublishImageAdapter mAdapter;

    private RelativeLayout rl_outer;

    /**
     * Launch this screen only through this method, because the option reaches it through the
     * static field and not through the Intent.
     */
    public static void start(Context context , SelectOption option){
        mOption = option;
        //保存配置信息后启动本页面
        context.startActivity(new Intent(context,PublishPictureActivity.class));
    }

    //发表图片被点击了
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_send:
                submit();
                break;
            case R.id.tv_cancel:
                confirmCancel();
                break;
        }
    }

    private void submit(){
        String location = this.tv_loaction.getText().toString();
        String content = this.et_signin_text.getText().toString();

        // Empty text is checked first, then an empty selection; the upload only starts when both
        // checks pass.
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"请输入文字",Toast.LENGTH_SHORT).show();
        }else if(mOption.getSelectedPaths().size() == 0){
            Toast.makeText(this,"请选择图片！",Toast.LENGTH_SHORT).show();
            tv_send.setEnabled(true);
        }else{
            // The dialog is created once, on first use, and reused by later submits.
            if (dialog == null) {
                dialog = AppUtils.createLoadingDialog(context, "正在发送...", null, true);
            }
            // While the dialog is showing, another tap on send skips the upload, so only one
            // request runs at a time.
            if (!dialog.isShowing()) {
                dialog.show();
                // Compression finishes before the request is built. A null return counts as
                // failure and closes the dialog.
                List<File> files = ImageCompressor.compressAllToFiles(mOption.getSelectedPaths(), new File(ImageCacheConfig.cachePath));
                if(files == null){
                    dialog.dismiss();
                    Toast.makeText(this,"图片上传失败",Toast.LENGTH_SHORT).show();
                }else{
                    SellerApi.addUserSignInWithPics(
                            PrefsUtils.getAccount(this),
                            PrefsUtils.getAppKey(this),
                            content,
                            location, files, new ActionCallback(this) {
                                @Override
                                public void onSuccess(String content) {
                                    // The dialog is dismissed before the response is parsed, so it
                                    // closes whatever the result.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    SuccessMessageEntity entity = new Gson().fromJson(content, SuccessMessageEntity.class);
                                    // success == 0 marks a successful post; any other value only
                                    // shows a failure toast and keeps the screen.
                                    if (entity.success == 0) {
                                        Toast.makeText(PublishPictureActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                                        finish();
                                        Intent intent = new Intent(PublishPictureActivity.this, SignInActivity.class);
                                        // With CLEAR_TOP, if SignInActivity is already in the
                                        // task, the activities above it are finished and it comes
                                        // to the front instead of a new copy stacking on top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(PublishPictureActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(HttpRequest request, Exception e) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    tv_send.setEnabled(true);
                                    e.printStackTrace();
                                    Toast.makeText(PublishPictureActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * Only the confirm callback finishes the activity.
     */
    private void confirmCancel(){
        CancelConfirmDialog dialog = new CancelConfirmDialog(this);
        dialog.setConfirmListener(new CancelConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this,rl_outer);
        initGridClick();
        initGridClick();
        this.tv_loaction.setText(AppSettings.getLocationSign(context));
        // The adapter must exist before onResume, which calls setPaths on it.
        mAdapter = new PublishImageAdapter(this);
        noScrollgridview.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        // The grid is reloaded from mOption each time the screen comes back to the front, for
        // example after the album picker closes.
        mAdapter.setPaths(mOption.getSelectedPaths());
        super.onResume();
    }

    public void initGridClick() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell responds; for example, when getCount() is 4, only position 3
                // opens the picker and the other positions do nothing.
                if (position == mAdapter.getCount() - 1) {
                    new PhotoPickerDialog(PublishPictureActivity.this, new PhotoPickerDialog.PhotoPickerListener() {
                        @Override
                        public void onNotOpen() {
                            Toast.makeText(PublishPictureActivity.this, "功能暂未开放！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCamera() {
                            openCamera();
                        }

                        @Override
                        public void onAlbum() {
                            SelectImageActivity.start(PublishPictureActivity.this, mOption);
                        }
                    }).show(rl_outer);
                }
            }
        });
    }

    private void openCamera() {
        // The file is named with the current time in milliseconds and kept in a field, because
        // return-data is false and the photo is written to this output URI instead of coming back
        // in the result Intent.
        mCameraFile = new File(FileStorage.getImageDir(), System.currentTimeMillis() + ".jpeg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("output", Uri.fromFile(mCameraFile));
        // The capture is only started when some app can handle the Intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMG_CAPTURE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel button instead of closing at once.
        confirmCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mCameraFile is null unless openCamera ran, so a result without a prepared file is
        // ignored.
        if (requestCode == REQUEST_IMG_CAPTURE
                && resultCode == RESULT_OK
                && mCameraFile != null) {
            // The photo path is appended straight to the shared selection with no limit check, and
            // the grid is then refreshed.
            mOption.getSelectedPaths().add(mCameraFile.getAbsolutePath());
            mAdapter.setPaths(mOption.getSelectedPaths());
        }
    }
}
