/*
 * Hosts the stock screen's tabbed fragments: one radio button per tab switches the fragment shown
 * in a single container. getFragment creates fragments lazily and caches them in a map keyed by
 * radio-button id. Each fragment is tagged with that id so initView can re-register ones the
 * fragment manager restored. onCheckedChanged adds or resumes the chosen fragment, and
 * showFragment hides the rest and records currentFragmentId.
 */
package com.obberex.seller.home.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import java.util.LinkedHashMap;
import java.util.Map;

import inject.ContentView;

@ContentView(R.layout.activity_stock)
public class StockActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Int extra; the value 2 checks the third tab on start.
	 */
	public static final String EXTRA_SELECTEDTAB="EXTRA_SELECTEDTAB";//选中哪个tab
	
	private Map<Integer, BaseTitleFragment> fragments = new LinkedHashMap<Integer, BaseTitleFragment>();
	/**
	 * Fragment currently shown; onCheckedChanged pauses it before switching, so it must already be
	 * in the map when the first check fires.
	 */
	private int currentFragmentId = R.id.rb_my_stock;
	
	public RadioGroup rg_bottom_tabs;
	private RelativeLayout rl_outer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.applyStatusBarPadding(this, rl_outer);
	}
	
	@Override
	public void initView() {
		for (int i = 0; i < rg_bottom_tabs.getChildCount(); i++) {
			int tabId = rg_bottom_tabs.getChildAt(i).getId();
			// The tag is the tab id as a string, matching the tag used when the fragment is added.
			Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(tabId));
			if (restored instanceof BaseTitleFragment) {
				fragments.put(tabId, (BaseTitleFragment) restored);
			}
		}
		// The listener is attached before the first tab is checked, so that check runs
		// onCheckedChanged and shows the first fragment.
		rg_bottom_tabs.setOnCheckedChangeListener(this);
		((RadioButton)rg_bottom_tabs.getChildAt(0)).setChecked(true);
		
		//是否有点击库存
		try {
			// With no extras getExtras() returns null; the catch absorbs that and leaves the first
			// tab selected.
			if(getIntent().getExtras().getInt(EXTRA_SELECTEDTAB)==2){
				selectTab(2, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = getFragment(checkedId);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		BaseTitleFragment baseTitleFragment = fragments.get(currentFragmentId);
		baseTitleFragment.onPause();
		if (fragment.isAdded()){
			fragment.onResume();
		} else{
			// A fragment not yet added is added under its tab-id tag; one already added is resumed
			// directly.
			ft.add(R.id.framelayout_container, fragment, String.valueOf(checkedId));
		}
		showFragment(checkedId);
		ft.commit();
	}
	
	private void showFragment(int fragmentId) {
        for (Map.Entry<Integer, BaseTitleFragment> fragment : fragments.entrySet()) {
            BaseTitleFragment fg = fragment.getValue();
            // Each fragment gets its own transaction, which shows the chosen fragment and hides
            // every other one.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (fragmentId == fragment.getKey()){
            	ft.show(fg);
            } else{
            	ft.hide(fg);
            }
            ft.commit();
        }
        this.currentFragmentId = fragmentId;
    }
	
	private BaseTitleFragment getFragment(int id) {
		BaseTitleFragment mFragment = fragments.get(id);
		if (mFragment == null) {
			switch (id) {
			case R.id.rb_my_stock:
				mFragment = new MyStockFragment();
				break;
			case R.id.rb_storage:
				mFragment = new StockStorageFragment();
				break;
			case R.id.rb_stock_record:
				mFragment = new StorageRecordFragment();
				break;
			case R.id.rb_purchase:
				mFragment = new ReplenishmentFragment();
				break;

			default:
				break;
			}
			// The result is cached even when the id matches none of the four tabs.
			fragments.put(id, mFragment);
		}
		return mFragment;
	}
	
	public void selectTab(int index, boolean refresh) {
		switch (index) {
		case 0:
			((RadioButton)rg_bottom_tabs.getChildAt(0)).setChecked(true);
			// Only index 0 acts on refresh; for the other indices the flag is ignored.
			if (refresh) {
				((MyStockFragment)(fragments.get(R.id.rb_my_stock))).onRefresh();
			}
			break;
		case 1:
			((RadioButton)rg_bottom_tabs.getChildAt(1)).setChecked(true);
			break;
		case 2:
			((RadioButton)rg_bottom_tabs.getChildAt(2)).setChecked(true);
			break;
		case 3:
			((RadioButton)rg_bottom_tabs.getChildAt(3)).setChecked(true);
			break;
		}
	}

}
