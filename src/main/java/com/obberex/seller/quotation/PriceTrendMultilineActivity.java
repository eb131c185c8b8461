/*
 * Shows price trend lines for one product within one province, with a tab per administrative scope
 * and a horizontal list of product levels. initView reads the intent extras and wires the tabs,
 * the level list and two stacked fragments. initCityAndLevelData then fetches the province and its
 * city levels and adds one tab for the whole province, followed by one per city. Selecting a tab
 * clears the chart cache, resets the levels and calls initGraphData, whose response fills
 * mSaveAllDataMap by level id and calls refreshDrawData to redraw the selected levels. The tab
 * handlers index into result, so they depend on a successful initCityAndLevelData response being
 * stored first.
 */
package com.obberex.seller.quotation;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.ChartDataListEntity;
import com.obberex.seller.bean.CityAndLevelMultiEntity;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.view.HorizontialListView;
import com.obberex.seller.view.ShareDialog;
import com.google.gson.Gson;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import callback.ActionCallback;
import callback.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util2.AppUtils;
import util2.FloatFormatter;

@ContentView(value = R.layout.activity_price_trend_multiline)
public class PriceTrendMultilineActivity extends BaseActivity {


    //区的级别
    private HorizontialListView h_list_view;
    //近期成交
    private RecentBuyFragment mRecentBuyFragment;
    //近期新闻
    private RecentNewsFragment mRecentNewsFragment;
    //次标题
    private TabLayout tab_layout = null;
    /**
     * Province and city-level response from initCityAndLevelData. It is null until that response
     * arrives, and both the tab listener and getQuotationDetail read it.
     */
    private CityAndLevelMultiEntity result = null;
    private LevelAdapter mLevelAdapter;
    private String mProvinceId;
    private String mProductName;
    private String provinceName;
    private String mProductId;

    /**
     * Colour resources for the levels. refreshDrawData gives level position i the entry i, so
     * level positions run 0 to 4.
     */
    private int[] mColors
            = {R.color.colorLevelOne, R.color.colorLevelTwo, R.color.colorLevelThree, R.color.colorLevelFour, R.color.colorLevelFive};
    /**
     * ARGB values resolved from mColors in initView, in the same order.
     */
    private int[] mHexColors = new int[5];
    /**
     * Set only when a city tab is selected; a province tab leaves the previous value in place.
     */
    private String mCityId = null;
    /**
     * Position of the selected tab. It is passed to getQuotationDetail and captured by each
     * request, so a late response from another tab is dropped.
     */
    private int mTabLayoutIndex = 0;
    /**
     * Level id, as a string, of the last clicked level or of the first level after a tab change.
     * It keys mSaveAllDataMap and decides which response redraws the chart.
     */
    private String mProductLevelId = null;
    private PriceLineAmountColumnView price_amount_multiline_view;

    /**
     * Price bounds taken from the selected tab's entry in result: the province price and
     * min_price, or the city new_price and new_min_price. They are handed to the chart view in
     * refreshDrawData.
     */
    private float mMaxPrice = 0;
    private float mMinPrice = 0;

    //====用来保存所有的数据，缓存
    private Map<String, List<ChartDataListEntity.DataBean.ChartBean>> mSaveAllDataMap
            = new HashMap<>();

    /**
     * Parallel to mDrawColorList, so series i is drawn in colour i. Both are cleared and rebuilt
     * on every refreshDrawData, and the point listener reads mDrawDataList later.
     */
    private List<List<ChartDataListEntity.DataBean.ChartBean>> mDrawDataList = new ArrayList<>();
    private List<Integer> mDrawColorList = new ArrayList<>();

    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private ImageView iv_share;
    //近期成交
    @ViewInject
    private RelativeLayout rl_left_buy;
    //近期资讯
    @ViewInject
    private RelativeLayout rl_right_news;

    private TextView tv_province_name;
    private TextView tv_product_name;

    private TextView tv_first, tv_second, tv_third;
    private TextView tv_recent_buy, tv_recent_news;
    //今日价格区间
    private TextView tv_today_price_between;
    //平均涨跌幅
    private TextView tv_month_rate;

    //fragment切换
    private Fragment currentFragment;

    //=========标题
    private RelativeLayout rl_title;

