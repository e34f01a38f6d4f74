/*
 * Turns link-level events into core actions. A disconnect is reported to the address manager.
 * State changes are handed to the manager's response executor. Received packets go straight to the
 * manager's dispatcher.
 */
package com.netease.nimlib.core;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.core.net.LinkClient;
import com.netease.nimlib.core.net.address.LinkAddressManager;

final class ConnectionCallback implements LinkClient.Callback {
    final ConnectionManager manager;

    ConnectionCallback(ConnectionManager connectionManager) {
        manager = connectionManager;
    }

    @Override
    public final void onDisconnect() {
        LinkAddressManager.getInstance().onConnectFailed();
    }

    @Override
    public final void onConnectionStateChanged(final int state) {
        // The state value is captured in the task, and ConnectionChangeTask only acts on the
        // values 0 and 2.
        manager.responseExecutor.execute(new ConnectionChangeTask(this, state));
    }

    @Override
    public final void onPacketReceived(Response.RawPacket packet) {
        manager.requestDispatcher.dispatch(packet);
    }
}
