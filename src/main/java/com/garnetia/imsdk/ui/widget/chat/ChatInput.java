/*
 * Compound input bar for a chat screen that switches among typing, hold-to-talk voice, an emoticon
 * grid and a grid of function buttons, and forwards every send or action to the ChatView given by
 * setChatView. inputMode holds the current mode. setInputMode is the one place that shows or hides
 * the text box, voice button, keyboard toggle and both grids, and every mode change re-decides
 * whether send or add is visible. setChatView must be called before the user touches any control,
 * because the handlers call the view directly. Video recording leaves a pending file, which is
 * sent when the window regains focus.
 */
package com.garnetia.imsdk.ui.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetia.imsdk.MBPopButtonListener;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.presentation.conversation.ChatView;
import com.garnetia.imsdk.ui.emotion.FaceConversionUtil;
import com.garnetia.imsdk.ui.widget.button.ButtonEntity;
import com.garnetia.imsdk.ui.widget.button.ButtonListUtil;
import com.garnetia.imsdk.util.chatview.EmoticonUtil;
import com.garnetia.imsdk.util.common.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入区: 文字(含表情)、按住说话、功能按钮(图片、拍照、小视频、通话、转诊等)
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {
    /**
     * NONE is the starting state; in setInputMode it behaves like TEXT, with the text box shown
     * and no grid.
     */
    public enum InputMode {
        TEXT, VOICE, EMOTICON, MORE, NONE
    }

    /**
     * Request code passed with the camera intent; the recorded file is picked up in
     * onWindowFocusChanged, not by this code's result.
     */
    static final int REQUEST_VIDEO = 0x2001;
    private ChatView chatView;
    private final EditText editText;
    private final Button voiceHold;
    private final View sendButton;
    private final View addButton;
    private final GridView emoticonPanel;
    private final GridView morePanel;
    /**
     * Flattened function buttons, in the order the more grid shows them. buttonCreate refills the
     * list, and grid clicks index into it by position.
     */
    private final List<ButtonEntity> buttons = new ArrayList<>();
    private InputMode inputMode = InputMode.NONE;
    /**
     * File the camera is asked to write; it is non-null only between recordVideo and the next gain
     * of window focus.
     */
    private File pendingVideo;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = (EditText) findViewById(R.id.input);
        voiceHold = (Button) findViewById(R.id.voice_panel);
        sendButton = findViewById(R.id.btn_send);
        addButton = findViewById(R.id.btn_add);
        emoticonPanel = (GridView) findViewById(R.id.emoticonPanel);
        morePanel = (GridView) findViewById(R.id.morePanel);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_keyboard).setOnClickListener(this);
        findViewById(R.id.btnEmoticon).setOnClickListener(this);
        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the send and add swap after each edit; typing the first character
                // hides add and shows send.
                updateSendButton();
            }
        });
        voiceHold.setOnTouchListener(new OnTouchListener() {
            // Finger y at press, in the button's own coordinates, used to measure an upward slide.
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        chatView.startSendVoice();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Sliding up farther than the button's height enters the cancel state. For
                        // height 120 with a press at 100 and the finger now at -30, 100 - (-30) =
                        // 130 > 120, so cancel is shown.
                        if (downY - event.getY() > v.getHeight()) {
                            chatView.cancelSendVoice();
                        } else {
                            chatView.changeBackgroud();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The same distance test decides on release whether the clip is discarded
                        // or sent.
                        if (downY - event.getY() > v.getHeight()) {
                            chatView.cancelRelease();
                        } else {
                            chatView.endSendVoice();
                        }
                        break;
                    // A cancelled gesture always discards the recording.
                    case MotionEvent.ACTION_CANCEL:
                        chatView.cancelRelease();
                        break;
                    default:
                        break;
                }
                // Consumes every event so the button keeps receiving MOVE and UP after DOWN.
                return true;
            }
        });
        emoticonPanel.setAdapter(new GridAdapter(EmoticonUtil.emoticonData.length) {
            @Override
            void bind(int position, ImageView icon, TextView name) {
                // Icons are resolved by the name emoji_ plus the index, so a drawable must exist
                // for every index of emoticonData. A missing one resolves to id 0.
                int resId = getResources().getIdentifier("emoji_" + position, "drawable", getContext().getPackageName());
                icon.setImageResource(resId);
                name.setText(EmoticonUtil.emoticonData[position]);
            }
        });
        emoticonPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserts the converted expression at the cursor rather than appending, and the
                // same array index drives both the icon and the inserted text.
                editText.getText().insert(editText.getSelectionStart(),
                        FaceConversionUtil.getInstace().getExpressionString(getContext(), EmoticonUtil.emoticonData[position]));
            }
        });
        morePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into buttons, which holds because the grid's count was
                // buttons.size() when its adapter was built.
                onFunction(buttons.get(position));
            }
        });
        updateSendButton();
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** 按配置的功能按钮建“更多”面板 */
    public void buttonCreate() {
        // Cleared first so repeated calls rebuild instead of duplicating. Null slots in a page are
        // skipped, so pages padded with nulls collapse into one continuous grid.
        buttons.clear();
        for (List<ButtonEntity> page : ButtonListUtil.getInstace().buttonjiLists) {
            for (ButtonEntity button : page) {
                if (button != null) {
                    buttons.add(button);
                }
            }
        }
        // A new adapter is set on each call because GridAdapter fixes its count at construction.
        morePanel.setAdapter(new GridAdapter(buttons.size()) {
            @Override
            void bind(int position, ImageView icon, TextView name) {
                icon.setImageResource(buttons.get(position).getButtonImage());
                name.setText(buttons.get(position).getButtonName());
            }
        });
    }

    public void setInputMode(InputMode mode) {
        inputMode = mode;
        // Only VOICE swaps the text box for the hold button; TEXT, NONE, EMOTICON and MORE all
        // keep the text box.
        boolean voice = mode == InputMode.VOICE;
        editText.setVisibility(voice ? GONE : VISIBLE);
        voiceHold.setVisibility(voice ? VISIBLE : GONE);
        findViewById(R.id.btn_voice).setVisibility(voice ? GONE : VISIBLE);
        findViewById(R.id.btn_keyboard).setVisibility(voice ? VISIBLE : GONE);
        emoticonPanel.setVisibility(mode == InputMode.EMOTICON ? VISIBLE : GONE);
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        // Must come after the assignment above, since updateSendButton reads the mode just stored.
        updateSendButton();
    }

    private void updateSendButton() {
        // Send shows only when there is text and the mode is not voice; otherwise add takes its
        // place, so exactly one of the two is visible.
        boolean hasText = editText.getText().length() > 0 && inputMode != InputMode.VOICE;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        addButton.setVisibility(hasText ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            chatView.sendText();
        } else if (id == R.id.btn_voice) {
            setInputMode(InputMode.VOICE);
        } else if (id == R.id.btn_keyboard) {
            setInputMode(InputMode.TEXT);
        } else if (id == R.id.btnEmoticon) {
            // Tapping the emoticon button again returns to text.
            setInputMode(inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON);
        } else if (id == R.id.btn_add) {
            if (inputMode == InputMode.MORE) {
                setInputMode(InputMode.TEXT);
            } else {
                // 按双方用户类型备好功能按钮后再打开
                chatView.createButtonList(new MBPopButtonListener() {
                    @Override
                    public void OnSuccess(boolean ready) {
                        // The grid opens inside the callback, so the panel appears only after
                        // ChatView answers.
                        setInputMode(InputMode.MORE);
                    }
                });
            }
        }
    }

    private void onFunction(ButtonEntity button) {
        // Dispatches on the button's type; a type with no case does nothing.
        switch (button.getType()) {
            case CHAT_FUNCTION_IMAGE:
                chatView.sendImage();
                break;
            case CHAT_FUNCTION_PHOTO:
                chatView.sendPhoto();
                break;
            case CHAT_FUNCTION_SOUND:
                // The sound button does not record; it switches the bar to hold-to-talk.
                setInputMode(InputMode.VOICE);
                break;
            case CHAT_FUNCTION_VIDEO:
                recordVideo();
                break;
            case CHAT_FUNCTION_AUDIO_CHAT:
                chatView.sendAudioChat();
                break;
            case CHAT_FUNCTION_VIDEO_CHAT:
                chatView.sendVideoChat();
                break;
            case CHAT_FUNCTION_BOTH_WAY_REFERRAL:
                chatView.sendBothWayReferral();
                break;
            case CHAT_FUNCTION_REFERRAL:
                chatView.sendReferral();
                break;
            case CHAT_FUNCTION_REGISTER:
                chatView.sendRegister();
                break;
            case CHAT_FUNCTION_HOSPITAL_CERTIFICATE:
                chatView.sendHospitalCertificate();
                break;
            case CHAT_FUNCTION_INSPECT_REPORT:
                chatView.sendInspectReport();
                break;
            case CHAT_FUNCTION_CHECKOUT_REPORT:
                chatView.sendCheckoutReport();
                break;
            case CHAT_FUNCTION_PATIENT_INFO:
                chatView.sendPatientInfo();
                break;
            case CHAT_FUNCTION_PATIENT_REPORT:
                chatView.sendPatientReport();
                break;
            case CHAT_FUNCTION_SHARE_CASE:
                chatView.sendShareCase();
                break;
            case CHAT_FUNCTION_OUTSIDE_INFO:
                chatView.sendOutsideInfo();
                break;
            default:
                break;
        }
    }

    /** 用系统相机录一段视频, 回到聊天时发送 */
    private void recordVideo() {
        // The file name is unique per call, built from the current time in milliseconds under the
        // cache path.
        pendingVideo = new File(FileUtil.getCacheFilePath("video_" + System.currentTimeMillis() + ".mp4"));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The file is shared through a FileProvider whose authority is the package name plus
        // .fileprovider, which must match the manifest declaration.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", pendingVideo));
        // Grants the camera app write access to the file. The cast below needs this view to sit in
        // an Activity context.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_VIDEO);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus coming back after the camera closes is taken as the end of recording. The field is
        // cleared before sending, so one recording is sent at most once.
        if (hasWindowFocus && pendingVideo != null) {
            File video = pendingVideo;
            pendingVideo = null;
            // File.length gives 0 for a file that is empty or absent, so a cancelled capture sends
            // nothing.
            if (video.length() > 0) {
                chatView.sendVideo(video.getName());
            }
        }
    }

    /** 图标加文字的格子 */
    abstract class GridAdapter extends BaseAdapter {
        /**
         * Item count fixed at construction; the backing data must not change size while this
         * adapter is in use.
         */
        private final int count;

        GridAdapter(int count) {
            this.count = count;
        }

        abstract void bind(int position, ImageView icon, TextView name);

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are only their positions; bind reads the real data by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells, so bind must set both icon and text on every call.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_chat_function, parent, false);
            bind(position, (ImageView) view.findViewById(R.id.iv_function_icon), (TextView) view.findViewById(R.id.tv_function_name));
            return view;
        }
    }
}
