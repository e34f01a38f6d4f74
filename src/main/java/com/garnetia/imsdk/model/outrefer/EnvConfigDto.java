/*
 * Groups the settings for one environment, identified by an EnumDefineConfig.MBIMEnvType. It holds
 * the TIM SDK app id and account type, a TIM third-party app id, a TIM admin account and user
 * signature, a NIM app key and secret, a herenServer string and a TIM account prefix. The
 * constructor takes every value in field order, and each field also has its own getter and setter,
 * so a built instance can still be changed later.
 */
package com.garnetia.imsdk.model.outrefer;

import com.garnetia.imsdk.config.EnumDefineConfig;

public class EnvConfigDto {
    private EnumDefineConfig.MBIMEnvType type;
    private int timSdkAppId;
    private int timAccountType;
    private String timAppidAt3rd;
    private String timAdminAccount;
    private String timAdminUsersig;
    private String nimAppKey;
    private String nimAppSecret;
    private String herenServer;
    private String timAccountPrefix;

    /**
     * Argument order matters: several neighbouring parameters are all String, such as
     * timAdminAccount and timAdminUsersig or nimAppKey and nimAppSecret, so swapping two of them
     * still compiles but stores each value in the wrong field.
     */
    public EnvConfigDto(EnumDefineConfig.MBIMEnvType type, int timSdkAppId, int timAccountType, String timAppidAt3rd, String timAdminAccount, String timAdminUsersig, String nimAppKey, String nimAppSecret, String herenServer, String timAccountPrefix) {
        this.type = type;
        this.timSdkAppId = timSdkAppId;
        this.timAccountType = timAccountType;
        this.timAppidAt3rd = timAppidAt3rd;
        this.timAdminAccount = timAdminAccount;
        this.timAdminUsersig = timAdminUsersig;
        this.nimAppKey = nimAppKey;
        this.nimAppSecret = nimAppSecret;
        this.herenServer = herenServer;
        this.timAccountPrefix = timAccountPrefix;
    }

    /**
     * Accessors return the stored values as they are; nothing here checks formats or fills in
     * defaults.
     */
    public String getHerenServer() {
        return herenServer;
    }

    public String getNimAppKey() {
        return nimAppKey;
    }

    public String getNimAppSecret() {
        return nimAppSecret;
    }

    public String getTimAccountPrefix() {
        return timAccountPrefix;
    }

    public int getTimAccountType() {
        return timAccountType;
    }

    public String getTimAdminAccount() {
        return timAdminAccount;
    }

    public String getTimAdminUsersig() {
        return timAdminUsersig;
    }

    public String getTimAppidAt3rd() {
        return timAppidAt3rd;
    }

    public int getTimSdkAppId() {
        return timSdkAppId;
    }

    public EnumDefineConfig.MBIMEnvType getType() {
        return type;
    }

    public void setHerenServer(String herenServer) {
        this.herenServer = herenServer;
    }

    public void setNimAppKey(String nimAppKey) {
        this.nimAppKey = nimAppKey;
    }

    public void setNimAppSecret(String nimAppSecret) {
        this.nimAppSecret = nimAppSecret;
    }

    public void setTimAccountPrefix(String timAccountPrefix) {
        this.timAccountPrefix = timAccountPrefix;
    }

    public void setTimAccountType(int timAccountType) {
        this.timAccountType = timAccountType;
    }

    public void setTimAdminAccount(String timAdminAccount) {
        this.timAdminAccount = timAdminAccount;
    }

    public void setTimAdminUsersig(String timAdminUsersig) {
        this.timAdminUsersig = timAdminUsersig;
    }

    public void setTimAppidAt3rd(String timAppidAt3rd) {
        this.timAppidAt3rd = timAppidAt3rd;
    }

    public void setTimSdkAppId(int timSdkAppId) {
        this.timSdkAppId = timSdkAppId;
    }

    public void setType(EnumDefineConfig.MBIMEnvType type) {
        this.type = type;
    }
}
