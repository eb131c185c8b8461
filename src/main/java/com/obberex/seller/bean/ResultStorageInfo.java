package com.obberex.seller.bean;

/**
 * 获取仓库详情
 *
 */
public class ResultStorageInfo {
	public int success;   //是否成功   1--成功  
    public String message; // 消息
    /**
     * A single object rather than a list, unlike the sibling result beans.
     */
    public StorageInfoPage data; //仓库详情
}
