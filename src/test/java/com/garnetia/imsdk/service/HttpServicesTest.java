/*
 * Before each test, every environment config is pointed at the local back end. Each test drives
 * presenters whose views append to shown, and waitFor(n) waits until n entries exist. The first
 * test creates a multi-send, checks that the recipient gets it, lists it from the server and
 * deletes it. The second loads the organization through OrgnizationCache and runs a staff search.
 * Entries are read back by index, so each wait must finish before the next callback is expected.
 */
package com.garnetia.imsdk.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.cache.OrgnizationCache;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.multisend.MultiSend;
import com.garnetia.imsdk.model.organization.OrgUser;
import com.garnetia.imsdk.model.organization.Organization;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.presentation.multisend.MultiChatPresenter;
import com.garnetia.imsdk.presentation.multisend.MultiChatView;
import com.garnetia.imsdk.presentation.multisend.MultiSendListPresenter;
import com.garnetia.imsdk.presentation.multisend.MultiSendListView;
import com.garnetia.imsdk.presentation.organization.SearchStaffPresenter;
import com.garnetia.imsdk.presentation.organization.SearchStaffView;
import com.garnetia.imsdk.vendors.okhttp.callback.IMGetProfileCacheCallback;
import com.tencent.Peer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM module's HTTP services through their presenters, against the local back end. */
@RunWith(RobolectricTestRunner.class)
public class HttpServicesTest {
    /**
     * Collects view output in arrival order; the tests read it by index.
     */
    final List<Object> shown = new ArrayList<>();

    @Before
    public void pointAtTheLocalServer() throws Exception {
        for (EnvConfigDto env : EnvConfigCache.getInstance().getEnvConfigDtoMap().values()) {
            env.setHerenServer(Backend.imServices());
        }
    }

    /**
     * Polls until at least count entries have been shown.
     */
    void waitFor(final int count) throws Exception {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return shown.size() >= count;
            }
        });
    }

    @Test
    public void aMultiSendReachesItsRecipientAndIsListedAndDeleted() throws Exception {
        // Built only so the sender account hrf_30011 exists on the back end.
        new Peer("hrf_30011");
        final Peer patient = new Peer("hrf_20081");
        MultiSend to = new MultiSend();
        // The recipient is given without the hrf_ prefix, and the message still reaches hrf_20081,
        // so the send adds the prefix.
        to.setHerenId("20081");
        to.setDisplayName("王建国");
        new MultiChatPresenter(new MultiChatView() {
            public void showMultiView(String str) {
                shown.add(str);
            }
        }).createMultiSendMsg("30011", "赵医生", Collections.singletonList(to), "明早空腹抽血");
        waitFor(1);
        // The first view message is the success text.
        assertEquals("群发成功", shown.get(0));
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return patient.received.contains("明早空腹抽血");
            }
        });
        MultiSendListPresenter list = new MultiSendListPresenter(new MultiSendListView() {
            public void showMultiView(String str) {
            }

            public void showSendMessageList(boolean isShow) {
                shown.add(isShow);
            }
        });
        // Requests page 1, up to 20 entries, of the sender's multi-sends.
        list.getMultiSendListFromServer("hrf_30011", 1, 20);
        waitFor(2);
        assertEquals("明早空腹抽血", list.getDtoList().get(0).getMsgBody());
        assertEquals("王建国", list.getDtoList().get(0).getTo().get(0).getDisplayName());
        // Only the two hour digits are compared. A message sent today is shown as HH:mm, so its
        // hour matches the current one unless the hour changed between sending and checking.
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()).substring(0, 2),
                list.getDtoList().get(0).getTimeString().substring(0, 2)); // sent today: shown as its hour
        // Deletes entry 0, the only one. The view is then told to hide the list, which is the
        // false checked below.
        list.delMultiSendMsg(0);
        waitFor(3);
        assertEquals(false, shown.get(2));
    }

    @Test
    public void theOrganizationItsDepartmentsAndAStaffSearch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The organization H001 comes back through the cache callback.
        OrgnizationCache.getOrgnization(context, "H001", new IMGetProfileCacheCallback<Organization>() {
            public void OnReturn(Organization organization) {
                shown.add(organization);
            }
        });
        waitFor(1);
        Organization hospital = (Organization) shown.get(0);
        // Two departments, the first of them listed first by name.
        assertEquals(2, hospital.getOrganizations().size());
        assertEquals("心内科", hospital.getOrganizations().get(0).getOrganizationName());
        new SearchStaffPresenter(new SearchStaffView() {
            public void showSearchData(List<OrgUser> data) {
                shown.add(data);
            }

            public void searchNoResult(String message) {
                shown.add(message);
            }

            public void searchException(String message) {
                shown.add(message);
            }

            public void intentToChatActivity(String identify, String remark) {
            }
        }, context).getSearchData("H001", "孙");
        waitFor(2);
        @SuppressWarnings("unchecked")
        List<OrgUser> staff = (List<OrgUser>) shown.get(1);
        assertEquals(1, staff.size()); // once, though in both departments
        assertEquals("孙医生", staff.get(0).getDisplayName());
    }
}
