package com.garnetia.imsdk.service;

/**
 * IM的服务类
 *
 */
public interface IMSDKService {
}
