/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A device: the user logged in on it and the listeners its app registered. */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    String loginUser = "";
    private Context context;
    private TIMLogLevel logLevel = TIMLogLevel.DEBUG;
    private TIMConnListener connListener;
    private TIMUserStatusListener userStatusListener;
    private TIMOfflinePushListener offlinePushListener;
    private TIMRefreshListener refreshListener;
    TIMFriendshipProxyListener friendshipListener;
    TIMGroupAssistantListener groupListener;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMOfflinePushToken pushToken;
    private TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Another device of the same service; the app uses getInstance(). */
    TIMManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLogLevel(TIMLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Empty body in this stub, so the call has no effect; the SDK uses it to switch off its
     * automatic data reporting.
     */
    public void disableAutoReport() {
    }

    /** Signs in a registered user; another device signed in as the same user is forced offline. */
    public void login(int appId, TIMUser user, String sig, final TIMCallBack cb) {
        // appId and sig are ignored in this stub, so any registered identifier signs in; the SDK
        // instead has its servers authenticate the user with the app id and user signature.
        final String id = user.getIdentifier();
        if (!IMServer.exists(id)) {
            IMServer.fail(cb, IMServer.ERR_NO_SUCH_USER, "no such user: " + id);
            return;
        }
        synchronized (IMServer.class) {
            for (final TIMManager other : IMServer.devicesOf(id)) {
                if (other != this) {
                    other.loginUser = "";
                    IMServer.devices.remove(other);
                    if (other.userStatusListener != null) {
                        IMServer.post(new Runnable() {
                            public void run() {
                                other.userStatusListener.onForceOffline();
                            }
                        });
                    }
                }
            }
            loginUser = id;
            if (!IMServer.devices.contains(this)) {
                IMServer.devices.add(this);
            }
        }
        if (connListener != null) {
            IMServer.post(new Runnable() {
                public void run() {
                    connListener.onConnected();
                }
            });
        }
        IMServer.ok(cb);
    }

    public void logout(TIMCallBack cb) {
        synchronized (IMServer.class) {
            IMServer.devices.remove(this);
            loginUser = "";
        }
        IMServer.ok(cb);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(loginUser, type, peer);
    }

    public List<TIMConversation> getConversionList() {
        List<TIMConversation> list = new ArrayList<>();
        synchronized (IMServer.class) {
            for (Map.Entry<String, IMServer.Conversation> entry : IMServer.conversationsOf(loginUser).entrySet()) {
                String key = entry.getKey();
                int slash = key.indexOf(47);
                list.add(new TIMConversation(loginUser, TIMConversationType.valueOf(key.substring(0, slash)),
                        key.substring(slash + 1)));
            }
        }
        return list;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (IMServer.class) {
            return IMServer.conversationsOf(loginUser).remove(IMServer.key(type, peer)) != null;
        }
    }

    public void setConnectionListener(TIMConnListener listener) {
        this.connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        this.userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        this.offlinePushListener = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setOfflinePushToken(TIMOfflinePushToken token) {
        this.pushToken = token;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        this.pushSettings = settings;
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> cb) {
        IMServer.ok(cb, pushSettings);
    }

    void notifyNewMessage(final TIMMessage message) {
        final List<TIMMessageListener> listeners = new ArrayList<>(messageListeners);
        IMServer.post(new Runnable() {
            public void run() {
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(Collections.singletonList(message))) {
                        break;
                    }
                }
                if (refreshListener != null) {
                    refreshListener.onRefreshConversation(Collections.singletonList(message.getConversation()));
                }
            }
        });
    }

    /** Friend changes, on the main looper: added (profiles), deleted (identifiers), requested (change infos). */
    void notifyFriends(final String kind, final List<?> items) {
        final TIMFriendshipProxyListener listener = friendshipListener;
        if (listener == null) {
            return;
        }
        IMServer.post(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                if ("add".equals(kind)) {
                    listener.OnAddFriends((List<TIMUserProfile>) items);
                } else if ("del".equals(kind)) {
                    listener.OnDelFriends((List<String>) items);
                } else {
                    listener.OnAddFriendReqs((List<TIMSNSChangeInfo>) items);
                }
            }
        });
    }

    /** Group changes, on the main looper: the device's user joined, left (or the group ended), or it changed. */
    void notifyGroup(final String kind, final IMServer.Group group) {
        final TIMGroupAssistantListener listener = groupListener;
        if (listener == null) {
            return;
        }
        final TIMGroupCacheInfo info = "del".equals(kind) ? null : new TIMGroupCacheInfo(group, loginUser);
        IMServer.post(new Runnable() {
            public void run() {
                if ("add".equals(kind)) {
                    listener.onGroupAdd(info);
                } else if ("del".equals(kind)) {
                    listener.onGroupDelete(group.id);
                } else {
                    listener.onGroupUpdate(info);
                }
            }
        });
    }

    void notifyRefresh() {
        if (refreshListener != null) {
            IMServer.post(new Runnable() {
                public void run() {
                    refreshListener.onRefresh();
                }
            });
        }
    }
}
