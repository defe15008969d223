// Stand-in for the Baidu Location SDK's Address: the address parts of a BDLocation.
package com.baidu.location;

public class Address {
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    /**
     * Always null in this stub, because its Builder has no streetNumber setter, unlike the SDK's
     * Address.Builder.
     */
    public final String streetNumber;

    private Address(Builder b) {
        province = b.province;
        city = b.city;
        district = b.district;
        street = b.street;
        streetNumber = b.streetNumber;
    }

    public static class Builder {
        private String province, city, district, street, streetNumber;

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder street(String street) {
            this.street = street;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
