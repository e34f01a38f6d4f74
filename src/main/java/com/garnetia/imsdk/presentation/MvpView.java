/*
 * Empty marker interface that view contracts such as ChatView extend.
 */
package com.garnetia.imsdk.presentation;

public interface MvpView {

}
