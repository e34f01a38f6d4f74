/*
 * Drives ChatActivity end to end under Robolectric. FriendScreensTest.signIn signs in hrf_10001, a
 * Peer on the back end befriends that user, and navToChat starts the chat from a bare Activity.
 * The started intent is then used to build the real ChatActivity. Sending is checked through the
 * Peer's received list and receiving through the chat list's adapter. Photo, voice and clip go
 * through shadow camera results, media metadata and the media player. Wait.until polls each result
 * that arrives asynchronously.
 */
package com.garnetia.imsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarodor.hrd.yzj.Wait;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.presentation.conversation.ForwardPresenter;
import com.garnetia.imsdk.ui.view.activity.ChatActivity;
import com.garnetia.imsdk.ui.view.activity.GroupListActivity;
import com.garnetia.imsdk.ui.view.activity.ImagePreviewActivity;
import com.garnetia.imsdk.ui.view.activity.VideoActivity;
import com.garnetia.imsdk.ui.view.activity.forward.ForwardContactsActivity;
import com.garnetia.imsdk.util.common.FileUtil;
import com.tencent.Peer;
import com.tencent.TIMConversationType;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A chat between the signed-in doctor and a patient on another device: texts both ways, a photo, a voice and a clip. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Test
    public void textGoesBothWaysThenAPhoto() throws Exception {
        // Signs in hrf_10001, the account every peer here befriends and messages.
        FriendScreensTest.signIn();
        final Peer patient = new Peer("hrf_20001");
        patient.befriend("hrf_10001");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // navToChat only starts an intent; the next line takes it from the home activity and
        // builds the real chat with it.
        ChatActivity.navToChat(home, patient.account, "王建国", TIMConversationType.C2C);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) chat.findViewById(R.id.input)).setText("请按时服药");
        chat.findViewById(R.id.btn_send).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return patient.received.contains("请按时服药");
            }
        });
        // The reply comes from the peer's side, so it has to arrive through the IM connection.
        patient.sendText("hrf_10001", "谢谢医生");
        final ListAdapter messages = ((ListView) chat.findViewById(R.id.list)).getAdapter();
        // At least two rows: the text just sent and the reply.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return messages.getCount() >= 2;
            }
        });
        // The newest message is last in the adapter.
        Message last = (Message) messages.getItem(messages.getCount() - 1);
        assertEquals("谢谢医生", last.getSummary(RuntimeEnvironment.getApplication()));

        // a photo: + panel, the camera, the preview's send
        ResolveInfo cameraApp = new ResolveInfo();
        // Gives the package manager one activity that answers ACTION_IMAGE_CAPTURE, so the capture
        // intent resolves to an app.
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.findViewById(R.id.btn_add).performClick();
        GridView panel = (GridView) chat.findViewById(R.id.morePanel);
        // Panel item 1 starts the camera, whose intent is captured on the next line.
        shadowOf(panel).performItemClick(1);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        // The photo goes to the address the chat put in EXTRA_OUTPUT, so the test writes its own
        // file there.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is 64 wide by 48 high, landscape as stored.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath()); // taken with the phone turned
        // Rotating by 270 degrees turns the 64 by 48 picture into a 48 by 64 one, which is what
        // the upright check relies on.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        // An empty result intent is enough, because the photo is already at EXTRA_OUTPUT.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent preview = shadowOf(chat).getNextStartedActivity();
        Activity previewScreen = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        final ImageView image = (ImageView) previewScreen.findViewById(R.id.image);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // The drawable is taller than wide, so the EXIF rotation was applied when the preview
        // loaded the photo.
        assertTrue(image.getDrawable().getIntrinsicHeight() > image.getDrawable().getIntrinsicWidth()); // upright
        // The preview's right button sends; its result is handed back to the chat by hand.
        previewScreen.findViewById(R.id.tv_preview_right).performClick();
        shadowOf(chat).receiveResult(preview, shadowOf(previewScreen).getResultCode(),
                shadowOf(previewScreen).getResultIntent());
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The peer records an image as "[image]".
                return patient.received.contains("[image]");
            }
        });
    }

    @Test
    public void olderMessagesLoadAndOneIsDeleted() throws Exception {
        FriendScreensTest.signIn();
        Peer patient = new Peer("hrf_20041");
        patient.befriend("hrf_10001");
        // Sends 25 texts, numbered 1 to 25 in order, before the chat opens.
        for (int i = 1; i <= 25; i++) {
            patient.sendText("hrf_10001", "血压记录 " + i);
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.navToChat(home, patient.account, "钱某", TIMConversationType.C2C);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) chat.findViewById(R.id.list);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Opening the chat shows the newest 20 of the 25.
                return list.getAdapter().getCount() == 20;
            }
        });
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0)); // pulled down
        // The touch ends 600 pixels lower than it started, far enough to trigger loading older
        // messages.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 700, 0));
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The remaining 5 older messages load, for 25 in all.
                return list.getAdapter().getCount() == 25;
            }
        });
        Message first = (Message) list.getAdapter().getItem(0);
        // The oldest message, number 1, is now first.
        assertEquals("血压记录 1", first.getSummary(RuntimeEnvironment.getApplication()));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 1, 1); // the first message
        // The long press opens a popup menu whose delete entry is clicked next.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_chat_msg_delete).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // One fewer row, with message 2 now first.
                return list.getAdapter().getCount() == 24;
            }
        });
        Message now = (Message) list.getAdapter().getItem(0);
        assertEquals("血压记录 2", now.getSummary(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aVoiceAndAClipAreSentAndTheClipPlays() throws Exception {
        FriendScreensTest.signIn();
        final Peer patient = new Peer("hrf_20061");
        patient.befriend("hrf_10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.navToChat(home, patient.account, "孙某", TIMConversationType.C2C);
        // The controller is kept so the window can be given focus after the clip result.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ChatActivity chat = controller.get();
        // Switches the input to voice so the talk panel takes the press.
        chat.findViewById(R.id.btn_voice).performClick();
        View talk = chat.findViewById(R.id.voice_panel); // held for a second and a half
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Held for 1500 ms of real time; the peer receives a one-second voice, so the half second
        // is dropped.
        Thread.sleep(1500);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return patient.received.contains("[voice 1s]");
            }
        });

        // a clip from the camera: the device reads its length and middle frame
        chat.findViewById(R.id.btn_add).performClick();
        final GridView panel = (GridView) chat.findViewById(R.id.morePanel);
        // Waits until the panel has a third item, because position 2 is clicked.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return panel.getAdapter().getCount() > 2;
            }
        });
        // the module keeps the external storage that it first saw; each test here has its own
        FileUtil.CACHEPATH = Environment.getExternalStorageDirectory() + "/IMSdk/cache";
        // Panel item 2 starts the video camera.
        shadowOf(panel).performItemClick(2);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // a file: address is refused on Android 7 and later
        try (OutputStream out = chat.getContentResolver().openOutputStream(output)) {
            // 2048 zero bytes serve as the clip's content; its properties come from the shadow
            // metadata below.
            out.write(new byte[2048]);
        }
        // The clip is expected in the module's cache under the last segment of the output address,
        // so the metadata is keyed by that path.
        String clip = FileUtil.getCacheFilePath(output.getLastPathSegment());
        // A duration of 2000 ms is what the peer receives as "[video 2s]".
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "80");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "60");
        // The frame sits at 1,000,000 microseconds, 1 second, the middle of the 2-second clip.
        ShadowMediaMetadataRetriever.addFrame(clip, 1000000, Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Focus is given to the chat window after the result before the test waits for the clip to
        // be sent.
        controller.windowFocusChanged(true);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return patient.received.contains("[video 2s]");
            }
        });

        // the clip's bubble opens the player, which plays it to the end and offers a replay
        final ListView list = (ListView) chat.findViewById(R.id.list);
        // performClick returns true only when a click listener ran, so the wait repeats until the
        // newest row exists and its right bubble is clickable.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rightMessage).performClick();
            }
        });
        // Peeking leaves the intent in place for getNextStartedActivity. The path extra is
        // registered as a 2000 ms source so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(shadowOf(chat).peekNextStartedActivity().getStringExtra("path")),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity player = Robolectric.buildActivity(VideoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.video);
        // The shadow surface never creates itself, so each holder callback is told by hand, which
        // lets the player start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Running the looper 3 seconds ahead passes the 2-second clip's end, so completion shows
        // the replay button.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_replay).getVisibility());
    }

    @Test
    public void aMessageIsForwardedToAnotherFriendThenToAGroup() throws Exception {
        FriendScreensTest.signIn();
        Peer patient = new Peer("hrf_20071");
        patient.befriend("hrf_10001");
        final Peer other = new Peer("hrf_20072");
        other.befriend("hrf_10001");
        // The second peer creates a group that includes hrf_10001, the target of the second
        // forward.
        other.createGroup("随访组", "hrf_10001");
        patient.sendText("hrf_10001", "今天血压130/85");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ChatActivity.navToChat(home, patient.account, "周某", TIMConversationType.C2C);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListAdapter messages = ((ListView) chat.findViewById(R.id.list)).getAdapter();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Only the patient's one text is in the chat.
                return messages.getCount() == 1;
            }
        });
        // Starts contact selection for the message's underlying object.
        new ForwardPresenter().gotoSelectContactsActivity(chat, ((Message) messages.getItem(0)).getMessage());
        Activity select = Robolectric.buildActivity(ForwardContactsActivity.class, shadowOf(chat).getNextStartedActivity())
                .setup().get();
        // Tapping the other friend forwards the message to that friend directly.
        FriendScreensTest.tapFriend((ExpandableListView) select.findViewById(R.id.groupList), other.account);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return other.received.contains("今天血压130/85");
            }
        });
        assertEquals(ForwardPresenter.FORWARD_RESULT_CODE, shadowOf(select).getResultCode());

        new ForwardPresenter().gotoSelectContactsActivity(chat, ((Message) messages.getItem(0)).getMessage());
        select = Robolectric.buildActivity(ForwardContactsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The group entry opens the group list, built from the intent it started.
        select.findViewById(R.id.ll_conv_group).performClick();
        final Activity groups = Robolectric.buildActivity(GroupListActivity.class, shadowOf(select).getNextStartedActivity())
                .setup().get();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return GroupScreensTest.shows(groups.getWindow().getDecorView(), "随访组");
            }
        });
        GroupScreensTest.tapText(groups.getWindow().getDecorView(), "随访组");
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Index 1 is the second copy: index 0 is the direct forward, and the group forward
                // reaches the other peer as a group member.
                return other.received.lastIndexOf("今天血压130/85") == 1;
            }
        });
        assertEquals(ForwardPresenter.FORWARD_RESULT_CODE, shadowOf(groups).getResultCode());
        // The group screen returns the forward result code with the forward extra set to true.
        assertEquals(true, shadowOf(groups).getResultIntent().getBooleanExtra("forward", false));
    }
}
