/*
 * Registers and logs in an account on IMServer, then uses MySettingPresenter to set a nick and a
 * friend-request rule before asking it to show the profile again. The view callbacks that matter
 * append to shown in the order they fire. All three presenter calls are queued before a single
 * idleMainLooper runs them, and the final assertion fixes both the values and their order.
 */
package com.garnetia.imsdk.presentation.setting;

import static org.junit.Assert.assertEquals;

import com.tencent.IMServer;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The "me" settings: a new nick and friend-request rule are kept and shown again. */
@RunWith(RobolectricTestRunner.class)
public class MySettingPresenterTest {
    /**
     * Collects the id, nick, allow type and QR flag passed to the view.
     */
    final List<Object> shown = new ArrayList<>();

    @Test
    public void nickAndAllowTypeAreKept() {
        // The account must exist on the server before the login below.
        IMServer.register("hrf_40001", "pw");
        TIMUser user = new TIMUser();
        user.setIdentifier("hrf_40001");
        TIMManager.getInstance().login(0, user, "", null);
        MySettingPresenter presenter = new MySettingPresenter(new MySettingView() {
            public void showDialog() {
            }

            public void hideDialog() {
            }

            public void showToast(String msg) {
            }

            public void dimissBottomPopWindow(boolean animated) {
            }

            public void showHerenIdText(String herenId) {
                shown.add(herenId);
            }

            public void showNickName(String nickName) {
                shown.add(nickName);
            }

            public void showUserAllowType(TIMFriendAllowType type) {
                shown.add(type);
            }

            public void showMyAvatarBottom(int bottomId) {
            }

            public void showMyAvatar(String faceUrl, int defaultId, String identifier) {
            }

            public void setQRVisibility(boolean qrVisible) {
                shown.add(qrVisible ? "QR" : "no QR");
            }

            public void setVersionInfo(String versionInfo) {
            }

            public void setTopLineLayoutParams() {
            }

            public void setVersionTxtVisibility(boolean visibility) {
            }
        });
        // No callbacks are passed for either change; the result is checked only through
        // showMyProfile.
        presenter.setMyNick("周医生", null);
        presenter.setFriendAllowType(TIMFriendAllowType.TIM_FRIEND_DENY_ANY, null);
        // The profile is read after the two changes are queued, so it shows the new values.
        presenter.showMyProfile();
        ShadowLooper.idleMainLooper();
        // The id is shown as 40001, the account without its hrf_ prefix. The nick and allow type
        // are the values just set, and the QR is reported hidden.
        assertEquals("[40001, 周医生, TIM_FRIEND_DENY_ANY, no QR]", shown.toString());
    }
}
