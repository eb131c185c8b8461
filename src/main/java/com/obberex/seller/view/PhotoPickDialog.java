/*
 * Builds a bottom sheet from a layout and shows it from inside the constructor, so creating the
 * object is enough to display it. Every registered view routes to onClick. The camera and gallery
 * rows only notify the listener and leave the dialog open. The root view and the cancel row
 * dismiss it. The window has a fully transparent background and spans the full width at the bottom
 * of the screen.
 */
package com.obberex.seller.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obberex.seller.R;

/**
 * 底部的拍照/从相册选择框，创建即显示；选项回调OnPickListener，由调用方关闭。
 * 点空白处或“取消”关闭。
 */
public class PhotoPickDialog extends Dialog implements View.OnClickListener {
    private final OnPickListener listener;

    public interface OnPickListener {
        void onPickCamera();

        void onPickGallery();
    }

    public PhotoPickDialog(Activity activity, OnPickListener listener) {
        super(activity);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_pick);
        // Clicks on the root layout fall into the else branch of onClick, which dismisses the
        // dialog.
        findViewById(R.id.ll_photo_pick_root).setOnClickListener(this);
        findViewById(R.id.tv_pick_camera).setOnClickListener(this);
        findViewById(R.id.tv_pick_gallery).setOnClickListener(this);
        findViewById(R.id.tv_pick_cancel).setOnClickListener(this);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Touches outside the window also cancel. setHeight can stretch the window so that blank
        // space falls inside the root layout instead.
        setCanceledOnTouchOutside(true);
        show();
    }

    /**
     * 窗口高度（像素），如屏幕高度，使空白处也在窗口内、点击即关闭。
     */
    public void setHeight(int height) {
        // Replaces the WRAP_CONTENT height set in the constructor but keeps the full width.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pick_camera) {
            listener.onPickCamera();
        } else if (id == R.id.tv_pick_gallery) {
            listener.onPickGallery();
        } else {
            dismiss();
        }
    }
}
