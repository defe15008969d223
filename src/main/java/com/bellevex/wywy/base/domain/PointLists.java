/*
 * Serializable service-point entry with name, address, phone, logo, images, distance and
 * coordinates, all strings except the image list.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PointLists implements Serializable {

    public String name;
    public String address;
    public String phone;
    public String logo;
    public ArrayList<String> point_imgs;
    public String distance;
    public String latitude;
    public String longitude;

    /**
     * point_imgs is printed through the list's own toString inside quotes, and null fields print
     * as null.
     */
    @Override
    public String toString() {
        return "PointLists{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", phone='" + phone + '\'' +
                ", logo='" + logo + '\'' +
                ", point_imgs='" + point_imgs + '\'' +
                ", distance='" + distance + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
