/*
 * Runs 30 seconds after a login request is sent. If the status is still LOGINING, it creates a
 * response with code 408 on the pending request's header and dispatches it like a received packet.
 * It then reports a failed connect and closes the link.
 */
package com.netease.nimlib.core;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.core.net.address.LinkAddressManager;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.StatusCode;

final class LoginTimeoutTask implements Runnable {
    final LoginManager loginState;

    LoginTimeoutTask(LoginManager loginManager) {
        loginState = loginManager;
    }

    @Override
    public final void run() {
        // Any other status means a response or a disconnect came first, so nothing is done.
        if (loginState.status.get() == StatusCode.LOGINING) {
            Logger.info("core", "login request 30s timeout");
            Response.RawPacket packet = Response.RawPacket.create(loginState.loginRequest.getHeader(), (short)408);
            ConnectionManager.getInstance().dispatchPacket(packet);
            LinkAddressManager.getInstance().onConnectFailed();
            loginState.connection.close();
        }

    }
}
