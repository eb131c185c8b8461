/*
 * Base fragment that inflates the layout named by the subclass's ContentView annotation. Once the
 * activity is created, it binds View fields by reflection and then calls the subclass hook
 * initViews. Binding matches each View-typed field name against an id resource name in the app
 * package. Fields also marked ViewInject get this fragment as their click listener. A fragment
 * replace helper and one shared Handler are also provided.
 */
package com.obberex.seller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import inject.ContentView;
import inject.ViewInject;
import app.log.Logger;
import com.obberex.seller.BaseActivity;

import java.lang.reflect.Field;
import java.util.Locale;

public abstract class AnnotatedBaseFragment extends Fragment implements View.OnClickListener
{
	protected BaseActivity	activity;

	public ViewGroup		inflate;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast needs the host activity to be a BaseActivity; any other activity throws
		// ClassCastException here.
		this.activity = (BaseActivity) activity;
	}

	/**
	 * 加载布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// getAnnotation returns null when the subclass has no ContentView, which makes this line
		// throw. A value of 0 instead leads to the placeholder text view below.
		int layoutId = getClass().getAnnotation(ContentView.class).value();
		if (layoutId == 0)
		{
			TextView textView = new TextView(this.activity);
			textView.setText("没有找到布局文件，请复写当前Fragment的onCreateView方法，为当前Fragment指定一个视图");
			return textView;
		}
		// With a null parent, the root's layout params from the XML are not applied against a
		// container.
		inflate = (ViewGroup) inflater.inflate(layoutId, null);
		return inflate;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Views are bound before initViews, so subclasses can use their fields there.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Logger.info("before findViewById");
		bindAnnotatedViews();
		Logger.info("before initViews");
		initViews();
	}

	protected abstract void initViews();

	protected String getSimpleClassNameLower()
	{
		// For com.x.FooFragment this yields "foofragment". A nested class keeps its $ part, so
		// Outer$Inner becomes "outer$inner".
		String[] classname = getClass().getName().split("\\.");
		return classname[classname.length - 1].toLowerCase(Locale.getDefault());
	}

	// Binds every View field to the view whose id name equals the field name
	protected void bindAnnotatedViews()
	{
		View view = getView();
		try
		{
			// Only fields declared on the concrete subclass are seen, not fields inherited from
			// its superclasses.
			for (Field f : getClass().getDeclaredFields())
			{
				try
				{
					if (!View.class.isAssignableFrom(f.getType())) continue;
					f.setAccessible(true);
					// getIdentifier returns 0 when no id matches the field name; a view that
					// cannot be found is reported by the check below.
					f.set(this, view.findViewById(activity.getResources().getIdentifier(f.getName(), "id", activity.getPackageName())));
					View v = (View) f.get(this);
					if (v == null)
					{
						// Thrown and caught inside the loop, so a missing view only prints a stack
						// trace and binding moves on to the next field.
						throw new Exception("Field:" + f.getName() + "布局文件中找不到与之ID匹配的");
					}
					// Only ViewInject fields route clicks to this fragment's onClick; all other
					// View fields are just assigned.
					if (!f.isAnnotationPresent(ViewInject.class)) continue;
					v.setOnClickListener(this);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void replaceFragment(Fragment fragment,// 目标Fragment
								   boolean isAddToBackStack,// 是否加入回退栈中
								   int animIn,// 进入动画
								   int animOut)// 出去动画
	{
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The same animations are reused for the pop direction, when the back stack is unwound.
		transaction.setCustomAnimations(animIn, animOut, animIn, animOut);
		// getId() is this fragment's container id, so the target takes over that container,
		// replacing this fragment.
		transaction.replace(getId(), fragment);
		if (isAddToBackStack) transaction.addToBackStack(null);
		// Unlike commit, this does not throw after state has been saved, but the change can be
		// lost if state is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Empty hook that subclasses may override to react to an Intent.
	 */
	public void onIntentReceived(Intent intent)
	{

	}

	/**
	 * Static, so all subclass instances share one Handler, bound to the looper of the thread that
	 * first initialised this class.
	 */
	protected static Handler	handler	= new Handler();
}
