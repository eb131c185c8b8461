/*
 * Reply wrapper: success code, message and a list of Reg entries.
 */
package com.obberex.seller.bean;

import java.util.List;

public class RegResult {
    public int success;
    public String message;
    public List<Reg> data;
}
