package com.obberex.seller.bean;

import java.util.List;

/**
 * Reply wrapped around a list of Salesdetail pages.
 */
public class SalesdetailResult {

	public int success;
	public String message;
	public List<Salesdetail> data;

	/**
	 * Output nests: each page prints its rows, so one call shows the whole reply.
	 */
	@Override
	public String toString() {
		return "SalesdetailResult [success=" + success + ", message="
				+ message + ", data=" + data + "]";
	}
}
