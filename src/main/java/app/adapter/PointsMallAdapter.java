/*
 * Shows the points-mall product list with two products per row. setResults copies the incoming
 * products into results and groups them in pairs into totals, and the size of totals is the row
 * count reported to the list. getView fills the left and right halves of a recycled row from one
 * totals entry and marks sold-out or out-of-stock items. It also makes each picture open
 * PointsProductDetailActivity, with that product stored under EXTRA_POINT_PRODUCT. clearItems
 * empties both lists.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import image.ImageFetcher;
import com.obberex.seller.R;
import com.obberex.seller.bean.PointsMallEntity;
import com.obberex.seller.mine.PointsProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PointsMallAdapter extends BaseAdapter {

	private Context context;
	private List<PointsMallEntity.MyPointResult> results;
	/**
	 * One entry per displayed row; each entry pairs two products from results, and the second may
	 * be null.
	 */
	private List<PointsMallEntity.MyPointResultTotal> totals = new ArrayList<PointsMallEntity.MyPointResultTotal>();
	/**
	 * Built once in the constructor and passed to every image load: it caches in memory and on
	 * disk and decodes bitmaps as RGB_565, which uses two bytes per pixel.
	 */
	private DisplayImageOptions imageOptions = null;
	
	/**
	 * Key under which the tapped product is put into the Bundle for the detail screen.
	 */
	public static final String EXTRA_POINT_PRODUCT = "extras_point_product";
	
	public PointsMallAdapter(Context context) {
		this.context = context;
		results = new ArrayList<PointsMallEntity.MyPointResult>();
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Empties both the flat product list and the paired rows. setResults clears only results, so
	 * this is the call that removes old rows from totals.
	 */
	public void clearItems() {
		results.clear();
		totals.clear();
	}
		
	public void setResults(List<PointsMallEntity.MyPointResult> results) {
		this.results.clear();
		this.results.addAll(results);
			
		// Pairs each even index with the index after it. For 5 products the loop adds 3 rows,
		// (0,1), (2,3) and (4,null), so an odd count leaves the last row with an empty right half.
		for (int i = 0; i < this.results.size(); i++) {
			if(i % 2 == 0) {
				PointsMallEntity.MyPointResultTotal total = (new PointsMallEntity()).new MyPointResultTotal();
				total.myPointResult = this.results.get(i);
				// i + 1 is a valid index only when i is not the last index.
				if(i + 1 <= this.results.size() -1) {
					total.myPointResult2 = this.results.get(i + 1);
				} else {
					total.myPointResult2 = null;
				}
				
				totals.add(total);
			}
		}

		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// The row count is the number of pairs, which is half the product count rounded up.
		return totals.size();
	}

	@Override
	public Object getItem(int pos) {
		return totals.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PointsMallHolder holder;
		
		if(convertView == null) {
			holder = new PointsMallHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_points_mall, null);
			
			holder.picture = (ImageView)convertView.findViewById(R.id.iv_product_pic);
			holder.name = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.points = (TextView)convertView.findViewById(R.id.tv_need_points);
			holder.price = (TextView)convertView.findViewById(R.id.tv_product_price);
			holder.soldOutIcon = (ImageView)convertView.findViewById(R.id.iv_sell_out);
			holder.soldOutText = (TextView)convertView.findViewById(R.id.tv_sell_out);
			
			holder.picture2 = (ImageView)convertView.findViewById(R.id.iv_product_pic2);
			holder.name2 = (TextView)convertView.findViewById(R.id.tv_product_name2);
			holder.points2 = (TextView)convertView.findViewById(R.id.tv_need_points2);
			holder.price2 = (TextView)convertView.findViewById(R.id.tv_product_price2);
			holder.soldOutIcon2 = (ImageView)convertView.findViewById(R.id.iv_sell_out2);
			holder.soldOutText2 = (TextView)convertView.findViewById(R.id.tv_sell_out2);
			
			// Strike-through is set once, at inflation, and stays on the recycled TextViews.
			// setFlags replaces all paint flags, so anti-aliasing has to be listed again here.
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			
			convertView.setTag(holder);
		} else {
			holder = (PointsMallHolder) convertView.getTag();
		}
		
		// 第一个商品
		ImageFetcher.getInstance().display(
				totals.get(position).myPointResult.pic.replace("https", "http"), 
				holder.picture, imageOptions);
		holder.name.setText(totals.get(position).myPointResult.product_name);
		holder.points.setText(totals.get(position).myPointResult.point + "积分");
		holder.price.setText("￥" + totals.get(position).myPointResult.price + "元");
		
		// A tag of -1 shows the sold-out icon and disables the picture, so tapping it does not
		// open the detail screen. Otherwise a stock string parsing to 0 shows the sold-out text
		// instead, and the picture is re-enabled in case a recycled view was disabled.
		if(totals.get(position).myPointResult.tag == -1) {
			holder.soldOutIcon.setVisibility(View.VISIBLE);
			holder.picture.setEnabled(false);
			holder.soldOutText.setVisibility(View.GONE);
		} else {
			holder.picture.setEnabled(true);
			if(Integer.valueOf(totals.get(position).myPointResult.stock) == 0) { // 无库存
				holder.soldOutText.setVisibility(View.VISIBLE);
			} else {
				holder.soldOutText.setVisibility(View.GONE);
			}
			holder.soldOutIcon.setVisibility(View.GONE);
		}
		
		// 第二个商品
		if(totals.get(position).myPointResult2 != null) {
			holder.picture2.setVisibility(View.VISIBLE);
			holder.name2.setVisibility(View.VISIBLE);
			holder.points2.setVisibility(View.VISIBLE);
			holder.price2.setVisibility(View.VISIBLE);
			
			ImageFetcher.getInstance().display(
					totals.get(position).myPointResult2.pic.replace("https", "http"), 
					holder.picture2, imageOptions);
			holder.name2.setText(totals.get(position).myPointResult2.product_name);
			holder.points2.setText(totals.get(position).myPointResult2.point + "积分");
			holder.price2.setText("￥" + totals.get(position).myPointResult2.price + "元");
			
			if(totals.get(position).myPointResult2.tag == -1) {
				holder.soldOutIcon2.setVisibility(View.VISIBLE);
				holder.picture2.setEnabled(false);
				holder.soldOutText2.setVisibility(View.GONE);
			} else {
				holder.picture2.setEnabled(true);
				if(Integer.valueOf(totals.get(position).myPointResult2.stock) == 0) { // 无库存
					holder.soldOutText2.setVisibility(View.VISIBLE);
				} else {
					holder.soldOutText2.setVisibility(View.GONE);
				}
				holder.soldOutIcon2.setVisibility(View.GONE);
			}
		} else {
			// An unpaired tail row hides every right-half view, including both sold-out markers.
			holder.picture2.setVisibility(View.GONE);
			holder.name2.setVisibility(View.GONE);
			holder.points2.setVisibility(View.GONE);
			holder.price2.setVisibility(View.GONE);
			holder.soldOutIcon2.setVisibility(View.GONE);
			holder.soldOutText2.setVisibility(View.GONE);
		}
		
		// 图片点击事件
		holder.picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent =  new Intent(context, PointsProductDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable(EXTRA_POINT_PRODUCT, totals.get(position).myPointResult);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
			
		});

		// 图片2点击事件
		holder.picture2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent =  new Intent(context, PointsProductDetailActivity.class);
				Bundle mBundle = new Bundle();
				// The right picture is GONE when myPointResult2 is null, so this only fires for a
				// row that holds a second product.
				mBundle.putSerializable(EXTRA_POINT_PRODUCT, totals.get(position).myPointResult2);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
			
		});
		
		return convertView;
	}
	
	final class PointsMallHolder {
		ImageView picture;
		TextView name;
		TextView points;
		TextView price;
		ImageView soldOutIcon;
		TextView soldOutText;
		
		ImageView picture2;
		TextView name2;
		TextView points2;
		TextView price2;
		ImageView soldOutIcon2;
		TextView soldOutText2;
	}

}
