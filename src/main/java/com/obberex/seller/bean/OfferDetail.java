/*
 * Holds the detail of one inquiry record as plain text fields that are read through getters only;
 * with no setters, values can reach an instance only by direct field access.
 */
package com.obberex.seller.bean;

/**
 * 抢单（询价）详情。
 */
public class OfferDetail {
    private String status;
    private String demander;
    private String inquiry_time;
    private String end_time;
    private String wish_time;
    private String product;
    /**
     * The amount and all three time fields are strings, so no number or date parsing happens here,
     * and callers must parse them and handle empty or malformed text.
     */
    private String amount;
    private String brand;
    private String address;
    private String backup;

    public String getStatus() {
        return status;
    }

    public String getDemander() {
        return demander;
    }

    public String getInquiry_time() {
        return inquiry_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getWish_time() {
        return wish_time;
    }

    public String getProduct() {
        return product;
    }

    public String getAmount() {
        return amount;
    }

    public String getBrand() {
        return brand;
    }

    public String getAddress() {
        return address;
    }

    public String getBackup() {
        return backup;
    }
}
