/*
 * Builds an AlertDialog holding two labeled DatePickers, start above end, both set to the same
 * initial date, inside a ScrollView. The positive button reads both pickers and passes all six
 * values to the listener in one call; the negative button only dismisses. With showDay false the
 * day spinner of each picker is hidden.
 */
package com.obberex.seller.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 起止日期选择框：上下两个日期选择器，点“确定”时一并交出开始与结束日期（月份从 0 起）。
 */
public class DatePickerDialog extends AlertDialog
{
	public interface DateSetListener
	{
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	public DatePickerDialog(Context context, int theme, final DateSetListener listener, int year, int monthOfYear,
			int dayOfMonth, boolean showDay)
	{
		super(context, theme);
		Context ctx = getContext();
		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker start = picker(ctx, layout, "开始日期", year, monthOfYear, dayOfMonth, showDay);
		final DatePicker end = picker(ctx, layout, "结束日期", year, monthOfYear, dayOfMonth, showDay);
		ScrollView scroll = new ScrollView(ctx);
		scroll.addView(layout);
		setView(scroll);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
				{
					// Clearing focus commits a value still being typed into a spinner, so the
					// getters return what the user sees.
					start.clearFocus();
					end.clearFocus();
					listener.onDateSet(start, start.getYear(), start.getMonth(), start.getDayOfMonth(),
							end, end.getYear(), end.getMonth(), end.getDayOfMonth());
				}
			}
		});
		// A null listener makes the cancel button just close the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
	}

	private static DatePicker picker(Context ctx, LinearLayout layout, String label, int year, int month, int day,
			boolean showDay)
	{
		TextView tv = new TextView(ctx);
		tv.setText(label);
		int pad = (int) (10 * ctx.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, 0);
		layout.addView(tv);
		DatePicker picker = new DatePicker(ctx);
		picker.setCalendarViewShown(false);
		picker.init(year, month, day, null);
		if (!showDay)
		{
			// The day spinner is looked up by the platform's internal id name "day"; where that id
			// is not found, findViewById returns null and the day stays visible.
			View dayView = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (dayView != null)
			{
				dayView.setVisibility(View.GONE);
			}
		}
		layout.addView(picker);
		return picker;
	}
}
