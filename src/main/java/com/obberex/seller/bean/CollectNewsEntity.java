/*
 * Collected-news response: a list of pages, each holding counts and its saved news items.
 */
package com.obberex.seller.bean;

import java.util.List;

public class CollectNewsEntity {
	    public String message;
	    public int success;
	    public List<MyData> data;

		    public class MyData{
		        public int count;
		        public int page;
		        public int pagecount;
		        public List<MyNewsCollect> NewsCollect;

			    /**
			     * One saved news item; every field, ids included, is a string.
			     */
			    public class MyNewsCollect{
			        public String id;
			        public String title;
			        public String type_id;
			        public String table_id;
			        public String addtime;
			        public String pic;
			    }
		    }
}
