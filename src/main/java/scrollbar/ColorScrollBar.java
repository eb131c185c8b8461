/*
 * Draws a solid rectangle of one colour and a fixed pixel height; the caller supplies the
 * horizontal span and the bottom edge on each draw.
 */
package scrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 标签栏底部的纯色滚动条，height 为像素
 */
public class ColorScrollBar
{
	private final Paint paint = new Paint();
	private final int height;

	public ColorScrollBar(Context context, int color, int height)
	{
		paint.setColor(color);
		this.height = height;
	}

	/** 在 left~right 之间、bottom 之上画出滚动条 */
	public void draw(Canvas canvas, float left, float right, int bottom)
	{
		canvas.drawRect(left, bottom - height, right, bottom, paint);
	}
}
