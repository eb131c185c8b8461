package com.obberex.seller.bean;

/**
 * One sold record: product, place, price, amount, dates, level, brand, depot city and reports, all
 * text.
 */
public class Sold {

	public String pname;
	public String city;
	public String price;
	public String amount;
	public String created;
	public String total;
	public String product_level;
	public String brand;
	public String depot_city;
	public String[] reports;
}
