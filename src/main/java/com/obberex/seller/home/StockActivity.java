/*
 * Shows stock-related fragments behind a bottom RadioGroup, each radio id mapping to one fragment
 * that is created on first use and cached in fragments. Checking a button pauses the current
 * fragment, resumes or adds the chosen one, then shows it and hides every other cached fragment.
 * init checks the first tab so its fragment exists, then moves to the third tab when
 * EXTRA_SELECTEDTAB is 2.
 */
package com.obberex.seller.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import java.util.LinkedHashMap;
import java.util.Map;

import annotation.ContentView;

/**
 * 库存页面
 */
@ContentView(value = R.layout.activity_stock)
public class StockActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	public static final String EXTRA_SELECTEDTAB = "EXTRA_SELECTEDTAB";

	public RadioGroup rg_bottom_tabs;

	/**
	 * Fragments keyed by radio id; LinkedHashMap keeps creation order, the order showFragment
	 * walks them.
	 */
	private Map<Integer, BaseFragment> fragments = new LinkedHashMap<Integer, BaseFragment>();
	/**
	 * Starts at the first tab's id; the first onCheckedChanged can pause it because getFragment
	 * has just cached that same id.
	 */
	private int currentFragmentId = R.id.rb_my_stock;

	private RelativeLayout rl_outer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.initOuterLayout(this, rl_outer);
	}

	@Override
	public void init() {
		rg_bottom_tabs.setOnCheckedChangeListener(this);

		((RadioButton) rg_bottom_tabs.getChildAt(0)).setChecked(true);

		try {
			// With no extras getExtras() returns null and the exception is caught, leaving the
			// first tab selected.
			if (getIntent().getExtras().getInt(EXTRA_SELECTEDTAB) == 2) {
				selectTab(2, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		BaseFragment fragment = getFragment(checkedId);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragments.get(currentFragmentId).onPause();
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			transaction.add(R.id.framelayout_container, fragment);
		}

		showFragment(checkedId);

		transaction.commit();
	}

	private void showFragment(int currentFragmentId) {
		for (Map.Entry<Integer, BaseFragment> e : fragments.entrySet()) {
			BaseFragment fragment = e.getValue();
			// Each fragment gets its own transaction, showing only the one whose key matches the
			// checked id.
			FragmentTransaction tranAdd = getSupportFragmentManager().beginTransaction();
			if (currentFragmentId == e.getKey()) {
				tranAdd.show(fragment);
			} else
				tranAdd.hide(fragment);
			tranAdd.commit();
		}
		this.currentFragmentId = currentFragmentId;
	}

	private BaseFragment getFragment(int checkedId) {
		BaseFragment fragment = fragments.get(checkedId);
		// An id not listed below leaves fragment null, and that null is cached too.
		if (fragment == null) {
			switch (checkedId) {
			case R.id.rb_my_stock:
				fragment = new MyStockFragment();
				break;
			case R.id.rb_stock_record:
				fragment = new StockRecordFragment();
				break;
			case R.id.rb_storage:
				fragment = new StorageFragment();
				break;
			case R.id.rb_purchase:
				fragment = new CommentListTypeToken();
				break;
			}
			fragments.put(checkedId, fragment);
		}
		return fragment;
	}

	public void selectTab(int index, boolean isMyStocking) {
		switch (index) {
		case 0:
			((RadioButton) rg_bottom_tabs.getChildAt(0)).setChecked(true);
			// Reloading casts the cached rb_my_stock fragment, so it needs that tab to have been
			// created already.
			if (isMyStocking) {
				((MyStockFragment) fragments.get(R.id.rb_my_stock)).reload();
			}
			break;
		case 1:
			((RadioButton) rg_bottom_tabs.getChildAt(1)).setChecked(true);
			break;
		case 2:
			((RadioButton) rg_bottom_tabs.getChildAt(2)).setChecked(true);
			break;
		case 3:
			((RadioButton) rg_bottom_tabs.getChildAt(3)).setChecked(true);
			break;
		}
	}
}
