/*
 * Lists the seller's fund flows, fetched page by page from SellerApi.getFundDetails and grouped
 * under month labels in an ExpandableListView whose groups stay open. The fields currentpage,
 * totalpage and isLoading gate requests: the first load runs from initView, later pages load when
 * the list is scrolled to the bottom, and pull-to-refresh starts again from page one. Each
 * response is parsed with Gson. Accepted pages go through appendFlows, which fills groupList and
 * map, and BillsAdapter reads only those two. The footer view is attached only while currentpage
 * is below totalpage.
 */
package com.obberex.seller.mine;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Flow;
import com.obberex.seller.bean.ResultFlow;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util2.AppUtils;
import util2.DateUtils;
import util2.PrefsUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

import imageloader.ImageLoaderHolder;

@ContentView(R.layout.activity_bills)
public class BillsActivity extends BaseActivity {


    @ViewInject
    private ImageView iv_back;
    private TextView tv_title;

    private ExpandableListView listview;
    private BillsAdapter mAdapter;
    /**
     * Month labels in the order they first appear; each label is a key into map, which holds that
     * month's flows.
     */
    private List<String> groupList = new ArrayList<String>();
    private Map<String, List<Flow>> map = new HashMap<String, List<Flow>>();
    /**
     * Starts true so the scroll listener cannot start a second request before the first response
     * clears it.
     */
    private boolean isLoading = true;
    /**
     * The last page accepted into the list, counted from 1; 0 means none yet. Each request asks
     * for currentpage + 1.
     */
    private int currentpage = 0;// 当前的页数
    private int totalpage = 0;// 总的页面数量

    private View footerview;
    private SwipeRefreshLayout swiprefreshlayout;
    private FragmentActivity act;
    private RelativeLayout rootLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(context, rootLayout);
        this.act = this;
        tv_title.setText(R.string.str_funds_flow);

        swiprefreshlayout.setColorSchemeResources(R.color.app_main_color);

        swiprefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting to 0 makes the request ask for page 1, and appendFlows then clears the
                // old groups when that page arrives.
                currentpage = 0;
                loadFundDetails();
            }
        });

        footerview = View.inflate(this, R.layout.list_refresh_footer, null);

        mAdapter = new BillsAdapter();
        listview.setAdapter(mAdapter);

        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the groups that appendFlows expands
                // cannot be collapsed.
                return true;
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row is visible, no request is in flight and
                // pages remain. The currentpage == 0 case lets page 1 be requested again when
                // nothing has loaded yet. Example: with currentpage 2 and totalpage 3, reaching
                // the bottom asks for page 3; after that, 3 < 3 fails and scrolling loads nothing
                // more.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && !isLoading && (currentpage == 0 || currentpage < totalpage)) {
                    isLoading = true;
                    loadFundDetails();
                }

            }
        });

        loadFundDetails();

    }

    private void loadFundDetails() {
        SellerApi.getFundDetails(PrefsUtils.getAccount(context),
                PrefsUtils.getAppKey(context), currentpage + 1, "2",
                new ResponseCallback() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            // The spinner and isLoading are reset before parsing, so a response
                            // that fails to parse still allows later loads.
                            swiprefreshlayout.setRefreshing(false);
                            isLoading = false;
                            Gson gson = new Gson();
                            ResultFlow result = gson.fromJson(response, ResultFlow.class);
                            if (result.success == 0) {

                                // Page 1 is always accepted, which covers refresh; any other page
                                // is accepted only if it is exactly the next one. Example: with
                                // currentpage 2, a repeated reply for page 2 is dropped, while a
                                // reply for page 3 is appended.
                                if (result.data.get(0).page == 1) {
                                    currentpage = result.data.get(0).page;
                                    appendFlows(result.data.get(0).data);
                                } else if (result.data.get(0).page == currentpage + 1) {
                                    currentpage = result.data.get(0).page;
                                    appendFlows(result.data.get(0).data);
                                }

                                // totalpage is taken from every successful response, even when its
                                // page was dropped above.
                                totalpage = result.data.get(0).page_count;
                                if (totalpage <= currentpage) {
                                    if (listview.getFooterViewsCount() > 0) {
                                        listview.removeFooterView(footerview);
                                    }
                                } else {
                                    // The footer is removed before it is added so it appears only
                                    // once; footerview is the only footer this code adds.
                                    if (listview.getFooterViewsCount() > 0) {
                                        listview.removeFooterView(footerview);
                                    }
                                    listview.addFooterView(footerview);
                                }
                            }

                        } catch (Exception e) {
                            // Parse and index errors, such as an empty data list, are only logged.
                            // isLoading was already cleared above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetworkError(HttpRequest request, Exception ex) {
                        swiprefreshlayout.setRefreshing(false);
                        isLoading = false;
                    }
                });
    }

    private void appendFlows(List<Flow> flows) {
        // A null or empty page leaves the list unchanged, even when it is page 1.
        if (flows == null || flows.size() == 0)
            return;
        // currentpage is already set to the new page before this call, so a value of 1 or less
        // means a first load or a refresh, and the old groups are dropped.
        if (currentpage <= 1) {
            groupList.clear();
            map.clear();
        }
        for (Flow flow : flows) {
            // Flows with the same month label join one group. A new label is appended to
            // groupList, so groups keep the order in which they arrive.
            String group = AppUtils.getMonthText(flow.created, act);
            List<Flow> flowList = map.get(group);
            if (flowList != null) {
                flowList.add(flow);
            } else {
                flowList = new ArrayList<Flow>();
                flowList.add(flow);
                groupList.add(group);
                map.put(group, flowList);
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            int groupCount = mAdapter.getGroupCount();
            // Every group is expanded again after each change so that newly added groups open too.
            for (int i = 0; i < groupCount; i++) {
                listview.expandGroup(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class BillsAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return map.get(groupList.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            FlowViewHolder holder = null;
            if (convertView == null) {
                holder = new FlowViewHolder();
                convertView = LayoutInflater.from(act)
                        .inflate(
                                R.layout.v_warehouse2,
                                null);

                holder.priceText = (TextView) convertView.findViewById(R.id.name_price);
                holder.tipText = (TextView) convertView.findViewById(R.id.tip);
                holder.timeText = (TextView) convertView.findViewById(R.id.time);
                holder.dateText = (TextView) convertView.findViewById(R.id.date);
                holder.logoImage = (ImageView) convertView.findViewById(R.id.left_iv);
                convertView.setTag(holder);
            } else {
                holder = (FlowViewHolder) convertView.getTag();
            }

            Flow flow = map.get(groupList.get(groupPosition)).get(childPosition);


            // Each branch sets the logo, the price and the tip, and the final else blanks all
            // three, because rows are recycled and would otherwise show another flow's data. For
            // type 2 the price is parsed as a double and printed again, so "12.50" is shown as
            // "12.5".
            if (flow.type == 2) {   //购买保证金
                holder.logoImage.setImageResource(R.drawable.trade_success);
                String strTmp = flow.brand + " " + flow.product_name + " " + getResources().getText(R.string.margin_title) + " ";
                holder.tipText.setText(AppUtils.formatRes(act, R.string.str_tun, (strTmp + flow.amount)));
                holder.priceText.setText(Html.fromHtml("<font color=\"#323232\">" + Double.parseDouble(flow.price) + "</font>"));
            } else if (flow.type == 3) {
                holder.tipText.setText(R.string.xxcz);
                holder.logoImage.setImageResource(R.drawable.margin_succes);
                holder.priceText.setText(Html.fromHtml("<font color=\"#323232\">+" + flow.price + "</font>"));
            } else if (flow.type == 1 && flow.rp_id == 0 && flow.product_level_id == 0) { //用户直接提现
                ImageLoaderHolder.getInstance().displayUri(holder.logoImage, flow.bank_logo);
                holder.priceText.setText(Html.fromHtml("<font color=\"#323232\">" + flow.price + "</font>"));
                holder.tipText.setText(R.string.jgw_tx);
            } else if (flow.type == 5) {  //获取代金券
                holder.logoImage.setImageResource(R.drawable.djq);
                holder.priceText.setText(Html.fromHtml("<font color=\"#FA5C69\">"+flow.price+"</font>"));
                holder.tipText.setText(R.string.get_djq);
            }else if (flow.type==11) {  //金融抵押
                holder.logoImage.setImageResource(R.drawable.ic_bill_financing);
                holder.priceText.setText(flow.price);
                holder.tipText.setText(flow.backup);
            } else {
                holder.logoImage.setImageDrawable(null);
                holder.priceText.setText("");
                holder.tipText.setText("");
            }
            // The time text is sliced from the end of created. For a 19-character "yyyy-MM-dd
            // hh:mm:ss" value, substring(length - 8, length - 3) is substring(11, 16), the hh:mm
            // part. When the format does not match, the last branch assumes hh:mm ends nine
            // characters before the end.
            if (DateUtils.isToday(flow.created, "yyyy-MM-dd hh:mm:ss")) {
                try {
                    holder.dateText.setText(getResources().getText(R.string.today));
                    holder.timeText.setText(flow.created.substring(flow.created.length() - 8, flow.created.length() - 3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (DateUtils.matchesFormat(flow.created, "yyyy-MM-dd hh:mm:ss")) {
                holder.dateText.setText(DateUtils.formatDate(flow.created.substring(0, 10)));
                holder.timeText.setText(flow.created.substring(flow.created.length() - 8, flow.created.length() - 3));
            } else {
                holder.dateText.setText(DateUtils.formatDate(flow.created.substring(0, 10)));
                holder.timeText.setText(flow.created.substring(flow.created.length() - 14, flow.created.length() - 9));
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return map.get(groupList.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The root of v_group must be a TextView, because convertView is cast to TextView and
            // returned as it is.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                LayoutInflater inflater = LayoutInflater.from(act);
                convertView = inflater.inflate(R.layout.v_group, null);
                textView = (TextView) convertView;
            }
            textView.setText(groupList.get(groupPosition));
            return textView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, and these change when a refresh replaces the data, so they
            // are not reported as stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return false;
        }

        /**
         * Holds the child row's views, which are looked up once per inflated row and reused
         * through the view tag.
         */
        class FlowViewHolder {
            ImageView logoImage;
            TextView tipText;
            TextView timeText;
            TextView priceText;
            TextView dateText;
        }

    }
}
