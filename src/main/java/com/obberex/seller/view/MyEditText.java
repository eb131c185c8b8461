/*
 * An EditText that reports the back key to a listener before the input method handles it. When no
 * listener is set, it behaves like a plain EditText.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 软键盘弹出时按返回键会通知 BackListener 的输入框
 */
public class MyEditText extends EditText
{
	public interface BackListener
	{
		void onBack(TextView view);
	}

	private BackListener backListener;

	public MyEditText(Context context)
	{
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setBackListener(BackListener backListener)
	{
		this.backListener = backListener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Checks ACTION_UP so each press is reported once and not on both down and up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null)
		{
			backListener.onBack(this);
		}
		// Returns the superclass result, so the keyboard still closes as usual after the listener
		// runs.
		return super.onKeyPreIme(keyCode, event);
	}
}
