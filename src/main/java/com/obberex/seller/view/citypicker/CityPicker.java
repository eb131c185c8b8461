/*
 * Shows two linked wheels inflated from one layout: the first lists province names and the second
 * lists the cities of the selected province. setData must run before the id and name getters; it
 * stores the array and starting indexes, builds both name arrays, binds each wheel and registers
 * the scroll listeners. When the province wheel stops, the city names are rebuilt for its current
 * item and the city wheel is rebound, so the two wheels stay in step. The getters read ids and
 * names from the provinces array using each wheel's current item.
 */
package com.obberex.seller.view.citypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import app.log.Logger;

import com.obberex.seller.R;
import com.obberex.seller.bean.ProvinceCity;

import java.util.Date;

/**
 * Widget that lets users pick a city.
 */
public class CityPicker extends FrameLayout
{

	private String[] provinceNames, cityNames;
	private ProvinceCity[] provinces;

	private WheelView provinceWheel, cityWheel;

	private int provinceIndex = 0;
	private int cityIndex = 0;
	private boolean scrolling;
	private View contentView;

	public CityPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Inflating with this as root attaches the layout to the picker and returns the picker, so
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
	 * Provide it with provinces, provinceIndex and cityIndex
	 * 
	 * @param provinces
	 * @param provviceIndex
	 * @param cityIndex
	 */
	public void setData(ProvinceCity[] provinces, int provviceIndex,
			int cityIndex)
	{
		// The indexes are stored unchecked, so a negative or too-large province index makes
		// loadCities throw ArrayIndexOutOfBoundsException.
		this.provinces = provinces;
		this.provinceIndex = provviceIndex;
		this.cityIndex = cityIndex;

		// Both name arrays must exist before setupWheel passes them to the adapters.
		getProvinceArr();
		loadCities(this.provinceIndex);

		setupWheel(provinceWheel, provinceNames, this.provinceIndex);
		setupWheel(cityWheel, cityNames, this.cityIndex);

		addWheelListeners();
	}

	public boolean isScrolling()
	{
		return scrolling;
	}

	private void getProvinceArr()
	{
		provinceNames = new String[provinces.length];
		for (int i = 0; i < provinces.length; i++)
		{
			provinceNames[i] = provinces[i].Province.name;
		}
	}

	/**
	 * Builds the names from provinces[provinceIndex].City. An empty City array gives an empty
	 * cityNames, which getCityId and getCityName check for.
	 */
	private void loadCities(int provinceIndex)
	{
		String[] cityNames = new String[provinces[provinceIndex].City.length];
		for (int i = 0; i < provinces[provinceIndex].City.length; i++)
		{
			cityNames[i] = provinces[provinceIndex].City[i].name;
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
				// Both wheels set and clear the same flag, so isScrolling reflects whichever wheel
				// most recently started or stopped.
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

				// provinceIndex keeps its setData value. For example, after setData(p, 2, 3),
				// stopping on item 2 rebinds the city wheel at item 3, while stopping on 5 sets
				// cityIndex to 0 and shows the first city of province 5.
				int wheelIndex = provinceWheel.getCurrentItem();

				if (wheelIndex != provinceIndex)
				{
					cityIndex = 0;
				}

				// The city wheel is rebound even when the province is unchanged, which moves it
				// back to cityIndex.
				loadCities(wheelIndex);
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
		return provinces[provinceWheel.getCurrentItem()].Province.id;
	}

	public String getProviceName()
	{
		return provinces[provinceWheel.getCurrentItem()].Province.name;
	}

	public String getCityId()
	{
		// cityNames belongs to the last loaded province, so an empty list returns "" instead of
		// indexing City.
		if (cityNames.length == 0)
		{
			return "";
		}
		else
		{
			return provinces[provinceWheel.getCurrentItem()].City[cityWheel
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
			return provinces[provinceWheel.getCurrentItem()].City[cityWheel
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
		// Pads only values up to 9: 7 gives "07", 12 gives "12", and -3 gives "0-3".
		return (n > 9) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	public Date getCurrentValueAsDate()
	{
		return null;
	}

	private void setupWheel(WheelView obtainWheel, String array[],
			int selectionItemIndex)
	{
		// A new adapter replaces the items first, so that setCurrentItem indexes the new list.
		// Cyclic mode lets the wheel wrap from the last item to the first.
		obtainWheel.setAdapter(new ArrayWheelAdapter(array));
		obtainWheel.setCurrentItem(selectionItemIndex);
		obtainWheel.setCyclic(true);
		obtainWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}

	private CityScrollListener scrollListener;

	public void setScrollListener(CityScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	public interface CityScrollListener
	{
		void onScrolled(String datetime);
	}

}
