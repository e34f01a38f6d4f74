/*
 * Wraps a sound element in a TIM message and draws it as a chat bubble. The three constructors
 * either build a new message holding one sound element, from a file path or from raw bytes, or
 * wrap a message that already exists. showMessage builds the bubble from the duration text and an
 * animated speaker icon, ordered by sender side, and a click on the bubble calls playAudio.
 * playAudio finds the sound by its uuid, downloads it to the cache file first if it is not there,
 * then plays it from the cache. The icon animation starts with playback and is reset when
 * MediaUtil reports a stop. The read-flag helpers keep a per-message "0"/"1" value in the
 * preferences file named by voiceRedFile.
 */
package com.garnetia.imsdk.model.message;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.util.media.MediaUtil;
import com.garnetia.imsdk.util.common.FileUtil;
import com.garnetia.imsdk.util.storage.SharedPreferencesUtil;
import com.garnetia.imsdk.vendors.zxing.DisplayUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class VoiceMessage extends Message {

    /**
     * Log tag for download failures in playAudio.
     */
    private static final String TAG = "VoiceMessage";

    // 语音消息已读文件
    private static final String voiceRedFile = "voice_red_file";

    /**
     * Builds a new outgoing message whose only element, at index 0, is a sound element pointing at
     * a local file; playAudio and showMessage both read element 0.
     */
    public VoiceMessage(long duration, String voicePath) {
        super();
        this.message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();  //语音元素
        elem.setPath(voicePath);
        elem.setDuration(duration);   // 设置语音时长
        message.addElement(elem);
    }

    /**
     * Same as the path constructor, but the sound is supplied as in-memory bytes instead of a file
     * path.
     */
    public VoiceMessage(long duration, byte[] dataVoice) {
        super();
        this.message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(dataVoice);
        elem.setDuration(duration);   // 设置语音时长
        message.addElement(elem);
    }

    /**
     * Wraps a received message as it is; element 0 is not guaranteed to be a sound element, which
     * is why the readers check its type first.
     */
    public VoiceMessage(TIMMessage message) {
        super();
        this.message = message;
    }

    /**
     * 播放语音
     * @param frameAnimation
     */
    private void playAudio(AnimationDrawable frameAnimation) {
        // Only the first element is checked; if it is not a sound element, the click does nothing.
        if(!(this.message.getElement(0) instanceof TIMSoundElem)){
            return;
        }
        final TIMSoundElem e = (TIMSoundElem) this.message.getElement(0);
        // The uuid is the cache key: both the existence check and the download path come from it,
        // so playAudioFromCache finds the file that was written.
        final String uuid =e.getUuid();
        if(!FileUtil.isCacheFileExist(uuid)) {
            String path = FileUtil.getCacheFilePath(uuid);
            // The download is asynchronous, so playback happens only in onSuccess; on failure the
            // error is just logged and the animation never starts.
            e.getSoundToFile(path, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "getSoundToFile failed, code: " + code + " desc: " + desc);
                }

                @Override
                public void onSuccess() {
                    playAudioFromCache(uuid, frameAnimation);
                }
            });
        }else{
            playAudioFromCache(uuid,frameAnimation);
        }
    }

    /**
     * 播放缓存语音
     * @param uuid
     * @param frameAnimation
     */
    private void playAudioFromCache(String uuid, final AnimationDrawable frameAnimation){
        // This path is derived in the same way as the download target in playAudio, so a freshly
        // downloaded file is found here.
        String path=FileUtil.getCacheFilePath(uuid);
        try {
            FileInputStream voiceStream = new FileInputStream(path);

            // Starts playback from the stream, then starts the icon animation; the listener
            // registered next stops the animation and returns it to frame 0, so the icon shows its
            // idle frame once MediaUtil reports a stop.
            MediaUtil.getInstance().play(voiceStream);
            frameAnimation.start();
            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                @Override
                public void onStop() {
                    frameAnimation.stop();
                    frameAnimation.selectDrawable(0);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置未读状态
     * @param context
     * @param iv_image_red_top
     * @param ll_content
     */
    private void setRedFlag(Context context, ImageView iv_image_red_top, LinearLayout ll_content) {
        // Read flag for this message id; null means no flag has been stored yet.
        String textSize = SharedPreferencesUtil.getPreference(context, voiceRedFile, message.getMsgId(), null);

        // Red dot image with a 10dp left padding, converted to pixels for the screen density.
        iv_image_red_top.setImageResource(R.drawable.shape_small_red);
        iv_image_red_top.setPadding(DisplayUtil.dip2px(context, 10), 0, 0, 0);

        //判读标志位是否空
        if (textSize == null) {
            ll_content.addView(iv_image_red_top);
        } else {
            //判定是否已经读取过
            if ("0".equals(textSize) ) {
                ll_content.addView(iv_image_red_top);
            }else if("1".equals(textSize))
                ll_content.removeView(iv_image_red_top);
        }

    }

    /**
     * 设置已读标记
     * @param context
     * @param iv_image_red_top
     * @param ll_content
     */
    private void setRedFlagGone(Context context, ImageView iv_image_red_top, LinearLayout ll_content) {
        // Marks the message as read: a null or "0" flag is overwritten with "1" and the dot is
        // removed; an existing "1" or any other value is left alone.
        String textSize = SharedPreferencesUtil.getPreference(context, voiceRedFile, message.getMsgId(), null);
        if(textSize!=null){
            //判定是否已经读取过
            if ("0".equals(textSize) ) {
                SharedPreferencesUtil.savePreference(context, voiceRedFile, message.getMsgId(), "1");
                ll_content.removeView(iv_image_red_top);
            }
        }else{
            //标志位空，表示暂时还没存，将已读标志为存为1
            SharedPreferencesUtil.savePreference(context, voiceRedFile, message.getMsgId(), "1");
            ll_content.removeView(iv_image_red_top);
        }
    }

    @Override
    public String getSummary(Context context) {
        // The summary is the same fixed label whatever the duration.
        return "[语音]";
    }

    @Override
    public void save() {

    }

    @Override
    public void showMessage(ViewHolder holder, Context context) {

        LinearLayout ll_content = new LinearLayout(context);
        ll_content.setOrientation(LinearLayout.HORIZONTAL);
        ll_content.setGravity(Gravity.CENTER);

        final LinearLayout llContentBody = new LinearLayout(context);
        final ImageView rightTopImg = new ImageView(context);
        llContentBody.setOrientation(LinearLayout.HORIZONTAL);
        llContentBody.setGravity(Gravity.CENTER);

        final ImageView voiceImg = new ImageView(context);

        if (isSelf()) {  //是否本人消息
            // 右边显示时
            voiceImg.setBackgroundResource(R.drawable.right_voice);
        }
        else {  // 左边显示时
            voiceImg.setBackgroundResource(R.drawable.left_voice);
        }
        // The cast works only if the right_voice and left_voice backgrounds are frame animations;
        // the click listener keeps this same object, so playback animates the icon that is shown.
        final AnimationDrawable frameAnimation = (AnimationDrawable) voiceImg.getBackground();//从Background里获取动画类

        TextView tv_seconds = new TextView(context);
        tv_seconds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The duration stays 0 when element 0 is not a sound element; a duration of 5 is shown as
        // "5’’".
        long sLength = 0;
        if(this.message.getElement(0) instanceof TIMSoundElem) {
            sLength = ((TIMSoundElem) this.message.getElement(0)).getDuration(); //获取语音时长
        }
        tv_seconds.setText(String.valueOf(sLength + "’’"));

        // The icon is 14dp wide and 18dp high, converted to pixels for the current display
        // density.
        int iAnimaImgHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        int iAnimaImgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams animaImgParams = new LinearLayout.LayoutParams(iAnimaImgWidth, iAnimaImgHeight);

        ll_content.removeAllViews();
        int backgroundResourceId;
        // For your own messages the seconds text comes before the icon, and the icon gets a 10px
        // left margin; for others the icon comes first, then the text with a 10px left margin.
        // These margins are raw pixels, unlike the dp-based icon size.
        if (isSelf()) {  //是否本人消息
            // 右边显示时
            backgroundResourceId = R.drawable.bg_bubble_blue;
            ll_content.addView(tv_seconds);

            animaImgParams.setMargins(10, 0, 0, 0);  //  左、上、右、下
            voiceImg.setLayoutParams(animaImgParams);
            llContentBody.addView(voiceImg);
            ll_content.addView(llContentBody);
        }
        else {  // 左边显示时
            backgroundResourceId = R.drawable.bg_bubble_gray;
            voiceImg.setLayoutParams(animaImgParams);
            llContentBody.addView(voiceImg);
            ll_content.addView(llContentBody);

            contentParams.setMargins(10, 0, 0, 0);
            tv_seconds.setLayoutParams(contentParams);  // 控件内容 设置参数
            ll_content.addView(tv_seconds);
        }

        // The bubble is cleared before the new content is added, so one holder never shows two
        // voice rows.
        clearView(holder);
        // The blue or gray background goes on the inner body around the icon, not on the whole row
        // with the seconds text.
        llContentBody.setBackgroundResource(backgroundResourceId);
        getBubbleView(holder).addView(ll_content);
        // Each click runs playAudio again, which downloads the sound again if it is still not in
        // the cache.
        getBubbleView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(frameAnimation);
            }
        });

        showStatus(holder);
    }
}
