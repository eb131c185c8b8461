/*
 * A province record: id, name, created and modified values, all text.
 */
package com.obberex.seller.bean;

public class Province {

    public String id;
    public String name;
    public String created;
    public String modified;
}
