/*
 * Decides whether the platform echo cancellation, gain control and noise suppression effects
 * should be used, and attaches them to an audio session. Each static shouldUseHw method combines
 * four checks: availability in a cached effect list, a per-effect override flag, a device model
 * blacklist, and a lookup of one implementation UUID. create returns an instance only on API 16
 * and later. enableEffects then creates each available effect for the session and switches it on
 * only when its instance flag and the matching shouldUseHw check both allow it.
 */
package com.netease.nrtc.voice.effect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.netease.nrtc.trace.OrcTrace;
import com.netease.nrtc.util.VersionUtil;

import java.util.Arrays;
import java.util.UUID;

public final class RtcAudioEffects {

    // Implementation UUIDs of the platform AEC, AGC and NS; when present, the hardware effect is not used
    private static final UUID aecUuid = UUID
            .fromString("bb392ec0-8d4d-11e0-a896-0002a5d5c51b");
    private static final UUID agcUuid = UUID
            .fromString("aa8130e0-66fc-11e0-bad0-0002a5d5c51b");
    private static final UUID nsUuid = UUID
            .fromString("c06c8400-8e06-11e0-9cb6-0002a5d5c51b");

    /**
     * When set to true, shouldUseHwAec returns false whatever the device supports.
     */
    private static boolean aecOverride = false;

    // devices blacklisted for HW AEC usage
    private static final String[] aecBlacklist = {
            "D6503","ONE A2005","MotoG3"
    };

    private static boolean agcOverride = false;

    // devices blacklisted for HW AGC usage
    private static final String[] agcBlacklist = {
            "Nexus 10", "Nexus 9"
    };

    private static boolean nsOverride = false;

    // devices blacklisted for HW NS usage
    private static final String[] nsBlacklist = {
            "Nexus 10","Nexus 9","ONE A2005"
    };

    /**
     * Filled by the first isEffectAvailable call and reused from then on; a null query result is
     * not stored, so the query runs again on the next call.
     */
    private static AudioEffect.Descriptor[] cachedEffects = null;

    public static void setAecOverride(boolean useWebRtcBasedAcousticEchoCanceler) {
        aecOverride = useWebRtcBasedAcousticEchoCanceler;
    }

