/*
 * Callback interface with one method that takes a status text.
 */
package com.garnetia.imsdk.presentation.multisend;

/**
 * @Description 更新界面UI
 */

public interface MultiSendChooseView {
    void multiSendSuccess(String str);
}
