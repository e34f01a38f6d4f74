/*
 * Queries the output path's native sample rate, its frames per buffer, and whether the device has
 * the low-latency audio feature.
 */
package com.netease.nrtc.voice.effect;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public final class AudioDeviceProps {

    public boolean lowLatencySupported;

    public int sampleRate = 44100;

    public int framesPerBuffer = 256;

    public AudioDeviceProps(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The properties are read only on API 17 and later; older devices, or a null property,
        // keep the 44100 and 256 defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String audioSampleRate = am.getProperty("android.media.property.OUTPUT_SAMPLE_RATE");
            if (audioSampleRate != null) {
                // A non-numeric value throws NumberFormatException out of the constructor.
                sampleRate = Integer.parseInt(audioSampleRate);
            }

            String audioPerBuffer = am.getProperty("android.media.property.OUTPUT_FRAMES_PER_BUFFER");
            if (audioPerBuffer != null) {
                framesPerBuffer = Integer.parseInt(audioPerBuffer);
            }
        }
        lowLatencySupported = context.getPackageManager().hasSystemFeature(
                "android.hardware.audio.low_latency");
    }
}
