/*
 * One stock row: the date, order id, product name, brand, and the in and out quantities.
 */
package com.obberex.seller.bean;

/**
 * 一条出入库记录。
 */
public class StorageRecordObj {
    private String date;
    private String orderid;
    private String name;
    private String brand;
    /**
     * Both quantities are strings, and nothing here parses them, checks them or relates one to the
     * other.
     */
    private String in_amount;
    private String out_amount;

    public String getDate() {
        return date;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getName() {
        return name;
    }

    public String getBrand() {
        return brand;
    }

    public String getIn_amount() {
        return in_amount;
    }

    public String getOut_amount() {
        return out_amount;
    }
}
