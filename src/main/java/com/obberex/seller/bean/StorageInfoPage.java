/*
 * One page of StorageInfo records, together with its paging counters.
 */
package com.obberex.seller.bean;

import java.util.List;

public class StorageInfoPage
{
	public int				number;
	public int				page;
	public int				page_count;
	public List<StorageInfo>	datas;
}
