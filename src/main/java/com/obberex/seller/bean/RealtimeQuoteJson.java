/*
 * Reply wrapper: success code, message and a list of RealtimeQuoteData pages.
 */
package com.obberex.seller.bean;

import java.util.List;

public class RealtimeQuoteJson {

	public int success;
	public String message;
	public List<RealtimeQuoteData> data;
}
