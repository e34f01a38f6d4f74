/*
 * Robolectric test of an incoming video call: raising it on AVChatManager launches AVChatActivity
 * from the application, and the test builds that activity from the launch intent, answers and
 * hangs up. AVChatProfile tracks whether a call is in progress, so it must read true while the
 * screen is up and false once the activity has been taken through pause, stop and destroy.
 */
package com.garnetia.imsdk.avchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.avchat.activity.AVChatActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A colleague's call rings the app: the AV chat screen opens, is answered and hung up. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    @Test
    public void aCallOpensTheCallScreen() {
        AVChatManager.getInstance().raiseIncomingCall("hrf_10002", AVChatType.VIDEO, "");
        // The call is launched from the application context, so the intent is taken from the
        // application's shadow.
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AVChatActivity.class.getName(), ring.getComponent().getClassName());
        ActivityController<AVChatActivity> call = Robolectric.buildActivity(AVChatActivity.class, ring).setup();
        TextView state = (TextView) call.get().findViewById(R.id.tv_avchat_state);
        // Before accepting, the state line shows the invitation text; after accept it switches to
        // the in-call text.
        assertEquals("邀请你视频通话", state.getText().toString());
        assertTrue(AVChatProfile.getInstance().isAVChatting());
        call.get().findViewById(R.id.btn_avchat_accept).performClick();
        assertEquals("通话中", state.getText().toString());
        call.get().findViewById(R.id.btn_avchat_hangup).performClick();
        // The chatting flag is checked only after the lifecycle has run down.
        call.pause().stop().destroy();
        assertFalse(AVChatProfile.getInstance().isAVChatting());
    }
}
