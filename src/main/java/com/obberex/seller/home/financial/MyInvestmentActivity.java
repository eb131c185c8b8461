/*
 * Hosts three fragments (investing, redemption record and settlement) in a ViewPager with a
 * matching row of tabs. Tapping a tab moves the pager to that index. Every page change recolours
 * the tabs and shows only the selected tab's indicator view through updateTabs. The order of
 * fragmentList must therefore match the tab indices 0, 1 and 2 used in onClick and updateTabs.
 */
package com.obberex.seller.home.financial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.fragment.AnnotatedBaseFragment;

import inject.ContentView;
import inject.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.activity_my_investment)
public class MyInvestmentActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewpager;
	List<Fragment> fragmentList = new ArrayList<Fragment>();
	AnnotatedBaseFragment investingFragment;
	AnnotatedBaseFragment redeemFragment;
	AnnotatedBaseFragment settleFragment;

	@ViewInject
	private TextView tv_investing;
	@ViewInject
	private TextView tv_redeem;
	@ViewInject
	private TextView tv_settlement;

	private View v_investing;
	private View v_settlement;
	private View v_redeem;

	@Override
	public void initView() {
		tvTitle.setText("集购宝");

		// The list is rebuilt here so that the adapter sees exactly these three fragments in tab
		// order.
		fragmentList = new ArrayList<Fragment>();
		investingFragment = new InvestingFragment();
		redeemFragment = new FinancialRecordFragment();
		settleFragment = new SettlementFragment();
		fragmentList.add(investingFragment);
		fragmentList.add(redeemFragment);
		fragmentList.add(settleFragment);

		InvestmentPagerAdapter pagerAdapter = new InvestmentPagerAdapter(
				getSupportFragmentManager());
		viewpager.setAdapter(pagerAdapter);
		viewpager.addOnPageChangeListener(this);
		viewpager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_investing:
			viewpager.setCurrentItem(0);
			break;
		case R.id.tv_redeem:
			viewpager.setCurrentItem(1);
			break;
		case R.id.tv_settlement:
			viewpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	class InvestmentPagerAdapter extends FragmentStatePagerAdapter {

		public InvestmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances from fragmentList rather than creating new ones.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		updateTabs(position);
	}

	/**
	 * The selected tab gets green text and a visible indicator. The other two get the normal text
	 * colour and an INVISIBLE indicator, which keeps its space so the tab row does not shift.
	 */
	private void updateTabs(int position) {
		switch (position) {
		case 0:
			tv_investing.setTextColor(getResources().getColor(R.color.color_light_green));
			tv_redeem.setTextColor(getResources().getColor(R.color.color_text));
			tv_settlement.setTextColor(getResources().getColor(R.color.color_text));

			v_investing.setVisibility(View.VISIBLE);
			v_redeem.setVisibility(View.INVISIBLE);
			v_settlement.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tv_investing.setTextColor(getResources().getColor(R.color.color_text));
			tv_redeem.setTextColor(getResources().getColor(R.color.color_light_green));
			tv_settlement.setTextColor(getResources().getColor(R.color.color_text));

			v_investing.setVisibility(View.INVISIBLE);
			v_redeem.setVisibility(View.VISIBLE);
			v_settlement.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tv_investing.setTextColor(getResources().getColor(R.color.color_text));
			tv_redeem.setTextColor(getResources().getColor(R.color.color_text));
			tv_settlement.setTextColor(getResources().getColor(R.color.color_light_green));

			v_investing.setVisibility(View.INVISIBLE);
			v_redeem.setVisibility(View.INVISIBLE);
			v_settlement.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
