/*
 * Reply wrapper: success code, message and a list of FlowPage pages.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 获取产品流通记录实体
 * 
 */
public class ResultFlow {

	public int success;
	public String message;
	public List<FlowPage> data;

}
