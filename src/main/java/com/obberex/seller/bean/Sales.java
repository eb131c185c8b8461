package com.obberex.seller.bean;

/**
 * Sell price, sell amount and fund price, all text.
 */
public class Sales {

	public String sell_price;
	public String sell_amount;
	public String fund_price;
	
	/**
	 * Prints all three fields in declaration order.
	 */
	@Override
	public String toString() {
		return "Sales [sell_price=" + sell_price + ", sell_amount="
				+ sell_amount + ", fund_price=" + fund_price + "]";
	}
}
