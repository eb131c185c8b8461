/*
 * Builds a new anti-aliased Paint that strokes outlines one pixel wide in a fixed color.
 */
package com.obberex.seller.quotation;

import android.graphics.Paint;

public class PaintFactory {
    public static Paint createStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffb0bec5);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
}
