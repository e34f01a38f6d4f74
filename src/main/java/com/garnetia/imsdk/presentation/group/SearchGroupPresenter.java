/*
 * Searches groups by name through TIMSDKServiceImpl and keeps the matches as
 * GroupDataManagerProfile objects. The view reads them back through getData once showGroupInfo
 * fires.
 */
package com.garnetia.imsdk.presentation.group;

import com.garnetia.imsdk.model.group.GroupDataManagerProfile;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupSearchSucc;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupPresenter {
    private SearchGroupView view;

    /**
     * getData returns this same instance, so anyone holding it sees each successful search replace
     * its contents.
     */
    private List<GroupDataManagerProfile> data = new ArrayList<>();

    public SearchGroupPresenter(SearchGroupView view) {
        this.view = view;
    }

    public void clear(){
        data.clear();
    }

    /**
     * 按群名称查询
     * @param name
     */
    public void searchGroupByName(String name) {
        TIMSDKServiceImpl.searchGroup(name, new TIMValueCallBack<TIMGroupSearchSucc>() {
            @Override
            public void onError(int code, String desc) {
                // Every failure reaches the view and drops the previous results.
                data.clear();
                view.showNoSuccResult();
            }

            @Override
            public void onSuccess(TIMGroupSearchSucc timGroupSearchSucc) {
                if (data != null) {
                    data.clear();
                }
                List<TIMGroupDetailInfo> infos = timGroupSearchSucc.getInfoList();
                for (TIMGroupDetailInfo info : infos) {
                    data.add(new GroupDataManagerProfile(info));
                }
                view.showGroupInfo();
            }
        });
    }

    public List<GroupDataManagerProfile> getData() {
        return this.data;
    }



}
