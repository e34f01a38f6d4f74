/*
 * Looks up directory users through RegisterPresenter and imports one of them into the IM account
 * system using TLSHelper. Every view callback appends to answers, and waitFor(n) blocks until n
 * answers have arrived. Each call is awaited before the next one starts, so answers stays in call
 * order and can be read by index.
 */
package com.garnetia.imsdk.presentation.register;

import static org.junit.Assert.assertEquals;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.service.bean.BaseUser;
import com.tencent.Peer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tencent.tls.platform.TLSHelper;

/** Registering a directory user in IM: looked up, imported and named once; a second import is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPresenterTest {
    /**
     * Holds failure strings, BaseUser results and registration outcomes, in the order the
     * callbacks fired.
     */
    final List<Object> answers = new ArrayList<>();

    /**
     * Polls until the list holds at least count entries.
     */
    void waitFor(final int count) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() >= count;
            }
        });
    }

    @Test
    public void aDirectoryUserIsImportedOnce() throws Exception {
        for (EnvConfigDto env : EnvConfigCache.getInstance().getEnvConfigDtoMap().values()) {
            env.setHerenServer(Backend.imServices());
        }
        RegisterPresenter presenter = new RegisterPresenter(new RegisterView() {
            public void OnRegFail(String message) {
                answers.add("not found: " + message);
            }

            public void OnRegTimeout() {
            }

            public void OnRegSuccess(BaseUser baseUser) {
                answers.add(baseUser);
            }

            public void registerAccountSuccess(int position, String identify, String displayName) {
                answers.add("registered " + displayName);
            }

            public void registerAccountFailed(int position, String identify, String message, int code) {
                answers.add("refused " + code);
            }
        }, RuntimeEnvironment.getApplication(), TLSHelper.getInstance());
        // An id unknown to the directory reaches OnRegFail with the back end's message.
        presenter.getHerenUser("99999");
        waitFor(1);
        // A known id reaches OnRegSuccess with the user's BaseUser, which is answers entry 1.
        presenter.getHerenUser("20002");
        waitFor(2);
        assertEquals("not found: no such user", answers.get(0));
        BaseUser user = (BaseUser) answers.get(1);
        // The first import registers the account and reports the display name taken from the
        // BaseUser.
        presenter.inputAccount(0, "hrf_20002", "pw", user);
        waitFor(3);
        // The same account imported again is refused with an error code; the check expects 70402.
        presenter.inputAccount(0, "hrf_20002", "pw", user);
        waitFor(4);
        // Entries 2 and 3 are the outcomes of the two imports.
        assertEquals("[registered 李秀英, refused 70402]", answers.subList(2, 4).toString());
        // Peer.nickOf reads the account's IM nick, showing that the display name was set as the
        // nick.
        assertEquals("李秀英", Peer.nickOf("hrf_20002"));
    }
}
