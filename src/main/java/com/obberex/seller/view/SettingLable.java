/*
 * Compound settings row. It inflates an icon, a text label, a trailing arrow and three divider
 * lines into itself, then configures them from XML attributes of the SettingLabel styleable. Only
 * the two-argument constructor does this work.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.seller.R;

public class SettingLable extends LinearLayout {
	
	private ImageView picView;
	private ImageView arrowView;
	private TextView textView;
	
	private View topLine;
	private View bottomShortLine;
	private View bottomLongLine;

	/**
	 * Used when creating the row in code. Nothing is inflated, so every child field stays null.
	 */
	public SettingLable(Context context) {
		super(context);
	}

	public SettingLable(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Passing attachToRoot as true adds the inflated views as children of this LinearLayout,
		// so the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.layout_setting_lable, this, true);
		
		picView = (ImageView) findViewById(R.id.iv_pic);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		textView = (TextView) findViewById(R.id.tv_text);
		
		topLine = findViewById(R.id.v_top);
		bottomShortLine = findViewById(R.id.v_bottom_short);
		bottomLongLine = findViewById(R.id.v_bottom_long);
		
		// The literal indices read below must match the positions in the generated
		// R.styleable.SettingLabel array.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingLabel);
		
        // attribute indices within the SettingLabel styleable
        Drawable picSrc = ta.getDrawable(0);
        Drawable arrowSrc = ta.getDrawable(1);
        // If unset, the text color is opaque dark gray 0xff424242 and the text size is 15.
        int textColorSrc = ta.getColor(4, 0xff424242);
        CharSequence textSrc = ta.getText(2);
        // This int goes to setTextSize(float), which reads it as scaled pixels, so 15 becomes
        // 15sp.
        int textSize = ta.getInteger(3, 15);
        
        // All three divider lines default to visible.
        boolean topLineVisible = ta.getBoolean(5, true);
        boolean bottomShortLineVisible = ta.getBoolean(6, true);
        boolean bottomLongLineVisible = ta.getBoolean(7, true);
        
        // One color, light gray by default, is applied to all three lines below.
        int lineColor = ta.getColor(8, 0xffd2d2d2);
        
        // All reads are finished before this point, because the TypedArray must not be used after
        // recycle.
        ta.recycle();
        
        // A missing drawable or text leaves whatever the inflated layout already set.
        if(null != picSrc) {
        	picView.setImageDrawable(picSrc);
        }
        
        if(null != arrowSrc) {
        	arrowView.setImageDrawable(arrowSrc);
        }
        
        if(null != textSrc) {
        	textView.setText(textSrc);
        }
        
        textView.setTextColor(textColorSrc);
        textView.setTextSize(textSize);
        
        // GONE also removes the line's space from layout, unlike INVISIBLE.
        if(bottomShortLineVisible) {
        	bottomShortLine.setVisibility(View.VISIBLE);
        } else {
        	bottomShortLine.setVisibility(View.GONE);
        }
        
        if(bottomLongLineVisible) {
        	bottomLongLine.setVisibility(View.VISIBLE);
        } else {
        	bottomLongLine.setVisibility(View.GONE);
        }
        
        if(topLineVisible) {
        	topLine.setVisibility(View.VISIBLE);
        } else {
        	topLine.setVisibility(View.GONE);
        }
        
        topLine.setBackgroundColor(lineColor);
        bottomShortLine.setBackgroundColor(lineColor);
        bottomLongLine.setBackgroundColor(lineColor);
	}

}
