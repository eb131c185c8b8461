package com.obberex.seller.bean;

import java.util.List;

/**
 * 获取在售商品
 * 
 */
public class ResultSellingInfo {
	
	public int success;   //是否成功   1--成功  
    public String message; // 消息
    /**
     * Each element is a SellingInfo.
     */
    public List<SellingInfo> data; //销售列表
}
