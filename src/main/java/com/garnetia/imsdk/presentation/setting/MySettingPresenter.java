/*
 * Drives the personal settings screen: it clears file caches in the background, forwards nickname
 * and friend-permission changes to TIMSDKServiceImpl, builds a build-version label from the
 * environment type, and loads the signed-in user's profile from the Tencent IM friendship manager.
 * Every result goes back through the MySettingView given to the constructor, which is also called
 * from the asynchronous callbacks.
 */
package com.garnetia.imsdk.presentation.setting;

import android.content.Context;
import android.os.AsyncTask;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.EnumDefineConfig;
import com.garnetia.imsdk.service.TIMSDKServiceImpl;
import com.garnetia.imsdk.util.chatview.DistinguishUtil;
import com.garnetia.imsdk.util.common.FileUtil;
import com.garnetia.imsdk.vendors.okhttp.utils.AccountManager;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

public class MySettingPresenter {

    /**
     * The presenter's only state; it is set once in the constructor and used by the AsyncTask and
     * the profile callback long after the calling method returns.
     */
    MySettingView view;

    /**
     * 构造函数
     * @param view 界面的View
     */
    public MySettingPresenter(MySettingView view){
        this.view = view;
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // The bottom popup is closed and the loading dialog shown before the work starts, so the
        // user sees progress while files are deleted.
        view.dimissBottomPopWindow(true);
        view.showDialog();
        // doInBackground runs on a worker thread and onPostExecute on the main thread, which is
        // why the view is only touched in onPostExecute.
        AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                FileUtil.clearAllFileCache();
                // Always returns true, and onPostExecute shows the success toast without looking
                // at the result.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                view.hideDialog();
                view.showToast("清除成功");
            }
        };
        // The empty string only fills the varargs; doInBackground never reads params.
        task.execute("");
    }

    /**
     * 设置加好友权限
     * @param friendAllowType
     * @param callBack
     */
    public void setFriendAllowType(TIMFriendAllowType friendAllowType, TIMCallBack callBack){
        TIMSDKServiceImpl.setFriendAllowType(friendAllowType, callBack);
    }

    /**
     * 设置昵称
     * @param nickName
     * @param callBack
     */
    public void setMyNick(final String nickName, TIMCallBack callBack){
        TIMSDKServiceImpl.setMyNick(nickName, callBack);
    }

    public void setVersionInfo(Context context){
        EnumDefineConfig.MBIMEnvType envTag = null;
        // Any exception in this getter chain, such as a missing SDK or environment config, is
        // handled the same way as an unknown environment: the label is hidden.
        try{
            envTag = IMApplication.getInstance().getSdkConfig().getEnvConfig().getEnvType();
        }catch (Exception e){
            view.setVersionTxtVisibility(false);
            return;
        }

        String envStr = "";
        if (envTag == EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_DEVELOP) {
            envStr = "开发环境";
        } else if (envTag == EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_TESTING) {
            envStr = "测试环境";
        } else if (envTag == EnumDefineConfig.MBIMEnvType.MBIM_ENV_TYPE_FORMAL) {
            view.setVersionTxtVisibility(false);
            return;
        } else {
            view.setVersionTxtVisibility(false);
            return;
        }

        // The layout is adjusted only on the paths that go on to show the label.
        view.setTopLineLayoutParams();
        String version = "2.0.3.018";
        String releaseStr = "Build Version : " + version + " " + "(" + envStr + ")";
        view.setVersionInfo(releaseStr);
    }

    public void showMyProfile(){
        // onError is empty, so a failed fetch leaves whatever the view showed before.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
            }
            @Override
            public void onSuccess(TIMUserProfile communityProfile) {
                if (communityProfile != null) {
                    // The identifier is converted through AccountManager for display, while
                    // showMyAvatar below still receives the raw identifier.
                    String userID = AccountManager.TencentToHerenAccount(communityProfile.getIdentifier());
                    view.showHerenIdText(userID);
                    view.showNickName(communityProfile.getNickName());
                    view.showUserAllowType(communityProfile.getAllowType());
                    // The user type read from the signature decides the avatar bottom, the default
                    // avatar and the QR visibility.
                    String userDescription = DistinguishUtil.getUserTypeFromSignature(communityProfile.getSelfSignature());
                    int avatarBottom = DistinguishUtil.getAvatarBottom(userDescription);
                    view.showMyAvatarBottom(avatarBottom);
                    int defaultAvatar = DistinguishUtil.getDefaultAvatar(userDescription);
                    view.showMyAvatar(communityProfile.getFaceUrl(), defaultAvatar, communityProfile.getIdentifier());

                    // "2".equals also handles a null type without throwing; any value other than
                    // "2" hides the QR image.
                    if ("2".equals(userDescription)){
                        view.setQRVisibility(true);
                    }else {
                        view.setQRVisibility(false);
                    }

                }
            }
        });
    }
}
