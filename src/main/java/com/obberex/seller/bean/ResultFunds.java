/*
 * Reply wrapper: success code, message and a FundsInfo array.
 */
package com.obberex.seller.bean;

public class ResultFunds {
	public int success;
	public String message;
	public FundsInfo[] data;
}
