/*
 * TextView that always reports itself as focused. TextView runs a marquee only while focused or
 * selected, so this lets the text scroll even when another view holds the real focus.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollText extends TextView {

	public ScrollText(Context context) {
		super(context);
	}

	public ScrollText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean isFocused() {
		return true;
	}

}
