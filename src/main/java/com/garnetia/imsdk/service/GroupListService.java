/*
 * Keeps a static list of the user's groups, filled asynchronously from
 * TIMSDKServiceImpl.getGroupList and read through getTim.
 */
package com.garnetia.imsdk.service;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupListService {

    private static List<TIMGroupBaseInfo> groupInfoList = null;

    public static void getGroupList(){

        final List<TIMGroupBaseInfo> list = new ArrayList<TIMGroupBaseInfo>();
        // The new empty list is published before the request, so getTim returns an empty list
        // until onSuccess adds the groups, and it stays empty if onError fires.
        groupInfoList = list;

        TIMSDKServiceImpl.getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                if (timGroupBaseInfos != null){
                    list.addAll(timGroupBaseInfos);
                }
            }
        });
    }

    /**
     * Returns null if getGroupList was never called.
     */
    public static List<TIMGroupBaseInfo> getTim(){
        return groupInfoList;
    }

}
