/*
 * Holds the text used for unsupported message types, starting as an empty string, through a plain
 * getter and setter.
 */
package com.garnetia.imsdk.config;

public class PromptMessageConfig {

    private String notSupportMessageTypeStr = "";

    public String getNotSupportMessageTypeStr() {
        return notSupportMessageTypeStr;
    }

    public void setNotSupportMessageTypeStr(String notSupportMessageTypeStr) {
        this.notSupportMessageTypeStr = notSupportMessageTypeStr;
    }
}
