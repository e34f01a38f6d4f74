/*
 * Shows the chat screen for one conversation. The peer or group id, the conversation type and the
 * title arrive as intent extras and go to a ChatPresenter that owns the message list. The
 * ChatAdapter is built on that same list, so most presenter callbacks here only call
 * notifyDataSetChanged to redraw after the presenter has changed it. User actions from ChatInput
 * (text, voice, photos, album images, video, calls and the send buttons) come in through ChatView
 * methods, get any runtime permission first, and then go to the presenter with the conversation
 * id. Captured and picked images pass through ImagePreviewActivity and come back via
 * onActivityResult, where the file checks happen before sending. Voice recording is split over
 * startSendVoice, cancelRelease and endSendVoice, which share the recorder and the cancelSending
 * flag.
 */
package com.garnetia.imsdk.ui.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.MBPopButtonListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.presentation.conversation.ChatAsyncInterface;
import com.garnetia.imsdk.presentation.conversation.ChatPresenter;
import com.garnetia.imsdk.presentation.conversation.ChatView;
import com.garnetia.imsdk.service.manager.FriendMethodManager;
import com.garnetia.imsdk.service.manager.GroupMethodManager;
import com.garnetia.imsdk.ui.base.IMBaseActivity;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.ui.photoview.PhotoViewInfo;
import com.garnetia.imsdk.ui.view.adapter.ChatAdapter;
import com.garnetia.imsdk.ui.widget.chat.ChatInput;
import com.garnetia.imsdk.ui.widget.chat.VoiceSendingView;
import com.garnetia.imsdk.ui.widget.popup.ItemPopupEntity;
import com.garnetia.imsdk.ui.widget.popup.TitlePopup;
import com.garnetia.imsdk.ui.widget.xlistview.XListView;
import com.garnetia.imsdk.util.manager.ActivityPageManager;
import com.garnetia.imsdk.util.media.MediaUtil;
import com.garnetia.imsdk.util.media.RecorderUtil;
import com.garnetia.imsdk.util.media.VibratorUtil;
import com.garnetia.imsdk.util.permission.PermissionListener;
import com.garnetia.imsdk.util.common.FileUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.util.ui.ItemClickTrickListener;
import com.garnetia.imsdk.util.ui.ScreenUtil;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.open.utils.Util;

import java.io.File;
import java.util.List;

public class ChatActivity extends IMBaseActivity implements ChatAsyncInterface, ChatView, XListView.IXListViewListener {
    private static final String TAG = "ChatActivity";
    /**
     * Request codes 100, 200 and 400 route camera, album and preview results in onActivityResult.
     * Together with DELETEFRIEND and QUITGROUP every code is distinct, which the if/else chain
     * there relies on.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100; // 请求码;
    private static final int IMAGE_STORE = 200; // 访问相册;
    private static final int IMAGE_PREVIEW = 400;
    /**
     * Request codes for the profile and group-info screens; onActivityResult finishes this chat on
     * result code 125 or 225 respectively.
     */
    private final int DELETEFRIEND = 1423;
    private final int QUITGROUP = 1424;

    private ChatInput input;
    private XListView listView;
    private ChatAdapter adapter;
    /**
     * Output location for the camera capture. sendPhoto sets it before launching the camera, and
     * it is read back when the CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE result arrives.
     */
    private Uri fileUri;
    /**
     * Shared by the voice methods: startSendVoice clears it, cancelRelease sets it, and
     * endSendVoice reads it to choose between sending and the cancel toast.
     */
    private boolean cancelSending = false;

    private ChatPresenter presenter;
    /**
     * Conversation id from the intent. It is passed to the presenter on every send and is used as
     * the friend id or the group id when the matching detail screen opens.
     */
    private String identify = null;
    /**
     * Title text. It falls back to the presenter's cached title when the extra is empty, and it is
     * also passed to sendReferral and the friend profile.
     */
    private String remark = null;
    private String isFriend = null;
    private TIMConversationType type;
    private TitlePopup titlePopup;
    private VoiceSendingView voiceSendingView;
    /**
     * One recorder for the whole activity, reused across recordings; endSendVoice reads its file
     * path and time interval after stopRecording.
     */
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * Created while the activity is built on the main thread, so posted runnables such as the
     * group title update run on the UI thread.
     */
    private Handler handler = new Handler();


