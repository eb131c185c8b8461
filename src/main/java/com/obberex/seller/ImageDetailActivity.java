/*
 * Shows a swipeable gallery of the image URIs in the report array of a ReleaseProducts object,
 * passed as JSON under the "json" extra, with an "n/total" page counter. initView parses the
 * extra, builds one page per URI, hands the pages to the ViewPager and keeps the counter in step
 * with the selected page. A missing or unparseable extra, or one with no images, closes the
 * screen. On API 19 and above the top container is padded by the status bar height.
 */
package com.obberex.seller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.view.CirclePageIndicator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ViewPagerAdapter;
import imageloader.ImageLoaderHolder;
import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;
import util2.ContentResizer;

@ContentView(R.layout.a_imagedetail)
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImageDetailActivity extends BaseActivity
{
	public static final String EXTRA_IMAGE = "extra_image";
	@ViewInject
	private ImageButton btnback;
	private RelativeLayout rr;
	
	private ViewPager face_pager;
	private TextView pageno;
	private ViewPagerAdapter adapter;
	/**
	 * Zero-based index of the shown page; it starts at 0, so the gallery opens on the first image
	 * with the counter "1/N".
	 */
	private int current;
	private CirclePageIndicator indicator;
	private Context context;
	private ReleaseProducts pi;
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btnback:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView()
	{
		context = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ContentResizer.attachTo(this);
		
		// On API 19+ the padding is set again on every global layout, so the content stays below
		// the status bar.
		if(android.os.Build.VERSION.SDK_INT >= 19)
		{
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					int vs = AppUtils.getStatusBarHeight(ImageDetailActivity.this);
					rr.setPadding(0, vs, 0, 0);
				}
			});
		}
		
		if(getIntent() != null)
		{
			String j = getIntent().getStringExtra("json");
			try
			{
				// Gson returns null for a null string, so a missing extra leaves pi null and the
				// check below closes the screen.
				pi = new Gson().fromJson(j, ReleaseProducts.class);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if(pi != null && pi.report!=null && pi.report.length > 0)
		{
			initPager();
			face_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageSelected(int arg0)
				{
					// E.g. swiping to the third of 5 images gives arg0 2 and the text "3/5".
					current = arg0;
					if(pi.report != null)
						pageno.setText((current + 1) + "/" + pi.report.length);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2)
				{ }
				
				@Override
				public void onPageScrollStateChanged(int arg0)
				{ }
			});
			// onPageSelected does not fire for the starting page, so the counter is set once here.
			if(pi.report != null)
				pageno.setText((current + 1) + "/" + pi.report.length);
		}else
		{
			finish();
		}
	}
	
	private void initPager()
	{
		List<View> list = new ArrayList<View>();
		//添加
		for(int i = 0; i < pi.report.length;i++)
		{
			View pageView = createPageView(i);
			list.add(pageView);
		}
		
		adapter = new ViewPagerAdapter(list);
		face_pager.setAdapter(adapter);
		face_pager.setCurrentItem(current);
		indicator.setViewPager(face_pager);
		// The indicator is bound but hidden, which leaves the text counter as the only page
		// marker.
		indicator.setVisibility(View.GONE);
	}
	
	@SuppressLint("InflateParams")
	private View createPageView(int current)
	{
		View pageView = null;
		pageView = LayoutInflater.from(context).inflate(R.layout.v_img_detail_item, null);
		ImageView img= (ImageView) pageView.findViewById(R.id.imaged);
		ImageLoaderHolder.getInstance().displayUri(img, pi.report[current]);
		return pageView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
