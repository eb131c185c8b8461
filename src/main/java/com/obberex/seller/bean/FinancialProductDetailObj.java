/*
 * Detail record for one financing product, made of text fields with plain getters and setters. It
 * is Serializable, so a screen can pass the whole object on through an Intent or Bundle, and each
 * field, being a String, serializes with it.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

public class FinancialProductDetailObj implements Serializable {

    /**
     * Every value is a string, dates and counts included, so nothing checks the format, and an
     * unset field is null.
     */
    private String productid;
    private String apply_purchase;
    private String corporate_reputation;
    /**
     * Stored as given; no date format is imposed.
     */
    private String maturity_date;
    private String ob_debt;
    private String import_factor;
    private String factoring_method;
    private String guarantor;
    private String asset_right;
    private String asset_detail;
    private String borrowing_company;
    /**
     * Usable as a number only after parsing; the caller must handle null or non-numeric text.
     */
    private String total_copies;            // 分多少份

    /**
     * No accessor validates or transforms its value; each getter returns the last value set.
     */
    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getApply_purchase() {
        return apply_purchase;
    }

    public void setApply_purchase(String apply_purchase) {
        this.apply_purchase = apply_purchase;
    }

    public String getCorporate_reputation() {
        return corporate_reputation;
    }

    public void setCorporate_reputation(String corporate_reputation) {
        this.corporate_reputation = corporate_reputation;
    }

    public String getMaturity_date() {
        return maturity_date;
    }

    public void setMaturity_date(String maturity_date) {
        this.maturity_date = maturity_date;
    }

    public String getOb_debt() {
        return ob_debt;
    }

    public void setOb_debt(String ob_debt) {
        this.ob_debt = ob_debt;
    }

    public String getImport_factor() {
        return import_factor;
    }

    public void setImport_factor(String import_factor) {
        this.import_factor = import_factor;
    }

    public String getFactoring_method() {
        return factoring_method;
    }

    public void setFactoring_method(String factoring_method) {
        this.factoring_method = factoring_method;
    }

    public String getGuarantor() {
        return guarantor;
    }

    public void setGuarantor(String guarantor) {
        this.guarantor = guarantor;
    }

    public String getAsset_right() {
        return asset_right;
    }

    public void setAsset_right(String asset_right) {
        this.asset_right = asset_right;
    }

    public String getAsset_detail() {
        return asset_detail;
    }

    public void setAsset_detail(String asset_detail) {
        this.asset_detail = asset_detail;
    }

    public String getBorrowing_company() {
        return borrowing_company;
    }

    public void setBorrowing_company(String borrowing_company) {
        this.borrowing_company = borrowing_company;
    }

    /**
     * Returns the raw text, so for example "10" must be parsed to 10 before it is used as a count.
     */
    public String getTotal_copies() {
        return total_copies;
    }

    public void setTotal_copies(String total_copies) {
        this.total_copies = total_copies;
    }
}
