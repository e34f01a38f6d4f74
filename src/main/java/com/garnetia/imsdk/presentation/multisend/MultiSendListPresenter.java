/*
 * Keeps a paged list of sent mass messages from MultiSendService and tells a MultiSendListView
 * what to show. Loading fills dtoList page by page and starts over on page 1 or lower. Deleting
 * removes one item by position once the server confirms it. After each load or delete, the view
 * learns whether any rows remain.
 */
package com.garnetia.imsdk.presentation.multisend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.model.multisend.MultiSendInfo;
import com.garnetia.imsdk.service.JSONObjectListener;
import com.garnetia.imsdk.service.MultiSendService;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * @Description 群发消息列表
 */

public class MultiSendListPresenter {

    MultiSendListView view;
    /**
     * Filled only by the server callbacks and returned live by getDtoList, so the view reads this
     * same list.
     */
    List<MultiSendInfo> dtoList;

    public MultiSendListPresenter(MultiSendListView view) {
        this.view = view;
        dtoList = new ArrayList<MultiSendInfo>();
    }

    public void clearDtoList() {
        if (dtoList != null) {
            dtoList.clear();
        }
    }

    //删除消息
    public void delMultiSendMsg(final int position) {
        // A position out of range is ignored, with no request and no view call.
        if (dtoList.size() > position) {
            // The callback keeps the item object, not the position, so rows that shift in the
            // meantime do not change which entry is removed.
            final MultiSendInfo item = dtoList.get(position);
            String id = item.getId();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            MultiSendService.getInstance().delMultiSendMsg(params, new JSONObjectListener() {
                @Override
                public void onError(Call call, Exception e) {
                    view.showMultiView("网络异常，请稍后再试");
                }

                @Override
                public void onResponse(JSONObject response) {
                    // On a non-zero code nothing changes and the view is not told.
                    if (response.getString("code").equals("0")) {
                        dtoList.remove(item);

                        if (dtoList.size() > 0) {
                            view.showSendMessageList(true);
                        } else {
                            view.showSendMessageList(false);
                        }
                        view.showMultiView(null);
                    }
                }
            });
        }
    }

    public List<MultiSendInfo> getDtoList() {
        return dtoList;
    }

    public void getMultiSendListFromServer(String from, final int pageIndex, final int pageSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The sender id goes through the same AccountManager mapping used for the selected
        // recipients.
        params.put("from", AccountManager.TencentToHerenAccount(from));
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        MultiSendService.getInstance().listMultiSendMsg(params, new JSONObjectListener() {
            @Override
            public void onError(Call call, Exception e) {
                view.showMultiView("网络异常，请稍后再试");
                if (dtoList.size() > 0) {
                    view.showSendMessageList(true);
                } else {
                    view.showSendMessageList(false);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // The list is cleared before the code is checked, so a failed reload of page 1
                // leaves it empty; later pages append to the rows already held.
                if (pageIndex <= 1) {
                    dtoList.clear();
                }
                if (response.getString("code").equals("0")) {
                    int total = response.getIntValue("total");
                    // A total of 0 adds nothing and skips showMultiView, but the visibility update
                    // below still runs.
                    if (total > 0) {
                        JSONArray array = response.getJSONArray("data");
                        //把另一个json转出我的结构对象
                        List<MultiSendInfo> results = JSONObject.parseArray(array.toJSONString(), MultiSendInfo.class);
                        dtoList.addAll(results);
                        view.showMultiView(null);
                    }
                }
                if (dtoList.size() > 0) {
                    view.showSendMessageList(true);
                } else {
                    view.showSendMessageList(false);
                }
            }
        });
    }
}
