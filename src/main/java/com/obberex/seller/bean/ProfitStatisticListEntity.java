/*
 * Profit statistics in nested levels: each ProfitData holds totals and paging with a list of
 * ProfitList categories, and each category lists ProfitBands per brand. Most figures are strings;
 * sum_amount alone is a float. Inner classes at every level need an enclosing instance when
 * created with new.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ProfitStatisticListEntity {

	public int success;
	public String message;
	public List<ProfitData> data;

	public class ProfitData {
		public String sum_profit;
		public String avg_profit;
		public float sum_amount;
		public int page;
		public int pagecount;
		public int count;
		public List<ProfitList> list;

		public class ProfitList {
			public String cate_name;
			public String cate_profit;
			public String cate_amount;
			public String cate_avg_profit;
			public List<ProfitBands> brands;
			/**
			 * The only private field in these classes; it starts false and is reached only through
			 * isFlag and setFlag, with nothing here tying it to the profit values.
			 */
			private boolean flag =false ;
			
			public boolean isFlag() {
				return flag;
			}

			public void setFlag(boolean flag) {
				this.flag = flag;
			}

			public class ProfitBands {
				public String brand_name;
				public String brand_profit;
				public String brand_amount;
				public String brand_avg_profit;
			}
		}
	}

}
