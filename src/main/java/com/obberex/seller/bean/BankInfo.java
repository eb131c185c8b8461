package com.obberex.seller.bean;

public class BankInfo {
	/**
	 * A plain double, unlike the BigDecimal price in BankRecord.
	 */
	public double fund_price; // 购料资金总余额
	public String bankname; // 银行
	public String bank_pic; // 银行logo
	public String bankaccount; // 银行卡号

}
