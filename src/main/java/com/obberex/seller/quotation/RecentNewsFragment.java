/*
 * Shows a non-scrolling list of news related to a type and opens the detail page for a tapped
 * item. The type and the view can arrive in either order: setType loads at once if initViews has
 * already built the adapter, and initViews loads if a type was already set, so a request starts as
 * soon as both exist. loadNews fetches by mType and hands the parsed list to the adapter.
 */
package com.obberex.seller.quotation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obberex.seller.R;
import com.obberex.seller.bean.NewsListItemObj;
import com.obberex.seller.fragment.AnnotatedBaseFragment;
import com.obberex.seller.news.detail.NewsDetailActivity;
import com.obberex.seller.view.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import api.SellerApi;
import callback.ResponseCallback;
import http.HttpRequest;
import inject.ContentView;

/**
 * 近期资讯：按类型取相关资讯（getRelatedNews），点一条打开资讯详情
 */
@ContentView(R.layout.fragment_recent_news)
public class RecentNewsFragment extends AnnotatedBaseFragment {

    private NoScrollListView list_view;

    /**
     * Null until initViews runs; setType uses it as the sign that the list exists and a load can
     * start.
     */
    private NewsListAdapter mAdapter = null;

    private String mType;

    /**
     * 可在界面建好之前调用，initViews 时再加载
     */
    public void setType(String type) {
        mType = type;
        if (mAdapter != null) {
            loadNews();
        }
    }

    @Override
    protected void initViews() {
        mAdapter = new NewsListAdapter(getContext());
        list_view.setAdapter(mAdapter);
        list_view.setFocusable(false);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra(NewsDetailActivity.EXTRA_TABLE_ID, 1);
                // The tapped item itself is passed to the detail page as an extra, together with
                // the table id 1.
                intent.putExtra(NewsDetailActivity.EXTRA_NEWITEM, (NewsListItemObj) mAdapter.getItem(position));
                startActivity(intent);
            }
        });
        if (mType != null) {
            loadNews();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 回复同资讯列表：data[0].News 是资讯数组
     */
    private void loadNews() {
        SellerApi.getRelatedNews(mType, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any success value other than 0 ends the handler without touching the
                    // adapter, so the items already shown stay.
                    if (json.getInt("success") != 0) {
                        return;
                    }
                    JSONArray data = json.getJSONArray("data");
                    // An empty data array is ignored too; otherwise only the first element's News
                    // field is read, as a JSON string that Gson turns into the item list.
                    if (data.length() == 0) {
                        return;
                    }
                    List<NewsListItemObj> news = new Gson().fromJson(data.getJSONObject(0).getString("News"),
                            new TypeToken<List<NewsListItemObj>>() {
                            }.getType());
                    if (news != null) {
                        mAdapter.setItems(news);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                e.printStackTrace();
            }
        });
    }
}
