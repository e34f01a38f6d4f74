/*
 * Robolectric test of CheckMessagePresenter answering friend requests for a doctor signed in
 * through MBIMSdk. The test signs in as 10001, has two peers send requests, then accepts one,
 * refuses the other and accepts an id that sent nothing. Every outcome, the sign-in included, is
 * appended to answers, and the final assertion pins their order, so the callbacks must arrive in
 * the order the calls were made.
 */
package com.garnetia.imsdk.presentation.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.MBIMSdk;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.tencent.Peer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friend requests to the signed-in doctor: one accepted, one refused, and an answer to nobody's request fails. */
@RunWith(RobolectricTestRunner.class)
public class CheckMessagePresenterTest {
    final List<String> answers = new ArrayList<>();

    @Test
    public void acceptRefuseAndNoRequest() throws Exception {
        // Every IM environment is pointed at the local services before signing in.
        for (EnvConfigDto env : EnvConfigCache.getInstance().getEnvConfigDtoMap().values()) {
            env.setHerenServer(Backend.imServices());
        }
        MBIMSdk.getInstance().initSDK("10001", new MBIMListener() {
            public void OnSuccess(Object object) {
                answers.add("signed in");
            }

            public void OnFailed(int code, String msg) {
            }
        });
        // Requests are sent only after sign-in has answered.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        // Each peer sends a request with its own remark to hrf_10001.
        new Peer("hrf_20011").requestFriend("hrf_10001", "3床家属");
        new Peer("hrf_20012").requestFriend("hrf_10001", "推销");
        CheckMessagePresenter presenter = new CheckMessagePresenter(new CheckMessageView() {
            public void acceptHandleSucc() {
                answers.add("accepted");
            }

            public void acceptHandleError() {
                answers.add("accept failed");
            }

            public void refuseHandleSucc() {
                answers.add("refused");
            }

            public void refuseHandleError() {
                answers.add("refuse failed");
            }
        });
        presenter.acceptFriendRequest("hrf_20011");
        presenter.refuseFriendRequest("hrf_20012");
        // hrf_20099 sent no request, so accepting it must end in acceptHandleError.
        presenter.acceptFriendRequest("hrf_20099");
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() >= 4;
            }
        });
        assertEquals("[signed in, accepted, refused, accept failed]", answers.toString());
        // Only the accepted peer becomes a friend.
        assertTrue(FriendMethodManager.getInstance().isFriend("hrf_20011"));
        assertFalse(FriendMethodManager.getInstance().isFriend("hrf_20012"));
    }
}
