/*
 * Reply wrapper: success code, message and a list of WarehouseInfo.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 获取仓库信息
 * 
 */
public class ResultWarehouse {
	public int success;
	public String message;
	public List<WarehouseInfo> data;
}
