/*
 * Outcomes of SearchGroupPresenter's name search: no match, or results ready.
 */
package com.garnetia.imsdk.presentation.group;

public interface SearchGroupView {
    void showNoSuccResult();

    void showGroupInfo();
}
