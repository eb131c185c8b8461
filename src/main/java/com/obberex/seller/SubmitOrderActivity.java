/*
 * Shows a confirmation for an order passed in as JSON in the "json" extra and offers to share it
 * to WeChat Moments as text. initView parses the first order and closes the screen if none is
 * found. Otherwise it fills two sets of labels with the same order fields and staggers three
 * panels into view: the right one at once, the left after 2 s and the share panel after 3 s. The
 * delayed steps run on mHandler, whose pending callbacks onDestroy removes. The WeChat API object
 * is registered in initView and used by the share button, which reads the order set there.
 */
package com.obberex.seller;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.Logger;
import com.obberex.seller.bean.Order;
import com.obberex.seller.bean.SubmitOrderResult;
import com.obberex.seller.bean.User;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import imageloader.ImageLoaderHolder;
import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;

@ContentView(value = R.layout.a_submitorder)
public class SubmitOrderActivity extends BaseActivity {

    @ViewInject
    private ImageView iv_back;

    @ViewInject
    private Button btn_share;

    private TextView tv_title, tv_time;
    private TextView tv_buy, tv_number, tv_brand, tv_price, tv_type, tv_time2;
    private TextView product_name, brand_name, pice, order_num, devilery_type;
    private RelativeLayout left_laout, right_laout, share_layout;

    private String json;
    private User userInfo;

    private ImageView header, header3;
    private FragmentActivity act;

    private Handler mHandler = new Handler();
    private Order order;

    /**
     * Back closes the screen; the share button sends the order summary through the WeChat API
     * registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_share:
                shareToWeChat();
                break;

            default:
                break;
        }
    }

    @Override
    public void initView() {

        act = this;

        json = getIntent().getStringExtra("json");
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                SubmitOrderResult r = gson.fromJson(json,
                        SubmitOrderResult.class);
                if (r != null) {
                    // A null or empty data list throws here; the catch swallows it and leaves
                    // order null, and that closes the screen below.
                    if (r.data.get(0) != null) {
                        order = r.data.get(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv_title.setText(R.string.str_submit_order_title);
        // Without an order there is nothing to show, and fillOrderInfo and shareToWeChat both read
        // order fields.
        if (order == null) {
            finish();
        } else {
            fillOrderInfo();

            animateRightLayout();

            // Both delays are counted from initView, so the left panel appears 2 s in and the
            // share panel 1 s after that.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLeftLayout();
                }
            }, 2000);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShareLayout();
                }
            }, 3000);

            // shareToWeChat calls api, so registration happens here, only once an order exists and
            // the share panel can appear.
            registerWeChatApi();
            userInfo = AppUtils.getUser(act);
            if (userInfo != null) {
                // The same avatar is loaded into both headers; with no user or an empty avatar
                // they keep their layout defaults.
                if (!TextUtils.isEmpty(userInfo.avatar)) {
                    ImageLoaderHolder.getInstance().displayUri(header,
                            userInfo.avatar);
                    ImageLoaderHolder.getInstance().displayUri(header3,
                            userInfo.avatar);
                }
            }
        }
    }

    /**
     * Set by registerWeChatApi; it stays null when initView finds no order.
     */
    private IWXAPI api;
    private void registerWeChatApi() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    // 分享文本
    private void shareToWeChat() {
        String appLink = "https://downloads.example/apk/ncpjg_v1.0.3.apk";
        // The share text comes from the share_content string resource, filled with the product
        // name, price, amount and a download link.
        String shareContent = AppUtils.formatRes(act, R.string.share_content, order.pname, order.price, order.amount, appLink);
        // 文本类型的信息
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareContent;

        // 初始化一个信息对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;

        // 构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // WXSceneTimeline posts to Moments rather than to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        // sendReq reports whether the request was handed to WeChat; the result is only logged.
        boolean state = api.sendReq(req);
        Logger.info(getClass(), "app is :" + state);
    }

    /**
     * Appends the current time in milliseconds to the type so each share gets a distinct
     * transaction, such as "text" followed by the millis value; a null type gives the millis
     * alone.
     */
    private String buildTransactionId(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Fills the right panel and the second set of labels from the same order, and hides the left
     * and share panels until their delayed animations run.
     */
    private void fillOrderInfo() {
        tv_time.setText(order.date);
        left_laout.setVisibility(View.GONE);
        right_laout.setVisibility(View.VISIBLE);
        share_layout.setVisibility(View.GONE);
        tv_buy.setText(AppUtils.formatRes(act, R.string.tv_buy, order.pname));
        tv_number.setText(AppUtils.formatRes(act, R.string.tv_number, order.amount));
        tv_brand.setText(AppUtils.formatRes(act, R.string.tv_brand, order.brand));
        tv_price.setText(AppUtils.formatRes(act, R.string.tv_price, order.price));
        tv_type.setText(AppUtils.formatRes(act, R.string.tv_dever_type, order.delivery));
        // 下单时间加 1 分钟，换算为秒级时间戳
        int timeLong = (int) ((AppUtils.parseTime("yyyy-MM-dd HH:mm:ss", order.date) + 1000 * 60) / 1000);
        // The parsed value is treated as milliseconds: a parse result of 120000 plus 60000 gives
        // 180000, and dividing by 1000 gives 180 seconds, which formatTimestamp turns back into
        // text.
        String sTime = AppUtils.formatTimestamp("yyyy-MM-dd HH:mm:ss", timeLong);
        tv_time2.setText(sTime);
        product_name.setText(AppUtils.formatRes(act, R.string.tv_buy, order.pname));
        brand_name.setText(AppUtils.formatRes(act, R.string.tv_brand, order.brand));
        pice.setText(AppUtils.formatRes(act, R.string.tv_price, order.price));
        order_num.setText(AppUtils.formatRes(act, R.string.tv_number, order.amount));
        devilery_type.setText(AppUtils.formatRes(act, R.string.tv_dever_type, order.delivery));
    }

    /**
     * Slides the right panel in; fillOrderInfo has already made it visible, and the end listener
     * keeps it so.
     */
    private void animateRightLayout() {
        Animation animation = AnimationUtils.loadAnimation(act,
                R.anim.push_bottom_in2);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                right_laout.setVisibility(View.VISIBLE);
            }
        });
        right_laout.startAnimation(animation);
    }

    /**
     * Visibility is set before the animation starts because a GONE view would not draw it;
     * showShareLayout follows the same order.
     */
    private void showLeftLayout() {
        left_laout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(act,
                R.anim.push_bottom_in2);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                left_laout.setVisibility(View.VISIBLE);
            }
        });
        left_laout.startAnimation(animation);
    }

    private void showShareLayout() {
        share_layout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(act,
                R.anim.push_bottom_in2);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                share_layout.setVisibility(View.VISIBLE);
            }
        });
        share_layout.startAnimation(animation);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks keeps the 2 s and 3 s panel runnables from firing after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
