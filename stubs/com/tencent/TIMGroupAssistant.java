/* Stand-in for the Tencent IM SDK (not served): part of a small in-memory IM service, see IMServer. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** The groups of the user logged in on the device, read at once. */
public class TIMGroupAssistant {
    private static final TIMGroupAssistant instance = new TIMGroupAssistant(TIMManager.getInstance());
    private final TIMManager device;

    TIMGroupAssistant(TIMManager device) {
        this.device = device;
    }

    public static TIMGroupAssistant getInstance() {
        return instance;
    }

    public void setGroupAssistantListener(TIMGroupAssistantListener listener) {
        device.groupListener = listener;
    }

    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        List<TIMGroupCacheInfo> list = new ArrayList<>();
        synchronized (IMServer.class) {
            for (IMServer.Group group : IMServer.groups.values()) {
                if (group.members.containsKey(device.loginUser) && (groupIds == null || groupIds.contains(group.id))) {
                    list.add(new TIMGroupCacheInfo(group, device.loginUser));
                }
            }
        }
        return list;
    }
}
