/*
 * Reply whose data lists inner ProductInfo items that carry only product_id.
 */
package com.obberex.seller.bean;

import java.util.List;

public class Result {

	public int success;
	public String message;
	public List<ProductInfo> data;
	
	/**
	 * Inside Result this name means the inner class, not the package's ProductInfo.
	 */
	public class ProductInfo{
	    public String product_id;
	  }

}
