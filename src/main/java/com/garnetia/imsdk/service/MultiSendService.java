/*
 * Singleton for group-send lists: create, delete and list each POST params with empty headers to
 * the Heren base URL from EnvConfigCache plus a numeric suffix.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MultiSendService extends AbstractHttpService {

    /**
     * Tag of the most recent create request only; it is null before the first create, and
     * cancelCreateMultiSend then does nothing.
     */
    private Long CreateMultiSendFriendTag;

    private MultiSendService(){
        //nothing
    }

    static class Holder{
        public static final MultiSendService instance = new MultiSendService();
    }

    public static MultiSendService getInstance(){
        return Holder.instance;
    }

    public void cancelCreateMultiSend(){
        this.cancelRequest(this.CreateMultiSendFriendTag);
    }

    /**
     * 创建组发列表
     * @param params 入参
     * @param listener 回调接口
     */
    public void createMultiSendMsg(Map<String, Object> params, JSONObjectListener listener){
        // 生成uuid作为请求tag
        UUID uuid = UUID.randomUUID();
        // The high 64 bits of a random UUID become the Long tag, which is stored for cancelling;
        // each create replaces the previous tag.
        Long tag = uuid.getMostSignificantBits();
        this.CreateMultiSendFriendTag = tag;
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321005";
        post(urlStr, params, headers, listener, tag);
    }

    /**
     * 删除组发列表
     * @param params 入参
     * @param listener 回调接口
     */
    public void delMultiSendMsg(Map<String, Object> params, JSONObjectListener listener){
        // 生成uuid作为请求tag
        UUID uuid = UUID.randomUUID();
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321006";
        // Here the UUID object itself is the tag and is not stored, so no method in this class
        // cancels delete or list requests.
        post(urlStr, params, headers, listener, uuid);
    }

    /**
     * 群发消息列表查询
     * @param params 入参
     * @param listener 回调接口
     */
    public void listMultiSendMsg(Map<String, Object> params, JSONObjectListener listener){
        // 生成uuid作为请求tag
        UUID uuid = UUID.randomUUID();
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321007";
        post(urlStr, params, headers, listener, uuid);
    }

}
