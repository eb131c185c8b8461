/*
 * Year, month and day wheels whose positions are offsets. The year index plus startYear gives the
 * year, the month index is the zero-based Calendar month, and the day index plus one is the day of
 * the month. updateDays rebuilds the day wheel from the chosen year and month when either wheel
 * stops scrolling or is set in code. onPicked turns the three positions back into a Date.
 */
package com.obberex.seller.view.wheelview;

import android.content.Context;

import com.obberex.seller.view.citypicker.ArrayWheelAdapter;
import com.obberex.seller.view.citypicker.OnWheelScrollListener;
import com.obberex.seller.view.citypicker.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 年、月、日三个滚轮的日期选择框
 */
public class TimePickerView extends PickerDialog
{
	public enum DateType
	{
		YEAR_MONTH_DAY
	}

	public interface OnDateSetListener
	{
		void onDateSet(Date date);
	}

	private final WheelView year = wheels[0], month = wheels[1], day = wheels[2];
	private int startYear;
	private OnDateSetListener listener;

	public TimePickerView(Context context, DateType type)
	{
		super(context, 3);
		String[] months = new String[12];
		for (int i = 0; i < 12; i++)
		{
			months[i] = (i + 1) + "月";
		}
		month.setAdapter(new ArrayWheelAdapter(months));
		OnWheelScrollListener daysFollow = new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				updateDays();
			}
		};
		year.addScrollingListener(daysFollow);
		month.addScrollingListener(daysFollow);
		int now = Calendar.getInstance().get(Calendar.YEAR);
		// Defaults to ten years either side of the current year; this must come before setDate,
		// which subtracts startYear.
		setYearRange(now - 10, now + 10);
		setDate(new Date());
	}

	public void setYearRange(int startYear, int endYear)
	{
		// Remembers the chosen year as an absolute value, so the same year stays selected after
		// the wheel's indexes shift.
		int selected = this.startYear + year.getCurrentItem();
		this.startYear = startYear;
		String[] years = new String[endYear - startYear + 1];
		for (int i = 0; i < years.length; i++)
		{
			years[i] = (startYear + i) + "年";
		}
		year.setAdapter(new ArrayWheelAdapter(years));
		year.setCurrentItem(selected - startYear);
		updateDays();
	}

	public void setDate(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year.setCurrentItem(c.get(Calendar.YEAR) - startYear);
		month.setCurrentItem(c.get(Calendar.MONTH));
		// Days are rebuilt before the day is set, so the day list already matches the target month
		// when its index is applied.
		updateDays();
		day.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public void setOnDateSetListener(OnDateSetListener listener)
	{
		this.listener = listener;
	}

	/** 日滚轮的天数随所选年月变化 */
	private void updateDays()
	{
		Calendar c = new GregorianCalendar(startYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		// getActualMaximum gives the month's real length for that year, for example 29 for
		// February of a leap year and 28 otherwise.
		String[] days = new String[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
		for (int i = 0; i < days.length; i++)
		{
			days[i] = (i + 1) + "日";
		}
		int selected = day.getCurrentItem();
		day.setAdapter(new ArrayWheelAdapter(days));
		// Keeps the previously chosen day index across the rebuild.
		day.setCurrentItem(selected);
	}

	@Override
	protected void onPicked()
	{
		if (listener != null)
		{
			listener.onDateSet(new GregorianCalendar(startYear + year.getCurrentItem(), month.getCurrentItem(),
					day.getCurrentItem() + 1).getTime());
		}
	}
}
