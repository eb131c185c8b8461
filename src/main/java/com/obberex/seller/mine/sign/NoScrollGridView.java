/*
 * A GridView that measures its height with room for all rows, so the whole content is laid out
 * instead of scrolling.
 */
package com.obberex.seller.mine.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不可滚动的GridView，高度按全部内容展开。
 */
public class NoScrollGridView extends GridView
{

    public NoScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NoScrollGridView(Context context)
    {
        super(context);
    }

    //以AT_MOST模式和最大高度测量，让这个GridView展开全部内容，不能滚动
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 536870911 equals Integer.MAX_VALUE >> 2, the largest size that fits the size bits of a
        // MeasureSpec, whose top two bits hold the mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
