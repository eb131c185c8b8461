package com.obberex.seller.bean;

/**
 * 对应提交进货卖资料 的各种图片
 */
public class ApplyInfo {
    public String business_license; // 营业执照
    public String org_code; // 组织机构代码证
    public String food_license; // 食品经营卖资料
    public String tax_registration; // 税务登记证
    /**
     * The fields above hold images; realname and mobile are plain text.
     */
    public String realname; // 姓名
    public String mobile; // 电话
}
