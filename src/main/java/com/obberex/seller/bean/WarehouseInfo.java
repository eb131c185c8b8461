/*
 * One page of WarehouseData rows with paging counters, and an integer sell_amount kept beside the
 * list.
 */
package com.obberex.seller.bean;

import java.util.List;

public class WarehouseInfo
{
    public int                   number;
    public int                   page;
    public int                   page_count;
    public List<WarehouseData> datas;
    public int                   sell_amount;
}
