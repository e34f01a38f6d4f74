/*
 * Contract for loading a message's data asynchronously into a view holder, with the result
 * reported through the given ViewHolderCallback.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;

public interface ChatAsyncInterface {
    void ascynLoadData(ViewHolder viewHolder, Message message, ViewHolderCallback<Message> viewHolderCallback);
}
