/*
 * Formats a float with exactly two decimals, e.g. 1.5 → "1.50".
 */
package util2;

import java.text.DecimalFormat;

public class FloatFormatter {
    /** 保留两位小数，如 5200 → "5200.00" */
    public static String formatTwoDecimals(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
