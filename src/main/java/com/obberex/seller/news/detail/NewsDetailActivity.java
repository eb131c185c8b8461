/*
 * Shows one news article above its paged comment list. The list header holds the title, author,
 * time, the HTML body in a WebView and a list of recommended articles. This activity is the view
 * half of NewsDetailContract. initView creates NewsDetailPresenterImpl, which hands itself back
 * through accept, and then asks it to load the article and the first comment page. Taps go to the
 * presenter, which answers through the show and set methods here. A Handler shared with the
 * comment adapter and CommentDialog turns message 100 (comment posted) into a comment refresh and
 * message 0 into a like of the comment at index arg1.
 */
package com.obberex.seller.news.detail;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.LoginActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsCommentObj;
import com.obberex.seller.bean.NewsDetailObj;
import com.obberex.seller.bean.NewsListItemObj;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.view.NoScrollListView;
import com.obberex.seller.view.xlistview.XListView;

import app.adapter.NewsCommendAdapter;
import app.adapter.NewsDetailCommentAdapter;

import inject.ContentView;
import inject.ViewInject;

import java.util.ArrayList;
import java.util.List;

import util2.PrefsUtils;
import util2.ToastUtils;

@ContentView(R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseActivity implements NewsDetailContract.NewsDetailView, XListView.XListViewListener {

    /**
     * Intent extra keys read in initView and written by startCommendNews, so a recommended article
     * opens the same screen the same way.
     */
    public static final String EXTRA_TABLE_ID = "EXTRA_TABLE_ID";
    public static final String EXTRA_NEWITEM = "EXTRA_NEWITEM";
    /**
     * Preference key holding the ids of comments the user has liked, joined by '#'.
     */
    public static final String COMMENT_IDS = "COMMENT_IDS";

    @ViewInject
    private ImageView iv_back;
    private TextView tv_title;
    private EmptyLayout empty_layout;
    private XListView listview;

    private View header;
    private WebView webview;
    private TextView tv_news_title;
    private TextView tv_auhor;
    private TextView tv_addtime;
    private NoScrollListView lv_commend;
    @ViewInject
    private EditText edt_comment;
    @ViewInject
    private ImageView iv_collect;
    @ViewInject
    private ImageView iv_message;
    @ViewInject
    private ImageView iv_share;

    //评论列表
    private List<NewsCommentObj> list = new ArrayList<>();
    private NewsDetailCommentAdapter adapter;

    /**
     * Recommended articles shown in the header list; the click listener indexes into it by row
     * position.
     */
    private List<NewsDetailObj.Commend> commends = new ArrayList<>();
    private NewsCommendAdapter newsDetailCommendAdapter;

    private int table_id;
    private NewsListItemObj newsItem;

    private TextView tv_comment_count;

    /**
     * Assigned by accept when NewsDetailPresenterImpl is built in initView; it is null before
     * that, so no presenter call may happen earlier.
     */
    private NewsDetailContract.NewsDetailPresenter presenter;

    /**
     * Mirrors the server's collect flag for this article; a collect tap sends its negation as the
     * wanted state.
     */
    private boolean isCollected = false;

    @Override
    public void initView() {
        tv_title.setText("资讯详情");
        iv_back.setOnClickListener(this);

        setStatusBarColor(this, getResources().getColor(R.color.tabbar_bg));

        // Runs before the extras are read, so the list, header and loading state exist before any
        // data arrives.
        setupListView();

        // 上一个界面传递过来的数据：table_id 和 newsItem(当前新闻) 对象
        try {
            // Reading the extras is wrapped in try, so an EXTRA_NEWITEM of the wrong type only
            // logs its ClassCastException.
            if (getIntent().getExtras() != null) {
                table_id = getIntent().getExtras().getInt(EXTRA_TABLE_ID);
                newsItem = (NewsListItemObj)getIntent().getExtras().getSerializable(EXTRA_NEWITEM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 创建并注册一个 presenter 对象
        new NewsDetailPresenterImpl(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), this);

        // 开始加载数据
        presenter.loadNewsDetail(newsItem.getId(), table_id);
    }

    private void setupListView() {
        // 先加载所有必要的界面：各种控件，ListView等
        header = View.inflate(this, R.layout.layout_header_news_detail, null);
        // Header views are looked up on the inflated header, not the activity, because the header
        // layout is not part of the content view.
        webview = (WebView) header.findViewById(R.id.webview);
        tv_news_title = (TextView) header.findViewById(R.id.tv_news_title);
        tv_auhor = (TextView) header.findViewById(R.id.tv_auhor);
        tv_addtime = (TextView) header.findViewById(R.id.tv_addtime);
        lv_commend = (NoScrollListView) header.findViewById(R.id.lv_commend);
        // Pull-to-refresh stays off. Load-more starts off and is turned on by the presenter only
        // after it receives a full page of comments.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        // The adapter gets the handler so a row can post message 0 with its list index in arg1 to
        // like that comment.
        adapter = new NewsDetailCommentAdapter(this, list, handler);
        // The header is added before setAdapter, which older ListView versions require.
        listview.addHeaderView(header);
        listview.setAdapter(adapter);
        newsDetailCommendAdapter = new NewsCommendAdapter(this, commends);
        lv_commend.setAdapter(newsDetailCommendAdapter);
        lv_commend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lv_commend has no header views, so the row position maps straight onto commends.
                presenter.openCommend(commends.get(position));
            }
        });

        WebSettings wSet = webview.getSettings();
        // JavaScript is on and zoom is off. LOAD_CACHE_ELSE_NETWORK serves a cached copy when one
        // exists and uses the network only when there is none.
        wSet.setJavaScriptEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setUseWideViewPort(false);
        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setDisplayZoomControls(false);
        wSet.setAllowFileAccess(true);
        wSet.setBuiltInZoomControls(false);
        wSet.setSupportZoom(false);
        wSet.setLoadWithOverviewMode(true);
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation, so links tapped inside the article body
                // do not load in the WebView.
                return true;
            }
        });
        // The comment field is only a tap target that onClick turns into CommentDialog; clearing
        // focus keeps it from starting focused.
        edt_comment.clearFocus();

        empty_layout.setOnClickListener(this);
        // The loading state stays until the presenter calls hideLoading or showError.
        empty_layout.setErrorType(EmptyLayout.STATE_LOADING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回上一个界面
            case R.id.iv_back:
                finish();
                break;

            // 重新加载数据
            case R.id.empty_layout:
                // A tap on the error layout repeats the full load of detail and first comment page
                // with the same ids.
                presenter.loadNewsDetail(newsItem.getId(), table_id);
                break;

            // 写评论
            case R.id.edt_comment:
                presenter.writeComment();
                break;

            // 收藏
            case R.id.iv_collect:
                // The item's type id is passed as the bigPicFlag argument. !isCollected is the
                // wanted new state, so a collected article sends false (cancel).
                presenter.toggleCollect(
                        PrefsUtils.getAccount(this),
                        PrefsUtils.getAppKey(this),
                        newsItem.getId(),
                        table_id,
                        newsItem.getType_id(),
                        newsItem.getTitle(),
                        !isCollected);
                break;

            // 分享
            case R.id.iv_share:
                presenter.share();
                break;

            // 滚动到评论区
            case R.id.iv_message:
                presenter.showComments();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showLoading() {
        empty_layout.setErrorType(EmptyLayout.STATE_LOADING);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void hideLoading() {
        empty_layout.hide();
    }

    @Override
    public void showNewsDetail(NewsDetailObj obj) {
        tv_news_title.setText(obj.getTitle());
        tv_auhor.setText(obj.getAuhor());
        tv_addtime.setText(obj.getAddtime());
        // The server sends the count as a string. Exactly "0" hides the badge; any other value,
        // including an empty one, is shown.
        tv_comment_count.setVisibility(View.VISIBLE);
        tv_comment_count.setText(obj.getComments());
        if ("0".equals(obj.getComments()))
        {
            tv_comment_count.setVisibility(View.GONE);
        }
        // Any non-zero IsNewsCollect counts as collected, and the icon follows the same rule.
        isCollected = obj.getIsNewsCollect() != 0;
        iv_collect.setImageResource(obj.getIsNewsCollect() == 0 ? R.drawable.icon_news_detail_collect : R.drawable.icon_news_detail_collected);
        // Recommended items are appended to the list the adapter already holds, then the adapter
        // is notified.
        commends.addAll(obj.getCommend());
        newsDetailCommendAdapter.notifyDataSetChanged();
        try {
            // The HTML comes straight from the server and is loaded with no base URL. The try
            // keeps a load error from ending the screen.
            webview.loadDataWithBaseURL(null, obj.getContent(), "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError() {
        empty_layout.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showMessageToast(this, msg);
    }

    @Override
    public void startCommendNews(NewsDetailObj.Commend commend) {
        // Opens a new instance of this same screen. Only the id and title come from the
        // recommendation; type, pictures, class, time, count and table id are copied from the
        // current article.
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_TABLE_ID, table_id);
        NewsListItemObj newsListItemObj = new NewsListItemObj();
        newsListItemObj.setId(commend.getId());
        newsListItemObj.setTitle(commend.getTitle());
        newsListItemObj.setType_id(newsItem.getType_id());
        newsListItemObj.setBig_pic(newsItem.getBig_pic());
        newsListItemObj.setPic(newsItem.getPic());
        newsListItemObj.setNewsclass_id(newsItem.getNewsclass_id());
        newsListItemObj.setAddtime(newsItem.getAddtime());
        newsListItemObj.setCommentCount(newsItem.getCommentCount());
        newsListItemObj.setSmallclassname(newsItem.getSmallclassname());
        intent.putExtra(EXTRA_NEWITEM, newsListItemObj);
        context.startActivity(intent);
    }

    @Override
    public void scrollToComments() {
        try {
            if (listview != null) {
                // Index 2 is counted with the header views added to the list, so the selection
                // moves past the article header toward the comments.
                listview.setSelection(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setComments(List<NewsCommentObj> comments) {
        // Page one replaces the whole list; addComments below appends later pages.
        list.clear();
        list.addAll(comments);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addComments(List<NewsCommentObj> comments) {
        list.addAll(comments);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
        iv_collect.setImageResource(!isCollected ? R.drawable.icon_news_detail_collect
                : R.drawable.icon_news_detail_collected);
    }

    @Override
    public void showShare(ShareObj shareObj) {
        new com.obberex.seller.view.ShareDialog(this, shareObj).showShareDialog(true);
    }

    @Override
    public void showCommentDialog() {
        new CommentDialog(this, newsItem.getId(), handler).show();
    }

    @Override
    public String getCommentIds() {
        // Returns "" when nothing has been liked, which the presenter treats as the empty case.
        return PrefsUtils.getString2(context, COMMENT_IDS, "");
    }

    @Override
    public void saveCommentIds(String commend_ids) {
        PrefsUtils.putString2(this, COMMENT_IDS, commend_ids);
    }

    @Override
    public void refreshCommentList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void disableLoadMore() {
        listview.setPullLoadEnable(false);
    }

    @Override
    public void enableLoadMore() {
        listview.setPullLoadEnable(true);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreComments(newsItem.getId());
    }

    @Override
    public void accept(NewsDetailContract.NewsDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Created in a field initializer, so it already exists when setupListView passes it to the
     * adapter. Its no-arg Handler binds to the creating thread's looper, which here is the main
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Reloads the first comment page, then raises the shown count locally; a badge
                    // showing "3" becomes "4" without refetching the detail.
                    presenter.refreshComments(newsItem.getId());
                    int commend_count = Integer.parseInt(tv_comment_count.getText().toString());
                    tv_comment_count.setText((commend_count + 1) + "");
                    break;
                case 0:
                    // arg1 is an index into list, the comment data, not a list view position that
                    // would include headers.
                    presenter.praiseComment(list.get(msg.arg1));
                default:
                    break;
            }
        }
    };

}
