/*
 * Reply wrapper: success code, message and a list of Sales.
 */
package com.obberex.seller.bean;

import java.util.List;

public class SalesResult {

	public int success;
	public String message;
	public List<Sales> data;
}