    //=========内容
    private ScrollView scroll_view;
    //最高价
    private TextView tv_month_max;
    //最低价
    private TextView tv_month_min;

    private int mTabIndex = 0;

    /**
     * Chart data is requested only from the level click and tab listeners registered here;
     * initView itself issues only the city-level request.
     */
    @Override
    public void initView() {
        setStatusBarColor(this, 0xff7eae02);
        // Loops over the five colour entries, so mColors and mHexColors must keep the same length.
        for (int i = 0; i < 5; i++) {
            mHexColors[i] = getResources().getColor(mColors[i]);
        }

        Intent intent = getIntent();
        mProvinceId = intent.getExtras().getString("province_id");
        mProductName = intent.getExtras().getString("product_name");
        provinceName = intent.getExtras().getString("province_name");
        //解码
        try {
            // URLDecoder turns percent-escapes and '+' signs back into text as UTF-8; on failure
            // the raw extra is kept.
            provinceName = URLDecoder.decode(provinceName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Bundle.getInt returns 0 when the extra is absent, so mProductId then becomes "0". The id
        // is kept as a string for the API calls and the share target.
        mProductId = intent.getExtras().getInt("product_id") + "";
        tv_province_name.setText(provinceName);
        tv_product_name.setText(mProductName);

        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab_layout.setTabTextColors(0xff3f3f3f, 0xff7eae02);
        tab_layout.setSelectedTabIndicatorColor(0xff7eae02);
        mLevelAdapter = new LevelAdapter(this);
        h_list_view.setAdapter(mLevelAdapter);
        //添加默认fragment
        mRecentBuyFragment = new RecentBuyFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Both fragments are added to the same container up front, with the news one hidden, so
        // switchFragment later only toggles visibility.
        fragmentManager.beginTransaction().add(R.id.content, mRecentBuyFragment).show(mRecentBuyFragment).commit();

        // currentFragment must point at the visible fragment, because switchFragment hides it
        // before showing the target.
        currentFragment = mRecentBuyFragment;
        //近期新闻fragment
        mRecentNewsFragment = new RecentNewsFragment();
        fragmentManager.beginTransaction().add(R.id.content, mRecentNewsFragment).hide(mRecentNewsFragment).commit();
        mRecentNewsFragment.setType("5");
        h_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int i, long l) {
                // The clicked position maps to a level id. A cached id is redrawn at once;
                // otherwise its chart is fetched and drawn when the response arrives.
                mProductLevelId = "" + mLevelAdapter.getLevelIdAt(i);
                if (mSaveAllDataMap.containsKey(mProductLevelId)) {
                    refreshDrawData();
                } else {
                    initGraphData();
                }
            }
        });

        initCityAndLevelData();

        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The cache is keyed only by level id, but chart data also depends on the tab, so
                // clearing it keeps one tab's data from being drawn for another.
                mSaveAllDataMap.clear(); //   清空map集合
                // initGraphData reads mTabLayoutIndex and mProductLevelId when it is called, so
                // both are set before it.
                mTabLayoutIndex = tab.getPosition();
                // Rebuilds the level list for this tab from result, and the first level then
                // becomes the one requested.
                mLevelAdapter.updateLevels(tab.getPosition(), result);
                mProductLevelId = "" + mLevelAdapter.getLevelIdAt(0);
                initGraphData();
                mTabIndex = tab.getPosition();
                // Position 0 is the whole-province tab; a position n greater than 0 maps to
                // city_level entry n - 1, matching the order in which initCityAndLevelData added
                // the tabs.
                if (tab.getPosition() == 0) {
                    //全省
                    //请求省份最近成交
                    mRecentBuyFragment.requestRecentBuy(
                            result.getData().get(0).getAll_province().getProvince_id(), mProductId, true);
                    // The province's price and min_price become the chart's upper and lower
                    // bounds.
                    mMaxPrice = Float.valueOf(result.getData().get(0).getAll_province().getPrice());
                    mMinPrice = Float.valueOf(result.getData().get(0).getAll_province().min_price);
                } else {
                    //行政级别  --城市
                    //请求城市最近成交
                    mRecentBuyFragment.requestRecentBuy(
                            result.getData().get(0).getCity_level().get(tab.getPosition() - 1).getCity_id(), mProductId, false);
                    mCityId = result.getData().get(0).getCity_level().get(tab.getPosition() - 1).getCity_id() + "";
                    mMaxPrice = Float.valueOf(result.getData().get(0).getCity_level().get(tab.getPosition() - 1).getNew_price());
                    mMinPrice = Float.valueOf(result.getData().get(0).getCity_level().get(tab.getPosition() - 1).new_min_price);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // ======================   滑到列表   ============================
        price_amount_multiline_view.setGotoScrollGraphListener(new PriceLineAmountColumnView.GotoScrollListener() {
            @Override
            public void onScrollRequested() {
            }
        });

    }

