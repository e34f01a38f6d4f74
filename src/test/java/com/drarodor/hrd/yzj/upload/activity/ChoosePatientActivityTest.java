/*
 * Drives case sharing end to end. The chat share function starts the patient picker, which loads
 * the doctor's patients from the CDS service into grouped rows. Confirming with none chosen shows
 * a prompt; confirming after choosing one passes a ShareCaseRequestDto to the chat listener and
 * finishes.
 */
package com.drarodor.hrd.yzj.upload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.Wait;
import com.drarodor.hrd.yzj.model.Friend;
import com.drarodor.hrd.yzj.model.Group;
import com.drarodor.hrd.yzj.upload.jsbridge.ChatHelper;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.config.EnumDefineConfig.MBIMChatFunction;
import com.garnetia.imsdk.model.outrefer.ShareCaseRequestDto;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing a case from a chat: the doctor's in-hospital patients from the CDS service, then one chosen. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePatientActivityTest {
    @Test
    public void theDoctorsPatientsAreListedAndTheChosenOneGoesBackToTheChat() throws Exception {
        // Settings the picker reads for its request. commit writes them synchronously, before the
        // activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit()
                .putString("cds_url", Backend.cdsUrl()).putString("doctorCode", "10001")
                .putString("hospital_code", "H001").commit();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Array holder so the anonymous listener can hand its result back to the test.
        final Object[] shared = new Object[1];
        ChatHelper.openChatFunction(MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE, chat, new HashMap<String, List<?>>(),
                new MBIMListener() {
                    public void OnSuccess(Object object) {
                        shared[0] = object;
                    }

                    public void OnFailed(int code, String msg) {
                    }
                });
        // The share function starts the picker from the chat activity, and its intent is reused to
        // build the picker.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        final ChoosePatientActivity activity = Robolectric.buildActivity(ChoosePatientActivity.class, intent).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lv);
        // Patients load through a background request, so the main looper is run until the first
        // group appears.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        Group group = (Group) list.getExpandableListAdapter().getGroup(0);
        assertEquals(2, group.getList().size());
        assertEquals("王建国", group.getList().get(0).getName());
        TextView confirm = (TextView) activity.findViewById(R.id.img_titlebar_right);
        confirm.performClick();
        // With nothing chosen, confirming only shows this prompt.
        assertEquals("请选择您要共享病例的患者", ShadowToast.getTextOfLatestToast());
        list.expandGroup(0);
        // Flat position 1 of the expanded list is the first patient under group 0, since position
        // 0 is the group header.
        shadowOf(list).performItemClick(1);
        confirm.performClick();
        // The chosen patient's id travels in the dto extras.
        ShareCaseRequestDto dto = (ShareCaseRequestDto) shared[0];
        assertEquals("P1001", dto.getExtras().getString("patientId"));
        assertTrue(activity.isFinishing());
    }
}
