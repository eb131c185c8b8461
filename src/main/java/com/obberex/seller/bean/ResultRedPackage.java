/*
 * Reply wrapper: success code, message and a list of RedPackage.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ResultRedPackage {

	public int success;
	public String message;
	public List<RedPackage> data;
	
}
