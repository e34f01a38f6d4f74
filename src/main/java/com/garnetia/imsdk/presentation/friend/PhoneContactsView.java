/*
 * Callbacks PhoneContactsPresenter drives for the loading dialog, empty and error states, and
 * building the list.
 */
package com.garnetia.imsdk.presentation.friend;

public interface PhoneContactsView {
    public void toInitUI();
    public void phoneBookNoData();
    public void toLoadDialog();
    public void dismissDialog();
    public void toFinish();
    public void accessError(boolean isShowBussinessProcessDlg);
}
