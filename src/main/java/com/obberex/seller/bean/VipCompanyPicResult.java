/*
 * Status code and message pair, whose toString renders both fields for log output.
 */
package com.obberex.seller.bean;

public class VipCompanyPicResult
{
	public int		success;
	public String	message;

	@Override
	public String toString()
	{
		return "VipCompanyPicResult [success=" + success + ", message=" + message + "]";
	}

}
