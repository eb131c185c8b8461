/*
 * Shows the seller's sold and in-trade orders in one list, with a radio-button header that
 * switches between the two. loadSoldList fills the two lists paylist and soldList from the first
 * element of the response data. The status field picks which list SoldAdapter shows. Selecting a
 * radio button changes status and refreshes the adapter without a new request. Each row formats
 * the creation time and lays itself out differently for each mode, and its check button opens the
 * report viewer.
 */
package com.obberex.seller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obberex.seller.bean.ResultSold;
import com.obberex.seller.bean.Sold;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import http.HttpRequest;
import callback.ResponseCallback;
import util2.AppUtils;
import util2.DateUtils;
import util2.PrefsUtils;

/**
 * 已售 交易中 页面
 */
@ContentView(R.layout.a_sold)
public class SoldActivity extends BaseActivity implements XListView.XListViewListener {
    /**
     * The radio listener sets status to 1 for the trading tab and 2 for the sold tab, so only 1
     * selects paylist and any other value selects soldList.
     */
    private final static int TRADING=1;//交易中

    @ViewInject
    private ImageView iv_back;
    private FragmentActivity act;
    private SoldAdapter mAdapter;
    private TextView tv_title;
    /**
     * Both lists start empty and are replaced only by a successful load, so the adapter can read
     * them before the first response.
     */
    private List<Sold> soldList=new ArrayList<Sold>();
    private List<Sold> paylist = new ArrayList<Sold>();
    private XListView listview;
    private RadioButton rb_sold,rb_trading;
    private RadioGroup radio_group;
    /**
     * Used as the checkmark on the selected radio button; its bounds are set in initHeader because
     * setCompoundDrawables draws a drawable with the bounds it already has.
     */
    private Drawable left;
    /**
     * status starts as TRADING, but initHeader checks rb_sold. That fires the radio listener,
     * which sets status to 2 before the first list arrives.
     */
    private int status=TRADING;

    /**
     * 点击控件响应方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    /**
     * 初始化方法
     */
    @Override
    public void initView() {
        act=this;
        tv_title.setText(R.string.sold_title);
        // initHeader runs before mAdapter exists, so the listener fired by the initial setChecked
        // skips notifyDataSetChanged. The header is also added before setAdapter, which ListView
        // required before Android 4.4.
        initHeader();
        //初始化XListView控件
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        mAdapter=new SoldAdapter();
        listview.setAdapter(mAdapter);
        loadSoldList();
    }

