/*
 * Screen with two swipeable tabs: initView sets the status bar colour and title, then builds the
 * tab pages. Each tab holds a fragment paired with a presenter that gets the stored account and
 * app key, and the tab strip follows the pager through setupWithViewPager.
 */
package com.obberex.seller.home.elnenor;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import completeorder.CompleteOrderFragment;
import completeorder.CompleteOrderPresenter;

import elnenor.ElneNorFragment;
import elnenor.ElneNorPresenter;

import inject.ContentView;
import inject.ViewInject;

import java.util.ArrayList;
import java.util.List;

import util2.PrefsUtils;

/**
 * 类描述：抢单
 */
@ContentView(value = R.layout.activity_grab_order)
public class ElneNorActivity extends BaseActivity {

  @ViewInject private ImageView iv_back; //返回

  private TextView tv_title;
  private TabLayout tbl;
  private ViewPager vp;
  private TabPagerAdapter adapter;
  private List<Fragment> fragments;
  private List<String> tabTitle;

  @Override public void initView() {
    setStatusBarColor(this, getResources().getColor(R.color.tabbar_bg));
    tv_title.setText("投标");
    initTabs();
  }

  /**
   * Titles and fragments are index-aligned: the first title labels the ElneNorFragment page and
   * the second labels the CompleteOrderFragment page, so both lists must grow together.
   */
  private void initTabs() {
    tabTitle = new ArrayList<>();
    tabTitle.add("采购信息");
    tabTitle.add("已完成");
    fragments = new ArrayList<>();
    ElneNorFragment one = new ElneNorFragment();
    CompleteOrderFragment two = new CompleteOrderFragment();
    fragments.add(one);
    fragments.add(two);
    // Setting the adapter first lets setupWithViewPager build one tab per adapter page, titled by
    // getPageTitle.
    adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitle);
    vp.setAdapter(adapter);
    tbl.setupWithViewPager(vp);
    // The presenters are not stored by the activity; each receives its fragment as the last
    // argument, after that fragment is already in the adapter.
    new ElneNorPresenter(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), one);
    new CompleteOrderPresenter(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), two);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
    }
  }

  /**
   * Serves pages from the shared fragment list and labels from the title list; getCount uses the
   * titles, so it relies on both lists having the same length.
   */
  class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
      super(fm);
      this.fragments = fragments;
      this.titles = titles;
    }

    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return titles.size();
    }

    @Override public CharSequence getPageTitle(int position) {
      return titles.get(position % titles.size());
    }
  }
}
