/*
 * Points every environment config at a local IM back end and creates a group through a Peer, with
 * the signed-in user as a member. Two texts are posted and ChatHistoryPresenter searches that
 * group for a keyword. The view's refreshUi increments refreshed, and the test waits on that
 * counter before it reads getMessageList, so the list is only inspected after the search has
 * answered.
 */
package com.garnetia.imsdk.presentation.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.service.bean.UserInfo;
import com.tencent.Peer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching a group's chat history on the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryPresenterTest {
    /**
     * Counts refreshUi calls; any value above zero means the search result has reached the
     * presenter's list.
     */
    int refreshed;

    @Test
    public void onlyMessagesHoldingTheKeywordAreFound() throws Exception {
        // Every cached EnvConfigDto is redirected, so whichever environment the presenter picks,
        // its server calls reach Backend.imServices().
        for (EnvConfigDto env : EnvConfigCache.getInstance().getEnvConfigDtoMap().values()) {
            env.setHerenServer(Backend.imServices());
        }
        // This id is also passed as the group member below, so the user the presenter searches for
        // can see the group.
        UserInfo.getInstance().setId("hrf_10001");
        Peer doctor = new Peer("hrf_100012"); // its account holds the signed-in doctor's
        String group = doctor.createGroup("心内科病区", "hrf_10001");
        // Both texts start with the same bed prefix, but only the second contains the keyword. A
        // match on the shared part alone would return two messages instead of one.
        doctor.sendGroupText(group, "3床血压偏高");
        doctor.sendGroupText(group, "3床明天复查");
        // The same application context is later used to render the found message's summary.
        Context context = RuntimeEnvironment.getApplication();
        ChatHistoryPresenter presenter = new ChatHistoryPresenter(context, new ChatHistoryView() {
            // Increments rather than sets, so the wait also holds if the presenter refreshes more
            // than once.
            public void refreshUi() {
                refreshed++;
            }

            public void showMessage() {
            }

            public void stopRefresh() {
            }

            public void showLoadDialog() {
            }

            public void cancelLoadDialog() {
            }

            public void scrollToend() {
            }

            public void setPullRefreshEnable(boolean enable) {
            }

            public void showAtPosition(int position) {
            }
        });
        // Searches the group created above for the keyword, with the two boolean flags passed as
        // true.
        presenter.showHistoryMessage(group, "复查", true, true);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return refreshed > 0;
            }
        });
        // Exactly one hit: the text without the keyword must not be returned.
        assertEquals(1, presenter.getMessageList().size());
        Message found = presenter.getMessageList().get(0);
        // The summary is rendered with the context to compare it with the plain text that was
        // sent.
        assertEquals("3床明天复查", found.getSummary(context));
        // The sender is hrf_100012, not the signed-in hrf_10001, so the message is not the user's
        // own even though one id is a prefix of the other.
        assertFalse(found.isSelf());
    }
}
