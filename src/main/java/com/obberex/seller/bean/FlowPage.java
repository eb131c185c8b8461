/*
 * One page of Flow entries, with the page number and the page count.
 */
package com.obberex.seller.bean;

import java.util.List;

public class FlowPage {
	public int number;
	public int page; //页码
	public int page_count;
	public List<Flow> data;
}
