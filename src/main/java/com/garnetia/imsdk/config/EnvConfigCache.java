/*
 * A singleton holding the IM settings of each environment and the currently selected environment,
 * which is formal by default. The settings map is built on the first lookup, and the account
 * prefix, server and REST addresses are all read from it; the server and REST addresses use the
 * current environment. The REST addresses add a Tencent command to the server address, with the
 * environment's app id, admin identifier and signature as query parameters.
 */
package com.garnetia.imsdk.config;

import com.garnetia.imsdk.model.outrefer.EnvConfigDto;

import java.util.HashMap;
import java.util.Map;

/**
 * 各环境(正式、测试、开发)的 IM 配置和当前环境. 腾讯云账号导入和资料设置的 REST 接口经和仁服务转发,
 * 地址由和仁服务地址和环境的管理员账号拼成.
 */
public class EnvConfigCache {
    private static final EnvConfigCache instance = new EnvConfigCache();
    /**
     * Null until initEnvConfigMap runs, either directly or from the first getEnvConfigDto.
     */
    private Map<EnumDefineConfig.MBIMEnvType, EnvConfigDto> envConfigDtoMap;
    private EnumDefineConfig.MBIMEnvType type = EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL;

    public static EnvConfigCache getInstance() {
        return instance;
    }

    /**
     * Each call builds a new map, replacing the earlier entries. The three entries share the same
     * Tencent app values and differ in the remaining fields, including the account prefix.
     */
    public void initEnvConfigMap() {
        envConfigDtoMap = new HashMap<>();
        envConfigDtoMap.put(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL, new EnvConfigDto(
                EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL, 1400019039, 8262, "1400019039", "admin",
                "", "nim-formal", "nim-formal-secret", "https://im.hospital.example/hr-imsdk-ws/services/", "hrf_"));
        envConfigDtoMap.put(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING, new EnvConfigDto(
                EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING, 1400019039, 8262, "1400019039", "admin",
                "", "nim-testing", "nim-testing-secret", "https://im-test.hospital.example/hr-imsdk-ws/services/", "hrt_"));
        envConfigDtoMap.put(EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_DEVELOP, new EnvConfigDto(
                EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_DEVELOP, 1400019039, 8262, "1400019039", "admin",
                "", "nim-develop", "nim-develop-secret", "https://im-dev.hospital.example/hr-imsdk-ws/services/", "hrd_"));
    }

    public Map<EnumDefineConfig.MBIMEnvType, EnvConfigDto> getEnvConfigDtoMap() {
        return envConfigDtoMap;
    }

    /**
     * An environment without an entry gives null.
     */
    public EnvConfigDto getEnvConfigDto(EnumDefineConfig.MBIMEnvType type) {
        if (envConfigDtoMap == null) {
            initEnvConfigMap();
        }
        return envConfigDtoMap.get(type);
    }

    public EnumDefineConfig.MBIMEnvType getType() {
        return type;
    }

    public void setType(EnumDefineConfig.MBIMEnvType type) {
        // Null is ignored, and the previous environment stays selected.
        if (type != null) {
            this.type = type;
        }
    }

    /** 该环境腾讯云账号的前缀 */
    public String getPrefix(EnumDefineConfig.MBIMEnvType type) {
        // Uses the given environment, which need not be the current one.
        return getEnvConfigDto(type).getTimAccountPrefix();
    }

    /** 当前环境的和仁服务地址(接口号接在其后) */
    public String getHerenUrlFromConfig() {
        return getEnvConfigDto(type).getHerenServer();
    }

    /** 腾讯云账号导入 */
    public String getTecentRegisterUrl() {
        return restUrl("v4/im_open_login_svc/account_import");
    }

    /** 腾讯云资料设置 */
    public String getTecentProfileSettingUrl() {
        return restUrl("v4/profile/portrait_set");
    }

    /**
     * Joins server, "tim/", command and the query sdkappid, identifier, usersig and
     * contenttype=json, all from the current environment. The values are appended without
     * encoding.
     */
    private String restUrl(String command) {
        EnvConfigDto env = getEnvConfigDto(type);
        return env.getHerenServer() + "tim/" + command + "?sdkappid=" + env.getTimSdkAppId() + "&identifier="
                + env.getTimAdminAccount() + "&usersig=" + env.getTimAdminUsersig() + "&contenttype=json";
    }
}
