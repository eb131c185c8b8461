package com.obberex.seller.bean;

import java.util.List;

/**
 * One page of sales detail: paging ints and a Salesdetail2 list.
 */
public class Salesdetail {

	public int page;
	public int pagecount;
	public int count;
	public List<Salesdetail2> list;
	
	/**
	 * The list prints through its toString, showing each Salesdetail2 in full.
	 */
	@Override
	public String toString() {
		return "Salesdetail [page=" + page + ", pagecount=" + pagecount
				+ ", count=" + count + ", list=" + list + "]";
	}
}
