/*
 * One process-wide flag telling whether a call screen is open; AVChatActivity sets it in onCreate
 * and clears it in onDestroy.
 */
package com.garnetia.imsdk.avchat;

/**
 * 是否正在音视频通话
 */
public class AVChatProfile {
    private static final AVChatProfile instance = new AVChatProfile();
    private boolean isAVChatting;

    public static AVChatProfile getInstance() {
        return instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        this.isAVChatting = chatting;
    }
}
