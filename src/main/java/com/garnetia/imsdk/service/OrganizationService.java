/*
 * Singleton for organization queries: current organization, the user's own department and doctor
 * search each POST params with empty headers to the Heren base URL from EnvConfigCache plus a
 * numeric suffix.
 */
package com.garnetia.imsdk.service;

import com.garnetia.imsdk.config.EnvConfigCache;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OrganizationService extends AbstractHttpService {

    /**
     * Tag of the latest current-organization request; it is null before the first one, and
     * cancelCurrentOrganization then does nothing.
     */
    private Long getCurrentOrganizationTag;

    private OrganizationService(){
        //nothing
    }

    static class Holder{
        public static final OrganizationService instance = new OrganizationService();
    }

    public static OrganizationService getInstance(){
        return Holder.instance;
    }

    public void cancelCurrentOrganization(){
        this.cancelRequest(this.getCurrentOrganizationTag);
    }

    /**
     * 获取群组织
     * @param params
     * @param listener
     */
    public void getCurrentOrganization(Map<String, Object> params, JSONObjectListener listener){
        // 生成uuid作为请求tag
        UUID uuid = UUID.randomUUID();
        // The UUID's most significant bits become a Long tag that is stored, so only the latest
        // such request can be cancelled.
        Long tag = uuid.getMostSignificantBits();
        this.getCurrentOrganizationTag = tag;
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321008";
        post(urlStr, params, headers, listener, tag);
    }


    /**
     * 获取我自己的当前组织
     * @param params
     * @param listener
     */
    public void getSelfCurrentDepart(Map<String, Object> params, JSONObjectListener listener){
        // 生成uuid作为请求tag
        UUID uuid = UUID.randomUUID();
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321009";
        // Department and doctor-search requests use the UUID object itself as the tag without
        // storing it, so this class gives no way to cancel them.
        post(urlStr, params, headers, listener, uuid);
    }

    /**
     * 搜索医生数据
     * @param params
     * @param listener
     */
    public void getSearchDoctorData(Map<String, Object> params, JSONObjectListener listener){
        // 生成uuid作为请求tag
        UUID uuid = UUID.randomUUID();
        Map headers = new HashMap();
        String urlStr = EnvConfigCache.getInstance().getHerenUrlFromConfig() + "321010";
        post(urlStr, params, headers, listener, uuid);
    }
}
