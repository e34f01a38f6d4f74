/*
 * Outcome callbacks for GroupApplyPresenter's join-group request.
 */
package com.garnetia.imsdk.presentation.group;

public interface GroupApplyView {
    public void groupApplySuccess();

    public void groupApplyError();
}
