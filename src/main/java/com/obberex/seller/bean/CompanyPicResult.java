/*
 * Response envelope with a success code, a message and a list of CompanyPic entries.
 */
package com.obberex.seller.bean;

import java.util.List;

public class CompanyPicResult {
    public int success;
    public String message;
    public List<CompanyPic> data;

}
