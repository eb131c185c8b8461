/*
 * Reply whose data is a two-dimensional array of Carousel entries, each with name, picture, shop
 * id and url.
 */
package com.obberex.seller.bean;

public class PointsMallCarouselEntity {

	public int success;
	public String message;
	public Carousel[][] data;

	/**
	 * Non-static inner class: new Carousel needs an enclosing PointsMallCarouselEntity instance.
	 */
	public class Carousel {
		public String name;
		public String pic;
		public String shop_id;
		public String url;
	}

}
