/*
 * Hosts FindPasswordFragment in R.id.fragment_layout and passes that container id to it under
 * "rlayout".
 */
package com.obberex.seller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obberex.seller.fragment.FindPasswordFragment;

import inject.ContentView;

@ContentView(R.layout.a_forgetpassword)
public class ForgetPasswordActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only a fresh start adds the fragment; after recreation the fragment manager restores it,
		// and adding it again would stack a second copy.
		if(savedInstanceState==null)
		{
			FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
			Fragment fragment=new FindPasswordFragment();
			Bundle bundle=new Bundle();
			bundle.putInt("rlayout", R.id.fragment_layout);
			fragment.setArguments(bundle);
			// Tagged with the class's canonical name so the fragment can be looked up by tag.
			ft.add(R.id.fragment_layout, fragment, FindPasswordFragment.class.getCanonicalName()).commit();
		}
	}

	@Override
	public void onClick(View view)
	{
	}

	@Override
	public void initView()
	{

	}

}
