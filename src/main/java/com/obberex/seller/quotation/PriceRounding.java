/*
 * Rounds a value to a multiple of 1000 or 100 by stepping n from 1 until n times the step reaches
 * it; 2500 gives 3000 up and 2000 down.
 */
package com.obberex.seller.quotation;

public class PriceRounding {

    public static int roundUpToThousand(float f) {
        int n = 1;
        while (n * 1000 < f) {
            n++;
        }
        return (int) (float) (n * 1000);
    }

    public static int roundDownToThousand(float f) {
        int n = 1;
        while (n * 1000 < f) {
            n++;
        }
        return (int) (float) ((n - 1) * 1000);
    }

    public static int roundUpToHundred(float f) {
        int n = 1;
        while (n * 100 < f) {
            n++;
        }
        return n * 100;
    }

}
