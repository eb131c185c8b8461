/*
 * Supplies a shared title bar for fragments that fill in their own layout and title. onCreateView
 * inflates the subclass layout through createView, then finds the back text, title text and right
 * image in that layout, sets the title from getTitle and routes their clicks to onClick. The hook
 * initData runs once the activity is created, so subclasses can use the title bar fields there.
 */
package com.obberex.seller.home.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;

public abstract class BaseTitleFragment extends Fragment implements View.OnClickListener{

	protected ImageView ivRight;
	protected TextView tvBack;
	protected TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = createView(inflater);
		// The views are looked up in the subclass layout. If one is missing, the resulting
		// exception is only printed, any fields already found stay set, and the view is still
		// returned.
		try {
			tvBack = (TextView) rootView.findViewById(R.id.tv_title_bar_back);
			tvTitle = (TextView) rootView
					.findViewById(R.id.tv_title_bar_title);
			ivRight = (ImageView) rootView.findViewById(R.id.iv_title_bar_right);
			tvTitle.setText(getTitle());
			tvTitle.setOnClickListener(this);
			tvBack.setOnClickListener(this);
			ivRight.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the view fields are already assigned when a subclass
		// overrides initData.
		initData();
	}

	protected void initData(){}
	
	@Override
	public void onClick(View v) {
		// Only the back view is handled here. Subclasses call super and then handle their own ids.
		if (v.getId() == R.id.tv_title_bar_back) {
			getActivity().finish();
		}
	}
	/**
	 * 填充子类布局
	 */
	protected abstract View createView(LayoutInflater inflater);
	
	/**
	 * 设置标题名称
	 */
	protected abstract String getTitle();
}
