/*
 * Wraps single group operations as calls into TIMSDKServiceImpl: join request, dissolve, info
 * lookup, quitting, and editing name, introduction, notice, join option and message-receive
 * option. Each asynchronous result is routed to a GroupInfoView. The methods are independent and
 * keep no state beyond the view reference. Two setting changes first translate fixed display
 * labels into SDK enums. Four of the five edit calls report only failures and leave their success
 * handlers without a view callback, while rename, dissolve, quit and join requests report both
 * outcomes.
 */
package com.garnetia.imsdk.presentation.group;

import android.text.TextUtils;

import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class GroupInfoPresenter {
    
    private GroupInfoView view;
    
    public GroupInfoPresenter(GroupInfoView view) {
        this.view = view;
    }
    
    /**
     * Sends a join request with the given reason; the error code and description are discarded, so
     * the view only sees a generic failure.
     */
    public void applyAddGroup(final String groupId, String reason) {
        TIMSDKServiceImpl.applyJoinGroup(groupId, reason, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.groupApplyError();
            }
            
            @Override
            public void onSuccess() {
                view.groupApplySuccess();
            }
        });
    }
    
    /**
     * Deletes the group through the service; both outcomes reach the view without the SDK's code
     * or description.
     */
    public void dismissGroup(String groupId) {
        TIMSDKServiceImpl.deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.dismissGroupError();
            }
            
            @Override
            public void onSuccess() {
                view.dismissGroupSuccess();
            }
        });
    }
    
    /**
     * Requests detail info, while notGroupShowInfo requests public info; both deliver to the same
     * showGroupInfo and showGroupInfoError, so the view cannot tell which source answered.
     */
    public void isGroupShowInfo(String groupId) {
        TIMSDKServiceImpl.getGroupDetailInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                view.showGroupInfoError();
            }
            
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                view.showGroupInfo(timGroupDetailInfos);
            }
        });
    }
    
    /**
     * 修改群加入方式
     * @param groupId 群id
     * @param addOpt 群设置的加群方式（自由加入、禁止加入、验证加入）
     */
    public void modifyAddOpt(String groupId, String addOpt) {
        // A null or empty label returns with no service call and no view callback.
        if (TextUtils.isEmpty(addOpt)){
            return;
        }
        
        // Each of the three fixed labels picks one TIMGroupAddOpt constant; any other non-empty
        // label is ignored, and only failure reaches the view, through modifyError.
        if(addOpt.equals("禁止加入")){
        	TIMSDKServiceImpl.modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_FORBID, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    view.modifyError();
                }
                
                @Override
                public void onSuccess() {
                }
            });
        }else if(addOpt.equals("需群主审核")){
        	TIMSDKServiceImpl.modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    view.modifyError();
                }
                
                @Override
                public void onSuccess() {
                }
            });
        }else if(addOpt.equals("允许任何人加入")){
        	TIMSDKServiceImpl.modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_ANY, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    view.modifyError();
                }
                
                @Override
                public void onSuccess() {
                }
            });
        }
        

    }
    
    /**
     * Introduction edits report failure through the shared modifyError; success is not signalled
     * to the view.
     */
    public void modifyGroupIntroduction(String groupId, String groupIntroduction) {
        TIMSDKServiceImpl.modifyGroupIntroduction(groupId, groupIntroduction, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.modifyError();
            }
            
            @Override
            public void onSuccess() {
            }
        });
    }
    
    /**
     * Unlike the other edits, renaming has its own error and success callbacks; the success path
     * calls modifyGroupNameSucc.
     */
    public void modifyGroupName(String groupId, final String groupName) {
        TIMSDKServiceImpl.modifyGroupName(groupId, groupName, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.modifyGroupNameError();
            }
            
            @Override
            public void onSuccess() {
                view.modifyGroupNameSucc();
            }
        });
    }
    
    /**
     * Notice text goes through modifyGroupNotification; failure shares modifyError with the other
     * edits.
     */
    public void modifyGroupNotice(String groupId, String notify) {
        TIMSDKServiceImpl.modifyGroupNotification(groupId, notify, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.modifyError();
            }
            
            @Override
            public void onSuccess() {
            }
        });
    }
    
    /**
     * 修改群消息通知方式
     * @param groupId 群id
     * @param receiveOpt 消息通知类型（接受并提醒、接受不提醒、不接受消息）
     */
    public void modifyGroupReceiveMessageOpt(final String groupId, final String receiveOpt) {
        
        //参数校验
        if (TextUtils.isEmpty(receiveOpt)){
            // With a null or empty option label, nothing is sent and the view is not told.
            return;
        }
        
        //修改消息提醒设置
       if(receiveOpt.equals("不接收消息")){
    	   // Labels map to NotReceive, ReceiveAndNotify and ReceiveNotNotify. Only the NotReceive
    	   // success writes a console line, and the other successes do nothing. An unmatched label
    	   // sends no request.
    	   TIMSDKServiceImpl.modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.NotReceive, new TIMCallBack() {
               @Override
               public void onError(int i, String s) {
                   view.modifyError();
               }
               
               @Override
               public void onSuccess() {
                    System.out.print("修改消息提醒-不接收");
               }
           });
       }else if(receiveOpt.equals("接收并提醒消息")){
    	   TIMSDKServiceImpl.modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.ReceiveAndNotify, new TIMCallBack() {
               @Override
               public void onError(int i, String s) {
                   view.modifyError();
               }
               
               @Override
               public void onSuccess() {
               }
           });
       }else if(receiveOpt.equals("接收不提醒消息")){
    	   TIMSDKServiceImpl.modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.ReceiveNotNotify, new TIMCallBack() {
               @Override
               public void onError(int i, String s) {
                   view.modifyError();
               }
               
               @Override
               public void onSuccess() {
               }
           });
       }
        
    }
    
    /**
     * Same routing as isGroupShowInfo, but it reads the group's public info through
     * getGroupPublicInfo.
     */
    public void notGroupShowInfo(String groupId) {
        TIMSDKServiceImpl.getGroupPublicInfo(groupId, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                view.showGroupInfoError();
            }
            
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                view.showGroupInfo(timGroupDetailInfos);
            }
        });
    }
    
    /**
     * Quits the group through the service; both outcomes reach the view without the SDK's code or
     * description.
     */
    public void quitGroup(String groupId) {
        TIMSDKServiceImpl.quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.quitGroupError();
            }
            
            @Override
            public void onSuccess() {
                view.quitGroupSuccess();
            }
        });
    }
}
