/*
 * Two profit figures held as strings, with toString printing both.
 */
package com.obberex.seller.bean;

public class sum_statistics
{
	public String	sum_profit;
	public String	avg_profit;

	@Override
	public String toString()
	{
		return "sum_statistics [sum_profit=" + sum_profit + ", avg_profit=" + avg_profit + "]";
	}

}
