/*
 * Reply wrapper: success code, message and a ProductList array.
 */
package com.obberex.seller.bean;

public class ResultProduct {
	public int success;
	public String message;
	public ProductList[] data;
}
