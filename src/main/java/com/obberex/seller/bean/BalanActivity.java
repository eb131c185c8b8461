/*
 * Balance response with a success code, a message and a Record list, all printed by toString.
 */
package com.obberex.seller.bean;

import java.util.List;

/*
 * 账户余额
 * */
public class BalanActivity {
	    public int success;
	    public String message;
	    public List<Record> data;

	    @Override
		public String toString() {
			return "BalanActivity [success=" + success + ", message=" + message
					+ ", data=" + data + "]";
		}


}
