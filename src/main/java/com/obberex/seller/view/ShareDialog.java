/*
 * Shows a bottom sheet of share targets and sends the content held in a ShareObj to WeChat
 * friends, WeChat Moments, Sina Weibo or QQ through the share library's ShareAction builder. The
 * constructor only stores the activity and the object. showShareDialog must run before any button
 * exists, since it sets the layout, binds the click listener and shows the dialog. A click
 * dismisses the sheet, then one share method builds and sends the action with this dialog as its
 * callback, so onResult and onError report the outcome with a toast.
 */
package com.obberex.seller.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.ShareObj;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

import sharing.SharePlatform;
import util2.AppUtils;
import util2.ScreenUtil;
import util2.ToastUtils;

public class ShareDialog extends Dialog implements View.OnClickListener,UMShareListener {
    private Window window = null;
    private ImageView wechatView,wxCircleView,sinaView,qqView;
    private TextView cancelView;
    private ShareObj shareObj;
    private Activity activity;

    /**
     * shareObj is kept as a reference and read only when a share button is pressed, so the values
     * it holds at that moment are the ones shared.
     */
    public ShareDialog(Activity context,ShareObj shareObj) {
        super(context, R.style.loading_dialog);
        this.shareObj = shareObj;
        this.activity = context;
    }

    /**
     * Each call sets the content view again and looks up fresh views, so earlier view references
     * are replaced. The bl flag only chooses which static Config field is touched before showing.
     */
    public void showShareDialog(boolean bl) {
        setContentView(R.layout.dialog_umeng_share);
        wechatView = (ImageView) findViewById(R.id.iv_wechat);
        wxCircleView = (ImageView) findViewById(R.id.iv_wxcircle);
        sinaView = (ImageView) findViewById(R.id.iv_sina);
        qqView = (ImageView) findViewById(R.id.iv_qq);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        wechatView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
        sinaView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        window = this.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);

