/*
 * Pairs one province entry with the list of its city entries, exposed through plain getters and
 * setters.
 */
package com.obberex.seller.bean;

import java.util.ArrayList;

/**
 * 普通的二级三级联动对象
 */

public class AllAreaObj {

    private KeyValue Province;

    /**
     * Null until set; the getter returns the same list, not a copy.
     */
    private ArrayList<KeyValue> City;

    public KeyValue getProvince() {
        return Province;
    }

    public void setProvince(KeyValue province) {
        Province = province;
    }

    public ArrayList<KeyValue> getCity() {
        return City;
    }

    public void setCity(ArrayList<KeyValue> city) {
        City = city;
    }

}
