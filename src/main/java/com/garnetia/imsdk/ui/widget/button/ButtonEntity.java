/*
 * Describes one chat-function button: the function type it triggers, a display name and an int
 * image value, all given to the constructor and replaceable through setters.
 */
package com.garnetia.imsdk.ui.widget.button;

import com.garnetia.imsdk.config.EnumDefineConfig;

public class ButtonEntity {

    private int buttonImage;
    private String buttonName;
    /**
     * Package-private, unlike the other fields, so classes in this package can read or set it
     * directly.
     */
    EnumDefineConfig.MBIMChatFunction type;

    public ButtonEntity(EnumDefineConfig.MBIMChatFunction type, String buttonName, int buttonImage) {
        this.type = type;
        this.buttonImage = buttonImage;
        this.buttonName = buttonName;

    }

    public int getButtonImage() {
        return buttonImage;
    }

    public String getButtonName() {
        return buttonName;
    }

    public EnumDefineConfig.MBIMChatFunction getType() {
        return type;
    }

    public void setButtonImage(int buttonImage) {
        this.buttonImage = buttonImage;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public void setType(EnumDefineConfig.MBIMChatFunction type) {
        this.type = type;
    }
}
