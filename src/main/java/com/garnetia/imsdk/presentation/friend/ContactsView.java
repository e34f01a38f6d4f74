/*
 * Screen callbacks ContactsPresenter calls after reloading friends and after friend-group change
 * notifications.
 */
package com.garnetia.imsdk.presentation.friend;

public interface ContactsView {
    void loadingDataSuccess();
    void delGroupSuccess();
}
