/*
 * Company details for a VIP application, with registration fields as strings and an array of
 * pictures.
 */
package com.obberex.seller.bean;

public class VipCompanyInfo
{
	public String	realname;
	public String	mobile;
	public String	address;
	public String	org_code;
	public String	business_license;
	public String	tax_registration;
	public String	backup;
	public String[]	pics;
}
