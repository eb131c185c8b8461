/*
 * Two balance amounts stored as strings, plus an array of Flow entries.
 */
package com.obberex.seller.bean;

/*
 	指复合的数据格式，盘点现在的所有数据，放一起，是一个完整数据
 * 
 * */
public class FundsInfo {
	public String fund_price; // 基金可用余额
	public String discount_price; //购料金额

	public Flow[] data;
}
