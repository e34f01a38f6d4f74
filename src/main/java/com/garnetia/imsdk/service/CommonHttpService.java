/*
 * Singleton that sends the SDK's user requests: user info, login and friend search go to the Heren
 * base URL from EnvConfigCache plus a numeric suffix, while register and profile setting use their
 * own URLs. All of them POST through AbstractHttpService with an empty header map, except search,
 * which adds an access_token header.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;

import java.util.HashMap;
import java.util.Map;

/**
 * IM SDK用的所有Service
 *
 */
public class CommonHttpService extends AbstractHttpService {

    /**
     * Timestamp tag of the latest search, kept so cancelSearchFriend can cancel it; it is null
     * until the first search, and cancelling then does nothing.
     */
    private Long searchFriendTag;

    private CommonHttpService(){
         //nothing
    }

    /**
     * The instance is created when Holder is first loaded, which the first getInstance call
     * triggers.
     */
    static class Holder{
        public static final CommonHttpService instance = new CommonHttpService();
    }

    public static CommonHttpService getInstance(){
        return Holder.instance;
    }

    public void cancelSearchFriend(){
        this.cancelRequest(this.searchFriendTag);
    }

    public void getUserInfo(Map<String, Object> params, JSONObjectListener listener){
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321003";
        // The fixed Integer tags 0 to 3 are not kept in fields, so this class has no cancel helper
        // for these requests.
        post(urlStr, params, headers, listener, Integer.valueOf(3));
    }

    public void login(Map<String, Object> params, JSONObjectListener listener){
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321001";
        post(urlStr, params, headers, listener, Integer.valueOf(0));
    }

    public void tencentRegister(Map<String, Object> params, JSONObjectListener listener){
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getTecentRegisterUrl();
        post(urlStr, params, headers, listener, Integer.valueOf(1));
    }

    public void userProfileSet(String params, JSONObjectListener listener){
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getTecentProfileSettingUrl();
        // Uses the String-body overload, so params must already be serialized by the caller.
        post(urlStr, params, headers, listener, Integer.valueOf(2));
    }

    public void searchFriend(Map<String, Object> params, JSONObjectListener listener){
        Map headers = new HashMap<>();
        headers.put("access_token", "YOUR_ACCESS_TOKEN");
        String urlStr =  EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321004";
        // Each search replaces the stored tag with the current time in milliseconds, so only the
        // most recent search can be cancelled.
        this.searchFriendTag = System.currentTimeMillis();
        post(urlStr, params, headers, listener, this.searchFriendTag);
    }
}
