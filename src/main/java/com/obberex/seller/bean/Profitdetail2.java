/*
 * One profit row: ids, end date, price, cost price, amount and profit, all as text.
 */
package com.obberex.seller.bean;

public class Profitdetail2 {

	public String id;
	public String orderid;
	public String end_date;
	public String price;
	public String cost_price;
	public String amount;
	public String profit;
	
	/**
	 * Prints every field, so a printed Profitdetail list shows each row in full.
	 */
	@Override
	public String toString() {
		return "Profitdetail2 [id=" + id + ", orderid=" + orderid
				+ ", end_date=" + end_date + ", price=" + price
				+ ", cost_price=" + cost_price + ", amount=" + amount
				+ ", profit=" + profit + "]";
	}
	
}
