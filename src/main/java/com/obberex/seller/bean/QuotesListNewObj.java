package com.obberex.seller.bean;

import java.util.List;

/**
 * Pairs an inner Product's name and type with a SalesVolume list.
 */
public class QuotesListNewObj {
	public Product Product;

	public List<SalesVolumeObj> SalesVolume;

	class Product {
		public String name;
		public String type;
	}
	
}