    /**
     * 获取折线数据
     */
    private void initGraphData() {
         // The level id and tab index are copied when the request is sent, so the response is
         // matched against the state that caused it rather than the state at the time it returns.
         final String levelId = mProductLevelId;
         final int tabIndex = mTabLayoutIndex;
         SellerApi.getQuotationDetail(mTabLayoutIndex, mProductLevelId + "", result, mProductId, new ActionCallback(this) {
            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> PriceTrendMultilineActivity initGraphData response = " + response);

                // This local result shadows the field of the same name, which still holds the
                // city-level response.
                ChartDataListEntity result = new Gson().fromJson(response, ChartDataListEntity.class);
                // A success code of 0 means the data is usable; any other value leaves the chart
                // and header unchanged.
                if (result.getSuccess() == 0) {
                    // The key is the level id the request was sent for; a response for another tab
                    // is ignored. Only the first response for a level is stored, and only the
                    // selected level's response redraws (the selected one may not be cached yet).
                    if (tabIndex != mTabLayoutIndex) {
                        return;
                    }
                    if (!mSaveAllDataMap.containsKey(levelId)) {
                        Log.e("xxx", "mProductLevelId==========>>>>>>>>>>" + levelId);
                        mSaveAllDataMap.put(levelId, result.getData().get(0).getChart());
                    }
                    if (!levelId.equals(mProductLevelId)) {
                        return;
                    }
                    refreshDrawData();

                    //         头部状态更新
                    List<ChartDataListEntity.DataBean.ChartBean> chartBeen = mSaveAllDataMap.get(mLevelAdapter.getLevelIdStrings().get(0));
                    // The header always uses the first level's cached series, not the clicked one.
                    // Non-zero average prices are collected in order; the last is the latest price
                    // and the one before it the previous price. Example: prices 0, 10.5 and 11.0
                    // give latest 11.0 and previous 10.5, so tv_second shows the signed 0.5 and
                    // tv_third shows 0.5 / 11.0 ≈ 0.045 as a percent.
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < chartBeen.size(); i++) {
                        if (Float.valueOf(chartBeen.get(i).getAver_price()) != 0) {
                            list.add(chartBeen.get(i).getAver_price());
                        }
                    }
                    String maxOne = list.get(list.size() - 1);
                    String minOne = "";
                    Float minOneFloat = 0.00f;
                    // With a single non-zero price there is no previous value. minOne stays empty,
                    // both change fields show "--", and the colour is computed against 0.
                    if (list.size() >= 2) {
                        minOne = list.get((list.size()) - 2);
                        minOneFloat = Float.valueOf(minOne);
                    }

                    tv_first.setText(maxOne);
                    Float aFloat = Float.valueOf(maxOne);
                    tv_second.setText(TextUtils.isEmpty(minOne) ? "--" : AppUtils.formatSigned(aFloat - minOneFloat));
                    tv_third.setText(TextUtils.isEmpty(minOne) ? "--" : AppUtils.formatPercent((aFloat - minOneFloat) / aFloat));
                    //三个值的颜色
                    if (aFloat - minOneFloat > 0) {
                        tv_third.setTextColor(0xfff44336);
                        tv_second.setTextColor(0xfff44336);
                        tv_first.setTextColor(0xfff44336);
                    } else if (aFloat - minOneFloat == 0) {
                        tv_third.setTextColor(0xffffffff);
                        tv_second.setTextColor(0xffffffff);
                        tv_first.setTextColor(0xffffffff);
                    } else if (aFloat - minOneFloat < 0) {
                        tv_third.setTextColor(0xff76ff03);
                        tv_second.setTextColor(0xff76ff03);
                        tv_first.setTextColor(0xff76ff03);
                    }
                }
            }
        });
    }


    /*
    获取省份及其城市的行政级别
     */
    private void initCityAndLevelData() {
        // The parsed response is stored in the field result before the success check, so the tab
        // handlers read whatever response arrived.
        SellerApi.getCityLevel(mProductId, mProvinceId, new  ResponseCallback(){
            @Override
            public void onError(HttpRequest httpRequest, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> PriceTrendMultilineActivity  initCityAndLevelData response = " + response);
                //保存引用
                result = new Gson().fromJson(response, CityAndLevelMultiEntity.class);
                if (result.getSuccess() == 0) {
                    //默认添加省份的行政级别
                    tab_layout.addTab(tab_layout.newTab().setText(result.getData().get(0).getAll_province().getProvince_name()));

                    //获取所有的城市行政级别
                    Log.e("xxx", ">>>>>>>>>>>>>>>>>size = " + result.getData().get(0).getCity_level().size());
                    for (int i = 0; i < result.getData().get(0).getCity_level().size(); i++) {
                        tab_layout.addTab(tab_layout.newTab().setText(result.getData().get(0).getCity_level().get(i).getCity_name()));
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share://分享
                ShareObj shareObj = new ShareObj();
                shareObj.setType(1);
                // The share target carries the product id and province id in its path.
                shareObj.setTargetUrl("https://www.quotes.example/m/#/quotateInfo/" + mProductId + "/" + mProvinceId);
                shareObj.setText("示例商城(互联网+糖业，全新白糖交易平台)每日报价、成交价格、价格走势、行情动态、一手轻松掌握！");
                shareObj.setBmp(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                ShareDialog shareDialog = new ShareDialog(this, shareObj);
                shareDialog.showShareDialog(true);
                break;
            case R.id.rl_left_buy://近期成交
                // Each branch restyles both labels and their left icons so that only one looks
                // selected, then shows the matching fragment.
                tv_recent_buy.setTextColor(0xff7daf02);//绿色
                tv_recent_news.setTextColor(0xffd7d7d7);//灰色

                //设置drawableleft
                Drawable drawable = getResources().getDrawable(R.drawable.ic_recent_buy_selected);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//必须设置图片大小，否则不显示
                tv_recent_buy.setCompoundDrawables(drawable, null, null, null);//设置左图标
                //设置drawableleft
                Drawable newsLeft = getResources().getDrawable(R.drawable.ic_recent_news_normal);
                newsLeft.setBounds(0, 0, newsLeft.getIntrinsicWidth(), newsLeft.getIntrinsicHeight());//必须设置图片大小，否则不显示
                tv_recent_news.setCompoundDrawables(newsLeft, null, null, null);//设置左图标

                switchFragment(mRecentBuyFragment);
                break;
            case R.id.rl_right_news://近期资讯
                tv_recent_buy.setTextColor(0xffd7d7d7);//灰色
                tv_recent_news.setTextColor(0xff7daf02);//绿色

                //设置drawableleft
                Drawable buyLeft = getResources().getDrawable(R.drawable.ic_recent_buy_normal);
                buyLeft.setBounds(0, 0, buyLeft.getIntrinsicWidth(), buyLeft.getIntrinsicHeight());//必须设置图片大小，否则不显示
                tv_recent_buy.setCompoundDrawables(buyLeft, null, null, null);//设置左图标
                //设置drawableleft
                Drawable newsLeft1 = getResources().getDrawable(R.drawable.ic_recent_news_selected);
                newsLeft1.setBounds(0, 0, newsLeft1.getIntrinsicWidth(), newsLeft1.getIntrinsicHeight());//必须设置图片大小，否则不显示
                tv_recent_news.setCompoundDrawables(newsLeft1, null, null, null);//设置左图标

                switchFragment(mRecentNewsFragment);
                break;
        }
    }

    /*
    Fragment切换
     */
    private void switchFragment(Fragment targetFragment) {
        // Does nothing when the target is already showing. Otherwise one transaction hides the
        // current fragment and shows the target, adding the target first if it was never added.
        if (currentFragment != targetFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = targetFragment;
            if (!targetFragment.isAdded()) {
                transaction.add(R.id.content, targetFragment).show(targetFragment).commit();
            } else {
                transaction.show(targetFragment).commit();
            }
        }

    }

    /**
     * Builds the drawn series from the adapter's selection flags: a selected flag i adds the
     * cached series for level id i in colour i. Example: flags [true, false, true] draw levels 0
     * and 2 in colours 0 and 2.
     */
    private void refreshDrawData() {
        List<Boolean> brr = mLevelAdapter.getSelectedFlags();
        List<String> levelIds = mLevelAdapter.getLevelIdStrings();
        mDrawColorList.clear();
        mDrawDataList.clear();

        for (int i = 0; i < brr.size(); i++) {
            if (brr.get(i)) {
                mDrawDataList.add(mSaveAllDataMap.get(levelIds.get(i)));
                mDrawColorList.add(mHexColors[i]);
            }
        }

        // Zero average prices count as missing and are left out, so the month max and min cover
        // only real prices. The list must hold at least one value, since Collections.max and
        // Collections.min throw on an empty list.
        List<Float> list = new ArrayList<>();
        for (int i = 0; i < mDrawDataList.size(); i++) {
            List<ChartDataListEntity.DataBean.ChartBean> thirtyDatas = mDrawDataList.get(i);
            for (int j = 0; j < thirtyDatas.size(); j++) {
                float price = Float.valueOf(thirtyDatas.get(j).getAver_price());
                if (price != 0) { // 如果数据为0，过滤

                    list.add(price);
                }
            }
        }
        Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> list.toString = " + list.toString());
        float max = Collections.max(list);
        float min = Collections.min(list);

        tv_month_max.setText(FloatFormatter.formatTwoDecimals(max));
        tv_month_min.setText(FloatFormatter.formatTwoDecimals(min));
        // mMaxPrice and mMinPrice come from the tab handler, while the series come from the cache.
        price_amount_multiline_view.setData(mMaxPrice, mMinPrice, mDrawDataList, mDrawColorList, new PriceLineAmountColumnView.PointSelectListener() {
            @Override
            public void onPointSelected(int index) {
                Log.e("xxx", ">>>>>>>>>>>>>>>>>onIndexSelected=" + index);

                List<Float> dateMinList = new ArrayList();
                List<Float> dateMaxList = new ArrayList();

                List<Float> priceList = new ArrayList();

                // For the tapped day, each drawn series adds its section, split on '-' into a low
                // and a high unless it is the dash placeholder. Each series also adds its
                // increase.
                for (int i = 0; i < mDrawDataList.size(); i++) {
                    List<ChartDataListEntity.DataBean.ChartBean> thirtyDatas = mDrawDataList.get(i);
                    if (!"—".equals(thirtyDatas.get(index).getSection())) {
                        String[] dateArray = thirtyDatas.get(index).getSection().split("-");
                        dateMinList.add(Float.valueOf(dateArray[0]));
                        dateMaxList.add(Float.valueOf(dateArray[1]));
                    }

                    priceList.add(Float.valueOf(thirtyDatas.get(index).getIncrease()));
                }
                // The range shown runs from the lowest low to the highest high across the series.
                // For example, "5800-5900" and "5850-6000" give 5800 to 6000. With no valid
                // section the previous text stays.
                if (dateMinList.size() > 0 && dateMaxList.size() > 0) {
                    Float min = Collections.min(dateMinList);
                    Float max = Collections.max(dateMaxList);
                    tv_today_price_between.setText(FloatFormatter.formatTwoDecimals(min) + "-" + FloatFormatter.formatTwoDecimals(max));
                }

                float sum = 0;
                for (int i = 0; i < priceList.size(); i++) {
                    sum += priceList.get(i);
                }
                // The average increase is the sum over the series divided by their count, and the
                // sign of the sum picks red, white or green. For example, 0.01 and -0.03 average
                // -0.01 and show green.
                tv_month_rate.setText(AppUtils.formatPercent(sum / priceList.size()));
                if (sum > 0) {
                    tv_month_rate.setTextColor(0xfff44336);
                } else if (sum == 0) {
                    tv_month_rate.setTextColor(0xffffffff);
                } else if (sum < 0) {
                    tv_month_rate.setTextColor(0xff76ff03);
                }

            }
        });

    }


}
