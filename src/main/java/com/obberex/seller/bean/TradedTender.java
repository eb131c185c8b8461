/*
 * Shares tid, pname, amount, demander, city and created with Tender, but carries success_time and
 * price in place of status and undercarriage.
 */
package com.obberex.seller.bean;

/**
 * 已成交的询价。
 */
public class TradedTender {
    private String tid;
    private String pname;
    private String amount;
    private String demander;
    private String city;
    private String created;
    private String success_time;
    /**
     * The price is a string and is not converted or checked against amount here.
     */
    private String price;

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

    public String getSuccess_time() {
        return success_time;
    }

    public String getPrice() {
        return price;
    }
}
