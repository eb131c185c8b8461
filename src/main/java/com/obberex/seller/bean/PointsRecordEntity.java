/*
 * Points-record reply: an array of PointsRecordData pages, each with a Record list, paging ints
 * and total_point as text.
 */
package com.obberex.seller.bean;

import java.util.List;

public class PointsRecordEntity {
	public int success;
	public String message;
	public PointsRecordData[] data;

	public class PointsRecordData {

		public List<Record> PointRecord;
		public int page;
		public int pagecount;
		public String total_point;
		public int count;
	}

	/**
	 * Inside PointsRecordEntity the simple name Record means this inner class, not the package's
	 * top-level Record, so PointRecord holds these three-string entries.
	 */
	public class Record {
		public String points;
		public String desc;
		public String created;
	}

}
