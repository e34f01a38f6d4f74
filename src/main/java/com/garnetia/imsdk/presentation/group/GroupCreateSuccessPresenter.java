/*
 * Builds a group-creation request from the form inputs and submits it through the TIMGroupManager
 * singleton. The result goes to a GroupCreateSuccessView. Member ids become member-info objects,
 * and the join-option label is mapped to an SDK enum. The asynchronous callback forwards only an
 * error code or a bare success signal.
 */
package com.garnetia.imsdk.presentation.group;

import android.text.TextUtils;

import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateSuccessPresenter {
    
	private GroupCreateSuccessView view;
	/**
	 * Rebuilt on every createGroup call; it stays null when the member list is empty, so the
	 * request then carries null members rather than an empty list.
	 */
	private List<TIMGroupMemberInfo> memberinfos;
	
	public GroupCreateSuccessPresenter(GroupCreateSuccessView view) {
		this.view = view;
	}
	
    public void createGroup(String groupName, String type, final List<String> members,String notice,String introduction,String addOption) {
    	System.out.println("groupName:"+ groupName + "     type:" + type +  "   members:" + members + "   notice:" + notice
    			+ "   introduction:" + introduction + "   addOption:" + addOption + "   ");
    	memberinfos = null;
    	if(members.size()>0){
    		memberinfos = new ArrayList<TIMGroupMemberInfo>();
    		for (String id:members) {
    			TIMGroupMemberInfo temp = new TIMGroupMemberInfo();
    			temp.setUser(id);
    			memberinfos.add(temp);
    		}
        }
    	final TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();
    	param.setGroupName(groupName);
    	param.setMembers(memberinfos);
    	param.setGroupType(type);
    	param.setNotification(notice);
    	param.setIntroduction(introduction);
    	// A join option is set only for non-Private types with a non-empty label; a label matching
    	// none of the three branches leaves the option unset on the request.
    	if( !type.equals("Private") && !TextUtils.isEmpty(addOption)){
    		if(addOption.equals("禁止加入")){
        		param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_FORBID);
        	}else if(addOption.equals("需群主审核")){
        		param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_AUTH);
        	}else if(addOption.equals("允许任何人加入")){
        		param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
        	}
    	}
    	TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                view.createGroupError(code);
            }
    
            @Override
            public void onSuccess(final String s) {
                // The created group id passed in s is dropped; the view only learns that creation
                // succeeded.
                view.createGroupSuccess();
            }
    		
        });
    }
}
