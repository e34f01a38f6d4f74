/*
 * Runnable that calls shutdown on the ConnectionManager it was given.
 */
package com.netease.nimlib.core;

public final class ShutdownTask implements Runnable {
    final ConnectionManager manager;

    public ShutdownTask(ConnectionManager connectionManager) {
        this.manager = connectionManager;
    }

    @Override
    public final void run() {
        this.manager.shutdown();
    }
}
