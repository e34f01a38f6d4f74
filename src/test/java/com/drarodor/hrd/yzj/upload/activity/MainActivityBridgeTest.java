/*
 * Robolectric tests that drive MainActivity's JavaScript bridge the way the page would, by handing
 * JSON messages to the WebView's WebBridge client and reading the reply from the last URL the
 * WebView loaded. open starts the local backend, points every IM environment at its services and
 * builds the activity on the backend's start page. page sends one call and returns the reply, and
 * started pops the next activity the bridge launched. Tests then feed results back with
 * receiveResult, so the order is always: call the handler, take the started intent, answer it.
 * Preferences under "app_prefs" carry the login state between handlers.
 */
package com.drarodor.hrd.yzj.upload.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.drarodor.backend.Backend;
import com.drarodor.hrd.yzj.R;
import com.drarodor.hrd.yzj.Wait;
import com.drarodor.hrd.yzj.WebBridge;
import com.drarodor.hrd.yzj.upload.jsbridge.ChatHelper;
import com.garnetia.imsdk.MBIMListener;
import com.garnetia.imsdk.config.EnumDefineConfig.MBIMChatFunction;
import com.garnetia.imsdk.config.EnvConfigCache;
import com.garnetia.imsdk.model.outrefer.EnvConfigDto;
import com.garnetia.imsdk.model.outrefer.ReferenceButtonRequestDto;
import com.garnetia.imsdk.model.outrefer.ReferenceRequestDto;
import com.garnetia.imsdk.ui.view.activity.HomeActivity;
import com.tencent.TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page's JavaScript calls the native handlers through the bridge, as MainActivity wires it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBridgeTest {
    static final String LOGIN = "{\"eduServiceToken\":\"t-1\",\"serviceUrl\":\"%s/edu\",\"doctorCode\":\"10001\","
            + "\"phone\":\"13900000001\",\"userName\":\"zhao\",\"hospitals\":[{\"hospitalCode\":\"H001\"}],"
            + "\"servletUrl\":\"%<s/servlet\"}";
    /**
     * The same preferences file the handlers write, read directly to check what they stored.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
    String backend;
    MainActivity activity;
    WebView webView;

    @Before
    public void open() throws Exception {
        backend = Backend.start();
        // The IM environments must point at the local services before the activity is built, or
        // the sign-in that setLoginState starts would go elsewhere.
        for (EnvConfigDto env : EnvConfigCache.getInstance().getEnvConfigDtoMap().values()) {
            env.setHerenServer(Backend.imServices());
        }
        Intent intent = new Intent().putExtra("url", backend + "/hrd/pages/Appstart.html");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.site_view);
    }

    /** The page's call; answers what the page gets back last. */
    String page(String handler, String data) throws Exception {
        ((WebBridge) shadowOf(webView).getWebViewClient()).send(new JSONObject().put("handlerName", handler)
                .put("callbackId", "js_1").put("data", new JSONObject(data)).toString());
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // The bridge answers the page by loading a URL into the WebView, so the last loaded URL
        // holds the most recent reply.
        return shadowOf(webView).getLastLoadedUrl();
    }

    Intent started() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each launch is
        // returned once.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loginSignsTheDoctorInToImThenOpenChatAndLogout() throws Exception {
        page("setLoginState", String.format(LOGIN, backend));
        // IM sign-in finishes asynchronously; both the im_init flag and a reply mentioning
        // "imBadge" must appear before the IM user is checked.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return prefs.getBoolean("im_init", false) && shadowOf(webView).getLastLoadedUrl().contains("imBadge");
            }
        });
        // The IM identity is the doctor code with an "hrf_" prefix, and the hospital code is taken
        // from the first entry of the hospitals array.
        assertEquals("hrf_10001", TIMManager.getInstance().getLoginUser());
        assertEquals("H001", prefs.getString("hospital_code", ""));
        page("initIM", "{}");
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        page("setLogoutState", "{}");
        // The default "x" tells an absent key from an empty one, so this passes only if logout
        // stores an empty doctor code rather than removing the key.
        assertEquals("", prefs.getString("doctorCode", "x"));
        assertTrue(TIMManager.getInstance().getLoginUser() == null || TIMManager.getInstance().getLoginUser().isEmpty());
    }

    @Test
    public void deviceUrlMapAndVideosAnswerThePage() throws Exception {
        // The device reply is read straight from the returned URL and must contain "android|".
        assertTrue(page("getDevice", "{}").contains("android|"));
        // urlMap arrives as an array of one-key objects and ends up flattened into the activity's
        // urlMap.
        page("redirect", "{\"urlMap\":[{\"home\":\"/h.html\"}]}");
        assertEquals("/h.html", activity.urlMap.get("home"));
        // The video type picks the player: Vod opens PlayActivity with the extras passed through,
        // Live opens LiveVideoActivity.
        page("playGrVideo", "{\"videoType\":\"Vod\",\"videoId\":\"V1\",\"shareURL\":\"s\"}");
        Intent vod = started();
        assertEquals(PlayActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("V1", vod.getStringExtra("videoId"));
        page("playGrVideo", "{\"videoType\":\"Live\",\"videoId\":\"L1\",\"shareURL\":\"s\"}");
        assertEquals(LiveVideoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aPhotoIsCroppedThenUploadedAndThePageGetsItsAddress() throws Exception {
        // Camera permission is granted up front so chooseImage with type "0" goes straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        page("chooseImage", "{\"type\":\"0\",\"count\":\"1\",\"imgUploadPostUrl\":\"" + backend
                + "/upload\",\"width\":200,\"height\":200}");
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera result with no data is enough for the activity to move on to cropping in
        // ClipActivity.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = started();
        assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
        // The test writes the cropped file itself; its eight bytes are later compared with what
        // the upload stored.
        File cropped = new File(activity.getCacheDir(), "cropped.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(bytes);
        }
        shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", cropped.getPath()));
        // The upload runs in the background, so the test waits for a reply containing "files".
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl().contains("files");
            }
        });
        String answer = shadowOf(webView).getLastLoadedUrl();
        // The reply wraps a JSON object in parentheses; the text between the first '(' and the
        // last ')' is parsed, and its responseData is the stored file's address.
        String address = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')))
                .getString("responseData");
        try (InputStream in = new URL(address).openStream()) {
            byte[] stored = new byte[bytes.length];
            // A single read must return all eight bytes, and they must equal the file that was
            // cropped.
            assertEquals(bytes.length, in.read(stored));
            assertArrayEquals(bytes, stored);
        }
    }

    @Test
    public void aPageOpenedForAnAnswerCallsBackWhenClosedAndShareGoesToWeixin() throws Exception {
        // The target address is percent-encoded and must reach the new view decoded; needCallback
        // asks for a reply when that view closes.
        page("goNewView", "{\"url\":\"http%3A%2F%2Fpages.test%2Fa.html\",\"needCallback\":true}");
        Intent next = started();
        assertEquals("http://pages.test/a.html", next.getStringExtra("url"));
        // Even a cancelled result is answered, with an empty JSON object as responseData.
        shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webView).getLastLoadedUrl().contains("\"responseData\":\"{}\"");
            }
        });
        // Sharing is handed to WXEntryActivity with the link as an extra.
        page("shareApp", "{\"title\":\"t\",\"desc\":\"d\",\"imgUrl\":\"\",\"link\":\"http://s\"}");
        Intent share = started();
        assertEquals(com.drarodor.hrd.yzj.wxapi.WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://s", share.getStringExtra("link"));
    }

    @Test
    public void aReferralPageAnswersTheChatThatOpenedIt() throws Exception {
        // One-element array so the anonymous listener can store the object it is given.
        final Object[] answer = new Object[1];
        ChatHelper.openChatFunction(MBIMChatFunction.CHAT_FUNCTION_REFERRAL, activity, new ReferenceButtonRequestDto(),
                new MBIMListener() {
                    public void OnSuccess(Object object) {
                        answer[0] = object;
                    }

                    public void OnFailed(int code, String msg) {
                    }
                });
        // The referral page is started with needListener set, marking that a chat waits for its
        // answer.
        assertTrue(started().getBooleanExtra("needListener", false));
        // herenId is read from the stored doctor code, so the code is stored before the page
        // reports the referral.
        prefs.edit().putString("doctorCode", "10001").commit();
        // state 1 with a patient makes the bridge build a ReferenceRequestDto: patientHerenId
        // becomes patientId and the stored doctor code becomes herenId.
        page("sendReferralState", "{\"state\":1,\"patientHerenId\":\"20001\",\"patientName\":\"wang\"}");
        ReferenceRequestDto dto = (ReferenceRequestDto) answer[0];
        assertEquals("20001", dto.getPatientId());
        assertEquals("10001", dto.getHerenId());
        page("sendAppointmentState", "{\"state\":1,\"msg\":\"booked\"}");
        assertEquals(dto, answer[0]); // the chat was answered once; nobody waits any more

    }
}
