/*
 * Robolectric tests of MBIMSdk's sign-in against local IM services: a new doctor is signed in and
 * named, unread messages are counted, an empty account is refused, and signing the same account in
 * elsewhere forces the first session offline. Every callback is appended to answers in arrival
 * order, so tests assert by index and wait on its size.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertEquals;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.tencent.Peer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IM module's start as the app's bridge drives it: sign-in, unread count, forced offline. */
@RunWith(RobolectricTestRunner.class)
public class MBIMSdkTest {
    /**
     * Success objects are stored as they are, failures as "failed " plus the code, e.g. "failed
     * -1".
     */
    final List<Object> answers = new ArrayList<>();
    final MBIMListener listener = new MBIMListener() {
        public void OnSuccess(Object object) {
            answers.add(object);
        }

        public void OnFailed(int code, String msg) {
            answers.add("failed " + code);
        }
    };

    @Before
    public void pointAtTheLocalServer() throws Exception {
        // Runs before each test so every IM environment uses the local services.
        for (EnvConfigDto env : EnvConfigCache.getInstance().getEnvConfigDtoMap().values()) {
            env.setHerenServer(Backend.imServices());
        }
    }

    void waitForAnswers(final int count) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() >= count;
            }
        });
    }

    @Test
    public void aNewDoctorIsImportedNamedFromTheDirectorySignedInAndCountsUnread() throws Exception {
        MBIMSdk.getInstance().initSDK("10002", listener);
        waitForAnswers(1);
        // The first answer is the IM identity, "hrf_" plus the doctor code.
        assertEquals("hrf_10002", answers.get(0));
        assertEquals("孙医生", Peer.nickOf("hrf_10002"));
        new Peer("hrf_20001").sendText("hrf_10002", "你好");
        new Peer("hrf_20002").sendText("hrf_10002", "在吗");
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // The count is answered before getUnreadMsgCount returns, as a Long: two messages from two
        // peers give 2L.
        MBIMSdk.getInstance().getUnreadMsgCount(listener);
        assertEquals(2L, answers.get(1));
    }

    @Test
    public void anEmptyAccountFailsAndASecondSignInForcesTheFirstOffline() throws Exception {
        // An empty account fails synchronously with code -1, so answers.get(0) is read without
        // waiting.
        MBIMSdk.getInstance().initSDK("", listener);
        assertEquals("failed -1", answers.get(0));
        MBIMSdk.getInstance().initSDK("10001", listener);
        waitForAnswers(2);
        // initToUnLine registers the listener for forced-offline; creating another peer as
        // hrf_10001 then signs the same account in elsewhere, which must yield ERR_FORCE_OFFLINE
        // as the third answer.
        MBIMSdk.getInstance().initToUnLine(listener);
        new Peer("hrf_10001");
        waitForAnswers(3);
        assertEquals(MBIMSdk.ERR_FORCE_OFFLINE, answers.get(2));
    }
}
