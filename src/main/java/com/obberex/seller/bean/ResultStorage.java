/*
 * Reply wrapper: success code, message and a list of WarehouseData.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ResultStorage {
	public int success;
	public String message;
	public List<WarehouseData> data;

}
