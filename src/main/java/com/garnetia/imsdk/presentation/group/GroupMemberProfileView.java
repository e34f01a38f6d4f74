/*
 * Callbacks that GroupMemberProfilePresenter invokes, one success and one error method per member
 * action; only the role change receives an error code.
 */
package com.garnetia.imsdk.presentation.group;

public interface GroupMemberProfileView {

    void setGroupManagerError(int code);

    void setGroupManagerSuccess();

    void setForbiddingChatError();

    void setForbiddingChatSuccess(int flag);

    void quitGroupError();

    void quitGroupSuccess();

    void deleteMemberError();

    void deleteMemberSuccess();

    void setGroupCardError();

    void setGroupCardSuccess();
}
