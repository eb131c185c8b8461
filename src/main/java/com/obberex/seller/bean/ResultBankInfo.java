package com.obberex.seller.bean;

import java.util.List;

/**
 * 银行实体
 *
 */
public class ResultBankInfo {
	public int success;   //是否成功   1--成功  
	public String message; // 消息
	/**
	 * The element type is BankInfo.
	 */
	public List<BankInfo> data; //银行列表
}
