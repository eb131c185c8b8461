/*
 * Lists the seller's saved addresses and returns the tapped one to the caller. Every onResume
 * reloads the list, so an address saved in AddressAddActivity appears on return. The addresses
 * come from the first data row of the response; each is copied into an AddressEntity in mList.
 * Both the adapter and onItemClick use mList, so list positions map directly to its indices.
 * Tapping an entry puts it in the result intent under EXTRA_ADDRESSOBJ and finishes the screen.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.AddressEntity;
import com.obberex.seller.bean.AddressList;
import com.google.gson.Gson;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import util2.PrefsUtils;

import inject.ViewInject;
import inject.ContentView;

import callback.ResponseCallback;

import api.SellerApi;

import app.adapter.AddressListAdapter;

/**
 * 地址管理
 */
@ContentView(R.layout.activity_address_manager)
public class AddressManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Shared by the adapter and onItemClick; replaced on every load.
	 */
	private List<AddressEntity> mList = null;
	private ListView list_addr;
	private RelativeLayout rl_outer;
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private RelativeLayout rl_add_address;
	/**
	 * 返回所选地址时携带数据的key
	 */
	public static final String EXTRA_ADDRESSOBJ = "EXTRA_ADDRESSOBJ";
	/**
	 * 返回所选地址时的result code
	 */
	public static final int RESULTCODE_ORDER_ADDRESS = 100;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.rl_add_address:// 添加地址
			Intent intent = new Intent(this, AddressAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void initView() {
		super.applyStatusBarPadding(AddressManagerActivity.this, rl_outer);
		list_addr.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also covers returning from AddressAddActivity after an add.
		loadAddresses();
	}

	private void loadAddresses() {
		// A fresh list is assigned when the request starts, so until the response arrives a tap
		// sees an empty list and is ignored.
		mList = new ArrayList<AddressEntity>();
		SellerApi.listUserAddress(PrefsUtils.getString2(AddressManagerActivity.this, "account", ""),
		        PrefsUtils.getString2(AddressManagerActivity.this, "appkey", ""), new ResponseCallback() {
			        @Override
			        public void successFinish(String s) {

				        Gson gson = new Gson();
				        AddressList re = gson.fromJson(s, AddressList.class);

				        // Only data[0] is read. For example, data[0] with 3 rows yields 3 entities
				        // in server order.
				        if (re.data.length != 0) {
					        for (int i = 0; i < re.data[0].length; i++) {
						        AddressEntity ae = new AddressEntity();
						        ae.setProviceCityAddr(re.data[0][i].UserAddress.ProvinceCity);
						        ae.setName(re.data[0][i].UserAddress.consignee);
						        ae.setMobile(re.data[0][i].UserAddress.mobile);
						        ae.setIsDefault(re.data[0][i].UserAddress.is_default);
						        ae.setDetailAddr(re.data[0][i].UserAddress.address);
						        ae.setAddressId(re.data[0][i].UserAddress.id);
						        ae.setCityId(re.data[0][i].UserAddress.city_id);
						        mList.add(ae);
					        }
					        // A new adapter is built on each load rather than updating the old
					        // one.
					        AddressListAdapter al = new AddressListAdapter(AddressManagerActivity.this, mList);
					        list_addr.setAdapter(al);
				        }

			        }

			        @Override
			        public void failFinish(HttpRequest request, Exception e) {

			        }
		        });

	}

	/**
	 * 地址列表Item点击，返回当前选中的地址
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Skips taps made while the list is empty, such as during a reload.
		if (mList != null && !mList.isEmpty()) {
			Intent it = new Intent();
			it.putExtra(AddressManagerActivity.EXTRA_ADDRESSOBJ, mList.get(position));
			setResult(RESULTCODE_ORDER_ADDRESS, it);
			// The second call replaces the first result code, so the caller receives RESULT_OK
			// together with the address extra.
			setResult(RESULT_OK, it);
			finish();
		}
	}
}
