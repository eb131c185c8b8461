/*
 * Holds one financing product's summary as text fields, each with a plain getter and setter.
 * Because it is Serializable, it can travel whole in an Intent or Bundle, and since every field is
 * a String, each field serializes with it.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

public class FinancialCenterObj implements Serializable {

    /**
     * Amounts, yield and progress are all strings, so callers must parse them before any
     * arithmetic, and a field that was never set is null.
     */
    private String id;                  // ID
    private String name;                // NAME
    private String corporate_reputation;                // 企业信用
    private String annual_yield;
    private String all_amount;          // 融资总额
    /**
     * Kept separately from all_amount and surplus_amount; nothing here keeps the three consistent.
     */
    private String amount;              // 已融资金额
    private String import_factor;       // 融资进度
    private String surplus_amount;      // 剩余融资金额
    /**
     * No unit or format is enforced for this or the remaining fields; they hold whatever text was
     * set.
     */
    private String last_time;
    private String schedule;
    private String investment;
    private String borrowing_company;

    /**
     * The accessors neither validate nor convert: a getter returns exactly what the setter last
     * stored.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters accept null and empty strings alike.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCorporate_reputation() {
        return corporate_reputation;
    }

    public void setCorporate_reputation(String corporate_reputation) {
        this.corporate_reputation = corporate_reputation;
    }

    public String getAnnual_yield() {
        return annual_yield;
    }

    public void setAnnual_yield(String annual_yield) {
        this.annual_yield = annual_yield;
    }

    public String getAll_amount() {
        return all_amount;
    }

    public void setAll_amount(String all_amount) {
        this.all_amount = all_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImport_factor() {
        return import_factor;
    }

    public void setImport_factor(String import_factor) {
        this.import_factor = import_factor;
    }

    public String getSurplus_amount() {
        return surplus_amount;
    }

    public void setSurplus_amount(String surplus_amount) {
        this.surplus_amount = surplus_amount;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getInvestment() {
        return investment;
    }

    public void setInvestment(String investment) {
        this.investment = investment;
    }

    public String getBorrowing_company() {
        return borrowing_company;
    }

    public void setBorrowing_company(String borrowing_company) {
        this.borrowing_company = borrowing_company;
    }
}
