/*
 * A pending order for the home page, holding product, bond, amount and flags as strings with
 * getters only.
 */
package com.obberex.seller.bean;

/**
 * 首页待处理订单；status 为数字字符串。
 */
public class PendingOrder {
    private String brand;
    private String pname;
    private String discount_pay_bond;
    private String amount;
    /**
     * The status is text that holds a number, so comparisons must either parse it or compare
     * strings, not ints.
     */
    private String status;
    private String is_change;
    private String delivery_type;

    public String getBrand() {
        return brand;
    }

    public String getPname() {
        return pname;
    }

    public String getDiscount_pay_bond() {
        return discount_pay_bond;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_change() {
        return is_change;
    }

    public String getDelivery_type() {
        return delivery_type;
    }
}
