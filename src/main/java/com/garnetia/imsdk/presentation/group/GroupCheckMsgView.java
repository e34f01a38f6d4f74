/*
 * Callbacks GroupCheckMsgPresenter drives: paging cursor after a load, profile fill, failures with
 * code and text, accept or refuse results, filtering, and the newest pending request with its
 * unread count.
 */
package com.garnetia.imsdk.presentation.group;

import com.tencent.TIMGroupPendencyItem;

import java.util.List;

public interface GroupCheckMsgView {
    /**
     * The timestamp is the SDK's next start point for paging; the flag echoes whether this load
     * appended.
     */
    public void groupUpLoadComplete(long nextGetPendencyStartTime, boolean downSerach);

    public void getGroupUserProfileSuccess();

    public void getGroupCheckMsgDataFail(int code, String error);

    public void groupCheckSelectSuccess();

    public void filterHandledDataSuccess();

    public void filterHandledDataFail();

    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unConfirmedCount);

    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> lists);

}