    /**
     * Starts this screen with the three extras that processDatas reads back; type travels as a
     * Serializable extra and is cast back there.
     */
    public static void navToChat(Context context, String identify, String remark, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    /**
     * Opens the preview screen for a local image path. A null path, such as a null result from
     * FileUtil.getFilePath, launches nothing.
     */
    private void showImagePreview(String path) {
        if (path != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    /**
     * Wires listeners. input must already be bound by findId, and the click handlers read
     * presenter and identify only when tapped, after processDatas has set them.
     */
    @Override
    protected void addOnListener() {
        input.setChatView(this);
        // The top-right image hands the tap to the presenter together with this conversation id.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setRightClick(ChatActivity.this, identify);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the old popup makes showPopupDialog inflate a fresh one for every long
                // press. pos stores position minus one, the index the delete button later hands to
                // presenter.removeMessage.
                ChatActivity.this.popupWindow = null;
                ChatActivity.this.pos = position - 1;
                showPopupDialog(view);
                // Returning true consumes the long press, so no normal item click follows it.
                return true;
            }
        });
    }

    @Override
    public void addTipMesage() {
        // The adapter holds the presenter's own list, so a redraw is enough to show whatever the
        // presenter has added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void ascynLoadData(ViewHolder holder, Message imMessage, ViewHolderCallback<Message> viewHolderCallback) {
        // Forwards per-row async loading to the presenter, passing this activity as context along
        // with the holder and the callback.
        presenter.ascynLoadData(this, holder, imMessage, viewHolderCallback);
    }

