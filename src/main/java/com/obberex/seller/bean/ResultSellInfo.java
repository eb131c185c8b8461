package com.obberex.seller.bean;

import java.util.List;

/**
 * 获取销售统计
 *
 */
public class ResultSellInfo {
    public int success;   //是否成功   1--成功  
    public String message; // 消息
    /**
     * Each SellInfo field defaults to "0".
     */
    public List<SellInfo> data; //销售列表
}
