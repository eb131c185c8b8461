/*
 * Response holder with a status code, a message and an array of VipCompanyInfo.
 */
package com.obberex.seller.bean;

public class VipCompanyResultInfo
{
	public int				success;
	public String			message;
	public VipCompanyInfo[]	data;
}
