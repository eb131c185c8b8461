/*
 * Reply wrapper: success code, message and a KeyValue array.
 */
package com.obberex.seller.bean;

public class ResultKeyValue {

	public int success;
	public String message;
	public KeyValue[] data;
}
