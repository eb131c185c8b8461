/*
 * Resolves the two color resources once, then returns a listener that sets each tab's text color
 * from the tab's selection fraction, blending between the normal and selected colors.
 */
package transition;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.obberex.seller.view.viewpagerindicator.indicator.ScrollIndicatorView;

/**
 * 标签文字颜色随选中程度在两色间渐变
 */
public class ColorTransitionBuilder
{
	public ScrollIndicatorView.OnTransitionListener build(Context context, int selectedColorId, int normalColorId)
	{
		final int selected = ContextCompat.getColor(context, selectedColorId);
		final int normal = ContextCompat.getColor(context, normalColorId);
		final ArgbEvaluator evaluator = new ArgbEvaluator();
		return new ScrollIndicatorView.OnTransitionListener()
		{
			@Override
			public void onTransition(View tab, int position, float selectPercent)
			{
				// Only TextView tabs are recolored; a fraction of 0 gives the normal color and 1
				// gives the selected color.
				if (tab instanceof TextView)
				{
					((TextView) tab).setTextColor((Integer) evaluator.evaluate(selectPercent, normal, selected));
				}
			}
		};
	}
}
