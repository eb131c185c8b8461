/*
 * Address list response holding a success code, a message and a two-dimensional array of entries,
 * each wrapping one address.
 */
package com.obberex.seller.bean;

public class AddressList {
	    public String message;
	    public int success;
	    public Data[][] data;

	    public class Data{
	        public MyUserAddress UserAddress;
	    }

	    public class MyUserAddress{
	        public String address;
	        public String city_id;
	        public String consignee;
	        public String created;
	        public String id;
	        /**
	         * Held as a string, like every field here, including ids and dates.
	         */
	        public String is_default;
	        public String mobile;
	        public String modified;
	        public String user_id;
	        public String ProvinceCity;
	    }

}
