/*
 * Converts the system's connectivity state into the library's own network type codes and reads a
 * numeric handle from an Android Network. getNetworkType builds a NetworkHelper, takes the current
 * NetworkState from it and maps that to one of the codes shown by NetworkDescriptor.toString.
 * Mobile networks are further split into 2G, 3G and 4G by their telephony subtype.
 */
package com.netease.nrtc.util.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Network;

import com.netease.nrtc.util.VersionUtil;

import static android.net.ConnectivityManager.TYPE_BLUETOOTH;
import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.net.ConnectivityManager.TYPE_WIMAX;
import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

/**
 * 网络相关的静态工具方法
 */
public final class NetworkUtils {
    public static int getNetworkType(final Context context) {
        // Builds a new NetworkHelper on every call, so each call reads the connectivity service
        // fresh.
        return mapNetworkType(new NetworkHelper(context).currentNetworkState());
    }

    /**
     * Maps the network state to a network type.
     *
     * @param networkState Current network state
     */
    static int mapNetworkType(final NetworkState networkState) {
        // Stays 0 for a connected network whose type or mobile subtype is not listed below.
        int networkType = 0; // UNKNOWN

        if (networkState.connected) {
            switch (networkState.type) {
                case TYPE_ETHERNET:
                    networkType = 10; // ETHERNET
                    break;
                case TYPE_WIFI:
                    networkType = 20; // WIFI
                    break;
                // WiMAX is reported with the same code as LTE.
                case TYPE_WIMAX:
                    networkType = 30; // 4G
                    break;
                case TYPE_BLUETOOTH:
                    networkType = 60; // BLUETOOTH_HEADSET
                    break;
                case TYPE_MOBILE:
                    // Example: connected, TYPE_MOBILE, subtype NETWORK_TYPE_HSPA gives 40, and
                    // subtype NETWORK_TYPE_LTE gives 30.
                    switch (networkState.subtype) {
                        case NETWORK_TYPE_1xRTT:
                        case NETWORK_TYPE_CDMA:
                        case NETWORK_TYPE_EDGE:
                        case NETWORK_TYPE_GPRS:
                        case NETWORK_TYPE_IDEN:
                            networkType = 50; // 2G
                            break;
                        case NETWORK_TYPE_EHRPD:
                        case NETWORK_TYPE_EVDO_0:
                        case NETWORK_TYPE_EVDO_A:
                        case NETWORK_TYPE_EVDO_B:
                        case NETWORK_TYPE_HSDPA:
                        case NETWORK_TYPE_HSPA:
                        case NETWORK_TYPE_HSPAP:
                        case NETWORK_TYPE_HSUPA:
                        case NETWORK_TYPE_UMTS:
                            networkType = 40; // 3G
                            break;
                        case NETWORK_TYPE_LTE:
                            networkType = 30; // 4G
                            break;
                        // Mobile subtypes not listed here, including unknown ones, leave the code
                        // at 0.
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any disconnected state, including the -1/-1 state from NetworkHelper, maps to 70
            // whatever its type.
            networkType = 70; // NONE
        }

        return networkType;
    }

    @SuppressLint("NewApi")
    static long getNetworkHandle(Network network) {
        // From API 23 the platform gives the handle directly. Older versions parse
        // Network.toString() as an integer, which throws NumberFormatException if that text is not
        // numeric.
        if (VersionUtil.isSdkAtLeast(23)) {
            return network.getNetworkHandle();
        } else {
            return Integer.parseInt(network.toString());
        }
    }
}
