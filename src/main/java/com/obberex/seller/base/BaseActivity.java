/*
 * Gives each screen one startup order: onPreInit lets a subclass set window options, then the
 * layout is set and bound, initData runs, the title comes from getTitleText, and the status bar is
 * tinted or made translucent. Back and more clicks go to goBack and onMoreClick, which subclasses
 * override. Both flags are read only once, inside onCreate.
 */
package com.obberex.seller.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.obberex.seller.R;

import analytics.ActivityTracker;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Read right after onPreInit, so set it there.
     */
    private boolean fullScreen = false;
    /**
     * Read after initData: true tints the bar with the tab bar color, false only makes it
     * translucent.
     */
    private boolean translucentStatusBarHasColor = true;// 透明沉浸状态栏有颜色

    /**
     * Null when the layout lacks this id, which is why these fields are nullable and their click
     * handlers optional.
     */
    @Nullable
    @BindView(R.id.tv_back)
    TextView leftBtn;

    @Nullable
    @BindView(R.id.tv_title)
    TextView titleName;

    @Nullable
    @BindView(R.id.tv_more)
    TextView rightBtn;

    private Unbinder mUnbinder;

    /**
     * Returning 0 installs an empty FrameLayout instead.
     */
    protected abstract int getLayoutId();

    /**
     * Runs after binding and before the title is set, so getTitleText may use what it loads.
     */
    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowFlags();

        int layoutId = getLayoutId();
        // The empty FrameLayout keeps a child at index 0 of the content view, which the status bar
        // code casts as the root.
        if(layoutId == 0) {
            setContentView(new FrameLayout(this));
        } else {
            setContentView(layoutId);
        }
        // Must follow setContentView, since the views are looked up in that layout.
        mUnbinder = ButterKnife.bind(this);
        setupView();
    }

    public void setTranslucentStatusBarHasColor(boolean translucentStatusBarHasColor) {
        this.translucentStatusBarHasColor = translucentStatusBarHasColor;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    private void applyWindowFlags() {
        onPreInit();
        if (this.fullScreen) {
            // 隐藏状态栏
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setupView() {
        initData();
        if (titleName != null) {
            titleName.setText(getTitleText());
        }
        if (translucentStatusBarHasColor) {
            setStatusBarColor(BaseActivity.this, ContextCompat.getColor(this, R.color.tabbar_bg));
        } else {
            setTranslucentLayout(BaseActivity.this);
        }
    }

    protected String getTitleText() {
        return "";
    }

    /**
     * Empty hook that runs before any layout exists; call setFullScreen here.
     */
    protected void onPreInit(){

    }

    @Optional
    @OnClick(R.id.tv_back)
    void back() {
        goBack();
    }

    @Optional
    @OnClick(R.id.tv_more)
    void more() {
        onMoreClick();
    }

    protected void goBack() {
        finish();
    }

    protected void onMoreClick() {}

    /**
     * Expects the layout to contain the right button; makes it visible, then sets the text.
     */
    protected void setRightText(String text) {
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(text);
    }

    protected void setRightIcon(int resId) {
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * Kept so removeStatusBarView can take the tint view off the decor view.
     */
    private View statusView;
    @SuppressLint("NewApi")
    protected void setStatusBarColor(Activity activity, int color) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // A view of status bar height in the given color is laid over the bar, and the root layout
        // fits system windows so its content is padded below the bar.
        statusView = createStatusBarView(activity, color);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(statusView);

        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);
    }

    private View createStatusBarView(Activity activity, int color) {
        // 获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(
                resourceId);
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 移除添加到状态栏位置的颜色视图
     */
    protected void removeStatusBarView(Activity activity){
        // Does nothing if setStatusBarColor never ran.
        if(statusView != null){
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(statusView);
        }
    }

    /**
     * 设置透明沉浸式状态栏
     */
    @SuppressLint("NewApi")
    protected static void setTranslucentLayout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // No tint view is added and fitsSystemWindows is not set, so the layout decides whether
        // content draws under the bar.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
                .findViewById(android.R.id.content)).getChildAt(0);
        rootView.setClipToPadding(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards an onCreate that ended before binding; unbinding clears the bound fields and
        // listeners.
        if(mUnbinder != null)
            mUnbinder.unbind();
    }
}