    private void initHeader(){
        left=getResources().getDrawable(R.drawable.sold_check);
        left.setBounds(0,0,left.getIntrinsicWidth(),left.getIntrinsicHeight());
        View header=LayoutInflater.from(act).inflate(R.layout.v_sold_header, null);
        radio_group=(RadioGroup) header.findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moves the checkmark to the chosen button and switches status, so getCount,
                // getItem and getView read the other list.
                if(checkedId == R.id.rb_trading){
                    status=1;
                    rb_trading.setCompoundDrawables(left, null, null, null);
                    rb_sold.setCompoundDrawables(null, null, null, null);
                } else {
                    status=2;
                    rb_trading.setCompoundDrawables(null, null, null, null);
                    rb_sold.setCompoundDrawables(left, null, null, null);
                }
                // Switching tabs only redraws from the lists already held and sends no request.
                if(mAdapter != null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        rb_sold=(RadioButton) header.findViewById(R.id.rb_sold);
        rb_trading=(RadioButton)header.findViewById(R.id.rb_trading);
        rb_sold.setChecked(true);
        listview.addHeaderView(header);
    }
    /**
     * 加载已售列表
     */
    private void loadSoldList(){
        SellerApi.getAppSellProducts(PrefsUtils.getAccount(act),
                PrefsUtils.getAppKey(act), new ResponseCallback() {

                    @Override
                    public void onResponse(String json) {
                        // The refresh indicator is stopped before parsing, so a parse failure
                        // cannot leave it spinning.
                        listview.stopRefresh();
                        try {
                            Gson gson = new Gson();
                            ResultSold result = gson.fromJson(json, ResultSold.class);
                            if(result.success==0){
                                // Only the first data element is read, and it carries both lists;
                                // a null or empty data array keeps the lists from the previous
                                // load.
                                if(result.data!=null&&result.data.size()>0){
                                    paylist=result.data.get(0).pay;
                                    soldList=result.data.get(0).sell;
                                }
                                // A missing pay or sell array becomes an empty list so the adapter
                                // never hits a null.
                                if(paylist==null){
                                    paylist=new ArrayList<Sold>();
                                }
                                if(soldList==null){
                                    soldList=new ArrayList<Sold>();
                                }
                                if(mAdapter!=null){
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e){
                           e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {

                    }
                });
    }
    /**
     *下拉刷新
     */
    @Override
    public void onRefresh() {
        loadSoldList();
    }

    /**
     * 上拉加载更多，未启用
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 显示已售列表
     */
    class SoldAdapter extends BaseAdapter {

        /**
         * 获取条目的个数
         */
        @Override
        public int getCount() {
            // Must pick the same list as getItem and getView, or the list view would ask for
            // positions that do not exist.
            return status==TRADING?paylist.size():soldList.size();
        }

        /**
         * 获取条目的数据
         */
        @Override
        public Object getItem(int position) {
            return status==TRADING?paylist.get(position):soldList.get(position);
        }

        /**
         * 获取条目的ID
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 获取条目的展示视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SoldViewHolder holder=null;
            if(convertView==null){
                holder=new SoldViewHolder();
                convertView=LayoutInflater.from(act).inflate(R.layout.v_sold,null );
                holder.productName=(TextView) convertView.findViewById(R.id.p_name);
                holder.brand=(TextView)convertView.findViewById(R.id.p_brand);
                holder.date=(TextView)convertView.findViewById(R.id.tv_date);
                holder.priceTitle=(TextView) convertView.findViewById(R.id.tv_price_title);
                holder.price=(TextView) convertView.findViewById(R.id.tv_price);
                holder.customerService=(TextView)convertView.findViewById(R.id.customer_service);
                holder.city=(TextView)convertView.findViewById(R.id.p_city);
                holder.delivery=(TextView)convertView.findViewById(R.id.p_delvery);
                holder.amountTitle=(TextView)convertView.findViewById(R.id.tv_amount_title);
                holder.amountTitle2=(TextView)convertView.findViewById(R.id.tv_amount_title2);
                holder.amount=(TextView)convertView.findViewById(R.id.tv_amount);
                holder.checkButton=(TextView)convertView.findViewById(R.id.btn_check);
                holder.cityLayout=(LinearLayout)convertView.findViewById(R.id.city_layout);
                holder.tradeAmountLayout=(LinearLayout)convertView.findViewById(R.id.trade_amount_layout);
                convertView.setTag(holder);
            } else {
                holder=(SoldViewHolder) convertView.getTag();
            }
            // Positions arrive without the header offset because ListView wraps this adapter when
            // a header is added.
            final Sold sold=status==TRADING?paylist.get(position):soldList.get(position);
            holder.productName.setText(sold.pname);
            holder.brand.setText(AppUtils.formatRes(act, R.string.product_brand_name, TextUtils.isEmpty(sold.brand)?getResources().getString(R.string.default_brand):sold.brand));
            // created is expected in the form yyyy-MM-dd hh:mm:ss, 19 characters long. A time from
            // today shows only the clock time; any other day shows the month and day.
            if(DateUtils.isToday(sold.created, "yyyy-MM-dd hh:mm:ss")){
                try {
                    // For a 19-character value the range length-8 to length-3 is index 11 to 16,
                    // giving "hh:mm".
                    holder.date.setText(sold.created.substring(sold.created.length()-8,sold.created.length()-3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // For a 19-character value the range length-14 to length-9 is index 5 to 10,
                    // giving "MM-dd", shown as "MM.dd". A value shorter than 14 characters throws,
                    // and the catch leaves the date text as it was.
                    holder.date.setText(sold.created.substring(sold.created.length()-14,sold.created.length()-9).replace("-", "."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both branches set every visibility and margin, because a recycled row may last have
            // been bound in the other mode.
            LinearLayout.LayoutParams priceLayoutP=(LinearLayout.LayoutParams) holder.price.getLayoutParams();
            LinearLayout.LayoutParams cityLayoutP=(LinearLayout.LayoutParams)holder.cityLayout.getLayoutParams();
            LinearLayout.LayoutParams tradeLayoutP=(LinearLayout.LayoutParams)holder.tradeAmountLayout.getLayoutParams();
            // Trading rows hide the price and amount titles, show customer service and the second
            // amount title, and use the second set of top margins; sold rows do the reverse.
            if(status==TRADING){
                holder.priceTitle.setVisibility(View.GONE);
                holder.customerService.setVisibility(View.VISIBLE);
                holder.amountTitle.setVisibility(View.GONE);
                holder.amountTitle2.setVisibility(View.VISIBLE);
                cityLayoutP.topMargin=getResources().getDimensionPixelSize(R.dimen.sold_city_layout_margin_top);
                priceLayoutP.topMargin=getResources().getDimensionPixelSize(R.dimen.sold_price_margin_top2);
                tradeLayoutP.topMargin=getResources().getDimensionPixelSize(R.dimen.sold_price_margin_top2);
            } else {
                holder.priceTitle.setVisibility(View.VISIBLE);
                holder.customerService.setVisibility(View.GONE);
                holder.amountTitle.setVisibility(View.VISIBLE);
                holder.amountTitle2.setVisibility(View.GONE);
                cityLayoutP.topMargin=getResources().getDimensionPixelSize(R.dimen.sold_city_layout_margin_top2);
                priceLayoutP.topMargin=getResources().getDimensionPixelSize(R.dimen.sold_price_margin_top);
                tradeLayoutP.topMargin=getResources().getDimensionPixelSize(R.dimen.sold_price_margin_top);
            }

            // The changed params are set again so the view requests a new layout; changing the
            // margins alone would not redraw the row.
            holder.cityLayout.setLayoutParams(cityLayoutP);
            holder.price.setLayoutParams(priceLayoutP);
            holder.tradeAmountLayout.setLayoutParams(tradeLayoutP);

            holder.price.setText(AppUtils.formatRes(act, R.string.deal_price, sold.price));
            // The origin label and city are joined as plain text, unlike the HTML colouring in the
            // on-sale list.
            holder.city.setText(getResources().getString( R.string.mcinfo_product_origin)+sold.city);
            holder.delivery.setText(AppUtils.formatRes(act, R.string.delivery_address2, sold.depot_city));
            holder.amount.setText(sold.amount);


            holder.checkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The report viewer opens only when there is at least one report; it receives
                    // them as the JSON {"report": [...]} under the key json.
                    if (sold.reports != null && sold.reports.length > 0) {
                        Intent intent = new Intent(act, ImageDetailActivity.class);
                        intent.putExtra("json", new Gson().toJson(java.util.Collections.singletonMap("report", sold.reports)));
                        act.startActivity(intent);
                    } else {
                        AppUtils.showToastRes(act, R.string.no_check_report);
                    }

                }
            });
            return convertView;
        }

        class SoldViewHolder {
            TextView
            productName,
            brand,
            date,
            priceTitle,
            price,
            customerService,
            city,
            delivery,
            amountTitle,
            amountTitle2,
            amount,
            checkButton;
            LinearLayout cityLayout,tradeAmountLayout;

        }
    }
}
