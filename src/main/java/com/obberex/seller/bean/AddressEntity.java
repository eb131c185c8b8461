/*
 * Carries one delivery address as plain String fields with getters and setters and no checks;
 * unset fields are null.
 */
package com.obberex.seller.bean;

import java.io.Serializable;

/**
 * 收货地址（由地址列表的 UserAddress 转来，在界面间传递）。
 */
public class AddressEntity implements Serializable {
    /**
     * The ids are kept as Strings.
     */
    private String addressId;
    private String cityId;
    private String name;
    private String mobile;
    private String proviceCityAddr;
    private String detailAddr;
    /**
     * A String, not a boolean; its values are not interpreted here.
     */
    private String isDefault;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProviceCityAddr() {
        return proviceCityAddr;
    }

    public void setProviceCityAddr(String proviceCityAddr) {
        this.proviceCityAddr = proviceCityAddr;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
