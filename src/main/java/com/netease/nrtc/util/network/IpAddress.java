/*
 * Holds raw IP address bytes and renders them in standard textual form.
 */
package com.netease.nrtc.util.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP 地址
 */
public final class IpAddress {
    public final byte[] address;

    public IpAddress(byte[] address) {
        this.address = address;
    }

    @Override
    public final String toString() {
        // InetAddress.getByAddress rejects arrays whose length is not 4 or 16, and in that case
        // the literal text "null" is returned.
        String ip = "null";
        try {
            ip = InetAddress.getByAddress(address).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
