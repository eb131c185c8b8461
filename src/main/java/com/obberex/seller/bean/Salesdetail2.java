package com.obberex.seller.bean;

/**
 * One sales row, with the date split into date_year and date_md, plus order, warehouse, amount,
 * price and sum_price.
 */
public class Salesdetail2 {

	public String date_year;
	public String date_md;
	public String order_id;
	public String warehouse_id;
	public String amount;
	public String price;
	public String sum_price;
	
	/**
	 * Prints all seven fields in declaration order.
	 */
	@Override
	public String toString() {
		return "Salesdetail2 [date_year=" + date_year + ", date_md=" + date_md
				+ ", order_id=" + order_id + ", warehouse_id=" + warehouse_id
				+ ", amount=" + amount + ", price=" + price + ", sum_price="
				+ sum_price + "]";
	}
}