    // true if the AEC implementation with aecUuid is present or the query fails
    @TargetApi(18)
    private static boolean isAecSupported() {
        try {
            // Queries the effect list afresh instead of using cachedEffects, and needs both the
            // AEC type and the exact implementation UUID to match.
            for (AudioEffect.Descriptor d : AudioEffect.queryEffects()) {
                if (d.type.equals(AudioEffect.EFFECT_TYPE_AEC) && d.uuid.equals(aecUuid)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, so a failed query counts as supported, which makes
        // shouldUseHwAec return false.
        return true;
    }

    public static boolean shouldUseHwAec() {
        // hasAecEffect is checked first, so the API and availability checks, along with the
        // one-time cache fill, always run; the override is consulted only when the effect exists.
        if (!hasAecEffect() || aecOverride) {
            return false;
        }

        // This is an exact, case-sensitive match on Build.MODEL; a blacklisted model is logged and
        // always yields false.
        boolean blacklisted = Arrays.asList(aecBlacklist).contains(android.os.Build.MODEL);
        if (blacklisted) {
            OrcTrace.info("RtcAudioEffects_J", android.os.Build.MODEL
                    + " is blacklisted for HW AEC usage!");
        }

        // True only when the aecUuid implementation is absent; for example, an available AEC on a
        // model that is not blacklisted, with no override and a query that lacks aecUuid, returns
        // true.
        return !blacklisted && !isAecSupported();
    }
    @SuppressLint("NewApi")
    private static boolean hasAecEffect() {
        // Here availability means any descriptor of the AEC type in the cached list, on API 16 or
        // later.
        return (VersionUtil.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) && isEffectAvailable(AudioEffect.EFFECT_TYPE_AEC);
    }

    public static void setAgcOverride(boolean useWebRtcBasedAutomaticGainControl) {
        agcOverride = useWebRtcBasedAutomaticGainControl;
    }
    // true if the AGC implementation with agcUuid is present or the query fails
    @TargetApi(18)
    private static boolean isAgcSupported() {
        try {
            for (AudioEffect.Descriptor d : AudioEffect.queryEffects()) {
                if (d.type.equals(AudioEffect.EFFECT_TYPE_AGC) && d.uuid.equals(agcUuid)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @SuppressLint("NewApi")
    private static boolean hasAgcEffect() {
        return (VersionUtil.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) && isEffectAvailable(AudioEffect.EFFECT_TYPE_AGC);
    }

    public static boolean shouldUseHwAgc() {
        // Follows the same decision chain as shouldUseHwAec, using agcOverride, agcBlacklist and
        // agcUuid.
        if (!hasAgcEffect() || agcOverride) {
            return false;
        }

        boolean blacklisted = Arrays.asList(agcBlacklist).contains(android.os.Build.MODEL);
        if (blacklisted) {
            OrcTrace.info("RtcAudioEffects_J", android.os.Build.MODEL
                    + " is blacklisted for HW AGC usage!");
        }

        return !blacklisted && !isAgcSupported();
    }


    public static void setNsOverride(boolean useWebRtcBasedNoiseSuppressor) {
        nsOverride = useWebRtcBasedNoiseSuppressor;
    }
    // true if the NS implementation with nsUuid is present or the query fails
    @TargetApi(18)
    private static boolean isNsSupported() {
        try {
            for (AudioEffect.Descriptor d : AudioEffect.queryEffects()) {
                if (d.type.equals(AudioEffect.EFFECT_TYPE_NS) && d.uuid.equals(nsUuid)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
    @SuppressLint("NewApi")
    private static boolean hasNsEffect() {
        return (VersionUtil.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) && isEffectAvailable(AudioEffect.EFFECT_TYPE_NS);
    }
    public static boolean shouldUseHwNs() {
        // Follows the same decision chain as shouldUseHwAec, using nsOverride, nsBlacklist and
        // nsUuid; for example, a Nexus 9 that has NS still gets false.
        if (!hasNsEffect() || nsOverride) {
            return false;
        }

        boolean blacklisted = Arrays.asList(nsBlacklist).contains(android.os.Build.MODEL);
        if (blacklisted) {
            OrcTrace.info("RtcAudioEffects_J", android.os.Build.MODEL
                    + " is blacklisted for HW NS usage!");
        }

        return !blacklisted && !isNsSupported();
    }



    /**
     * Matches on effect type only, unlike the Supported checks, which also require a UUID.
     */
    private static boolean isEffectAvailable(UUID effectType) {
        if (cachedEffects == null) {
            cachedEffects = AudioEffect.queryEffects();
        }
        AudioEffect.Descriptor[] effects = cachedEffects;
        // queryEffects can return null, and then no effect is reported as available.
        if (effects == null) {
            return false;
        }
        for (AudioEffect.Descriptor d : effects) {
            if (d.type.equals(effectType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null below API 16, so callers must check the result before calling enableEffects.
     */
    static RtcAudioEffects create() {
        if (!VersionUtil.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            OrcTrace.error("RtcAudioEffects_J", "API level 16 or higher is required!");
            return null;
        }
        return new RtcAudioEffects();
    }

    /**
     * Effect handles bound to the last audioSession passed to enableEffects; each stays null if
     * its effect is unavailable or creation fails.
     */
    AcousticEchoCanceler aec = null;
    AutomaticGainControl agc = null;
    NoiseSuppressor ns = null;
    /**
     * Requested per-instance states, ANDed with the shouldUseHw checks; while a flag stays false,
     * enableEffects switches that created effect off.
     */
    boolean aecEnabled = false;
    boolean agcEnabled = false;
    boolean nsEnabled = false;

    private RtcAudioEffects() {
        OrcTrace.info("RtcAudioEffects_J", "create audio effects");
    }

    @SuppressLint("NewApi")
    public final void enableEffects(int audioSession) {
        // This loop only logs the AEC, AGC and NS descriptors, and only on API 18 and later; it
        // changes no state.
        AudioEffect.Descriptor[] queried = AudioEffect.queryEffects();
        for (AudioEffect.Descriptor d : queried != null ? queried : new AudioEffect.Descriptor[0]) {
            if (VersionUtil.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)
                    && ((AudioEffect.EFFECT_TYPE_AEC.equals(d.type) && hasAecEffect())
                    || (AudioEffect.EFFECT_TYPE_AGC.equals(d.type) && hasAgcEffect())
                    || (AudioEffect.EFFECT_TYPE_NS.equals(d.type) && hasNsEffect()))) {
                OrcTrace.info("AudioEffect", "name: " + d.name + ", mode: " + d.connectMode
                        + ", implementor: " + d.implementor + ", UUID: " + d.uuid);
            }
        }
        if (hasAecEffect()) {
            aec = AcousticEchoCanceler.create(audioSession);
            if (aec != null) {
                // The state before the change is captured for the log line below.
                boolean enabled = aec.getEnabled();
                boolean enable = aecEnabled && shouldUseHwAec();
                // A failed setEnabled is logged but does not stop the AGC and NS steps that
                // follow.
                if (aec.setEnabled(enable) != AudioEffect.SUCCESS) {
                    OrcTrace.error("RtcAudioEffects_J", "Failed to set the AcousticEchoCanceler state");
                }
                OrcTrace.info("RtcAudioEffects_J", "Platform AEC: was "
                        + (enabled ? "enabled" : "disabled") + ", enable: " + enable + ", is now: "
                        + (aec.getEnabled() ? "enabled" : "disabled"));
            } else {
                OrcTrace.error("RtcAudioEffects_J", "Failed to create the AcousticEchoCanceler instance");
            }
        }

        if (hasAgcEffect()) {
            // Each effect is handled on its own, so a missing or failing AEC does not prevent AGC
            // or NS setup.
            agc = AutomaticGainControl.create(audioSession);
            if (agc != null) {
                boolean enabled = agc.getEnabled();
                boolean enable = agcEnabled && shouldUseHwAgc();
                if (agc.setEnabled(enable) != AudioEffect.SUCCESS) {
                    OrcTrace.error("RtcAudioEffects_J", "Failed to set the AutomaticGainControl state");
                }

                OrcTrace.info("RtcAudioEffects_J", "Platform AGC: was "
                        + (enabled ? "enabled" : "disabled") + ", enable: " + enable + ", is now: "
                        + (agc.getEnabled() ? "enabled" : "disabled"));
            } else {
                OrcTrace.error("RtcAudioEffects_J", "Failed to create the AutomaticGainControl instance");
            }
        }

        if (hasNsEffect()) {
            // NS follows the same create, compute, set and log sequence, with shouldUseHwNs gating
            // whether it is enabled.
            ns = NoiseSuppressor.create(audioSession);
            if (ns != null) {
                boolean enabled = ns.getEnabled();
                boolean enable = nsEnabled && shouldUseHwNs();
                if (ns.setEnabled(enable) != AudioEffect.SUCCESS) {
                    OrcTrace.error("RtcAudioEffects_J", "Failed to set the NoiseSuppressor state");
                }

                OrcTrace.info("RtcAudioEffects_J", "Platform NS: was "
                        + (enabled ? "enabled" : "disabled") + ", enable: " + enable + ", is now: "
                        + (ns.getEnabled() ? "enabled" : "disabled"));
            } else {
                OrcTrace.error("RtcAudioEffects_J", "Failed to create the NoiseSuppressor instance");
            }
        }
    }
}
