package com.garnetia.imsdk.util.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.Ringtone;

/**
 * 新消息提示: 按铃声模式响铃或振动
 */
public class PromptToneUtil {
    public static void setPromptMethod(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audio == null ? AudioManager.RINGER_MODE_NORMAL : audio.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            VibratorUtil.Vibrate(context, 200);
        }
    }
}
