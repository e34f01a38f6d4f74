/*
 * Describes one network: its name, its numeric type code, its handle and its IP addresses.
 * toString gives a short log line with a readable type name and the address list.
 */
package com.netease.nrtc.util.network;

import java.util.Arrays;

/**
 * 网络描述信息
 */
public final class NetworkDescriptor {
    public final String name;
    public final int type;
    public final long handle;
    public final IpAddress[] addresses;

    public NetworkDescriptor(final String name, final int type, final long handle, final IpAddress[] addresses) {
        this.name = name;
        this.type = type;
        this.handle = handle;
        this.addresses = addresses;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String typeName = "UNKNOWN";
        // These are the same codes that NetworkUtils.mapNetworkType produces. 0, which that method
        // uses for unknown, and any other unlisted value print as "UNKNOWN".
        switch (type) {
            case 50:
                typeName = "2G";
                break;
            case 40:
                typeName = "3G";
                break;
            case 30:
                typeName = "4G";
                break;
            case 20:
                typeName = "WIFI";
                break;
            case 10:
                typeName = "ETHERNET";
                break;
            case 60:
                typeName = "BLUETOOTH_HEADSET";
                break;
            case 70:
                typeName = "NONE";
                break;
            default:
                break;
        }
        sb.append("Type:").append(typeName).append(", ");
        sb.append("IP:").append(Arrays.toString(addresses));
        return sb.toString();
    }
}
