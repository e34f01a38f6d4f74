/*
 * Base for presenters; both hooks do nothing unless a subclass overrides them.
 */
package com.garnetia.imsdk.presentation;

public abstract class BasePresenter {

    /**
     * 基本销毁
     */
    public void onDestroy() {

    }

    /**
     * 取消所有的回调
     */
    public void cancelAll(Object object) {

    }




}
