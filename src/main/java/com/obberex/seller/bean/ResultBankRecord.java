/*
 * Reply wrapper: success code, message and a list of BankRecordPage pages.
 */
package com.obberex.seller.bean;

import java.util.List;

/**
 * 获取银行卡记录
 * 
 */
public class ResultBankRecord {
	public int success;
	public String message;
	public List<BankRecordPage> data;
}
