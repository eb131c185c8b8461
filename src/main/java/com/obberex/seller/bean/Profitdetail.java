/*
 * One profit page: paging ints, sum and average profit as text, a Profitdetail2 list, plus
 * row-level fields of its own.
 */
package com.obberex.seller.bean;

import java.util.List;

public class Profitdetail {

	public int page;
	public int pagecount;
	public int count;
	public String sum_profit;
	public String avg_profit;
	public List<Profitdetail2> list;
	public String profit;
	public String id; 
	public String orderid; 
	public String end_date; 
	public String price; 
	public String amount;  
	public String cost_price ; 
	
	/**
	 * Prints only the paging, summary and list fields; profit, id, orderid, end_date, price,
	 * amount and cost_price are left out of the output.
	 */
	@Override
	public String toString() {
		return "Profitdetail [page=" + page + ", pagecount=" + pagecount
				+ ", count=" + count + ", sum_profit=" + sum_profit
				+ ", avg_profit=" + avg_profit + ", list=" + list + "]";
	}
	
}
