/*
 * Reply wrapper: success code, message and an ApplyInfo array.
 */
package com.obberex.seller.bean;

public class ResultApplyInfo {
	public int success;	
	public String message;
	public ApplyInfo []data;
}
