/*
 * One product listing, every value stored as text.
 */
package com.obberex.seller.bean;

public class ProductInfo {

	public String id;
	public String lname;
	public String pname;
	public String brand;
	public String city;
	public String amount;
	public String initial;
	public String delivery;
	public String price;
	/**
	 * An array, so it stays null until assigned rather than empty.
	 */
	public String[] report;
	public String last_take_time;
	
	/**
	 * 厂库  
	 */
	public String depot;
	
}
