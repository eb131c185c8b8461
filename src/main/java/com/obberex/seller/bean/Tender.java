/*
 * One buyer inquiry in a list: id, product name, amount, buyer, city, creation time, status and
 * undercarriage, all strings with getters only.
 */
package com.obberex.seller.bean;

/**
 * 买家的一条询价（抢单）。
 */
public class Tender {
    private String tid;
    private String pname;
    private String amount;
    private String demander;
    private String city;
    private String created;
    /**
     * Status and undercarriage are raw text, and this class maps neither to fixed values, so
     * callers decide which strings mean what.
     */
    private String status;
    private String undercarriage;

    public String getTid() {
        return tid;
    }

    public String getPname() {
        return pname;
    }

    public String getAmount() {
        return amount;
    }

    public String getDemander() {
        return demander;
    }

    public String getCity() {
        return city;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    public String getUndercarriage() {
        return undercarriage;
    }
}
