/*
 * One page of BankRecord entries, with the page number and the page count.
 */
package com.obberex.seller.bean;

import java.util.List;

public class BankRecordPage {
	public int number;
	public int page;  //页码
	public int page_count;
	public List<BankRecord> data;
}
