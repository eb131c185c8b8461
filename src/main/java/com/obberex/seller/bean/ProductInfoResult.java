/*
 * Reply wrapper: success code, message and a list of ProductInfo records.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ProductInfoResult {

	public int success;
	public String message;
	public List<ProductInfo> data;
	
}
