/*
 * One point of the price trend chart: a date string, plus price and volume as floats that stay 0
 * when unset.
 */
package com.obberex.seller.bean;

/**
 * 价格走势图的一天：日期、价格、成交量。
 */
public class PriceEntity {
    private String date;
    private float price;
    private float amount;

    public String getDate() {
        return date;
    }

    public float getPrice() {
        return price;
    }

    public float getAmount() {
        return amount;
    }
}
