/*
 * Serializable record of one stored product listing, with price, amount and city kept as strings
 * and an array of report entries.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

public class StorageInfo implements Serializable
{
	public String	id;
	public String	product;
	public String	brand;
	public String	level;
	public String	price;
	public String	amount;
	public String	address;
	public String	city_id;
	public String	city_name;
	public String[]	reports;
}
