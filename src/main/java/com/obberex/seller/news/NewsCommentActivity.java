/*
 * Shows the paged comment list for one news item and lets the user post comments and like them.
 * The item comes from the launching intent. Each request goes through SellerApi with a
 * RequestTask, and its reply returns to onResponse and onFinish, which tell replies apart by
 * request code. Pages hold 10 comments: a pull-down refresh reloads page 1 and a pull-up loads the
 * next page, and onFinish undoes that page step when the reply brought no list. A like starts from
 * a handler message sent by the adapter, and its reply updates the comment's praise count and
 * appends the comment id to preferences.
 */
package com.obberex.seller.news;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsCommentObj;
import com.obberex.seller.bean.NewsListItemObj;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.SellerApi;
import app.adapter.NewsCommentAdapter;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import task.RequestTask;
import util2.KeyboardUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询评论activity
 * 
 * 
 */
@ContentView(value = R.layout.activity_news_comment)
public class NewsCommentActivity extends BaseActivity implements
		XListView.XListViewListener, RequestTask.ApiListener {
	/**
	 * Preferences key for the ids of liked comments, joined with '#' by saveCommentId.
	 */
	public static final String COMMENT_IDS = "COMMENT_IDS";

	/**
	 * Request codes handed to each RequestTask and returned to onResponse and onFinish to pick the
	 * branch; they only need to differ from one another.
	 */
	private static final int REQUESTCODE_GETNEWSCOMMENTLIST = 100;
	private static final int REQUESTCODE_ADCOMMENTCONTENT = 200;
	private static final int REQUESTCODE_CLICKLIKE = 300;

	@ViewInject
	private ImageView iv_back;
	private TextView tv_title;
	@ViewInject
	Button btn_send;
	@ViewInject
	EditText edt_comment;
	private NewsListItemObj item;
	private XListView listview;
	/**
	 * Shared with the adapter: page-1 replies replace its contents, later pages append, and like
	 * replies edit the entry at pos.
	 */
	List<NewsCommentObj> list = new ArrayList<NewsCommentObj>();
	private NewsCommentAdapter adapter;

	/**
	 * One-based page to request next; onRefresh resets it to 1, onLoadMore raises it, and onFinish
	 * can lower it again.
	 */
	private int currentPage = 1;
	/**
	 * Whether the comment list reply being handled returned a page; onFinish steps the page back if
	 * not.
	 */
	private boolean commentsLoaded;
	/**
	 * Page of the comment list request whose reply is being handled; set when that reply arrives.
	 */
	private int replyPage;
	/**
	 * Index in list of the comment whose like reply is being handled; set when that reply arrives,
	 * so a second tap before then does not replace it.
	 */
	private int pos;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 点赞：arg1 是评论在 list 中的位置
			if (msg.what == 0) {
				clickLike(msg.arg1, list.get(msg.arg1));
			}
		}
	};

	@Override
	public void initView() {
		tv_title.setText("评论");
		// The key matches NewsDetailActivity.EXTRA_NEWITEM, under which the detail screen stores
		// the news item before starting this one.
		try {
			if (getIntent().getExtras() != null) {
				item = (NewsListItemObj) getIntent().getExtras()
						.getSerializable("EXTRA_NEWITEM");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Load-more stays off until a full page of 10 arrives; refresh is always available.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setFooterDividersEnabled(false);
		adapter = new NewsCommentAdapter(context, list, handler);
		listview.setAdapter(adapter);

		// Send is enabled only while the input has focus, so it starts disabled with focus
		// cleared.
		btn_send.setEnabled(false);
		edt_comment.clearFocus();
		edt_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				btn_send.setEnabled(hasFocus);
			}
		});

		// First load asks for page 1 with a progress dialog.
		loadComments(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send:
			// Only empty text is rejected; text made of spaces is still sent.
			if (TextUtils.isEmpty(edt_comment.getText())) {
				ToastUtils.showToast(this, "评论不能为空~");
			} else {
				submitComment(item.getId(), edt_comment.getText().toString());
			}
			break;
		case R.id.edt_comment:
			edt_comment.requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取咨询评论列表
	 */
	private void loadComments(boolean showDialog) {
		// Copies the page into a final local so the reply still knows which page it answers after
		// currentPage moves on. Size 10 matches the size < 10 end-of-list check.
		final int page = currentPage;
		SellerApi.getNewsCommentList(item.getId(), page,
				10, 1, new RequestTask(this, showDialog,
						REQUESTCODE_GETNEWSCOMMENTLIST, this) {
					@Override
					public void onRequestEnd() {
						super.onRequestEnd();
						replyPage = page;
						commentsLoaded = false;
					}
				});
	}

	/**
	 * 发表评论
	 */
	private void submitComment(String news_id, String comment) {
		// Posts as the user whose id and token are stored in preferences.
		SellerApi.addNewsComment(news_id, comment,
				PrefsUtils.getUserId(this), PrefsUtils
						.getToken(this), new RequestTask(this, true,
						REQUESTCODE_ADCOMMENTCONTENT, this));
	}

	/**
	 * 发表评论返回的结果
	 * 
	 * @param isSuccess
	 */
	private void showCommentResult(boolean isSuccess) {
		// Clearing focus also disables the send button through the focus listener.
		if (isSuccess) {
			ToastUtils.showToast(this, "评论成功~");
			edt_comment.setText("");
			KeyboardUtils.hideSoftInput(edt_comment, this);
			edt_comment.clearFocus();
		} else {
			ToastUtils.showToast(this, "评论失败~");
			KeyboardUtils.hideSoftInput(edt_comment, this);
		}
	}

	/**
	 * 点赞
	 */
	private void clickLike(final int position, NewsCommentObj item) {
		// Sent without a dialog; position is held until the reply so onResponse and saveCommentId
		// act on the tapped comment.
		SellerApi.clickLike(item.getComment_id(),
				new RequestTask(this, false, REQUESTCODE_CLICKLIKE, this) {
					@Override
					public void onRequestEnd() {
						super.onRequestEnd();
						pos = position;
					}
				});
	}

	/**
	 * 记录已点赞的评论id，以#分隔
	 */
	private void saveCommentId() {
		String id = PrefsUtils.getString(context, COMMENT_IDS, "");
		// The first id is stored alone, and later ids are appended after '#', e.g. a then b gives
		// a#b.
		id = TextUtils.isEmpty(id) ? list.get(pos).getComment_id() : id + "#"
				+ list.get(pos).getComment_id();
		PrefsUtils.putString(this, COMMENT_IDS, id);
	}

	@Override
	public void onResponse(String response, int REQUESTCODE) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getInt("success") == 0) {
				// onFinish also stops these, so the header and footer reset even if
				// parsing below throws.
				listview.stopRefresh();
				listview.stopLoadMore();
				switch (REQUESTCODE) {
				case REQUESTCODE_GETNEWSCOMMENTLIST:
					// The comments arrive as a JSON string in the News field of the first data
					// object and are decoded with Gson.
					JSONObject jobj = jsonObject.getJSONArray("data").getJSONObject(0);
					Gson son = new Gson();
					List<NewsCommentObj> mList = son.fromJson(
							jobj.getString("News"),
							new TypeToken<List<NewsCommentObj>>() {}.getType());
					if (mList != null) {
						// A short page marks the end, e.g. 7 comments turn load-more off and 10
						// turn it on.
						if (mList.size() < 10) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
						}

						// A page-1 reply comes from a refresh or a post, so it replaces the list;
						// other pages append.
						if (replyPage == 1) {
							list.clear();
						}
						list.addAll(mList);
						adapter.notifyDataSetChanged();
						commentsLoaded = true;
					}
					break;

				case REQUESTCODE_ADCOMMENTCONTENT:
					showCommentResult(true);
					// Jumps back to page 1 so the new comment appears, reloading quietly without a
					// dialog.
					currentPage=1;
					loadComments(false);
					break;

				case REQUESTCODE_CLICKLIKE:
					// The reply's first data object carries the new total, stored as text in the
					// comment's praise field.
					JSONArray data = jsonObject.getJSONArray("data");
					JSONObject jObj = data.getJSONObject(0);
					int count = jObj.getInt("count");
					list.get(pos).setPraise(count + "");
					saveCommentId();
					adapter.notifyDataSetChanged();
					break;
				}
			} else {
				// Any nonzero success value shows the server's message and changes nothing.
				ToastUtils.showMessageToast(this,
						jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(HttpRequest request, Exception error) {
	}

	@Override
	public void onFinish(int REQUESTCODE) {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Steps back only for a list reply that was not loaded, past page 1, and still current.
		// E.g. load-more moves to 3, the reply fails, and the page returns to 2; after a refresh
		// to 1, a late page-3 reply changes nothing.
		if (REQUESTCODE == REQUESTCODE_GETNEWSCOMMENTLIST && !commentsLoaded
				&& replyPage > 1 && replyPage == currentPage) {
			currentPage--;
		}
	}

	@Override
	public void onRefresh() {
		// Restarts paging from the first page.
		currentPage = 1;
		loadComments(true);
	}

	@Override
	public void onLoadMore() {
		// Advances before the request, so a failed page is undone in onFinish.
		currentPage++;
		loadComments(true);
	}
}
