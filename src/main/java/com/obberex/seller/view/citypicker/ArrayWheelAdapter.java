/*
 * Serves items from a string array for WheelView. A null array counts as empty, and any
 * out-of-range index returns null, which WheelView skips when drawing.
 */
package com.obberex.seller.view.citypicker;

/**
 * 以字符串数组为数据的滚轮适配器
 */
public class ArrayWheelAdapter
{
	private final String[] items;

	public ArrayWheelAdapter(String[] items)
	{
		this.items = items;
	}

	public int getItemsCount()
	{
		return items == null ? 0 : items.length;
	}

	public String getItem(int index)
	{
		return index >= 0 && index < getItemsCount() ? items[index] : null;
	}
}
