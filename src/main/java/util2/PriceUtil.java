/*
 * Does money arithmetic with BigDecimal so that decimal amounts do not pick up binary
 * floating-point error. String overloads trim each argument and parse it exactly, then return
 * toPlainString, which never uses exponent notation. Double overloads convert through
 * BigDecimal.valueOf, which takes the shortest decimal form of the double, and convert the result
 * back with doubleValue. Division and rounding round HALF_UP to the requested scale.
 */
package util2;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额的精确计算（BigDecimal），字符串进字符串出，double 进 double 出。
 */
public class PriceUtil {
    public static String add(String a, String b) {
        // Input that does not parse, such as "12a", throws NumberFormatException, and a null
        // argument throws at trim; the result keeps the larger scale, so "1.50" plus "2" gives
        // "3.50".
        return new BigDecimal(a.trim()).add(new BigDecimal(b.trim())).toPlainString();
    }

    public static double add(double a, double b) {
        // valueOf reads 0.1 as exactly 0.1, so add(0.1, 0.2) returns 0.3, where plain double
        // addition gives 0.30000000000000004.
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static String subtract(String a, String b) {
        return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())).toPlainString();
    }

    public static double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static String multiply(String a, String b) {
        // The scale of the product is the sum of both scales, so "1.10" times "2.0" gives "2.200"
        // and not "2.2".
        return new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim())).toPlainString();
    }

    public static double multiply(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    /** a / b，保留 scale 位小数（四舍五入） */
    public static String divide(String a, String b, int scale) {
        // A divisor equal to zero throws ArithmeticException; with scale 2, "10" divided by "3"
        // gives "3.33".
        return new BigDecimal(a.trim()).divide(new BigDecimal(b.trim()), scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** 四舍五入到 scale 位小数 */
    public static String round(String value, int scale) {
        // HALF_UP rounds halves away from zero: at scale 2, "2.345" gives "2.35" and "-2.345"
        // gives "-2.35".
        return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static BigDecimal round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP);
    }
}
