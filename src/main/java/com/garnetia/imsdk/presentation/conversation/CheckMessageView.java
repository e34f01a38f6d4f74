/*
 * Success and error callbacks for accepting or refusing a friend request.
 */
package com.garnetia.imsdk.presentation.conversation;

public interface CheckMessageView {
    void acceptHandleSucc();
    void acceptHandleError();
    void refuseHandleSucc();
    void refuseHandleError();
}
