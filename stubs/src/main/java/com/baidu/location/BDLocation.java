// Stand-in for the Baidu Location SDK's BDLocation: one fix (coordinates, address, result type).
package com.baidu.location;

public class BDLocation {
    /** Result types: a fix was made; no fix could be made (coordinates are then Double.MIN_VALUE). */
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeCriteriaException = 62;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType;
    private Address addr = new Address.Builder().build();
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    /**
     * Package-private in this stub, unlike the SDK's public setter, so only code in this package
     * can set the result type.
     */
    void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Address getAddress() {
        return addr;
    }

    public void setAddr(Address addr) {
        this.addr = addr;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return addr.province;
    }

    public String getCity() {
        return addr.city;
    }

    public String getDistrict() {
        return addr.district;
    }

    public String getStreet() {
        return addr.street;
    }
}
