/*
 * Fund response with a success code, a message and a list of accounts, each holding its bank,
 * number, balance, status and company name as strings.
 */
package com.obberex.seller.bean;

import java.util.List;

public class MyFundEntity {
	    public int success;
	    public String message;
	    public List<MyFundData> data;

		    public class MyFundData{
		        public String bank;
		        public String account_no;
		        public String account_balance;
		        public String status;
		        public String company_name;
		    }
}
