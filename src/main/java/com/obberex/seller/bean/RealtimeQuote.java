/*
 * One real-time quote row with product, brand, city, price and trend values, all stored as text.
 * Ids, quantity, send type and price differences come at the end.
 */
package com.obberex.seller.bean;

public class RealtimeQuote {
	/**
	 * brand_name and city_name sit beside brand and city; the class keeps both forms apart and
	 * nothing links them.
	 */
	public String brand_name;
	public String city_name;
	
    public String product;
    public String product_id;
    public String productname;
    public String productLevel;
    public String product_type;
    public String product_level_id;
    
    public String brand;
    public String city;
    public String city_id;
    public String initial;
    public String amount;
    public String percent;
    public String pricetrend;
    public String trend;
    public String price;
    public String transactionprice;
    public String delivery;
    
    public String tag;
    public String created;
    public String date;
    
    /**
     * Static final, so both constants belong to the class and are not part of any quote's
     * per-instance state.
     */
    public static final String MALL = "mall";
    public static final String QUOTATION = "quotation";
    
    /**
     * Declared after the constants, yet ordinary instance fields like the rest.
     */
    public String id;
    public String quantity;
    public String send_type;
    public String price_differences;
}
