/* Stand-in for the NetEase NIM SDK (not served): login answers through its callback, observers are kept and called. */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {
    private static final AVChatManager instance = new AVChatManager();
    private final List<Observer<AVChatData>> incomingCallObservers = new ArrayList<>();
    private long nextChatId = 1;

    public static AVChatManager getInstance() {
        return instance;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) {
            incomingCallObservers.add(observer);
        } else {
            incomingCallObservers.remove(observer);
        }
    }

    /** The stand-in's way in for a call from another account (no AV service runs here): a run raises it. */
    public AVChatData raiseIncomingCall(String fromAccount, AVChatType type, String extra) {
        AVChatData data = new AVChatData(nextChatId++, fromAccount, type, extra);
        for (Observer<AVChatData> observer : new ArrayList<>(incomingCallObservers)) {
            observer.onEvent(data);
        }
        return data;
    }
}
