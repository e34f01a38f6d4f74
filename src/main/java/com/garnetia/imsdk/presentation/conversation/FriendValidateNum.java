/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.garnetia.imsdk.presentation.conversation;

public class FriendValidateNum {
}
