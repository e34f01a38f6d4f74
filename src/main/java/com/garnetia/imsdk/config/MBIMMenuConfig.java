/*
 * Holds the menu items for the contact, message and group screens as the app sets them. Each list
 * is null until set and is stored as the given reference, so later changes to that list show
 * through.
 */
package com.garnetia.imsdk.config;

import java.util.List;

/**
 * 右上角菜单配置: 联系人、消息、群聊界面各自显示的菜单项
 */
public class MBIMMenuConfig {
    private List<EnumDefineConfig.MBIMContactMenu> contactMenu;
    private List<EnumDefineConfig.MBIMMessageMenu> messgeMenu;
    private List<EnumDefineConfig.MBIMGroupMenu> groupMenu;

    public List<EnumDefineConfig.MBIMContactMenu> getContactMenu() {
        return contactMenu;
    }

    public void setContactMenu(List<EnumDefineConfig.MBIMContactMenu> contactMenu) {
        this.contactMenu = contactMenu;
    }

    public List<EnumDefineConfig.MBIMMessageMenu> getMessgeMenu() {
        return messgeMenu;
    }

    public void setMessgeMenu(List<EnumDefineConfig.MBIMMessageMenu> messgeMenu) {
        this.messgeMenu = messgeMenu;
    }

    public List<EnumDefineConfig.MBIMGroupMenu> getGroupMenu() {
        return groupMenu;
    }

    public void setGroupMenu(List<EnumDefineConfig.MBIMGroupMenu> groupMenu) {
        this.groupMenu = groupMenu;
    }
}
