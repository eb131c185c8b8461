/*
 * Reply wrapper: success code, message and a list of ReleaseProducts.
 */
package com.obberex.seller.bean;

import java.util.List;

public class ResultProductInfo {
    public int success;
    public String message;
    public List<ReleaseProducts> data;
   
}
