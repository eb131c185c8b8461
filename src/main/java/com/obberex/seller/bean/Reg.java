/*
 * Registration data: username, appkey and id.
 */
package com.obberex.seller.bean;

public class Reg {
     public String username;
     public String appkey;
     public String id;
    
}
