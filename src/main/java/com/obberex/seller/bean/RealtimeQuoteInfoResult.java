/*
 * Reply wrapper: success code, message and a list of RealtimeQuoteInfo.
 */
package com.obberex.seller.bean;

import java.util.List;

public class RealtimeQuoteInfoResult {

	public int success;
	public String message;
	public List<RealtimeQuoteInfo> data;
	
}
