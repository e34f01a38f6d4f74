/*
 * Bundles the IM module's settings into sub-objects that are created with the config and never
 * replaced, so apps configure them through each sub-object's setters. getInstance returns the
 * config the app registered with IMApplication, or a shared default while none is registered.
 * Changes made to the default do not carry over to a config registered later.
 */
package com.garnetia.imsdk.config;

import com.garnetia.imsdk.app.IMApplication;

import java.util.List;

/**
 * IM 模块的配置: 菜单、聊天功能按钮、名片地址、环境、分享文案、群资料和组织架构
 */
public class MBIMSDKConfig {
    /**
     * Shared fallback used until the app registers its own config.
     */
    private static final MBIMSDKConfig defaultConfig = new MBIMSDKConfig();
    /**
     * These fields are final, so each getter always returns the same sub-object, and settings made
     * through it stay in this config.
     */
    private final MBIMMenuConfig menuConfig = new MBIMMenuConfig();
    private final ChatConfig chatConfig = new ChatConfig();
    private final UrlConfig urlConfig = new UrlConfig();
    private final EnvConfig envConfig = new EnvConfig();
    private final ShareMsgConfig shareMsgConfig = new ShareMsgConfig();
    private final GroupInfoConfig groupInfoConfig = new GroupInfoConfig();
    private final MBIMOrganizationConfig organizationConfig = new MBIMOrganizationConfig();

    /** 应用设置的配置; 尚未设置时为默认配置 */
    public static MBIMSDKConfig getInstance() {
        // Looked up on every call, so once the app registers a config, later calls return it.
        MBIMSDKConfig config = IMApplication.getInstance().getSdkConfig();
        return config != null ? config : defaultConfig;
    }

    public MBIMMenuConfig getMenuConfig() {
        return menuConfig;
    }

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public EnvConfig getEnvConfig() {
        return envConfig;
    }

    public ShareMsgConfig getShareMsgConfig() {
        return shareMsgConfig;
    }

    public GroupInfoConfig getGroupInfoConfig() {
        return groupInfoConfig;
    }

    public MBIMOrganizationConfig getOrganizationConfig() {
        return organizationConfig;
    }

    /**
     * 聊天窗口的功能按钮: dd 医生对医生, dp* 医生对病人, gd/gp 群聊中的医生/病人
     */
    public static class ChatConfig {
        /**
         * Each list stays null until its setter runs and is kept as the given reference.
         */
        private List<EnumDefineConfig.MBIMChatFunction> ddChat;
        private List<EnumDefineConfig.MBIMChatFunction> dpdChat;
        private List<EnumDefineConfig.MBIMChatFunction> dppChat;
        private List<EnumDefineConfig.MBIMChatFunction> dpdItemChat;
        private List<EnumDefineConfig.MBIMChatFunction> gdChat;
        private List<EnumDefineConfig.MBIMChatFunction> gpChat;

        public List<EnumDefineConfig.MBIMChatFunction> getDdChat() {
            return ddChat;
        }

        public void setDdChat(List<EnumDefineConfig.MBIMChatFunction> ddChat) {
            this.ddChat = ddChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDpdChat() {
            return dpdChat;
        }

        public void setDpdChat(List<EnumDefineConfig.MBIMChatFunction> dpdChat) {
            this.dpdChat = dpdChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDppChat() {
            return dppChat;
        }

        public void setDppChat(List<EnumDefineConfig.MBIMChatFunction> dppChat) {
            this.dppChat = dppChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDpdItemChat() {
            return dpdItemChat;
        }

        public void setDpdItemChat(List<EnumDefineConfig.MBIMChatFunction> dpdItemChat) {
            this.dpdItemChat = dpdItemChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getGdChat() {
            return gdChat;
        }

        public void setGdChat(List<EnumDefineConfig.MBIMChatFunction> gdChat) {
            this.gdChat = gdChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getGpChat() {
            return gpChat;
        }

        public void setGpChat(List<EnumDefineConfig.MBIMChatFunction> gpChat) {
            this.gpChat = gpChat;
        }
    }

    /** 医生、病人名片页地址(后接和仁ID) */
    public static class UrlConfig {
        /**
         * Both URLs stay null until set.
         */
        private String doctor_profile_url;
        private String patient_profile_url;

        public String getDoctor_profile_url() {
            return doctor_profile_url;
        }

        public void setDoctor_profile_url(String url) {
            this.doctor_profile_url = url;
        }

        public String getPatient_profile_url() {
            return patient_profile_url;
        }

        public void setPatient_profile_url(String url) {
            this.patient_profile_url = url;
        }
    }

    /**
     * Defaults to formal, and unlike EnvConfigCache.setType, its setter also accepts null.
     */
    public static class EnvConfig {
        private EnumDefineConfig.MBIMEnvType envType = EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL;

        public EnumDefineConfig.MBIMEnvType getEnvType() {
            return envType;
        }

        /**
         * This setter only stores the value here; it does not pass it on to EnvConfigCache.
         */
        public void setEnvType(EnumDefineConfig.MBIMEnvType envType) {
            this.envType = envType;
        }
    }

    /**
     * shareText stays null until set.
     */
    public static class ShareMsgConfig {
        private String shareText;

        public String getShareText() {
            return shareText;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }
    }

    /**
     * Searching group history is off until it is enabled.
     */
    public static class GroupInfoConfig {
        private boolean canSearchGroupHistory;

        public boolean isCanSearchGroupHistory() {
            return canSearchGroupHistory;
        }

        public void setCanSearchGroupHistory(boolean canSearchGroupHistory) {
            this.canSearchGroupHistory = canSearchGroupHistory;
        }
    }
}