        // A fully transparent background lets the layout's own shape show. Setting the width to
        // the screen width from ScreenUtil, with bottom gravity, makes the sheet span the bottom
        // edge.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtil.getScreenWidth((Context) activity);
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);

        this.setCanceledOnTouchOutside(true);

        // With true, a loading dialog with a wait message is created and stored in Config.dialog.
        // With false, Config.dialogSwitch is set to false instead, and Config.dialog is left as it
        // was.
        if(bl){
            Config.dialog = AppUtils.createLoadingDialog(activity,  "请稍后...", null, true);
        }else{
            Config.dialogSwitch=false;
        }
        this.show();
    }


    @Override
    public void onClick(View v) {
        // Every share branch dismisses first, so the sheet is gone before the share flow starts;
        // ids not listed here do nothing.
        switch (v.getId()){
            case R.id.tv_cancle: // 取消
                dismiss();
                break;
            case R.id.iv_wechat: //微信好友
                dismiss();
                shareToWeixin();
                break;
            case R.id.iv_wxcircle://微信朋友圈
                dismiss();
                shareToWxCircle();
                break;
            case R.id.iv_sina://sina
                dismiss();
                shareToSina();
                break;
            case R.id.iv_qq://QQ
                dismiss();
                shareToQq();
                break;

        }
    }

    /**
     * Cancelling a share shows no message, unlike success and failure.
     */
    @Override
    public void onCancel(SharePlatform platform) {

    }

    /**
     * 微信朋友圈
     */
    private void shareToWxCircle(){
        // Type 0 shares only the bitmap, titled with the new_share_title2 string. Any other type
        // builds the message from text, picture and link, each added only if present.
        if(shareObj.getType() == 0){
            new ShareAction(activity).setPlatform(SharePlatform.WEIXIN_CIRCLE)
                    .setCallback(this)
                    .withTitle(activity.getResources().getString(R.string.new_share_title2))
                    .withMedia(new UMImage(activity,shareObj.getBmp()))
                    .share();
        }else {
            ShareAction share = new ShareAction(activity).setPlatform(SharePlatform.WEIXIN_CIRCLE).setCallback(this);
            // TextUtils.isEmpty is true for both null and "", so either falls back to the
            // new_share_title2 string, used as title and text alike.
            if(!TextUtils.isEmpty(shareObj.getText())){
                share = share.withTitle(shareObj.getText())
                        .withText(shareObj.getText());
            }else {
                share = share.withTitle(activity.getResources().getString(R.string.new_share_title2))
                        .withText(activity.getResources().getString(R.string.new_share_title2));
            }
            if(!TextUtils.isEmpty(shareObj.getPicUrl())){
                share =    share.withMedia(new UMImage(activity,shareObj.getPicUrl().replace("https://", "http://")));
            }
            if(shareObj.getBmp() !=null){
                share = share.withMedia(new UMImage(activity,shareObj.getBmp()));
            }
            // Without a target URL the share carries no link.
            if(!TextUtils.isEmpty(shareObj.getTargetUrl())){
                share = share.withTargetUrl(shareObj.getTargetUrl());
            }
            share.share();
        }
    }

    /**
     * 微信
     */
    private void shareToWeixin(){
        // Same split as for Moments, but other types always carry the fixed title string and only
        // the text falls back.
        if(shareObj.getType() == 0) {
            new ShareAction(activity).setPlatform(SharePlatform.WEIXIN)
                    .setCallback(this)
                    .withTitle(activity.getResources().getString(R.string.new_share_title2))
                    .withMedia(new UMImage(activity, shareObj.getBmp()))
                    .share();
        }else {
            ShareAction share = new ShareAction(activity).setPlatform(SharePlatform.WEIXIN)
                    .setCallback(this)
                    .withTitle("示例商城")
                    ;
            if(!TextUtils.isEmpty(shareObj.getText())){
                share = share.withText(shareObj.getText());
            }else {
                share =    share.withText(activity.getResources().getString(R.string.new_share_title2));
            }
            // Without a bitmap, the picture URL supplies the media when it is non-empty.
            if(shareObj.getBmp() !=null){
                share = share.withMedia(new UMImage(activity,shareObj.getBmp()));
            }else if(!TextUtils.isEmpty(shareObj.getPicUrl()))
                share = share.withMedia(new UMImage(activity,shareObj.getPicUrl().replace("https://", "http://")));
            if(!TextUtils.isEmpty(shareObj.getTargetUrl())){
                share = share.withTargetUrl(shareObj.getTargetUrl());
            }
            share.share();
        }
    }

    /**
     * 新浪微博
     */
    private void shareToSina(){
        // Weibo is given no title in either branch; the type 0 case sends the title string as its
        // text.
        if(shareObj.getType() == 0) {
            new ShareAction(activity).setPlatform(SharePlatform.SINA)
                    .setCallback(this)
                    .withText(activity.getResources().getString(R.string.new_share_title2))
                    .withMedia(new UMImage(activity, shareObj.getBmp()))
                    .share();
        }else {
            ShareAction share = new ShareAction(activity).setPlatform(SharePlatform.SINA)
                    .setCallback(this);
            if(!TextUtils.isEmpty(shareObj.getText())){
                share = share.withText(shareObj.getText());
            }else {
                share =    share.withText(activity.getResources().getString(R.string.new_share_title2));
            }
            // As for WeChat, a missing bitmap falls back to a non-empty picture URL.
            if(shareObj.getBmp() !=null){
                share = share.withMedia(new UMImage(activity,shareObj.getBmp()));
            }else if(!TextUtils.isEmpty(shareObj.getPicUrl()))
                share = share.withMedia(new UMImage(activity,shareObj.getPicUrl().replace("https://", "http://")));
            if(!TextUtils.isEmpty(shareObj.getTargetUrl())){
                share = share.withTargetUrl(shareObj.getTargetUrl());
            }
            share.share();
        }
    }

    /**
     * QQ
     */
    private void shareToQq(){
        // For type 0, QQ gets just the bitmap with no title or text.
        if(shareObj.getType() == 0) {
            new ShareAction(activity).setPlatform(SharePlatform.QQ)
                    .setCallback(this)
                    .withMedia(new UMImage(activity, shareObj.getBmp()))
                    .share();
        }else {
            ShareAction share = new ShareAction(activity).setPlatform(SharePlatform.QQ)
                    .setCallback(this)
                    .withTitle("示例商城");
            if(!TextUtils.isEmpty(shareObj.getText())){
                share =   share.withText(shareObj.getText());
            }else
                share =    share.withText(activity.getResources().getString(R.string.new_share_title2));
            // Like WeChat and Weibo, QQ attaches no media when there is neither a bitmap nor a
            // non-empty picture URL.
            if(shareObj.getBmp() !=null){
                share = share.withMedia(new UMImage(activity,shareObj.getBmp()));
            }else {
                if(!TextUtils.isEmpty(shareObj.getPicUrl()))
                share = share.withMedia(new UMImage(activity,shareObj.getPicUrl().replace("https://", "http://")));
            }
            if(!TextUtils.isEmpty(shareObj.getTargetUrl())){
                share = share.withTargetUrl(shareObj.getTargetUrl());
            }
            share.share();
        }
    }

    /**
     * Called by the share library when a share finishes; both outcomes are reported as a toast on
     * the stored activity.
     */
    @Override
    public void onResult(SharePlatform platform) {
        ToastUtils.showMessageToast(activity, "分享成功");
    }

    @Override
    public void onError(SharePlatform platform, Throwable t) {
        ToastUtils.showMessageToast(activity, "分享失败");
    }
}
