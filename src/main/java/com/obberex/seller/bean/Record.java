/*
 * A fund record with price, bank picture, bank name and bank account.
 */
package com.obberex.seller.bean;

public class Record {
     public String fund_price;
     public String bank_pic;
     public String bankname;//银行名称
     public String bankaccount;//银行账号

	/**
	 * Prints only fund_price and bank_pic; bankname and bankaccount are left out.
	 */
	@Override
	public String toString() {
		return "Record [fund_price=" + fund_price + ", bank_pic=" + bank_pic
				+ "]";
	}
}
