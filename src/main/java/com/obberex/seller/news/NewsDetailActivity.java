/*
 * Shows one news article as HTML in a WebView, with buttons to comment, share and collect it. The
 * news item and a table id come from the intent. onResume requests the detail on every resume
 * while the network is up, so counts refresh when the user comes back from the comment screen. The
 * detail reply fills newsDetail, the share data, the comment count and the collect icon, then
 * loads the HTML. A collect reply flips the local collect flag, and a posted comment reloads the
 * detail quietly.
 */
package com.obberex.seller.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsDetailObj;
import com.obberex.seller.bean.NewsListItemObj;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.bean.WebShareItemObj;
import com.google.gson.Gson;

import b.ApiService;
import bq.ApiRequest;
import c.ShareDialog;
import e.KeyboardUtil;
import e.NetworkUtil;
import e.PrefsUtils;
import e.ToastUtil;
import f.ContentView;
import f.ViewInject;
import i.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询详情页面
 * 
 * 
 */
@ContentView(value = R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseActivity implements RequestCallback.Listener {

	/**
	 * Intent extra keys; NewsCommentActivity reads the item back under the same key.
	 */
	public static final String EXTRA_NEWITEM = "EXTRA_NEWITEM";
	public static final String EXTRA_TABLE_ID = "EXTRA_TABLE_ID";

	/**
	 * Request codes that onResponse uses to pick the branch for each reply.
	 */
	private static final int REQUESTCODE_GETNEWSDETAIL = 100;
	private static final int REQUESTCODE_ADCOMMENTCONTENT = 200;
	private static final int REQUESTCODE_COLLECTNEWS = 300;
	private static final int REQUESTCODE_DISCOLLECTNEWS = 400;

	@ViewInject
	private ImageView iv_back;
	private TextView tv_title;

	@ViewInject
	Button btn_send;
	@ViewInject
	EditText edt_comment;
	private RelativeLayout rl_screen;
	@ViewInject
	private RelativeLayout rl_comment, rl_share, rl_collect;
	private TextView tv_comment, tv_collect;
	private NewsListItemObj newsItem;
	private WebView webview;
	/**
	 * Handed to ShareDialog; it stays empty until the detail reply fills it.
	 */
	private WebShareItemObj shareItem = new WebShareItemObj();
	private ShareObj shareObj = new ShareObj();
	/**
	 * Null until the first detail reply; send and collect do nothing while it is null.
	 */
	NewsDetailObj newsDetail = null;
	/**
	 * Read from the extras; Bundle.getInt gives 0 when the key is absent.
	 */
	private int table_id;
	private EmptyLayout empty_layout;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void init() {
		tv_title.setText("资讯详情");
		iv_back.setOnClickListener(this);
		WebSettings settings = webview.getSettings();
		// JavaScript is on and all zooming is off; overview mode fits the page to the screen
		// width.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(false);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDisplayZoomControls(false);
		settings.setAllowFileAccess(true);
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		settings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new DetailWebViewClient(this));
		btn_send.setEnabled(false);
		edt_comment.clearFocus();
		edt_comment.setOnFocusChangeListener(new DetailFocusListener(this));


		// Shows loading until the detail reply dismisses it; tapping it retries through onResume.
		empty_layout.setErrorType(EmptyLayout.STATE_LOADING);
		empty_layout.setOnClickListener(this);

		// If the extras are missing, newsItem stays null and onResume shows the failed state
		// instead of loading.
		try {
			if (getIntent().getExtras() != null) {
				table_id = getIntent().getExtras()
						.getInt(EXTRA_TABLE_ID);
				newsItem = (NewsListItemObj) getIntent().getExtras()
						.getSerializable(EXTRA_NEWITEM);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send:
			if (TextUtils.isEmpty(edt_comment.getText())) {
				ToastUtil.showToast(this, "评论不能为空~");
			} else if (newsDetail != null) {
				submitComment(newsDetail.getNews_id(), edt_comment.getText()
						.toString());
			}
			break;
		case R.id.edt_comment:
			edt_comment.requestFocus();
			break;
		case R.id.rl_comment:
			Intent intent = new Intent(this, NewsCommentActivity.class);
			// Passes the same news item on so the comment screen can load its comments.
			intent.putExtra(EXTRA_NEWITEM, newsItem);
			startActivity(intent);
			break;
		case R.id.rl_share:
			new ShareDialog(this, shareObj).show(v);
			break;
		case R.id.rl_collect:
			if (newsDetail != null) {
				// A flag of 0 means not collected, so the tap collects; any other value cancels.
				toggleCollect(newsDetail.getIsNewsCollect() == 0);
			}
			break;
		case R.id.empty_layout:
			empty_layout.setErrorType(EmptyLayout.STATE_LOADING);
			// Calls onResume directly to rerun its network check and load.
			onResume();
			break;
		}
	}

	/**
	 * 收藏或取消收藏资讯
	 */
	private void toggleCollect(boolean collect) {
		if (collect) {
			// Collecting also sends the title and type id; cancelling sends only the ids and
			// credentials.
			ApiService.collectNews(newsItem.getId(), table_id,
					PrefsUtils.getUserId(this), PrefsUtils
							.getToken(this), newsItem.getTitle(), newsItem.getType_id(), new RequestCallback(this, true,
							REQUESTCODE_COLLECTNEWS, this));
		} else {
			ApiService.cancelCollectNews(newsItem.getId(), table_id,
					PrefsUtils.getUserId(this), PrefsUtils
							.getToken(this), new RequestCallback(this, true,
							REQUESTCODE_DISCOLLECTNEWS, this));
		}
	}

	/**
	 * 获取咨询详情
	 */
	private void loadDetail(boolean showDialog) {
		ApiService.getNewsDetail(newsItem.getId(), table_id, PrefsUtils.getUserId(context), PrefsUtils.getToken(context), new RequestCallback(context, showDialog,
				REQUESTCODE_GETNEWSDETAIL, this));
	}

	/**
	 * 初始化详情内容
	 */
	private void showDetail() {
		// Shows the count in parentheses, e.g. 5 comments gives 评论(5); the icon follows the flag
		// as in the collect reply.
		tv_comment.setText("评论(" + newsDetail.getComments() + ")");
		tv_collect
				.setCompoundDrawablesWithIntrinsicBounds(
						newsDetail.getIsNewsCollect() == 0 ? getResources()
								.getDrawable(R.drawable.news_detail_collect)
								: getResources().getDrawable(
										R.drawable.news_detail_collected),
						null, null, null);

		try {
			// Loads the content as an HTML string with a null base URL.
			webview.loadDataWithBaseURL(null, newsDetail.getContent(),
					"text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发表评论
	 */
	private void submitComment(String news_id, String comment) {
		ApiService.addComment(news_id, comment,
				PrefsUtils.getUserId(this), PrefsUtils
						.getToken(this), new RequestCallback(this, true,
						REQUESTCODE_ADCOMMENTCONTENT, this));
	}

	/**
	 * 发表评论返回的结果
	 * 
	 * @param isSuccess
	 */
	private void showCommentResult(boolean isSuccess) {
		if (isSuccess) {
			ToastUtil.showToast(this, "评论成功~");
			edt_comment.setText("");
			KeyboardUtil.hideSoftInput(edt_comment, this);
			edt_comment.clearFocus();
		} else {
			ToastUtil.showToast(this, "评论失败~");
			KeyboardUtil.hideSoftInput(edt_comment, this);
		}
	}

	@Override
	public void onResponse(String response, int REQUESTCODE) {
		try {
			JSONObject jsonObject = new JSONObject(response);

			if (jsonObject.getInt("success") == 0) {
				switch (REQUESTCODE) {
				case REQUESTCODE_GETNEWSDETAIL:
					// Dismissed before parsing, so a parse failure leaves a blank page rather than
					// a spinner.
					empty_layout.dismiss();
					JSONArray jsonArray = jsonObject
							.getJSONArray("data");
					Gson gson = new Gson();
					// The first data element is a JSON string decoded into NewsDetailObj.
					newsDetail = gson.fromJson(jsonArray.getString(0),
							NewsDetailObj.class);
					if (newsDetail != null) {
						// The share fields are filled from the detail before it is rendered.
						shareObj.setType(1);
						shareObj.setText(newsDetail.getTitle());
						shareObj.setPicUrl(newsDetail.getPic());
						shareObj.setTargetUrl(newsDetail.getNcpqh_url());
						showDetail();
					}
					break;
				case REQUESTCODE_ADCOMMENTCONTENT:
					showCommentResult(true);
					// Reloads without a dialog so the comment count includes the new comment.
					loadDetail(false);
					break;
				case REQUESTCODE_COLLECTNEWS:
				case REQUESTCODE_DISCOLLECTNEWS:
					// Both replies flip the stored flag instead of reloading, e.g. 0 becomes 1,
					// which shows the collected icon and the success toast.
					newsDetail
							.setIsNewsCollect(newsDetail.getIsNewsCollect() == 0 ? 1 : 0);
					tv_collect
							.setCompoundDrawablesWithIntrinsicBounds(
									newsDetail.getIsNewsCollect() == 0 ? getResources()
											.getDrawable(
													R.drawable.news_detail_collect)
											: getResources()
													.getDrawable(
															R.drawable.news_detail_collected),
									null, null, null);
					ToastUtil.showToast(this, newsDetail
							.getIsNewsCollect() == 0 ? "取消收藏~"
							: "收藏成功~");
					break;
				}
			} else {
				// A nonzero success value shows the server's message and leaves the view
				// unchanged.
				ToastUtil.showMessage(context,
						jsonObject.getString("message"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(ApiRequest request, Exception error) {
	}

	@Override
	public void onRequestFinished(int REQUESTCODE) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both failure cases show the failed state; otherwise the detail loads without a dialog
		// each time the screen resumes.
		if (newsItem != null && !NetworkUtil.isNetworkAvailable(this)) {
			empty_layout.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
			return;
		} else if (newsItem == null) {
			empty_layout.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
			return;
		} else {
			loadDetail(false);
		}
	}
}
