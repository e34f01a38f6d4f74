/*
 * View contract a chat screen implements so a presenter can drive it. It covers refreshing and
 * scrolling the message list, ending pull-to-refresh, building the title popup and button list,
 * and starting each kind of send, from text, voice, photos and video to medical records such as
 * reports, referrals and certificates.
 */
package com.garnetia.imsdk.presentation.conversation;

import com.garnetia.imsdk.MBPopButtonListener;
import com.garnetia.imsdk.presentation.MvpView;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.tencent.TIMMessage;

import java.util.List;

public interface ChatView extends MvpView {

    public void refreshUi();//刷新界面

    public void showPopup();//标题栏显示下来功能菜单

    public void createButtonList(MBPopButtonListener popButtonListener);

    public void setButtonList();

    /*刷新数据*/
    public void updateSingleRow(TIMMessage timMessage);

    /*刷新下拉*/
    public void stopRefresh();

    public void scrollToend();

    public void showAtPosition(int position);

    public void setPullRefreshEnable(boolean enable);

    public void cancelRelease();

    public void startSendVoice();

    public void sendPhoto();

    public void sendImage();

    public void sendVideoChat();

    public void sendText();

    public void sendAudioChat();


    public void endSendVoice();

    /**
     * Unlike the other send methods, this one receives its content as an argument: the video's
     * file path.
     */
    public void sendVideo(String videoPath);
    /**
     * 显示消息提示控件
     */
    public void showMessage();

    public void cancelSendVoice();

    public void addTipMesage();

    /**
     * The flag is passed straight to the implementation, which picks the profile screen to open.
     */
    public void navToFriendProfileActivity(boolean friend);

    public void navToGroupDetailActivity();

    /**
     * Receives the entries the popup menu should show.
     */
    public void createPopupMenu(List<ItemPopupEntity> datas);



    public void changeBackgroud();

    public void sendInspectReport();

    public void sendCheckoutReport();

    public void sendRegister();

    public void sendShareCase();

    public void sendPatientInfo();
    public void sendOutsideInfo();


    public void sendPatientReport();


    public void sendReferral();

    public void sendHospitalCertificate();

    public void sendBothWayReferral();
}
