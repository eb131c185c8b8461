/*
 * Shares a web link described by a WebShareItemObj: to the WeChat timeline as a webpage message,
 * or to Weibo as webpage plus text. The constructor inflates the same bottom share layout as the
 * image popup and registers both SDK clients. Clicks go through onClick to the share methods, and
 * every click then dismisses the popup. Title, URL and picture are read from shareItem at the
 * moment of sharing.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.R;
import com.obberex.seller.bean.WebShareItemObj;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import image.BitmapFetcher;
import util2.ScreenUtil;

public class WebSharePopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Activity activity;
    private RelativeLayout weixinButton;
    private RelativeLayout weiboButton;
    private TextView cancelButton; // 取消
    private RelativeLayout targetLayout = null;
    /**
     * Both share paths read its title, URL and picture, so it must be non-null before a share
     * button is tapped.
     */
    private WebShareItemObj shareItem = null;
    public IWXAPI wxApi;
    private IWeiboShareAPI weiboApi = null;

    /**
     * Stores the item, wires the three buttons and sizes the popup to the full screen before
     * registering the WeChat and Weibo clients.
     */
    public WebSharePopup(Activity activity, RelativeLayout rl, WebShareItemObj item) {
        super(activity);
        this.activity = activity;
        this.shareItem = item;
        this.contentView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.share_bottom_pop, null);
        weixinButton = (RelativeLayout) contentView.findViewById(R.id.rl_weixin);
        weixinButton.setOnClickListener(this);

        weiboButton = (RelativeLayout) contentView.findViewById(R.id.rl_weibo);
        weiboButton.setOnClickListener(this);

        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        setContentView(contentView);
        setWidth(ScreenUtil.getScreenWidth((Context) activity));
        setHeight(ScreenUtil.getScreenHeight((Context) activity));
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        this.targetLayout = rl;
        registerWeixinApi();
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
    }

    /**
     * Creates the WeChat client with signature checking and registers the same app id;
     * shareToWeixin relies on wxApi.
     */
    private void registerWeixinApi() {
        // ID为申请的微信开发者中微信的appId
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        // 将应用ID注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Builds the Weibo webpage card with a fresh GUID, the item title, a fixed description, a
     * thumbnail, the item URL and a fixed default text.
     */
    private WebpageObject buildWebpageObject() {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareItem.getTitle();
        mediaObject.description = "农产品集购网";

        // An empty or null picture URL falls back to the launcher icon. Otherwise the bitmap
        // returned by BitmapFetcher is used as it is.
        if (TextUtils.isEmpty(shareItem.getPic())) {
            mediaObject.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
        } else {
            Bitmap bmp = BitmapFetcher.getInstance().fetch(shareItem.getPic());
            mediaObject.setThumbImage(bmp);
        }
        mediaObject.actionUrl = shareItem.getUrl();
        mediaObject.defaultText = "Webpage 分享";
        return mediaObject;
    }

    /**
     * 创建文本消息对象。
     * 
     * @return 文本消息对象。
     */
    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = getShareTitle();
        return textObject;
    }

    /**
     * The item title is the Weibo text and also the WeChat title and description.
     */
    private String getShareTitle() {
        return shareItem.getTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 关闭弹出框
        case R.id.tv_cancel:
            dismiss();
            break;
        case R.id.rl_weixin:
            shareToWeixin();
            break;
        case R.id.rl_weibo:
            shareToWeibo();
            break;
        default:
            break;
        }

        dismiss();
    }

    /**
     * Checks only that WeChat is installed, not API support as the image popup does, and shows a
     * toast when it is missing.
     */
    private void shareToWeixin() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端!", Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareItem.getUrl();
            // The message wraps the webpage object, so the item URL is what gets shared.
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareItem.getTitle();
            msg.description = shareItem.getTitle();
            Bitmap thumb = null;
            // Uses the same thumbnail rule as buildWebpageObject: the launcher icon when there is
            // no picture, otherwise the fetched bitmap.
            if (TextUtils.isEmpty(shareItem.getPic())) {
                thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            } else {
                Bitmap bmp = BitmapFetcher.getInstance().fetch(shareItem.getPic());
                thumb = bmp;
            }

            msg.setThumbImage(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current milliseconds serve as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 发送到微信朋友圈
            wxApi.sendReq(req);
        }
    }

    /**
     * Hands off to sendToWeibo, which does all the work.
     */
    private void shareToWeibo() {
        sendToWeibo();
    }

    /**
     * Sends the text and the webpage card in one multi-message when the Weibo client supports the
     * API, and shows a toast otherwise. Any exception, including one while building the card, is
     * only printed.
     */
    private void sendToWeibo() {
        try {
            if (weiboApi.isWeiboAppSupportAPI()) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
                weiboMessage.textObject = buildTextObject();
                weiboMessage.mediaObject = buildWebpageObject();

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();//用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;

                // The activity is passed so that the SDK can open the Weibo share screen from it.
                weiboApi.sendRequest(activity, request);//发送请求消息到微博，唤起微博分享界面
            } else
            {
                Toast.makeText(activity, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
