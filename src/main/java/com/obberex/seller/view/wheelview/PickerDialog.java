/*
 * Bottom-anchored dialog built entirely in code: a grey bar with cancel and confirm text buttons
 * sits above a row of equal-width WheelViews. Subclasses reach the wheels through the protected
 * array. That array is filled in this constructor, before the subclasses' own field initialisers
 * run. Subclasses implement onPicked, which the confirm button calls before dismissing.
 */
package com.obberex.seller.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.seller.view.citypicker.WheelView;

/**
 * 底部弹出的滚轮选择框：上方“取消/确定”，下方一排滚轮。点“确定”时调 onPicked 并关闭。
 */
abstract class PickerDialog extends Dialog
{
	protected final WheelView[] wheels;

	PickerDialog(Context context, int wheelCount)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 14 dp to pixels with the screen density; at density 3 this gives 42 px.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0xFFF2F2F2);
		TextView cancel = button(context, "取消", pad);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		TextView confirm = button(context, "确定", pad);
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onPicked();
				dismiss();
			}
		});
		bar.addView(cancel);
		// A zero-width spacer with weight 1 takes up the free space, pushing cancel to the left
		// edge and confirm to the right.
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(confirm);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(context);
		wheels = new WheelView[wheelCount];
		for (int i = 0; i < wheelCount; i++)
		{
			wheels[i] = new WheelView(context);
			// Zero width plus weight 1 splits the row evenly among the wheels.
			row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Set after setContentView so the window spans the full screen width and is only as tall
		// as its content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static TextView button(Context context, String text, int pad)
	{
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(0xFF7EAE02);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	public void setCyclic(boolean cyclic)
	{
		for (WheelView wheel : wheels)
		{
			wheel.setCyclic(cyclic);
		}
	}

	/**
	 * 是否可点外部或返回键取消
	 */
	@Override
	public void setCancelable(boolean flag)
	{
		super.setCancelable(flag);
		// Applies the same flag to outside touches, so the back key and outside taps either both
		// cancel or both do not.
		setCanceledOnTouchOutside(flag);
	}

	protected abstract void onPicked();
}
