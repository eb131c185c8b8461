/*
 * City record; all fields, including ids and the zip code, are strings.
 */
package com.obberex.seller.bean;

public class City {
	    public String id;
	    public String city_num;
	    public String name;
	    public String province_id;
	    public String zip_code;
	    public String created;
	    public String modified;

}
