package com.obberex.seller.bean;

/**
 * Pairs one Province with an array of City entries.
 */
public class ProvinceCity {
public Province Province;
public City[] City;
}
