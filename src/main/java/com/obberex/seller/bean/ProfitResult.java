/*
 * Profit reply wrapped around a list of Profitdetail pages.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ProfitResult {

	public int success;
	public String message;
	public List<Profitdetail> data;
	
	/**
	 * Prints data through the list's toString, which in standard List implementations calls
	 * Profitdetail.toString on each element.
	 */
	@Override
	public String toString() {
		return "ProfitResult [success=" + success + ", message=" + message
				+ ", data=" + data + "]";
	}

}
