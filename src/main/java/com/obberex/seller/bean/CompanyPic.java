/*
 * One user's four company document image fields, all stored as strings.
 */
package com.obberex.seller.bean;

public class CompanyPic {
    public String id;
    public String user_id;
    public String business_license;
    public String org_code;
    public String food_license;
    public String tax_registration;

}
