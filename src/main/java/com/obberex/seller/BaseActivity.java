/*
 * Runs each screen's setup in a fixed order in onCreate: translucent status bar, the layout from
 * @ContentView, reflective binding of view fields, the shared title bar, then the subclass's
 * initView. Bound fields and tvTitle are therefore ready in initView but not earlier. Bound
 * @ViewInject views and the title bar back button all report to onClick, which subclasses extend.
 */
package com.obberex.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;

import java.lang.reflect.Field;

/**
 * 界面基类：按 @ContentView 加载布局，按字段名绑定控件，@ViewInject 的控件点击交给 onClick，然后调用 initView()
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener
{
	protected Activity	context;

	/**
	 * 公共标题栏的标题 (tv_title_bar_title)，布局中没有时为 null
	 */
	protected TextView	tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// 沉浸式状态栏，各界面自己用 applyStatusBarPadding 等留出顶部空间
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Subclasses must carry @ContentView, like AnnotatedBaseFragment's.
		setContentView(getClass().getAnnotation(ContentView.class).value());
		// Binding must follow setContentView, since it looks views up in the inflated layout, and
		// must come before initView.
		bindAnnotatedViews();
		// The reflective loop never reaches BaseActivity's own fields, so the title view is looked
		// up here; it is null when the layout has no title bar.
		tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
		View back = findViewById(R.id.tv_title_bar_back);
		if (back != null) back.setOnClickListener(this);
		initView();
	}

	public abstract void initView();

	// Binds every View field, up to this class, to the view whose id name equals the field name
	protected void bindAnnotatedViews()
	{
		// The loop also covers intermediate base classes, so their View fields are bound as well.
		for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				try
				{
					if (!View.class.isAssignableFrom(f.getType())) continue;
					f.setAccessible(true);
					// getIdentifier returns 0 for a field name with no matching id, so the lookup
					// yields null. The exception below is only printed, that field stays null, and
					// binding goes on with the next field.
					f.set(this, findViewById(getResources().getIdentifier(f.getName(), "id", getPackageName())));
					View v = (View) f.get(this);
					if (v == null)
					{
						throw new Exception("Field:" + f.getName() + "布局文件中找不到与之ID匹配的");
					}
					// Only @ViewInject fields get this screen as their click listener.
					if (!f.isAnnotationPresent(ViewInject.class)) continue;
					v.setOnClickListener(this);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 公共标题栏的返回键关闭界面；子类复写时先调 super.onClick(v)
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.tv_title_bar_back) finish();
	}

	/**
	 * 状态栏高度 (px)
	 */
	public int getStatusBarHeight(Activity activity)
	{
		return AppUtils.getStatusBarHeight(activity);
	}

	/**
	 * 给顶部布局留出状态栏的高度 (4.4 以上状态栏透明)
	 */
	protected void applyStatusBarPadding(Activity activity, View view)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			view.setPadding(view.getPaddingLeft(), getStatusBarHeight(activity), view.getPaddingRight(), view.getPaddingBottom());
	}

	/**
	 * 状态栏位置放一条 color 颜色的视图，布局根视图让出状态栏
	 */
	protected void setStatusBarColor(Activity activity, int color)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		View statusBarView = new View(activity);
		statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
		statusBarView.setBackgroundColor(color);
		((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView);
		// The first child of the content frame is the activity's layout root. Fitting system
		// windows makes it pad itself clear of the status bar view added above.
		ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		rootView.setFitsSystemWindows(true);
		rootView.setClipToPadding(true);
	}

	/**
	 * 回到桌面，应用留在后台
	 */
	protected void goHome()
	{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
