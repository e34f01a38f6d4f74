/*
 * Singleton that fetches Heren user info by POSTing params with an access_token header to a base
 * URL plus a numeric suffix. The base URL comes from the environment's EnvConfigDto when one is
 * available and otherwise falls back to a fixed default.
 */
package com.garnetia.imsdk.service;

import android.text.TextUtils;

import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.config.MBIMSDKConfig;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;

import java.util.HashMap;
import java.util.Map;

public class HerenUserInfoService extends AbstractHttpService {

    private Long getHerenUserInfoTag;

    private HerenUserInfoService(){
        //nothing
    }

    /**
     * The default is kept unless MBIMSDKConfig has an env config, EnvConfigCache has a DTO map, a
     * DTO exists for the current env type, and its herenServer is non-empty.
     */
    private String getHerenUrlFromConfig(){
        String strUrl = "http://203.0.113.10:9078/hr-imsdk-ws/services/";

        MBIMSDKConfig cfg = MBIMSDKConfig.getInstance();
        if (null != cfg.getEnvConfig()){
            EnumDefineConfig.MBIMEnvType envType = MBIMSDKConfig.getInstance().getEnvConfig().getEnvType();
            if(null != EnvConfigCache.getInstance().getEnvConfigDtoMap()){
                EnvConfigDto envConfigDto = EnvConfigCache.getInstance().getEnvConfigDto(envType);
                if (envConfigDto != null && !TextUtils.isEmpty(envConfigDto.getHerenServer())){
                    strUrl = envConfigDto.getHerenServer();
                }
            }
        }
        return strUrl;
    }

    public static class Holder{
        public static final HerenUserInfoService instance = new HerenUserInfoService();
    }

    public static HerenUserInfoService getInstance(){
        return Holder.instance;
    }

    public void getHerenUserInfo(Map<String, Object> params, JSONObjectListener listener){
        Map headers = new HashMap();
        headers.put("access_token", "YOUR_ACCESS_TOKEN");
        String urlStr = getHerenUrlFromConfig() + "321003";
        // Each call overwrites the stored tag with the current time in milliseconds.
        this.getHerenUserInfoTag = System.currentTimeMillis();
        post(urlStr, params, headers, listener, this.getHerenUserInfoTag);
    }


}
