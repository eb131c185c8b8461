/*
 * Shows the empty-order layout with no view setup and no click handling.
 */
package com.obberex.seller.home.pendingorder;

import android.view.View;

import com.obberex.seller.R;
import com.obberex.seller.fragment.AnnotatedBaseFragment;

import inject.ContentView;

@ContentView(value = R.layout.fragment_home_empty_order)
public class EmptyOrderFragment extends AnnotatedBaseFragment {

	@Override
	protected void initViews() {
	}

	@Override
	public void onClick(View v) {
	}
}
