/*
 * Shows the seller's order records as four swipeable tabs. initView builds a title list and a
 * fragment list in matching order, wraps them in OrderPagerAdapter for the ViewPager, and links
 * the TabLayout to the pager so that tab i opens fragment i. The tab labels come from the
 * adapter's getPageTitle.
 */
package com.obberex.seller.order;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import java.util.ArrayList;
import java.util.List;

import inject.ContentView;

@ContentView(value = R.layout.activity_order_record)
public class OrderRecordActivity extends BaseActivity {

    private TabLayout tbl;
    private ViewPager vp;
    private OrderPagerAdapter adapter;
    private List<Fragment> fragments;
    private List<String> tabTitle;


    @Override
    public void initView() {

        setStatusBarColor(this, getResources().getColor(R.color.tabbar_bg));

        tvTitle.setText(R.string.str_order_record);

        tabTitle = new ArrayList<>();
        // The titles must stay in the same order as the fragments added below: awaiting payment,
        // awaiting shipment, awaiting pickup and done.
        tabTitle.add("待付款");
        tabTitle.add("待发货");
        tabTitle.add("待提货");
        tabTitle.add("完成");
        fragments = new ArrayList<>();

        ShipOrderFragment allFragment = new ShipOrderFragment();
        WaitingDeliveryFragment waitingToPayFragment = new WaitingDeliveryFragment();
        OrderRecordFragment2 toPayFragment = new OrderRecordFragment2();
        OrderRecordFragment finishedFragment = new OrderRecordFragment();


        fragments.add(allFragment);
        fragments.add(waitingToPayFragment);
        fragments.add(toPayFragment);
        fragments.add(finishedFragment);
        // A limit of 4 is at least the three pages besides the current one, so all four fragments
        // stay created while the user swipes.
        vp.setOffscreenPageLimit(4);
        adapter = new OrderPagerAdapter(getSupportFragmentManager(), fragments, tabTitle);
        vp.setAdapter(adapter);

        // 将标签栏与页面绑定
        tbl.setupWithViewPager(vp);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        view.getId();
    }

    /**
     * Serves the fragments and titles from the two lists given to it. It keeps references to those
     * lists, so later changes to them reach the adapter.
     */
    class OrderPagerAdapter extends FragmentPagerAdapter {

        private List<android.support.v4.app.Fragment> fragmentList;
        private List<String> titleList;

        public OrderPagerAdapter(android.support.v4.app.FragmentManager fm, List<android.support.v4.app.Fragment> fragmentList,
                                 List<String> titleList) {
            super(fm);
            this.fragmentList = fragmentList;
            this.titleList = titleList;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, so the fragment list must hold at least as
            // many entries or getItem fails.
            return titleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the title list. For every position below the count
            // it gives the position itself, for example 2 % 4 = 2.
            return titleList.get(position % titleList.size());
        }

    }


}
