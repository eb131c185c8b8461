/*
 * Takes a snapshot of a given RelativeLayout, places a logo strip under it on a solid background
 * and shares the result to the WeChat timeline or to Weibo with a title text. The constructor
 * registers clients for both SDKs, so both are ready before any click. onClick sends each button
 * to one capture method, and every click then dismisses the popup. The two capture methods build
 * the same composite image and differ only in how they send it.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import util2.AppUtils;
import util2.ImageUtil;
import util2.ScreenUtil;

public class SharePopup extends PopupWindow implements View.OnClickListener {
    /**
     * Caps the thumbnail side in pixels. The side is the smaller of the sharethumbwidth1 dimension
     * and 224, so 300 gives 224 and 150 gives 150.
     */
    private static final int THUMB_SIZE = 224;
    private View contentView;
    private Activity activity;
    private RelativeLayout weixinButton;
    private RelativeLayout weiboButton;
    private TextView cancelButton; // 取消
    /**
     * The view that is captured. When it is null, both share buttons return at once and the click
     * only dismisses.
     */
    private RelativeLayout targetLayout = null;
    /**
     * Created and registered by registerWeixinApi during construction.
     */
    public IWXAPI wxApi;
    private IWeiboShareAPI weiboApi = null;

    public SharePopup(Activity activity, RelativeLayout rl) {
        super(activity);
        this.activity = activity;
        this.contentView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.share_bottom_pop, null);
        weixinButton = (RelativeLayout) contentView.findViewById(R.id.rl_weixin);
        weixinButton.setOnClickListener(this);

        weiboButton = (RelativeLayout) contentView.findViewById(R.id.rl_weibo);
        weiboButton.setOnClickListener(this);

        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        setContentView(contentView);
        // Sized to the full screen, like the content, so the popup covers the activity.
        setWidth(ScreenUtil.getScreenWidth((Context) activity));
        setHeight(ScreenUtil.getScreenHeight((Context) activity));
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        this.targetLayout = rl;
        registerWeixinApi();
        // Each new popup instance creates its own Weibo client and registers it again.
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();

    }

    @Override
    public void onClick(View v) {
        // The share cases run synchronously, so the image is built and the request sent before the
        // popup is dismissed below.
        switch (v.getId()) {
        // 关闭弹出框
        case R.id.tv_cancel:
            dismiss();
            break;
        case R.id.rl_weixin:
            captureToWeixin(targetLayout);
            break;
        case R.id.rl_weibo:
            captureToWeibo(targetLayout);
            break;
        default:
            break;
        }

        dismiss();
    }

    private void captureToWeixin(RelativeLayout view) {
        if (view == null)
            return;
        //生成图片
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache == null) {
            cache = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(cache));
        }
        // Copies the cache at the view's height into a separate bitmap, so the image survives
        // destroyDrawingCache on the next line.
        Bitmap b = Bitmap.createBitmap(cache, 0, 0, cache.getWidth(), view.getHeight());
        view.destroyDrawingCache();
        
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zzzz);
        // The canvas is as wide as the capture and as tall as the capture plus the logo plus two
        // margins. For example, an 800 px capture, a 100 px logo and a 20 px margin give 800 + 100
        // + 40 = 940. RGB_565 has no alpha channel.
        Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight() + logo.getHeight() + activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin) * 2, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        // The background color is filled first, so it shows under the logo strip and through any
        // transparent pixels of the capture.
        canvas.drawColor(Color.parseColor("#72AF26"));
        canvas.drawBitmap(b, 0, 0, null);
        // The logo goes at x = margin and y = capture height + margin, for example (20, 820),
        // which leaves one margin below it.
        canvas.drawBitmap(logo, activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin), b.getHeight() + activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin), null);
        
        // Only bmp is used from here on; the capture, its copy and the logo are released.
        cache.recycle();
        b.recycle();
        logo.recycle();
        // If the installed WeChat client does not support this API, a toast is shown instead and
        // bmp is not sent.
        if (wxApi.isWXAppSupportAPI()) {
            WXImageObject imgObj = new WXImageObject(bmp);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // Makes a square thumbnail with side min(sharethumbwidth1, THUMB_SIZE), so the aspect
            // ratio of bmp is not kept.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, activity.getResources().getDimensionPixelSize(R.dimen.sharethumbwidth1) >= THUMB_SIZE ? THUMB_SIZE
                    : activity.getResources().getDimensionPixelSize(R.dimen.sharethumbwidth1),
                    activity.getResources().getDimensionPixelSize(R.dimen.sharethumbwidth1) >= THUMB_SIZE ? THUMB_SIZE
                            : activity.getResources().getDimensionPixelSize(R.dimen.sharethumbwidth1), true);
            cache.recycle();
            // The message carries the full bitmap in imgObj and the thumbnail as bytes.
            msg.thumbData = AppUtils.bitmapToBytes(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Gives a transaction such as "img" followed by the current milliseconds.
            req.transaction = makeTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline; // 发送到微信朋友圈
            wxApi.sendReq(req);
        } else {
            Toast.makeText(activity, R.string.weixinsdk_demo_not_support_api_hint, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prefixes the current milliseconds with type. A null type yields only the digits.
     */
    private String makeTransaction(final String type) {
        String transaction = null;
        if (type == null)
            transaction = String.valueOf(System.currentTimeMillis());
        else
            transaction = type + System.currentTimeMillis();
        return transaction;
    }

    /**
     * Creates the WeChat client with signature checking enabled and registers the same app id with
     * it. wxApi is used by captureToWeixin.
     */
    private void registerWeixinApi() {
        // ID为申请的微信开发者中微信的appId
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID"); // 注册到微信中
    }

    /**
     * Builds the same composite image as captureToWeixin, then passes it to shareToWeibo.
     */
    private void captureToWeibo(RelativeLayout view) {
        //生成图片
        if (view == null)
            return;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache == null) {
            cache = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(cache));
        }
        Bitmap b = Bitmap.createBitmap(cache, 0, 0, cache.getWidth(), view.getHeight());
        view.destroyDrawingCache();
        
        Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zzzz);
        Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight() + logo.getHeight() + activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin) * 2, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.parseColor("#72AF26"));
        canvas.drawBitmap(b, 0, 0, null);
        canvas.drawBitmap(logo, activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin), b.getHeight() + activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin), null);
        cache.recycle();
        b.recycle();
        logo.recycle();
        shareToWeibo(bmp);
    }

    /**
     * Sends the image together with the title text in one multi-message. A toast is shown instead
     * when the Weibo client does not support the API. Any exception is only printed, so a failed
     * share ends silently apart from the stack trace.
     */
    private void shareToWeibo(Bitmap bmp) {
        try {
            if (weiboApi.isWeiboAppSupportAPI()) {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
                weiboMessage.imageObject = buildWeiboImage(bmp);
                weiboMessage.textObject = buildTextObject();
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();//用transaction唯一标识一个请求
                // The current milliseconds serve as the request's transaction id.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                weiboApi.sendRequest(activity, request);//发送请求消息到微博，唤起微博分享界面
            } else
            {
                Toast.makeText(activity, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_LONG)
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a square thumbnail, sized by the same min(sharethumbwidth1, THUMB_SIZE) rule as the
     * WeChat path, together with the full bitmap.
     */
    private ImageObject buildWeiboImage(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, activity.getResources().getDimensionPixelSize(R.dimen.sharethumbwidth1) >= THUMB_SIZE ? THUMB_SIZE : activity.getResources()
                .getDimensionPixelSize(R.dimen.sharethumbwidth1),
                activity.getResources().getDimensionPixelSize(R.dimen.sharethumbwidth1) >= THUMB_SIZE ? THUMB_SIZE : activity.getResources().getDimensionPixelSize(
                        R.dimen.sharethumbwidth1), true);
        imageObject.setThumbImage(thumbBmp);
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    /**
     * Decodes the sugar drawable and passes it through ImageUtil.recompressRgb565 before wrapping
     * it as the Weibo image.
     */
    private ImageObject buildSugarImage() {
        ImageObject imageObject = new ImageObject();
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.sugar);
        image = ImageUtil.recompressRgb565(image);
        imageObject.setImageObject(image);
        return imageObject;
    }

    private TextObject buildTextObject() {
        TextObject textObj = new TextObject();
        textObj.text = getShareTitle(); // 分享文本
        return textObj;
    }

    /**
     * The share text comes from the new_share_title2 string resource.
     */
    private String getShareTitle() {
        return activity.getResources().getString(R.string.new_share_title2);
    }
}
