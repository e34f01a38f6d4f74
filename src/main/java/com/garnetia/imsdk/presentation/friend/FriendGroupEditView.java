/*
 * Callbacks FriendGroupEditPresenter uses to report member additions and removals; delMemberSucc
 * carries the removed row's position.
 */
package com.garnetia.imsdk.presentation.friend;

import java.util.ArrayList;
import java.util.List;

public interface FriendGroupEditView {
    void addMemberError();
    void delMemberError();
    void delMemberSucc(int position);
    void getFriendGroupsError();
    void getFriendGroupsSucc(List<Long> time, ArrayList<String> identify);
    void addMemberSucc(ArrayList<String> arrayList);
}
