/*
 * Pairs one product KeyValue with a list of level KeyValues, through getters and setters that
 * store and return the given references unchanged.
 */
package com.obberex.seller.bean;

import java.util.ArrayList;

public class ProductAndLevelObj {

    private KeyValue Product;

    /**
     * Typed as ArrayList rather than List, so setProductLevel accepts only ArrayList instances and
     * callers get that concrete type back.
     */
    private ArrayList<KeyValue> ProductLevel;

    public KeyValue getProduct() {
        return this.Product;
    }

    public void setProduct(KeyValue Product) {
        this.Product = Product;
    }

    public ArrayList<KeyValue> getProductLevel() {
        return this.ProductLevel;
    }

    public void setProductLevel(ArrayList<KeyValue> ProductLevel) {
        this.ProductLevel = ProductLevel;
    }

}
