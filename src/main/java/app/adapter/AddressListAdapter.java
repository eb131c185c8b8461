/*
 * Shows a user's saved addresses, one row each with name, phone, combined address text and an icon
 * marking whether the entry is the default one. Each row gets three click listeners: edit starts
 * AddressAddActivity with the entry's fields as Intent extras, delete asks for confirmation and
 * then calls the server, and the default marker updates the list at once and then calls the
 * server. The adapter works on the caller's own list, changing it by removing entries or rewriting
 * isDefault, and calls notifyDataSetChanged so the rows are redrawn from it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.R;
import com.obberex.seller.bean.AddressEntity;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.mine.AddressAddActivity;
import com.obberex.seller.view.AddressDeleteDialog;
import com.google.gson.Gson;

import api.SellerApi;
import http.HttpRequest;
import callback.ResponseCallback;
import util2.PrefsUtils;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

	private List<AddressEntity> addresses = null;

	private Context context = null;

	private LayoutInflater inflater;

	/**
	 * Scratch holder reassigned on every getView call; each row's real holder is kept in that row
	 * view's tag.
	 */
	private AddressViewHolder holder = null;

	/**
	 * Scratch values overwritten for every bound row, so they only hold the address parts of the
	 * most recently bound row.
	 */
	private String provinceCityAddr = null;

	private String detailAddr = null;

	/**
	 * Intent extra keys under which EditAddressListener puts the tapped entry's fields before
	 * starting AddressAddActivity.
	 */
	public static final String EXTRA_ADDR_FIRST = "extra_addr_first";

	public static final String EXTRA_ADDR_SECOND = "extra_addr_second";

	public static final String EXTRA_ADDR_ID = "extra_addr_id";

	public static final String EXTRA_NAME = "extra_name";

	public static final String EXTRA_MOBLIE = "extra_moblie";

	public static final String EXTRA_IS_DEFAULT = "extra_is_default";

	public static final String EXTRA_CITY_ID = "extra_city_id";

	/**
	 * Keeps a reference to the caller's list itself, so removals and isDefault changes made by the
	 * listeners show up in that list too.
	 */
	public AddressListAdapter(Context context, List<AddressEntity> addresses) {

		this.addresses = addresses;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids shift down when an earlier entry is deleted.
		return position;
	}

	/**
	 * A recycled row reuses the holder stored in its tag, so findViewById only runs when a row is
	 * first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		holder = null;
		if (convertView == null) {
			holder = new AddressViewHolder();
			convertView = inflater.inflate(R.layout.item_address, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_addr_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.tv_addr_phone);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_addr_content);
			holder.editView = (TextView) convertView
					.findViewById(R.id.tv_addr_edit);
			holder.deleteView = (TextView) convertView
					.findViewById(R.id.tv_addr_delete);
			holder.defaultView = (TextView) convertView
					.findViewById(R.id.tv_is_default);
			convertView.setTag(holder);
		} else {
			holder = (AddressViewHolder) convertView.getTag();
		}
		// bind data
		holder.nameView.setText(addresses.get(position).getName());
		holder.phoneView.setText(addresses.get(position).getMobile());
		provinceCityAddr = addresses.get(position).getProviceCityAddr();
		detailAddr = addresses.get(position).getDetailAddr();
		// The two parts are joined with no separator, and a null part shows as the text null
		// through string concatenation.
		holder.contentView.setText(provinceCityAddr + detailAddr);
		holder.defaultView.setTag(position);

		// 设置是否为默认地址
		if ("2".equals(addresses.get(position).getIsDefault().trim())) {
			Drawable d = context.getResources().getDrawable(
					R.drawable.ic_addr_checked);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first or the icon could not show.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			holder.defaultView.setCompoundDrawables(d, null, null, null);
		} else {
			Drawable d = context.getResources().getDrawable(
					R.drawable.ic_addr_not_checked);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			holder.defaultView.setCompoundDrawables(d, null, null, null);
		}

		// bind onclick listener
		holder.editView.setOnClickListener(new EditAddressListener(position));
		holder.deleteView
				.setOnClickListener(new DeleteAddressListener(position));
		holder.defaultView.setOnClickListener(new SetDefaultListener(position));
		return convertView;
	}

	/** 编辑地址按钮的点击事件 */
	class EditAddressListener implements
			android.view.View.OnClickListener {

		private int position = 0;

		public EditAddressListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Passes every field of the tapped entry so the add screen can be filled in for
			// editing.
			Intent intent = new Intent(context, AddressAddActivity.class);
			intent.putExtra(EXTRA_ADDR_FIRST, addresses.get(position)
					.getProviceCityAddr());
			intent.putExtra(EXTRA_ADDR_SECOND, addresses.get(position)
					.getDetailAddr());
			intent.putExtra(EXTRA_ADDR_ID, addresses.get(position)
					.getAddressId());
			intent.putExtra(EXTRA_NAME, addresses.get(position).getName());
			intent.putExtra(EXTRA_MOBLIE, addresses.get(position).getMobile());
			intent.putExtra(EXTRA_IS_DEFAULT, addresses.get(position)
					.getIsDefault());
			intent.putExtra(EXTRA_CITY_ID, addresses.get(position).getCityId());
			context.startActivity(intent);
		}
	}

	/** 删除地址按钮的点击事件 */
	class DeleteAddressListener implements
			android.view.View.OnClickListener {

		private int position = 0;

		public DeleteAddressListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The entry is taken now and later removed by object rather than index, so the one
			// removed matches the confirmed entry even if positions change in between.
			final AddressEntity target = addresses.get(position);
			new AddressDeleteDialog(context)
					.show(new AddressDeleteDialog.OnConfirmListener() {

						@Override
						public void onConfirm() {
							// Account and app key are read from preferences, with an empty string
							// when absent.
							SellerApi.deleteUserAddress(PrefsUtils
									.getString2(context, "account", ""),
									PrefsUtils.getString2(context, "appkey", ""),
									target.getAddressId(),
									new ResponseCallback() {

										@Override
										public void onSuccess(String str) {
											SuccessMessageEntity entity = new Gson()
													.fromJson(str,
															SuccessMessageEntity.class);
											// A success code of 0 means the delete went through;
											// only then is the entry dropped from the list and the
											// rows redrawn.
											if (entity.success == 0) {
												Toast.makeText(context, "删除地址成功！",
														Toast.LENGTH_SHORT)
														.show();
												addresses.remove(target);
												notifyDataSetChanged();
											} else {
												Toast.makeText(context, "删除地址失败！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}

										// A failed request leaves the list unchanged and shows no
										// message.
										@Override
										public void onFailure(HttpRequest e, Exception t) {
										}
									});
						}
					});
		}
	}

	/** 设为默认值 */
	class SetDefaultListener implements
			android.view.View.OnClickListener {

		private int position = 0;

		public SetDefaultListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 将所有的item的isDefault全部设置为1，然后通知数据集已经改变
			AddressEntity oldDefault = null;
			// Sets every entry to "1" and remembers the one that had "2"; if several had it, the
			// last one seen is kept.
			for (AddressEntity entity : addresses) {
				if ("2".equals(entity.getIsDefault().trim())) {
					oldDefault = entity;
				}
				entity.setIsDefault("1");
			}
			final AddressEntity previousDefault = oldDefault;
			// Example: with A=2, B=1, C=1 and C tapped, the list becomes A=1, B=1, C=2 at once; if
			// the server refuses, restore sets C back to 1 and A back to 2.
			final AddressEntity target = addresses.get(position);

			// The list is marked locally and redrawn before the request is sent. The local marking
			// is undone when the server reports failure or the request fails.
			target.setIsDefault("2");
			notifyDataSetChanged();
			String accountId = PrefsUtils.getString2(context, "account", "");
			String appKey = PrefsUtils.getString2(context, "appkey", "");
			String mobile = addresses.get(position).getMobile();
			String name = addresses.get(position).getName();
			// 向服务器发送设置为默认地址的请求
			SellerApi.editUserAddress(accountId, appKey, addresses
					.get(position).getCityId(), addresses.get(position)
					.getAddressId(), mobile, addresses.get(position).getDetailAddr(), name, "2",
					new ResponseCallback() {

						@Override
						public void onSuccess(String str) {
							SuccessMessageEntity message = new Gson()
									.fromJson(str, SuccessMessageEntity.class);
							if (message.success == 0) {
								Toast.makeText(context, "设置默认地址成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "设置默认地址失败！",
										Toast.LENGTH_SHORT).show();
								restore(target, previousDefault);
							}
						}

						@Override
						public void onFailure(HttpRequest e, Exception t) {
							Toast.makeText(context, "设置默认地址失败！",
									Toast.LENGTH_SHORT).show();
							restore(target, previousDefault);
						}
					});
		}

		/**
		 * Undoes the local marking: the tapped entry returns to "1", the previous default (if
		 * there was one) returns to "2", and the list redraws.
		 */
		private void restore(AddressEntity target, AddressEntity previousDefault) {
			target.setIsDefault("1");
			if (previousDefault != null) {
				previousDefault.setIsDefault("2");
			}
			notifyDataSetChanged();
		}

	}

	class AddressViewHolder {
		TextView nameView;
		TextView phoneView;
		TextView contentView;
		TextView editView;
		TextView deleteView;
		TextView defaultView;
	}
}
