/*
 * Process-wide holder for two lists of image messages, one for the current chat and one for
 * history, shared between the code that fills them and the image viewer.
 */
package com.garnetia.imsdk.ui.photoview;

import com.tencent.TIMMessage;

import java.util.List;

public class PhotoViewInfo {
    private static PhotoViewInfo instance = null;
    private List<TIMMessage> imgMsgList = null;
    private List<TIMMessage> historyImgList = null;

    public static synchronized PhotoViewInfo getInstance() {
        if (instance == null) {
            instance = new PhotoViewInfo();
        }
        return instance;
    }

    /**
     * Empties both lists in place, which also empties the caller's lists because the setters keep
     * only references, then drops the singleton so the next getInstance builds a new one.
     */
    public void clear() {
        if (imgMsgList != null) {
            imgMsgList.clear();
            imgMsgList = null;
        }

        if (historyImgList != null) {
            historyImgList.clear();
            historyImgList = null;
        }

        if (instance != null) {
            instance = null;
        }
    }

    public void clearHistory() {
        if (historyImgList != null) {
            historyImgList.clear();
            historyImgList = null;
        }
    }

    public List<TIMMessage> getHistoryImgList() {
        return historyImgList;
    }

    public List<TIMMessage> getImgMsgList() {
        return imgMsgList;
    }

    public void setHistoryImgList(List<TIMMessage> historyImgList) {
        this.historyImgList = historyImgList;
    }

    public void setImgMsgList(List<TIMMessage> imgMsgList) {
        this.imgMsgList = imgMsgList;
    }
}
