/*
 * Shows one image, loaded from the URL in the EXTRA_IMG extra, in a zoomable PhotoView. The delete
 * button finishes with RESULT_CODE_DELETE so the caller can remove that image.
 */
package com.obberex.seller.mine.sign;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.util.gesture.PhotoView;

import inject.ContentView;
import inject.ViewInject;

@ContentView(R.layout.activity_sign_show_image)
public class SignShowImageActivity extends BaseActivity {
    /**
     * Intent extra key for the URL to display.
     */
    public static final String EXTRA_IMG = "extra_img";
    public static final int RESULT_CODE_DELETE = 1000;
    @ViewInject
    private Button btn_delete_pic;
    private PhotoView photoview;

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_delete_pic:
                    // The result is set before finish so the caller receives it.
                    setResult(RESULT_CODE_DELETE);
                    finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_IMG);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, photoview);
    }
}
