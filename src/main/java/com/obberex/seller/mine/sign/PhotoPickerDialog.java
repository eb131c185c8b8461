/*
 * A bottom popup offering camera, album, short video and cancel. Each choice first closes the
 * popup and then forwards to one listener method.
 */
package com.obberex.seller.mine.sign;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obberex.seller.R;

/**
 * 底部弹出的选择框：拍照、从相册选择、小视频（未开放）、取消。
 * 是PopupWindow，窗口令牌取自show()的父视图，所以也可用ApplicationContext创建。
 */
public class PhotoPickerDialog extends PopupWindow implements View.OnClickListener {
    private final PhotoPickerListener listener;

    public interface PhotoPickerListener {
        void onCamera();

        void onAlbum();

        void onNotOpen();
    }

    public PhotoPickerDialog(Context context, PhotoPickerListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_photo_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.listener = listener;
        View view = getContentView();
        // The root view is clickable, so a tap on the dimmed area reaches onClick, closes the
        // popup and matches no button id.
        view.setOnClickListener(this);
        view.findViewById(R.id.tv_picker_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_album).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_video).setOnClickListener(this);
        view.findViewById(R.id.tv_picker_cancel).setOnClickListener(this);
        // A half-transparent black backdrop with alpha 0x80, about 50%.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setOutsideTouchable(true);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before dispatch, so the cancel button and taps on the backdrop
        // need no branch of their own.
        dismiss();
        int id = v.getId();
        if (id == R.id.tv_picker_camera) {
            listener.onCamera();
        } else if (id == R.id.tv_picker_album) {
            listener.onAlbum();
        } else if (id == R.id.tv_picker_video) {
            // The video option only reports onNotOpen to the listener.
            listener.onNotOpen();
        }
    }
}
