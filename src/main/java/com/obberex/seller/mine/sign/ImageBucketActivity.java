/*
 * Shows the image folders found by AlbumHelper in a grid and opens ImageGridActivity with the
 * tapped folder's image list. initView gets the shared helper and initialises it with the
 * application context. It then calls loadBuckets, which fills dataList and the static placeholder
 * bitmap, and showBuckets, which builds the adapter from that list. The chosen folder's list
 * travels to the next screen as a Serializable extra under EXTRA_IMAGE_LIST.
 */
package com.obberex.seller.mine.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import java.io.Serializable;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;

@Deprecated
@ContentView(value = R.layout.activity_image_bucket)
public class ImageBucketActivity extends BaseActivity{

	// 显示图片文件夹的列表控件
	private GridView gridview;
	// gridview中显示的图片的适配器
	private ImageBucketAdapter adapter;
	// 封装了扫描得到的所有的图片文件夹
	private List<ImageBucket> dataList;
	/**
	 * 工具类
	 */
	private AlbumHelper helper;
	@ViewInject
	private ImageView iv_back;
	private RelativeLayout rl_outer;

	// 返回按钮监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void initView() {
		super.applyStatusBarPadding(this, rl_outer);
		// The helper must be initialised with a context before getImageBuckets is called in
		// loadBuckets.
		helper = AlbumHelper.getInstance();
		helper.init(getApplicationContext());

		// 第一种方案
		loadBuckets();
		// 第二种方案
		showBuckets();
	}

	// 第一个方案：读取图片文件夹列表和默认预览图
	private void loadBuckets() {
		// Must run before showBuckets, because the adapter is built from dataList and would
		// otherwise receive null.
		dataList = helper.getImageBuckets(false);
		// The bitmap goes into a public static field, so any code reading
		// ImageBucketActivity.bimap sees it; each initView decodes it again and replaces it.
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.ic_no_image);

	}

	// 第二个方案：自定义，显式Intent与对象序列化的结合
	private void showBuckets() {
		//显示文件夹的view
		adapter = new ImageBucketAdapter(ImageBucketActivity.this, dataList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(ImageBucketActivity.this, ImageGridActivity.class);
				// The cast only succeeds if the runtime type of imageList implements Serializable;
				// otherwise it throws ClassCastException on the tap.
				intent.putExtra(ImageBucketActivity.EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				startActivity(intent);
			}
		});
	}

	/**
	 * ImageGridActivity reads the list with this constant, not with its own field of the same
	 * value.
	 */
	public static final String EXTRA_IMAGE_LIST = "extra_image_list";

	// 预览图：即当文件夹下还没有图片时，预览图就是一个"没有图片"的图片
	public static Bitmap bimap;

}
