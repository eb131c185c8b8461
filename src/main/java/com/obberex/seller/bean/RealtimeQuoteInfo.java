package com.obberex.seller.bean;

/**
 * One quote's detail: brand, level, city and product names plus quantities, price, price
 * differences and depot, all as text.
 */
public class RealtimeQuoteInfo {

	public String brand_name;
	public String level_name;
	public String city_name;
	public String product_name;
	public String initial;
	public String quantity;
	public String amount;
	public String percent;
	public String date;
	public String send_type;
	public String get_depot;
	public String price;
	public String price_differences;
}
