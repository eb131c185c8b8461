/*
 * Shows two linked wheels inflated from one layout: the first lists product names and the second
 * lists the levels of the selected product. setData must run before the id and name getters; it
 * clamps negative indexes to 0, builds both name arrays, binds the wheels and registers the scroll
 * listeners. When the product wheel stops, the level names are rebuilt for its current item and
 * the level wheel is rebound. The getters read ids and names from the products array by each
 * wheel's current item.
 */
package com.obberex.seller.view.citypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import app.log.Logger;

import com.obberex.seller.R;
import com.obberex.seller.bean.ProductList;

import java.util.Date;

public class ProductPicker extends FrameLayout
{
	private String[] provinceNames, cityNames;
	private ProductList[] products;

	private WheelView provinceWheel, cityWheel;

	private int provinceIndex = 0;
	private int cityIndex = 0;
	private boolean scrolling;
	private View contentView;

	public ProductPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflating with this as root attaches the layout and returns the picker itself, so
		// contentView is this FrameLayout.
		contentView = View.inflate(getContext(), R.layout.v_citypicker, this);
		bindViews();
	}

	private void bindViews()
	{
		provinceWheel = (WheelView) contentView.findViewById(R.id.wv_provice);
		cityWheel = (WheelView) contentView.findViewById(R.id.wv_city);
	}

	/**
	 * Provide it with products, provinceIndex and cityIndex
	 * 
	 * @param products
	 * @param provinceIndex
	 * @param cityIndex
	 */
	public void setData(ProductList[] products, int provinceIndex, int cityIndex)
	{
		this.products = products;
		// Only negative values are clamped: -1 becomes 0, but an index past the end still makes
		// loadProductLevels throw ArrayIndexOutOfBoundsException.
		this.provinceIndex = provinceIndex < 0 ? 0 : provinceIndex;
		this.cityIndex = cityIndex >= 0 ? cityIndex : 0;

		// Both name arrays must exist before setupWheel hands them to the adapters.
		getProvinceArr();
		loadProductLevels(this.provinceIndex);

		setupWheel(provinceWheel, provinceNames, this.provinceIndex);
		setupWheel(cityWheel, cityNames, this.cityIndex);

		addWheelListeners();
	}

	public boolean isScrolling()
	{
		return scrolling;
	}

	/**
	 * Fills provinceNames with each product's name, in array order, so wheel item i matches
	 * products[i].
	 */
	private void getProvinceArr()
	{
		provinceNames = new String[products.length];
		for (int i = 0; i < products.length; i++)
		{
			provinceNames[i] = products[i].Product.name;
		}
	}

	/**
	 * Builds the names from products[provinceIndex].ProductLevel. An empty array yields an empty
	 * cityNames, which the level getters test before indexing.
	 */
	private void loadProductLevels(int provinceIndex)
	{
		// 获取商品等级
		String[] cityNames = new String[products[provinceIndex].ProductLevel.length];
		for (int i = 0; i < products[provinceIndex].ProductLevel.length; i++)
		{
			cityNames[i] = products[provinceIndex].ProductLevel[i].name;
		}
		this.cityNames = cityNames;
	}

	private void addWheelListeners()
	{
		provinceWheel.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				// One flag is shared by both wheels, so isScrolling reflects the wheel that most
				// recently started or stopped.
				if (!scrolling)
				{
					scrolling = true;
				}
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{

				if (scrollListener != null)
				{
				}
				scrolling = false;
				Logger.info(getClass(), "wheel scrollingfinished");

				// provinceIndex keeps its setData value. For example, with setData(p, 1, 4),
				// stopping on item 1 rebinds the level wheel at item 4, while stopping on 3 sets
				// cityIndex to 0 and shows the first level of product 3.
				int wheelIndex = provinceWheel.getCurrentItem();

				if (wheelIndex != provinceIndex)
				{
					cityIndex = 0;
				}

				// The level wheel is rebound even when the product is unchanged, which returns it
				// to cityIndex.
				loadProductLevels(wheelIndex);
				setupWheel(cityWheel, cityNames, cityIndex);
			}

		});

		cityWheel.addScrollingListener(new OnWheelScrollListener()
		{
			@Override
			public void onScrollingStarted(WheelView wheel)
			{
				if (!scrolling)
				{
					scrolling = true;
				}
			}

			@Override
			public void onScrollingFinished(WheelView wheel)
			{

				if (scrollListener != null)
				{
				}
				scrolling = false;
			}
		});
	}

	public String getProvinceId()
	{
		return products[provinceWheel.getCurrentItem()].Product.id;
	}

	public String getProviceName()
	{
		return products[provinceWheel.getCurrentItem()].Product.name;
	}

	public String getCityId()
	{
		// When the selected product has no levels, this returns "" so that ProductLevel is never
		// indexed.
		if (cityNames.length == 0)
		{
			return "";
		}
		else
		{
			return products[provinceWheel.getCurrentItem()].ProductLevel[cityWheel
					.getCurrentItem()].id;
		}
	}

	public String getCityName()
	{
		if (cityNames.length == 0)
		{
			return "";
		}
		else
		{
			return products[provinceWheel.getCurrentItem()].ProductLevel[cityWheel
					.getCurrentItem()].name;
		}
	}

	public int getProvinceItem()
	{
		return provinceWheel.getCurrentItem();
	}

	public int getCityItem()
	{
		return cityWheel.getCurrentItem();
	}

	protected void refreshCityWheel()
	{
		cityWheel.requestLayout();
		cityWheel.invalidateWheel();
		cityWheel.postInvalidate();
	}

	protected void refreshProvinceWheel()
	{
		provinceWheel.requestLayout();
		provinceWheel.invalidateWheel();
		provinceWheel.postInvalidate();
	}

	public String twoDigits(int n)
	{
		// Zero-pads values up to 9: 5 gives "05", 10 gives "10", and -2 gives "0-2".
		return (n > 9) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	public Date getCurrentValueAsDate()
	{
		return null;
	}

	private void setupWheel(WheelView obtainWheel, String array[],
			int selectionItemIndex)
	{
		// The adapter is replaced before setCurrentItem, so the index refers to the new list.
		obtainWheel.setAdapter(new ArrayWheelAdapter(array));
		obtainWheel.setCurrentItem(selectionItemIndex);
		// Cyclic mode is not set here, so the wheel keeps its default wrapping behaviour.
		obtainWheel
				.setInterpolator(new AnticipateOvershootInterpolator());
	}

	/**
	 * Set through setScrollListener, and may be null until then.
	 */
	private ProductScrollListener scrollListener;

	public void setScrollListener(ProductScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	public interface ProductScrollListener
	{
		void onScrolled(String datetime);
	}
}
