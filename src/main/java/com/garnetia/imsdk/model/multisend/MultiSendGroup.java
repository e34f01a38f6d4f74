/*
 * Serializable bean holding a group name and whether the group is selected; groupIsSelected is
 * false until setGroupIsSelected(true) is called.
 */
package com.garnetia.imsdk.model.multisend;

import java.io.Serializable;

public class MultiSendGroup implements Serializable {

    private String groupName;
    private boolean groupIsSelected;


    public String getGroupName() {
        return groupName;
    }

    public boolean isGroupIsSelected() {
        return groupIsSelected;
    }

    public void setGroupIsSelected(boolean groupIsSelected) {
        this.groupIsSelected = groupIsSelected;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
