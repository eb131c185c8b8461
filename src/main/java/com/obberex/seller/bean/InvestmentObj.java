/*
 * Holds one record as ten String fields with getters only. Amounts, yield and dates are not parsed
 * here, so callers must convert them and handle null.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

/**
 * 一笔理财投资或资金记录。
 */
public class InvestmentObj implements Serializable {
    private String name;
    private String start;
    private String end;
    private String amount;
    private String expire_amount;
    private String annual_yield;
    private String investment;
    private String modified;
    /**
     * A free String; its values are not checked here.
     */
    private String type;
    private String price;

    public String getName() {
        return name;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpire_amount() {
        return expire_amount;
    }

    public String getAnnual_yield() {
        return annual_yield;
    }

    public String getInvestment() {
        return investment;
    }

    public String getModified() {
        return modified;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
