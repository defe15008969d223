/*
 * Walks every network interface and its addresses in the order the system lists them and returns
 * the first IPv4 address that is not loopback, as dotted text.
 */
package com.bellevex.wywy.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IPUtils {

    /** 本机的 IPv4 地址 (first non-loopback interface), "" when there is none */
    public String getIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while listing is printed and the method falls through to return "".
            e.printStackTrace();
        }
        return "";
    }
}
