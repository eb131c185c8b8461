// Stand-in for the Baidu location SDK's BDLocation: one fix with its address.
package com.baidu.location;

public class BDLocation {
    private final Address address;

    BDLocation(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public String getCity() {
        return address.city;
    }
}
