package com.garnetia.imsdk.service;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupListService {

    private static List<TIMGroupBaseInfo> groupInfoList = null;

    public static void getGroupList(){

        groupInfoList = new ArrayList<TIMGroupBaseInfo>();

        TIMSDKServiceImpl.getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                if (timGroupBaseInfos != null){
                    groupInfoList.addAll(timGroupBaseInfos);
                }
            }
        });
    }

    public static List<TIMGroupBaseInfo> getTim(){
        return groupInfoList;
    }

}
