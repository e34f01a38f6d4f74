/*
 * Receives audio start, stop and release events, plus error and warning text.
 */
package com.netease.nrtc.voice.effect;

public interface AudioStateCallback {
    void onStarted();
    void onStopped();
    void onReleased();
    void onError(String errorMessage);
    void onWarning(String warnMessage);
}
