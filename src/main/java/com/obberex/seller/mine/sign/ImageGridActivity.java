/*
 * Shows the images of one folder in a grid with a selection counter, then on done merges the
 * chosen paths into ImageDecoder.pathList and opens PublishPictureActivity. initView reads the
 * list sent by ImageBucketActivity before initGrid builds the adapter from it. The adapter
 * receives mHandler, which shows a toast on message 0, and a callback that writes the current
 * count into the done button. ImageDecoder's static pathMap and pathList hold the selection and
 * are state shared with other screens.
 */
package com.obberex.seller.mine.sign;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.mine.sign.album.SelectOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;

@Deprecated
@ContentView(value = R.layout.activity_image_grid)
public class ImageGridActivity extends BaseActivity implements View.OnClickListener{

	// 封装了该文件夹下的图片列表
	private List<ImageItem> dataList;
	// GridView组件
	private GridView gridview;
	// GridView这个组件的适配器
	private ImageGridAdapter adapter; 
	@ViewInject
	//完成按钮
	private TextView tv_done;
	//返回按钮
	@ViewInject
	private ImageView iv_back;
	private RelativeLayout rl_outer;

	// 控件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_done:
				// 用ImageDecoder类实现，然后通过PublishPictureActivity.start()把所选图片带到PublishPictureActivity
				ArrayList<String> list = new ArrayList<>();
				// The values of the static pathMap are first copied into a local list, in the
				// map's iteration order.
				Collection<String> c = ImageDecoder.pathMap.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}
				for (int i = 0; i < list.size(); i++) {
					// This caps pathList at 9 entries and drops the rest without notice; for
					// example, with 7 paths already in pathList and 4 new ones, the first 2 are
					// added and the last 2 are skipped.
					if (ImageDecoder.pathList.size() < 9) {
						ImageDecoder.pathList.add(list.get(i));
					}
				}
				// A copy of pathList becomes the selection, and start stores it statically before
				// launching the publish screen.
				PublishPictureActivity.start(ImageGridActivity.this, new SelectOption.Builder().setSelected(new ArrayList<>(ImageDecoder.pathList)).build());
				break;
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

		// If the extra is absent this is null, and it is passed to the adapter as it is.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(ImageBucketActivity.EXTRA_IMAGE_LIST);

		initGrid();
	}

	// 设置图片网格的适配器、选择数量回调和点击监听
	private void initGrid() {
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler);
		gridview.setAdapter(adapter);
		adapter.setSelectionCallback(new ImageGridAdapter.SelectionCallback() {
			@Override
			public void onSelectionChanged(int count) {
				// The count is shown against the fixed limit of 9, for example "完成(3/9)".
				tv_done.setText("完成(" + count + "/9)");
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap here only redraws the grid; this listener does not change the selection.
				adapter.notifyDataSetChanged();
			}
		});
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only what == 0 is handled. The adapter receives this handler when it is constructed
			// in initGrid.
			switch (msg.what) {
				case 0:
					Toast.makeText(ImageGridActivity.this, "最多选择9张图片", 400).show();
					break;
			}
		}
	};

	/**
	 * initView reads the extra with ImageBucketActivity.EXTRA_IMAGE_LIST; this field has the same
	 * value.
	 */
	public static final String EXTRA_IMAGE_LIST = "extra_image_list";

}
