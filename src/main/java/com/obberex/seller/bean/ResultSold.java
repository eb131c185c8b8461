/*
 * Reply wrapper: success code, message and a list of Solds groups.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ResultSold {

	public int success;
	public String message;
	public List<Solds> data;
}
