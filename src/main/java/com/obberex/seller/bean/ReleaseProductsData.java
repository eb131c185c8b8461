/*
 * One page of released products: paging ints and a releaseProducts list.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ReleaseProductsData {

	public int page;
	public int pagecount;
	public int count;
	public List<ReleaseProducts> releaseProducts;
}