    @Override
    public void cancelRelease() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        cancelSending = true;
        recorder.cancelRecording();
    }

    @Override
    public void cancelSendVoice() {
        // Switches the overlay to its cancel look while recording continues; the audio is
        // discarded only in cancelRelease.
        voiceSendingView.cancelRecording();
    }

    @Override
    public void changeBackgroud() {
        // Puts the overlay back into the recording state that startSendVoice first showed.
        voiceSendingView.showRecording();
    }

    @Override
    public void createButtonList(final MBPopButtonListener bpListener) {
        // The presenter builds the bottom buttons for this conversation and gets bpListener; this
        // activity only supplies itself and the id.
        presenter.createBottomButton(this, identify, bpListener);
    }

    @Override
    public void createPopupMenu(List<ItemPopupEntity> buttonList) {
        // Built only once. Later calls reuse the first popup, ignore the new buttonList and just
        // show it again.
        if (titlePopup == null) {
            // The menu is half the screen width wide. Each item click goes to the presenter with
            // the conversation id, then the menu closes.
            titlePopup = new TitlePopup(this, ScreenUtil.getScreenWidth(this) / 2, ViewGroup.LayoutParams.WRAP_CONTENT, buttonList, new ItemClickTrickListener() {
                @Override
                public void OnClick(ItemPopupEntity entity) {
                    // 复写点击事件，处理点击后事件
                    ChatActivity.this.presenter.popItemClick(entity, ChatActivity.this, ChatActivity.this.identify);
                    ChatActivity.this.titlePopup.dismiss();
                }
            });
        }
        showPopup();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // An interval below 1, for example 0 on a quick tap, only shows the too-short toast and
        // sends nothing.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else {
            // cancelSending is true only after cancelRelease; in that case the toast replaces
            // sending.
            if (cancelSending) {
                Toast.makeText(this, "语音取消", Toast.LENGTH_SHORT).show();
            } else {
                cancelSending = false;
                // 低于 6.0 时，首次录音只记录标记，不发送
                if (Build.VERSION.SDK_INT < 23) {
                    Object acceptOrRefuse = SharedPreferencesUtil.getPreference(this, "firstPermission", "acceptOrRefuse", null);
                    if (acceptOrRefuse != null) {
                        presenter.sendAudio(identify, recorder.getTimeInterval(), recorder.getFilePath());
                    }
                    SharedPreferencesUtil.savePreference(this, "firstPermission", "acceptOrRefuse", "1");
                } else {
                    // From API 23 on, RECORD_AUDIO was already requested in startSendVoice, so the
                    // audio goes straight to the presenter.
                    presenter.sendAudio(identify, recorder.getTimeInterval(), recorder.getFilePath());
                }
            }
        }
    }

    @Override
    protected void findId() {
        // Binds the views that the other lifecycle steps use; input and listView must be set
        // before addOnListener and processDatas touch them.
        input = (ChatInput) findViewById(R.id.input_panel);
        listView = (XListView) findViewById(R.id.list);
        // A friction of 2.5 times the system default makes flings in the chat list stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2.5f);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
    }

    @Override
    protected void loadActivityLayout() {
        // Registers the activity with the page manager before inflating the layout, then hides the
        // right text and shows the right image button in the title bar.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_chat);
        setRightTextVisibility(false);
        setRightImageVisibility(true);
        setRightImage(R.drawable.ic_patient_info);
    }

    /**
     * Only action 1 removes the message at position and redraws; any other action does nothing.
     */
    public void longClickItemPopup(int action, int position) {
        if (action == 1) {
            presenter.removeMessage(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void navToFriendProfileActivity(boolean forResult) {
        Intent intent = new Intent(this, FriendProfileActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("legalName", remark);
        if (FriendMethodManager.getInstance().isFriend(identify)) {
            intent.putExtra("state", "2");
        } else {
            intent.putExtra("state", "1");
        }
        // CLEAR_TOP brings back an existing profile activity in the task and closes any activities
        // above it, instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the forResult launch lets onActivityResult close this chat when the profile returns
        // 125.
        if (forResult) {
            startActivityForResult(intent, DELETEFRIEND);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void navToGroupDetailActivity() {
        // identify serves as the group id here. QUITGROUP lets onActivityResult either close the
        // chat or rename the title.
        Intent intent = new Intent(this, GroupInfoActivity.class);
        intent.putExtra("groupId", identify);
        startActivityForResult(intent, QUITGROUP);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The camera writes to fileUri, so the path comes from that field and not from data.
            if (resultCode == Activity.RESULT_OK && fileUri != null) {
                showImagePreview(fileUri.getPath());
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Resolves the picked album Uri to a file path; showImagePreview ignores a null
                // result.
                showImagePreview(FileUtil.getFilePath(this, data.getData()));
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                // The isOri flag from the preview goes unchanged to presenter.sendPicture, along
                // with the returned path.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                // 判断文件是否存在
                File file = new File(path);
                // Both a missing file and a zero-length file stop here, for example a capture the
                // camera never wrote.
                if (!file.exists() || file.length() <= 0) {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                } else {
                    // 大于10M的文件不发送
                    if (file.length() > 10 * 1024 * 1024) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        presenter.sendPicture(path, isOri, identify);
                    }
                }

            }
        } else if (requestCode == DELETEFRIEND) {
            // Only result 125 from the profile closes the chat; any other code leaves it open.
            if (resultCode == 125) {
                finish();
            }
        } else if (requestCode == QUITGROUP) {
            // 225 closes the chat; 226 carries a new groupName, which becomes the title.
            if (resultCode == 225) {
                finish();
            } else if (resultCode == 226) {
                final String groupName = data.getStringExtra("groupName");
                // The title change is posted to the handler, so it runs after this callback
                // returns, on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setShownTitle(groupName);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter, frees the bitmaps held by the adapter and the presenter, and clears
        // the PhotoViewInfo singleton's data.
        super.onDestroy();
        presenter.stop();
        adapter.recycleImageMessageBitmap();
        presenter.recycleCacheBitmap();
        PhotoViewInfo.getInstance().clear();

    }

    /**
     * Pull-up loading is switched off in processDatas, so this listener method has nothing to do.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onPause() {
        // Saves "1" under setVideoOrVibrator/stop while paused, and onResume saves "2". This step
        // also marks the messages read and stops any media playing through MediaUtil.
        super.onPause();
        SharedPreferencesUtil.savePreference(IMApplication.getContext(), "setVideoOrVibrator", "stop", "1");
        presenter.readMessages();
        MediaUtil.getInstance().stop();
    }

    @Override
    public void onRefresh() {
        presenter.getMessage((presenter.getMessagesList().size() > 0 ? ((Message) presenter.getMessagesList().get(0))
                .getMessage() : null), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves "2" under setVideoOrVibrator/stop while the screen is in front, the counterpart of
        // the "1" written in onPause.
        SharedPreferencesUtil.savePreference(IMApplication.getContext(), "setVideoOrVibrator", "stop", "2");
    }

    @Override
    protected void processDatas() {
        // Pull-down refresh loads history through onRefresh; pull-up loading is turned off.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        isFriend = this.getIntent().getStringExtra("isFriend");
        identify = getIntent().getStringExtra("identify");
        remark = getIntent().getStringExtra("remark");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // The presenter needs identify and type, so it is created only after the extras are read.
        presenter = new ChatPresenter(this, this, identify, type);

        // An empty remark extra falls back to the title the presenter finds in its cache for this
        // id.
        if (Util.isEmpty(remark))
            remark = presenter.getTitleFromCache(this, identify);
        setShownTitle(remark);
        // The adapter shares presenter.getMessagesList(), so presenter changes appear on the next
        // notifyDataSetChanged without any copying.
        adapter = new ChatAdapter(presenter.getMessagesList(), this, this);
        listView.setAdapter(adapter);
        listView.removeFooterView();
        // TRANSCRIPT_MODE_NORMAL scrolls to new rows only when the last row is already visible, so
        // incoming messages do not pull the user away while reading history.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any touch-down on the list collapses the input panel. Returning false
                        // lets the list still scroll and handle clicks.
                        input.setInputMode(ChatInput.InputMode.NONE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Remembers the top visible row so the idle check below can tell when the list
                // rests at the very top.
                this.firstItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstItem == 0) {
                    // 移动到最上方后，再放手的处理操作
                }
            }
        });
        // Started only after the adapter is attached to the list.
        presenter.start();
        // Asks the group manager for the group list data when the chat opens.
        GroupMethodManager.getInstance().getGroupListData();
    }

    @Override
    public void refreshUi() {
        // Redraws from the list shared with the presenter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToend() {
        // Selects the last adapter row, getCount() - 1; for example, row 19 of 20.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void sendAudioChat() {
        requestRunPermission(new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        // Each denied permission gets its own toast, then one dialog offers to
                        // open the app settings.
                        for (String permission : deniedPermissions) {
                            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                Toast.makeText(ChatActivity.this,
                                        "被拒绝的权限：麦克风权限，如果拒绝将无法正常使用聊天功能",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        new android.support.v7.app.AlertDialog.Builder(ChatActivity.this)
                                .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        // The package Uri opens this app's details page in system
                                        // settings, where the user can switch permissions on.
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", ChatActivity.this.getPackageName(), null));
                                        ChatActivity.this.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    }

                    @Override
                    public void onGranted() {
                        presenter.sendAvchat(AVChatType.AUDIO.getValue(), identify, ChatActivity.this);
                    }
                });
    }

    @Override
    public void sendBothWayReferral() {
        presenter.sendBothWayReferral(identify);
    }

    @Override
    public void sendCheckoutReport() {
        presenter.sendCheckoutReport(identify);
    }

    @Override
    public void sendHospitalCertificate() {
        presenter.sendHospitalCertificate(identify);
    }

    @Override
    public void sendImage() {
        requestRunPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        for (String permission : deniedPermissions) {
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                Toast.makeText(ChatActivity.this,
                                        "被拒绝的权限：读取sd卡权限,如果拒绝将无法正常使用聊天功能",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        new android.support.v7.app.AlertDialog.Builder(ChatActivity.this)
                                .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", ChatActivity.this.getPackageName(), null));
                                        ChatActivity.this.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    }

                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            // 文件类型为图片;
                            intent.setType("image/*");
                            // 打开相册;
                            startActivityForResult(intent, IMAGE_STORE);
                        } catch (Exception e) {
                            // A failure to start the picker is only logged, and nothing is shown
                            // to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void sendInspectReport() {
        presenter.sendInspectReport(identify);
    }

    @Override
    public void sendOutsideInfo() {
        presenter.sendOutsideInfo(identify);
    }

    @Override
    public void sendPatientInfo() {
        presenter.sendPatientInfo(identify);
    }

    @Override
    public void sendPatientReport() {
        presenter.sendCheckoutReport(identify);
    }

    @Override
    public void sendPhoto() {
        requestRunPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        for (String permission : deniedPermissions) {
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                Toast.makeText(ChatActivity.this,
                                        "被拒绝的权限：读取sd卡权限,如果拒绝将无法正常使用聊天功能",
                                        Toast.LENGTH_SHORT).show();
                            } else if (permission.equals(Manifest.permission.CAMERA)) {
                                Toast.makeText(ChatActivity.this,
                                        "被拒绝的权限：摄像头权限，如果拒绝将无法正常使用聊天功能",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        new android.support.v7.app.AlertDialog.Builder(ChatActivity.this)
                                .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", ChatActivity.this.getPackageName(), null));
                                        ChatActivity.this.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    }

                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With no camera app to resolve the intent, nothing is launched and no
                            // toast appears.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                File file = FileUtil.getTempFile(FileUtil.FileType.IMG);
                                // 指定文件生成位置
                                if (file != null) {
                                    // If getTempFile returns null, fileUri keeps its previous
                                    // value, which is null before the first capture.
                                    fileUri = Uri.fromFile(file);
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void sendReferral() {
        // The referral also carries the title text, while the other send buttons pass only the id.
        presenter.sendReferral(identify, remark);
    }

    @Override
    public void sendRegister() {
        presenter.sendRegister(identify);
    }

    @Override
    public void sendShareCase() {
        presenter.sendShareCase(identify);
    }

    @Override
    public void sendText() {
        // Sends the current input text, then empties the field.
        presenter.sendText(input.getText(), identify);
        input.setText("");
    }

    @Override
    public void sendVideo(final String videoPath) {
        requestRunPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        for (String permission : deniedPermissions) {
                            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                Toast.makeText(ChatActivity.this,
                                        "被拒绝的权限：麦克风权限，如果拒绝将无法正常使用聊天功能",
                                        Toast.LENGTH_SHORT).show();
                            } else if (permission.equals(Manifest.permission.CAMERA)) {
                                Toast.makeText(ChatActivity.this,
                                        "被拒绝的权限：照相机权限，如果拒绝将无法正常使用聊天功能",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        new android.support.v7.app.AlertDialog.Builder(ChatActivity.this)
                                .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", ChatActivity.this.getPackageName(), null));
                                        ChatActivity.this.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    }

                    @Override
                    public void onGranted() {
                        presenter.sendVideo(videoPath, ChatActivity.this, identify);
                    }
                });
    }

    @Override
    public void sendVideoChat() {
        requestRunPermission(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        for (String permission : deniedPermissions) {
                            if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                Toast.makeText(ChatActivity.this,
                                        "被拒绝的权限：麦克风权限，如果拒绝将无法正常使用聊天功能",
                                        Toast.LENGTH_SHORT).show();
                            } else if (permission.equals(Manifest.permission.CAMERA)) {
                                Toast.makeText(ChatActivity.this,
                                        "被拒绝的权限：照相机权限，如果拒绝将无法正常使用聊天功能",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        new android.support.v7.app.AlertDialog.Builder(ChatActivity.this)
                                .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        intent.setData(Uri.fromParts("package", ChatActivity.this.getPackageName(), null));
                                        ChatActivity.this.startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    }

                    @Override
                    public void onGranted() {
                        presenter.sendAvchat(AVChatType.VIDEO.getValue(), identify, ChatActivity.this);
                    }
                });
    }

    @Override
    public void setButtonList() {
        // Asks the input widget to build its buttons.
        input.buttonCreate();
    }

    @Override
    public void setPullRefreshEnable(boolean boo) {
        listView.setPullRefreshEnable(boo);
    }

    @Override
    public void showAtPosition(int id) {
        // Moves the list so that row id becomes the selected row.
        listView.setSelection(id);
    }

    public void showLastMessage() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPopup() {
        // Does nothing until createPopupMenu has built the popup; it is anchored to the title-bar
        // right image.
        if (titlePopup != null) {
            titlePopup.show(iv_right);
        }
    }

    @Override
    public void startSendVoice() {
        try {
            requestRunPermission(new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionListener() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            for (String permission : deniedPermissions) {
                                if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                                    Toast.makeText(ChatActivity.this,
                                            "被拒绝的权限：麦克风权限，如果拒绝将无法正常使用聊天功能",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            new android.support.v7.app.AlertDialog.Builder(ChatActivity.this)
                                    .setMessage("需要开启权限才能使用此功能，否则无法正常使用")
                                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.fromParts("package", ChatActivity.this.getPackageName(), null));
                                            ChatActivity.this.startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", null).create().show();
                        }

                        @Override
                        public void onGranted() {
                            // Vibrates, shows the overlay in its recording state, starts the
                            // recorder, and clears cancelSending so an earlier cancel does not
                            // affect this recording.
                            VibratorUtil.Vibrate(ChatActivity.this, 200);
                            voiceSendingView.setVisibility(View.VISIBLE);
                            voiceSendingView.showRecording();
                            recorder.startRecording();
                            cancelSending = false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void stopRefresh() {
        // listView may not be bound yet, so the refresh header is stopped only when it exists.
        if (listView != null) {
            listView.stopRefresh(true);
        }
    }

    @Override
    public void updateSingleRow(TIMMessage timMessage) {
        // Redraws only the row for timMessage instead of the whole list.
        adapter.updateSingleRow(listView, timMessage);
    }

    /**
     * State for the long-press popup: pos is the row index to delete, and popView is the inflated
     * layout measured in showPopupDialog.
     */
    private PopupWindow popupWindow;
    private int pos = -1;
    private View popView = null;
    /**
     * Removes the message at pos, then dismisses and drops the popup so the next long press builds
     * a new one.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ChatActivity.this.presenter.removeMessage(ChatActivity.this.pos);
            ChatActivity.this.popupWindow.dismiss();
            ChatActivity.this.popupWindow = null;
        }
    };

    //展示气泡
    private void showPopupDialog(View anchor) {
        // Inflates the layout with its delete button and sets an animation and outside-touch
        // dismissal. A PopupWindow closes on outside touches only when it has a background, hence
        // the empty BitmapDrawable.
        if (popupWindow == null) {
            //加载布局
            popView = LayoutInflater.from(ChatActivity.this)
                    .inflate(R.layout.popup_long_click_item_im, null);
            //删除
            TextView del = (TextView) popView.findViewById(R.id.tv_chat_msg_delete);
            del.setOnClickListener(clickListener);
            del.setTag(1);
            popupWindow = new PopupWindow(popView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopAnimStyle_im);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Width and height stay 0 only when popView is null.
        int h = 0;
        int w = 0;
        if (popView != null) {
            // 视图尚未测量时使用默认尺寸
            if (popView.getHeight() == 0) {
                h = 145;
            } else {
                h = popView.getHeight();
            }

            if (popView.getWidth() == 0) {
                w = 212;
            } else {
                w = popView.getWidth();
            }
        }

        // x centers the popup on the anchor, and y lifts it above the anchor's top by half its own
        // height. For an anchor of 300x100 with the default 212x145, x = (300 - 212) / 2 = 44 and
        // y = -100 - 72 = -172.
        popupWindow.showAsDropDown(anchor, (anchor.getWidth() - w) / 2, -anchor.getHeight() - h / 2);
    }
}
