/*
 * Reply wrapper: success code, message and a list of CanNotPay entries.
 */
package com.obberex.seller.bean;

import java.util.List;

public class PayResult {
	public int success;
	public String message;
	public List<CanNotPay> data;
}
