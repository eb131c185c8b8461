/*
 * Reads the screen size and converts dp to pixels, using the display metrics of the given Context.
 * dp2px and dpToPx only delegate to dip2px, so all three give the same result.
 */
package util2;

import android.content.Context;

/**
 * 屏幕宽高（像素）与 dp→px 换算。
 */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel, for
        // example 10 dp at density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
