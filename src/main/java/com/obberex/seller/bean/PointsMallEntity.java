/*
 * Points-mall reply: data is an array of MyPointData pages, each holding a list of MyPointResult
 * items and paging values kept as strings. MyPointResultTotal groups two items in one object.
 * Every nested class is a non-static inner class, so creating one with new needs an enclosing
 * instance.
 */
package com.obberex.seller.bean;

import java.io.Serializable;
import java.util.List;

public class PointsMallEntity {

	public int success;
	public String message;
	public MyPointData[] data;

	public class MyPointData {
		public List<MyPointResult> result;
		public String page;
		public String count;
		public String pagecount;
	}

	public class MyPointResult implements Serializable {

		/**
		 * Fixed at 1, so the serialized form's version stays the same when fields are added or
		 * removed.
		 */
		private static final long serialVersionUID = 1L;
		public String id;
		public String pic;
		public String title;
		public String price;
		public String point;
		/**
		 * tag is the only int in MyPointResult; unset, it reads 0.
		 */
		public int tag;
		public String gift_group;
		public String sort;
		public String status;
		public String stock;
		public String undercarriage;
		public String gift_type;
		public String gift_no;
		public String user_point;

		/** 产品名称 */
		public String product_name;
	}

	public class MyPointResultTotal {
		public MyPointResult myPointResult;
		public MyPointResult myPointResult2;
	}




}
