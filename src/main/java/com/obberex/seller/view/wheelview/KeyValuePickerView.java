/*
 * Two-wheel picker over a map from keys to value lists. notifyDataChanged copies the map's keys
 * into the ordered keys list and fills the left wheel. fillValues reloads the right wheel for the
 * selected key, and runs again whenever the left wheel stops scrolling. setKeyValues alone does
 * not change the wheels until notifyDataChanged is called, and onPicked reads both positions back
 * through the same keys list.
 */
package com.obberex.seller.view.wheelview;

import android.content.Context;

import com.obberex.seller.bean.KeyValue;
import com.obberex.seller.view.citypicker.ArrayWheelAdapter;
import com.obberex.seller.view.citypicker.OnWheelScrollListener;
import com.obberex.seller.view.citypicker.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 两级联动的键值选择框（如省-市、品种-等级）：左轮选键，右轮列出该键下的值。
 */
public class KeyValuePickerView extends PickerDialog
{
	public interface OnValuesPickedListener
	{
		/** result[0] 为键，result[1] 为值（该键下没有值时为 null） */
		void onValuesPicked(KeyValue[] result);
	}

	/**
	 * Initialised after the superclass constructor has created the two wheels, so indexes 0 and 1
	 * already exist.
	 */
	private final WheelView keyWheel = wheels[0], valueWheel = wheels[1];
	private Map<KeyValue, ArrayList<KeyValue>> keyValues;
	private final List<KeyValue> keys = new ArrayList<KeyValue>();
	private OnValuesPickedListener listener;
	private Object tag;

	public KeyValuePickerView(Context context)
	{
		super(context, 2);
		keyWheel.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Resets the value wheel to the top before reloading it, since the old index may
				// exceed the new key's value count.
				valueWheel.setCurrentItem(0);
				fillValues();
			}
		});
	}

	public void setKeyValues(Map<KeyValue, ArrayList<KeyValue>> keyValues)
	{
		this.keyValues = keyValues;
	}

	/** 按 setKeyValues 给的数据重建两个滚轮 */
	public void notifyDataChanged()
	{
		keys.clear();
		if (keyValues != null)
		{
			// Wheel order follows the map's own iteration order, and wheel positions are resolved
			// through this list.
			keys.addAll(keyValues.keySet());
		}
		keyWheel.setAdapter(new ArrayWheelAdapter(names(keys)));
		keyWheel.setCurrentItem(0);
		valueWheel.setCurrentItem(0);
		fillValues();
	}

	private List<KeyValue> currentValues()
	{
		if (keys.isEmpty())
		{
			return null;
		}
		return keyValues.get(keys.get(keyWheel.getCurrentItem()));
	}

	private void fillValues()
	{
		List<KeyValue> values = currentValues();
		valueWheel.setAdapter(new ArrayWheelAdapter(names(values == null ? new ArrayList<KeyValue>() : values)));
	}

	private static String[] names(List<KeyValue> list)
	{
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++)
		{
			// Null entries show as empty labels instead of failing.
			names[i] = list.get(i) == null ? "" : list.get(i).name;
		}
		return names;
	}

	public void setOnValuesPickedListener(OnValuesPickedListener listener)
	{
		this.listener = listener;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public Object getTag()
	{
		return tag;
	}

	@Override
	protected void onPicked()
	{
		if (listener == null)
		{
			return;
		}
		KeyValue[] result = new KeyValue[2];
		if (!keys.isEmpty())
		{
			result[0] = keys.get(keyWheel.getCurrentItem());
			List<KeyValue> values = currentValues();
			// A missing or empty value list leaves result[1] null, as the listener contract
			// states.
			if (values != null && !values.isEmpty())
			{
				result[1] = values.get(valueWheel.getCurrentItem());
			}
		}
		listener.onValuesPicked(result);
	}
}
