/*
 * Response envelope with a message, a success code and a list of Select entries.
 */
package com.obberex.seller.bean;

import java.util.List;

public class CitySelect {
    public String message;
    public int success;
    public List<Select> data;
}
