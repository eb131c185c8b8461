/*
 * Offers two share targets and, on a tap, captures the anchor view as an image, adds a logo below
 * it on a coloured background, and hands the result to the WeChat or Weibo SDK. The constructor
 * inflates the layout and registers both SDK handles, which the share methods then use. Both share
 * paths build the image the same way: a drawing-cache snapshot, a crop, a composed destination
 * bitmap, and recycling of the source bitmaps. The WeChat path posts the image with a square
 * thumbnail to the timeline scene. The Weibo path sends the image with a thumbnail and a title
 * text taken from a string resource.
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

public class ShareBottomPopup extends PopupWindow implements View.OnClickListener{
	private Activity activity;
	private TextView cancelText;
	private RelativeLayout weixinLayout;
	private RelativeLayout weiboLayout;
	private  View contentView;
	/**
	 * Created and registered by registerWeixinApi in the constructor; shareToWeixin calls it
	 * without a null check.
	 */
	public IWXAPI wxApi;
	/**
	 * View whose content is captured as the shared image; if it is null, both share actions do
	 * nothing.
	 */
	private View anchorView = null;
	private IWeiboShareAPI weiboApi = null;
	
	public ShareBottomPopup(Activity act, View anchorView) {
		super(act);
		activity = act;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.share_bottom_pop, null);
		weixinLayout = (RelativeLayout)contentView.findViewById(R.id.rl_weixin);
		weixinLayout.setOnClickListener(this);
		weiboLayout = (RelativeLayout)contentView.findViewById( R.id.rl_weibo );
		weiboLayout.setOnClickListener(this);
		cancelText = (TextView)contentView.findViewById(R.id.tv_cancel);
		cancelText.setOnClickListener(this);
		setContentView(contentView );
		
		setWidth(ScreenUtil.getScreenWidth(activity));
		setHeight(ScreenUtil.getScreenHeight(activity));
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
		
		this.anchorView = anchorView;
		this.registerWeixinApi();
		// Both SDK handles are registered during construction, so a later tap can send straight
		// away.
		weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.rl_weixin:
			// Sharing runs before the dismiss that follows the switch.
			shareToWeixin(anchorView);
			break;
			case R.id.rl_weibo:
				shareToWeibo( anchorView );
			break;
		default:
			break;
		}
		dismiss();
	}
	
	private void shareToWeixin(View anchorView){
		if(anchorView!=null){
			anchorView.setDrawingCacheEnabled(true);
			anchorView.buildDrawingCache();
			
			Bitmap shareBitmap = anchorView.getDrawingCache();
			// The drawing cache can come back null; in that case the view is drawn into a new ARGB
			// bitmap of the view's size instead.
			if (shareBitmap == null) {
				shareBitmap = Bitmap.createBitmap(anchorView.getWidth(), anchorView.getHeight(), Bitmap.Config.ARGB_8888);
				anchorView.draw(new Canvas(shareBitmap));
			}
			// Copies the capture at full width and the view's height, so the image survives
			// destroyDrawingCache on the next line.
			Bitmap sharedScaleBitmap = Bitmap.createBitmap(shareBitmap, 0, 0, shareBitmap.getWidth(), anchorView.getHeight());
			anchorView.destroyDrawingCache();
			//排版
			//find logo
			Bitmap shareLogoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zzzz);
			int destBitmapWidth = sharedScaleBitmap.getWidth();
			// Room for the capture, the logo and a margin above and below it, e.g. 800 + 60 + 2*16
			// = 892 px.
			int destBitmapHeight = sharedScaleBitmap.getHeight()+shareLogoBitmap.getHeight()+2*activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin);
			// RGB_565 has no alpha channel, so the colour fill drawn first becomes the backdrop
			// behind the capture and around the logo.
			Bitmap destBitmap = Bitmap.createBitmap(destBitmapWidth, destBitmapHeight, Bitmap.Config.RGB_565);
			Canvas destCanvas = new Canvas(destBitmap);
			//background color
			int colorId = Color.parseColor("#72AF26"); 
			destCanvas.drawColor(colorId);
			destCanvas.drawBitmap(sharedScaleBitmap, 0,0,null);
			// The logo sits one margin in from the left and one margin below the capture, which
			// leaves one margin beneath it.
			destCanvas.drawBitmap(shareLogoBitmap, activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin), sharedScaleBitmap.getHeight()+activity.getResources().getDimensionPixelSize(R.dimen.share_img_margin), null);
			// Only destBitmap is kept; the source bitmaps are recycled once they have been drawn.
			shareBitmap.recycle();
			sharedScaleBitmap.recycle();
			shareLogoBitmap.recycle();
			//发图片给微信
			if (wxApi.isWXAppSupportAPI()) {
				WXImageObject imgObj = new WXImageObject(destBitmap);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				int thumbValue = activity.getResources().getDimensionPixelSize(R.dimen.sharethumbwidth1);
				// The thumbnail is a square of the dimension value, capped at 224 px per side and
				// scaled from the composed image.
				if (thumbValue > 224) {
					thumbValue = 224;
				}
				Bitmap thumbBmp = Bitmap.createScaledBitmap(destBitmap, thumbValue, thumbValue, true);
				shareBitmap.recycle();
				msg.thumbData = AppUtils.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Produces a transaction id such as "img12345": the prefix followed by the current
				// milliseconds.
				req.transaction = makeTransaction("img");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				wxApi.sendReq(req);
			} else {
				Toast.makeText(activity, R.string.weixinsdk_demo_not_support_api_hint, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * With a null argument, returns the milliseconds alone; otherwise returns the argument
	 * followed by the milliseconds.
	 */
	private String makeTransaction(String arg) {
		return (arg == null) ? String.valueOf(System.currentTimeMillis()) : arg+System.currentTimeMillis();
	}
	
	private void registerWeixinApi(){
		wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", true);
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	/**
	 * Builds the same composed image as shareToWeixin; only the handoff at the end differs.
	 */
	private void shareToWeibo( View anchorView )
	{
		if( anchorView!=null )
		{
			anchorView.setDrawingCacheEnabled( true );
			anchorView.buildDrawingCache();

			Bitmap shareBitmap = anchorView.getDrawingCache();
			if( shareBitmap == null )
			{
				shareBitmap = Bitmap.createBitmap( anchorView.getWidth(), anchorView.getHeight(), Bitmap.Config.ARGB_8888 );
				anchorView.draw( new Canvas( shareBitmap ) );
			}
			Bitmap sharedScaleBitmap = Bitmap.createBitmap( shareBitmap, 0, 0, shareBitmap.getWidth(), anchorView.getHeight() );
			anchorView.destroyDrawingCache();
			// 排版
			// find logo
			Bitmap shareLogoBitmap = BitmapFactory.decodeResource( activity.getResources(), R.drawable.zzzz );
			int destBitmapWidth = sharedScaleBitmap.getWidth();
			int destBitmapHeight = sharedScaleBitmap.getHeight() + shareLogoBitmap.getHeight() + 2 * activity.getResources().getDimensionPixelSize( R.dimen.share_img_margin );
			Bitmap destBitmap = Bitmap.createBitmap( destBitmapWidth, destBitmapHeight, Bitmap.Config.RGB_565 );
			Canvas destCanvas = new Canvas( destBitmap );
			// background color
			int colorId = Color.parseColor( "#72AF26" );
			destCanvas.drawColor( colorId );
			destCanvas.drawBitmap( sharedScaleBitmap, 0, 0, null );
			destCanvas.drawBitmap( shareLogoBitmap, activity.getResources().getDimensionPixelSize( R.dimen.share_img_margin ), sharedScaleBitmap.getHeight()
					+ activity.getResources().getDimensionPixelSize( R.dimen.share_img_margin ), null );
			shareBitmap.recycle();
			sharedScaleBitmap.recycle();
			shareLogoBitmap.recycle();
			// 发图片给微博
			sendWeiboMessage( destBitmap );
		}
	}
	
	/**
	 * Sends only if the installed Weibo app supports the API, otherwise shows a toast; any
	 * exception is caught and printed here, so it never reaches onClick.
	 */
	private void sendWeiboMessage( Bitmap useBitmap )
	{
		try
		{
			if( weiboApi.isWeiboAppSupportAPI() )
			{
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.imageObject = buildImageObject( useBitmap );
				weiboMessage.textObject = buildTextObject();
				
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf( System.currentTimeMillis() );
				request.multiMessage = weiboMessage;

				weiboApi.sendRequest( activity, request );
			}
			else
			{
				Toast.makeText( activity, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_LONG ).show();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The thumbnail gets the same 224 px cap as the WeChat path, while the full composed bitmap is
	 * attached unscaled.
	 */
	private ImageObject buildImageObject( Bitmap useBitmap )
	{
		int thumbValue = activity.getResources().getDimensionPixelSize( R.dimen.sharethumbwidth1 );
		if ( thumbValue > 224 )
		{
			thumbValue = 224;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap( useBitmap, thumbValue, thumbValue, true );
		
		ImageObject imageObject = new ImageObject();
		imageObject.setThumbImage( thumbBmp );
		imageObject.setImageObject( useBitmap );
		return imageObject;
	}
	
	/**
	 * 获取分享的图片对象
	 */
	private ImageObject buildDefaultImageObject()
	{
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = BitmapFactory.decodeResource( activity.getResources(), R.drawable.sugar );
		bitmap = ImageUtil.compressBitmap( bitmap );
		imageObject.setImageObject( bitmap );

		return imageObject;
	}
	
	/**
	 * 获取分享的文本对象
	 */
	private TextObject buildTextObject()
	{
		// The shared text is the title string resource returned by getShareTitle.
		TextObject textObject = new TextObject();
		textObject.text = getShareTitle();
		return textObject;
	}
	
	private String getShareTitle()
	{
		return activity.getResources().getString(R.string.new_share_title2);
	}
	
}
