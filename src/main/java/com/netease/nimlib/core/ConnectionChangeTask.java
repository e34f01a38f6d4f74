/*
 * Reacts to a link state change and runs on the response executor. State 0 sets an unlogged or
 * net-broken status. State 2, when login info is cached, builds a LoginRequest from config,
 * account, token and device data, sends it through ConnectionManager, and arms the 30 second
 * timeout that LoginTimeoutTask enforces. Other states are ignored.
 */
package com.netease.nimlib.core;

import android.os.Build;
import android.text.TextUtils;

import com.netease.nimlib.SdkCache;
import com.netease.nimlib.core.protocol.pack.Property;
import com.netease.nimlib.core.request.auth.LoginRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.util.DeviceUtil;
import com.netease.nimlib.util.NetworkUtil;

final class ConnectionChangeTask implements Runnable {
    final ConnectionCallback owner;
    final int event;

    ConnectionChangeTask(ConnectionCallback callback, int state) {
        owner = callback;
        event = state;
    }

    @Override
    public final void run() {
        try {
            // This is the value sent when the reported network type is 1; the switch below
            // overwrites it for every other type.
            int networkType = 1;
            LoginManager login = owner.manager.connectionState;
            switch(event) {
            case 0:
                Logger.debug("core", "on connection changed to DISCONNECTED");
                // If the network is still up, the status becomes UNLOGIN; otherwise it becomes
                // NET_BROKEN.
                boolean networkConnected = NetworkUtil.isNetworkConnected(login.context);
                Logger.info("core", "on connection broken, network connected=" + networkConnected);
                login.setStatus(networkConnected ? StatusCode.UNLOGIN : StatusCode.NET_BROKEN);
                // Before any login response has been handled, a broken link stops the reconnect
                // policy instead of letting it retry.
                if (!login.loggedInBefore) {
                    login.reconnectPolicy.stop();
                }
                break;
            case 2:
                Logger.debug("core", "on connection changed to CONNECTED");
                // Without stored login info there is nothing to send, so the status is left
                // unchanged.
                if (LoginManager.hasLoginInfo()) {
                    login.setStatus(StatusCode.LOGINING);
                    // The request is kept on the LoginManager so the timeout task can read its
                    // header and handleLoginResponse can clear it.
                    login.loginRequest = new LoginRequest();
                    LoginRequest request = login.loginRequest;
                    Property properties = new Property();
                    // clientType is optional, and key 1 is left out when it is null.
                    if (SdkCache.getConfig().clientType != null) {
                        properties.put(1, SdkCache.getConfig().clientType.intValue());
                    }

                    properties.put(3, 1);
                    properties.put(19, SdkCache.getLoginInfo().getAccount());
                    properties.put(18, SdkCache.getConfig().appKey);
                    properties.put(1000, SdkCache.getLoginInfo().getToken());
                    properties.put(6, 29);
                    properties.put(25, SdkCache.getConfig().loginExtension);
                    properties.put(9, 1);
                    properties.put(26, SdkCache.getConfig().loginCustomTag);
                    properties.put(4, Build.VERSION.RELEASE);
                    properties.put(13, SdkPreferences.getOrCreateDeviceId());
                    // The MAC address, Android id and hardware id are only added when non-empty,
                    // so a missing key means the device supplied no value.
                    String macAddress = NetworkUtil.getMacAddress(login.context);
                    if (!TextUtils.isEmpty(macAddress)) {
                        properties.put(5, macAddress);
                    }

                    properties.put(14, NetworkUtil.getNetworkName(login.context));
                    properties.put(27, Build.MODEL);
                    String value = DeviceUtil.getAndroidId();
                    if (!TextUtils.isEmpty(value)) {
                        properties.put(28, value);
                    }

                    value = DeviceUtil.getHardwareId();
                    if (!TextUtils.isEmpty(value)) {
                        properties.put(29, value);
                    }

                    // pick the first usable device identifier, skipping empty and invalid values
                    value = DeviceUtil.getHardwareId();
                    if (value == null || value.equals("")) {
                        value = DeviceUtil.getAndroidId();
                        if (value == null || value.toLowerCase().equals("9774d56d682e549c") || value.equals("")) {
                            value = Build.SERIAL;

                            // Build.SERIAL is rejected only when it is null or equals
                            // Build.UNKNOWN; an empty serial is kept.
                            if (value == null || value.equals(Build.UNKNOWN)) {
                                value = NetworkUtil.getMacAddress(SdkCache.getContext());
                                if (value == null || value.equals("")) {
                                    // getFallbackId is the last resort once the MAC address is
                                    // also null or empty.
                                    value = DeviceUtil.getFallbackId();
                                }
                            }
                        }
                    }

                    properties.put(31, value);
                    // Key 8 is only sent while loggedInBefore is false, which handleLoginResponse
                    // sets to true after the first response.
                    if (!login.loggedInBefore) {
                        properties.put(8, 1);
                    }

                    // For example, type 10 is sent as 4, types 2 and 3 pass through, type 1 keeps
                    // the default 1, and any other type, such as 7, is sent as -1.
                    switch(NetworkUtil.getNetworkType(login.context)) {
                        case 1:
                            break;
                        case 2:
                            networkType = 2;
                            break;
                        case 3:
                            networkType = 3;
                            break;
                        case 10:
                            networkType = 4;
                            break;
                        default:
                            networkType = -1;
                            break;
                    }

                    properties.put(16, networkType);
                    request.properties = properties;
                    // Sending through the singleton stamps the header with the next serial id.
                    ConnectionManager.getInstance().sendRequest(login.loginRequest);
                    // Removing the old timeout first keeps at most one pending timeout if the link
                    // connects again before an earlier one has fired.
                    login.getHandler().removeCallbacks(login.timeoutTask);
                    login.getHandler().postDelayed(login.timeoutTask, 30000L);
                }
                break;
            default:
                break;
            }
        } catch (Throwable e) {
            Logger.debug("core", "handle connection change error", e);
        }

    }
}
