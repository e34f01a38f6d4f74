/* Stand-in for the Gensee live and recorded lecture SDK (not served): a plain player and views; see vod.VodSite. */
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {
    void onJoin(int result);

    void onLeave(int reason);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int width, int height, boolean isLandscape);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onSubject(String subject);

    void onRosterTotal(int total);

    void onRollcall(int timeout);

    void onReconnecting();

    void onPublish(boolean isPublishing);

    void onPublicMsg(long userId, String msg);

    void onPageSize(int pageW, int pageH, int count);

    void onMicNotify(int notify);

    void onLottery(int cmd, String info);

    void onLiveText(String language, String text);

    void onInvite(int type, boolean isOpen);

    void onFileShareDl(int result, String fileName, String fileUrl);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onErr(int errCode);

    void onAudioLevel(int level);

    void onCaching(boolean isCaching);

    void onDocSwitch(int docType, String docName);
}
