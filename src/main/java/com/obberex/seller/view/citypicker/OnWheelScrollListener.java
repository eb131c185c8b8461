/*
 * Callbacks that WheelView fires once when a scroll begins and once when it has settled on an
 * item.
 */
package com.obberex.seller.view.citypicker;

/**
 * 滚轮开始、停止滚动的回调
 */
public interface OnWheelScrollListener
{
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
