/*
 * Captures camera frames, chooses which ones to keep, sets up the encoder and packs encoded frames
 * for the engine, with the work routed through one dedicated sender thread. Capturer callbacks
 * copy each frame into one of two pooled buffers and post it to that thread. There the frame-rate
 * decimator drops excess frames, an optional filter may change or reject the frame, the encode
 * size and crop are recomputed, and the codec is re-registered when flagged dirty, before the
 * native sender encodes and renders. The native side then calls onEncoded, which expects that same
 * thread, adds a header chosen by protocol version and sends the packet. Setters called from other
 * threads only record values under small per-topic locks and raise dirty flags, which the sender
 * thread acts on with the next frame.
 */
package com.netease.nrtc.video2.sender;

import android.content.Context;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.netease.nrtc.engine.Engine;
import com.netease.nrtc.engine.EngineClock;
import com.netease.nrtc.sdk.common.NRtcVideoFrame;
import com.netease.nrtc.trace.OrcTrace;
import com.netease.nrtc.util.DeviceLevel;
import com.netease.nrtc.util.FitSize;
import com.netease.nrtc.util.RotationUtil;
import com.netease.nrtc.util.network.NetworkMonitor;
import com.netease.nrtc.util.monitor.NetworkStats;
import com.netease.nrtc.util.thread.ThreadChecker;
import com.netease.nrtc.util.thread.ThreadUtils;
import com.netease.nrtc.video2.CodecFlags;
import com.netease.nrtc.video2.EncodedFrame;
import com.netease.nrtc.video2.FpsDecimator;
import com.netease.nrtc.video2.NativeCallbackBridge;
import com.netease.nrtc.video2.SenderControl;
import com.netease.nrtc.video2.VideoNative;
import com.netease.nrtc.video2.engine.CodecPolicy;
import com.netease.nrtc.video2.engine.VideoSink;
import com.netease.nrtc.video2.capture.Capturer;
import com.netease.nrtc.video2.capture.CaptureFrame;
import com.netease.nrtc.video2.capture.CapturerListener;
import com.netease.nrtc.video2.capture.SwitchableCapturer;
import com.netease.nrtc.video2.capture.camera.CameraCapturer;
import com.netease.nrtc.video2.capture.camera.CameraUtil;
import com.netease.nrtc.video2.packet.CodecConfig;
import com.netease.nrtc.video2.payload.packer.PayloadPacker;
import com.netease.nrtc.video2.gl.EglBase;
import com.netease.nrtc.video2.gl.SurfaceTextureHelper;
import com.netease.nrtc.video2.render2.RenderListener;
import com.netease.nrtc.video2.render2.SurfaceViewRender;
import com.netease.nrtc.video2.render2.VideoRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频发送
 */
public final class VideoSender extends SenderBase implements
        NetworkMonitor.NetworkListener,
        SenderControl,
        NativeCallbackBridge.EncodedFrameListener,
        RenderListener {
    // 调试用变量
    private int traceCount = 0;
    /**
     * traceCount counts every encoded frame, and traceSendCount counts how many trace lines
     * onEncoded has logged; only traceSendCount is reset by resetTraceCount.
     */
    private AtomicInteger traceSendCount = new AtomicInteger(0);

    /**
     * Written under channelLock by setChannelId; code off the sender thread reads it through
     * channelId().
     */
    long channelId;
    /**
     * Reused wrapper handed to the frame filter, created lazily the first time filtering runs on
     * the sender thread.
     */
    NRtcVideoFrame filterFrame;
    private Capturer capturer;
    private SurfaceTextureHelper textureHelper;
    private SurfaceView previewSurface;
    /**
     * Grown on demand in onEncoded so it can hold the native encoder's output buffer; it belongs
     * to the sender thread only.
     */
    private ByteBuffer encodedBuffer;
    private byte[] packetBuffer;
    /**
     * Last size requested through startSend or setFrameSize, guarded by fpsLock; setFrameSize
     * compares against it to skip redundant capture changes.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Metadata carrier for the current encode size; it is replaced whenever the encode width or
     * height changes, and onEncoded fills its per-frame fields.
     */
    EncodedFrame encodedFrame;
    int fps;
    /**
     * Size, rotation and frame-rate range of the last processed frame after filtering, guarded by
     * formatLock, used to detect format changes.
     */
    int captureWidth;
    int captureHeight;
    int captureRotate;
    CaptureFrame.CaptureFormat captureFormat;
    /**
     * Size the encoder is registered with, guarded by configLock; derived from the capture size,
     * rotation and remote fit size.
     */
    int encodeWidth;
    int encodeHeight;
    private final Object capturerLock = new Object();
    /**
     * Read on the sender thread for every frame, so a change from another thread applies from the
     * next frame onward.
     */
    AtomicBoolean frameFilterEnabled = new AtomicBoolean(false);
    /**
     * Counts key frames in the range 0 to 126 and is written into the packet header so the
     * receiver can tell GOPs apart.
     */
    private byte gopIndex = 0;
    private long sentCount = 0L;
    VideoSink eventListener = null;
    /**
     * Becomes true after onFirstCapturedFrame has been reported, so that event fires only once per
     * sender.
     */
    boolean encodedReady = false;
    int cameraId = -1;
    final Object cameraLock = new Object();
    /**
     * Two reusable copy targets for captured frames; bufferFree marks which are available, so at
     * most two frames can wait for the sender thread at once.
     */
    ByteBuffer[] captureBuffers = new ByteBuffer[2];
    private boolean[] bufferFree = new boolean[2];
    private final Object bufferLock = new Object();
    VideoRenderer renderer = null;
    SurfaceViewRender renderView = null;
    final Object renderLock = new Object();
    private final Object handlerLock = new Object();
    final Object fpsLock = new Object();
    final Object formatLock = new Object();
    FitSize remoteFitSize = null;
    /**
     * Crop to the remote aspect ratio only while this is true and remoteFitSize is set.
     */
    boolean autoCrop = true;
    /**
     * Set when the crop inputs change, forcing the encode size to be recomputed on the next frame
     * even when the capture format is unchanged.
     */
    boolean cropDirty = true;
    private int protocolVersion = 2;
    /**
     * Set when anything that requires a new registerCodec call changes; the frame path reads and
     * clears it under configLock, then registers outside the lock.
     */
    boolean codecDirty = true;
    private int format = 5;
    private int sendFlags = 0;
    private int codecType = 1;
    private int bitrate = 0;
    private boolean frameSkipEnabled = false;
    final Object configLock = new Object();
    private boolean sendingEnabled = false;
    private final Object sendingLock = new Object();
    private boolean renderingEnabled = false;
    private final Object renderingLock = new Object();
    private final Object channelLock = new Object();
    /**
     * Device orientation passed to the native encoder with each frame; written by
     * setDeviceOrientation.
     */
    private int orientation = 0;
    private final Object orientationLock = new Object();
    /**
     * Set by the capturer's started and stopped callbacks; setFramerate uses it to choose between
     * storing the rate and reconfiguring a live capture.
     */
    AtomicBoolean capturing = new AtomicBoolean(false);
    /**
     * Multiplier for the 20-second stats window; it grows by one after every second report and
     * goes back to 1 when fps or frame size is set.
     */
    int decimatorLevel = 1;
    int adjustCount = 0;
    long statsStartTime = 0L;
    /**
     * Per-window counters for frames received from the camera and frames dropped for lack of a
     * free buffer or by the decimator; zeroed after each report.
     */
    long cameraInputCount = 0L;
    long dropByBufferCount = 0L;
    long dropByFpsCount = 0L;
    final Object statsLock = new Object();

    /**
     * Reads the channel id under channelLock, since setChannelId may write it from another thread.
     */
    final long channelId() {
        synchronized (channelLock) {
            return channelId;
        }
    }

    /**
     * Returns a capture buffer to the pool; an index outside 0..1, such as the -1 that means no
     * buffer, is ignored.
     */
    final void releaseBuffer(int index) {
        synchronized (this.bufferLock) {
            if (index >= 0 && index < 2) {
                this.bufferFree[index] = true;
            }
        }
    }

    /**
     * Receives capture lifecycle events and raw frames; lifecycle events update the capturing flag
     * right away but are reported to the listener from the sender thread.
     */
    private CapturerListener captureCallback = new CapturerListener() {
        @Override
        public void onCapturerStopped() {
            capturing.set(false);
            OrcTrace.info("VideoSender_J", "onCapturerStopped");
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onCapturerStopped();
                    }
                }
            });
        }

        @Override
        public void onCapturerStarted(final boolean result) {
            capturing.set(true);
            OrcTrace.info("VideoSender_J", "onCapturerStarted -> " + result);
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onCapturerStarted(result);
                    }
                }
            });
        }

        // Runs on the capturer's callback thread: it takes a pooled buffer, copies the frame, and
        // posts the processing to the sender thread so this callback returns quickly.
        @Override
        public void onFrame(final ByteBuffer data, final int size, final CaptureFrame format,
                final int rotate, final boolean isFront, final long timestamp) {
            // Counted before the buffer check so the camera rate reported in stats includes frames
            // that are later dropped.
            synchronized (statsLock) {
                cameraInputCount++;
            }
            // Returns -1 when both buffers are still in use by earlier frames, in which case the
            // frame is only counted as dropByBuffer at the end.
            final int index = acquireBufferIndex();
            if (index != -1) {
                ByteBuffer buffer = captureBuffers[index];
                // A buffer is reallocated only when it is missing or too small, so a stable frame
                // size reuses the same memory for every frame.
                if (buffer == null || buffer.capacity() < size) {
                    buffer = ByteBuffer.allocateDirect(size);
                    captureBuffers[index] = buffer;
                }
                ((Buffer) data).position(0);
                ((Buffer) buffer).position(0);
                // Copies the frame data so the posted task reads this pooled copy, not the
                // capturer's buffer.
                buffer.put(data);
                final int width = format.width;
                final int height = format.height;
                final CaptureFrame.CaptureFormat frameRate = format.captureFormat;
                final int pixelFormat = format.pixelFormat;

                // If posting fails, for example after dispose has cleared the handler, the buffer
                // is released right away so the pool does not run dry.
                if (!postToSenderThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rest of this task touches state that belongs to the sender thread,
                        // such as the decimator, encodedFrame and the native sender.
                        threadChecker.checkOwnerThread();
                        // Converts the capture timestamp into the engine's clock by subtracting
                        // the engine clock offset.
                        long recordTs = timestamp - EngineClock.timeOffset;
                        // 按目标帧率丢帧
                        long now = SystemClock.elapsedRealtime();
                        // Shifts entries 0..88 up by one so slot 0 always holds the newest arrival
                        // time and the last 90 arrivals are kept; the shift is skipped while slot
                        // 0 is still empty.
                        if (fpsController.incomingFrameTimes[0] != 0L) {
                            for (int k = 88; k >= 0; k--) {
                                fpsController.incomingFrameTimes[k + 1] = fpsController.incomingFrameTimes[k];
                            }
                        }
                        fpsController.incomingFrameTimes[0] = now;
                        fpsController.processIncomingFrameRate(now);
                        boolean dropped;
                        // With no measured incoming rate yet, every frame is kept; a target of 0
                        // drops every frame.
                        if (fpsController.incomingFrameRate <= 0.0F) {
                            dropped = false;
                        } else {
                            // Rounds the measured rate to the nearest whole fps, so 29.6 becomes
                            // 30.
                            int incomingFps = (int) (fpsController.incomingFrameRate + 0.5F);
                            if (fpsController.targetFrameRate.get() == 0) {
                                dropped = true;
                            } else {
                                dropped = false;
                                // overshoot is the excess rate plus a correction carried over from
                                // earlier decisions; a negative value resets both to 0 and keeps
                                // the frame.
                                if (incomingFps > fpsController.targetFrameRate.get()) {
                                    int overshoot = fpsController.overshootModifier
                                            + (incomingFps - fpsController.targetFrameRate.get());
                                    if (overshoot < 0) {
                                        overshoot = 0;
                                        fpsController.overshootModifier = 0;
                                    }
                                    // Small overshoot (less than half the input rate) drops one
                                    // frame after every keepInterval kept frames; large overshoot
                                    // drops dropInterval frames for each kept frame.
                                    if (overshoot != 0 && overshoot * 2 < incomingFps) {
                                        // A leftover dropCount from the large-overshoot branch
                                        // drops this one frame and clears the count before keep
                                        // counting begins.
                                        if (fpsController.dropCount != 0) {
                                            fpsController.dropCount = 0;
                                            dropped = true;
                                        } else {
                                            // Example with 30 fps in and a target of 25: overshoot
                                            // is 5 and keepInterval is 30 / 5 = 6, so after a drop
                                            // keepCount restarts at 1 and the sixth frame is
                                            // dropped again, keeping 25 of every 30.
                                            int keepInterval = incomingFps / overshoot;
                                            if (fpsController.keepCount >= keepInterval) {
                                                dropped = true;
                                                // Carries part of the remainder into the next
                                                // overshoot; with 30 and 5 the remainder is 0, so no
                                                // correction is carried.
                                                fpsController.overshootModifier = -(incomingFps % overshoot) / 3;
                                                fpsController.keepCount = 1;
                                            } else {
                                                fpsController.keepCount++;
                                            }
                                        }
                                    } else {
                                        fpsController.keepCount = 0;
                                        // Example with 30 fps in and a target of 15: overshoot is
                                        // 15, which is not below half of 30, so dropInterval is 15
                                        // / 15 = 1 and frames alternate between dropped and kept,
                                        // giving 15 fps.
                                        int dropInterval = overshoot / fpsController.targetFrameRate.get();
                                        if (fpsController.dropCount < dropInterval) {
                                            dropped = true;
                                            fpsController.dropCount++;
                                        } else {
                                            // The remainder of overshoot over the target is
                                            // carried into the next decision; for 15 over 15 it is
                                            // 0.
                                            fpsController.overshootModifier = overshoot
                                                    % fpsController.targetFrameRate.get();
                                            dropped = false;
                                            fpsController.dropCount = 0;
                                        }
                                    }
                                }
                            }
                        }
                        if (dropped) {
                            synchronized (statsLock) {
                                dropByFpsCount++;
                            }
                        } else {
                            int type;
                            // Maps the Android pixel format to the numeric type the native sender
                            // and filter expect; formats other than NV21 and YUY2 map to 0.
                            switch (pixelFormat) {
                                case ImageFormat.NV21:
                                    type = 13;
                                    break;
                                case ImageFormat.YUY2:
                                    type = 9;
                                    break;
                                default:
                                    type = 0;
                                    break;
                            }

                            // 采集回调
                            int dataLen = size;
                            int w = width;
                            int h = height;
                            int rotationDegree = rotate;
                            // The filter receives the pooled buffer itself, so any changes it
                            // makes to the pixels are what gets encoded.
                            if (frameFilterEnabled.get() && eventListener != null) {
                                if (filterFrame == null) {
                                    filterFrame = new NRtcVideoFrame();
                                }

                                filterFrame.data = captureBuffers[index];
                                filterFrame.dataLen = dataLen;
                                filterFrame.width = w;
                                filterFrame.height = h;
                                filterFrame.rotate = rotationDegree;
                                filterFrame.format = type;

                                // A nonzero result rejects the frame: the buffer is released and
                                // the task ends before encoding, rendering or any format update.
                                if (eventListener.onVideoFrameFilter(filterFrame) != 0) {
                                    releaseBuffer(index);
                                    return;
                                }
                                // The filter may report a different length, size, format or
                                // rotation, and the rest of the pipeline uses the values it
                                // returns.
                                dataLen = filterFrame.dataLen;
                                w = filterFrame.width;
                                h = filterFrame.height;
                                type = filterFrame.format;
                                rotationDegree = filterFrame.rotate;
                            }

                            boolean formatChanged = false;
                            boolean framerateChanged = false;

                            // 更新 capture 大小 在正真发送之前
                            synchronized (formatLock) {
                                // Any change of size or rotation after filtering marks the format
                                // as changed, which forces the encode size to be recomputed below.
                                if (captureWidth != w || captureHeight != h
                                        || captureRotate != rotationDegree) {
                                    captureWidth = w;
                                    captureHeight = h;
                                    captureRotate = rotationDegree;
                                    formatChanged = true;
                                }
                                // The first frame only records the fps range; framerateChanged is
                                // set only when a later frame reports a different range.
                                if (captureFormat == null) {
                                    captureFormat = new CaptureFrame.CaptureFormat(frameRate.fpsMin, frameRate.fpsMax);
                                } else if (!frameRate.equals(captureFormat)) {
                                    captureFormat = new CaptureFrame.CaptureFormat(frameRate.fpsMin, frameRate.fpsMax);
                                    framerateChanged = true;
                                }
                            }

                            // FPS更新, 如果有变化的话
                            if (framerateChanged) {
                                // Called outside formatLock because updateFramerate reads
                                // captureFormat through getTargetFps, which takes that lock
                                // itself.
                                updateFramerate();
                            }

                            boolean codecDirtyTmp = false;
                            int encodeWidthTmp;
                            int encodeHeightTmp;
                            synchronized (configLock) {
                                // Nothing is recomputed on an ordinary frame; only a crop setting
                                // change or a new capture format leads into this block.
                                if (cropDirty || formatChanged) {
                                    int lastEncodeWidth = encodeWidth;
                                    int lastEncodeHeight = encodeHeight;

                                    encodeWidth = w;
                                    encodeHeight = h;

                                    // With codec flag 64 set, the encode size stays equal to the
                                    // raw capture size, no rotation swap or crop is applied, and
                                    // cropDirty is not cleared, so this block runs again for every
                                    // frame.
                                    if (!CodecFlags.isEnabled(64L)) {
                                        // A sideways rotation swaps width and height, so 1280x720
                                        // captured at 90 degrees is encoded as 720x1280.
                                        if (rotationDegree == 90 || rotationDegree == 270) {
                                            encodeWidth = h;
                                            encodeHeight = w;
                                        }
                                        if (remoteFitSize != null && autoCrop) {
                                            int fitWidth = remoteFitSize.width;
                                            int fitHeight = remoteFitSize.height;
                                            int tempWidth = encodeWidth;
                                            int tempHeight = encodeHeight;
                                            // Crops only when the remote view and the encode size
                                            // have the same orientation, both portrait or both
                                            // landscape; a mismatch keeps the full frame.
                                            if (fitHeight >= fitWidth && encodeHeight >= encodeWidth
                                                    || fitHeight <= fitWidth && encodeHeight <= encodeWidth) {
                                                // Trims whichever side is too long for the remote
                                                // aspect and rounds it down to an even number.
                                                // Example: encoding 720x1280 for a 720x1440 view
                                                // gives 720*1440 > 1280*720, so width becomes
                                                // 720*1280/1440 = 640, giving 640x1280.
                                                if (encodeWidth * fitHeight > encodeHeight * fitWidth) {
                                                    // crop video to fit remote screen
                                                    encodeWidth = (fitWidth * encodeHeight / fitHeight) & 0xFFFFFFFE;
                                                } else {
                                                    encodeHeight = (fitHeight * encodeWidth / fitWidth) & 0xFFFFFFFE;
                                                }
                                            }
                                            OrcTrace.info("VideoSender_J", "enable video crop: (" + tempWidth + ","
                                                    + tempHeight + "->" + encodeWidth + "," + encodeHeight + ")");
                                        }
                                        cropDirty = false;
                                    }
                                    // A new encode size replaces encodedFrame and tells the
                                    // network monitor the new resolution; codecDirty makes the
                                    // codec register again with that size.
                                    if (lastEncodeHeight != encodeHeight || lastEncodeWidth != encodeWidth) {
                                        int newWidth = encodeWidth;
                                        int newHeight = encodeHeight;
                                        threadChecker.checkOwnerThread();
                                        encodedFrame = new EncodedFrame();
                                        encodedFrame.format = 999;
                                        encodedFrame.width = newWidth;
                                        encodedFrame.height = newHeight;
                                        NetworkMonitor.getInstance().setResolution(encodeWidth, encodeHeight);
                                        codecDirty = true;
                                    }
                                }
                                // Copies are taken under the lock so the native call below uses
                                // one consistent size even if a setter changes the fields in the
                                // meantime.
                                encodeWidthTmp = encodeWidth;
                                encodeHeightTmp = encodeHeight;
                                if (codecDirty) {
                                    codecDirtyTmp = true;
                                    codecDirty = false;
                                }
                            }
                            // Reported after the size is known, and only once, because
                            // encodedReady is never set back to false here.
                            if (!encodedReady && eventListener != null) {
                                eventListener.onFirstCapturedFrame(channelId);
                                encodedReady = true;
                            }

                            if (codecDirtyTmp) {
                                // When registration fails and the current codec type is hardware,
                                // hardware mode is switched off globally and registration is tried
                                // once more, which now selects a codec through CodecPolicy with
                                // hardware disabled.
                                if (registerCodec() != 0 && isHardwareCodec()) {
                                    OrcTrace.error("VideoSender_J", "register codec failed!");
                                    // 硬编码失败, 切换成软编
                                    OrcTrace.error("VideoSender_J", "codec fallback to sw!");
                                    CodecPolicy.setHardwareMode(false);
                                    CodecPolicy.hardwareCodecActive.set(false);
                                    if (registerCodec() != 0) {
                                        OrcTrace.error("VideoSender_J", "register codec failed again!");
                                    }
                                }
                            }
                            // 本地YUV数据回调
                            if (nativeSender.onFrameCaptured(
                                    nativeSender.handle,
                                    captureBuffers[index].array(),
                                    dataLen,
                                    type,
                                    w,
                                    h,
                                    rotationDegree,
                                    encodeWidthTmp,
                                    encodeHeightTmp) == 0) {
                                // A zero result from onFrameCaptured means the native sender
                                // accepted the frame; only then is it encoded for sending and
                                // rendered locally, each controlled by its own flag.
                                if (isSendingEnabled()) {
                                    nativeSender.encodeCaptureFrame(
                                            nativeSender.handle,
                                            recordTs,
                                            getDeviceOrientation(),
                                            isFront);
                                }
                                if (isRenderingEnabled()) {
                                    // Turns the display rotation into the opposite angle for the
                                    // preview, so 90 becomes 270 and 0 stays 0.
                                    int renderRotation = (360 - RotationUtil.getDisplayRotation(context)) % 360;
                                    nativeSender.renderCaptureFrame(nativeSender.handle, renderRotation, isFront);
                                }
                            }
                        }
                        // 释放
                        releaseBuffer(index);
                    }
                })) {
                    // Posting failed, so the task will never release this buffer.
                    releaseBuffer(index);
                }
                // 统计信息
                synchronized (statsLock) {
                    // Stats are logged at most once per window. The window is decimatorLevel times
                    // 20 seconds, so the first two reports come every 20 s, the next two every 40
                    // s, and so on.
                    long duration = SystemClock.elapsedRealtime() - statsStartTime;
                    if (duration >= decimatorLevel * 20000) {
                        int requestFps;
                        synchronized (fpsLock) {
                            requestFps = fps;
                        }
                        // Rounded average camera rate over the window; 600 frames in 20000 ms
                        // gives (600000 + 10000) / 20000 = 30.
                        int cameraInputFps = (int) ((cameraInputCount * 1000L + duration / 2L) / duration);
                        fpsController.processIncomingFrameRate(SystemClock.elapsedRealtime());
                        int decimatorInput = (int) (fpsController.incomingFrameRate + 0.5F);
                        fpsController.processIncomingFrameRate(SystemClock.elapsedRealtime());
                        int decimatorOutput = Math.min(fpsController.targetFrameRate.get(),
                                (int) (fpsController.incomingFrameRate + 0.5F));
                        OrcTrace.info("VideoSender_J", "Camera input:" + cameraInputCount + ", dropByBuffer:"
                                + dropByBufferCount + ", dropByFPS:" + dropByFpsCount);
                        OrcTrace.info("VideoSender_J", "Camera Fps:" + cameraInputFps
                                + ", Decimator In:" + decimatorInput
                                + ", Decimator Out:" + decimatorOutput);
                        OrcTrace.info("VideoSender_J", "Request Fps:" + requestFps
                                + ", Target Fps:" + getTargetFps());
                        // 衰减机制
                        adjustCount++;
                        // Every second report widens the window by one step, which reduces logging
                        // over a long session.
                        if ((adjustCount % 2) == 0) {
                            decimatorLevel++;
                        }
                        cameraInputCount = 0;
                        dropByFpsCount = 0;
                        dropByBufferCount = 0;
                        statsStartTime = SystemClock.elapsedRealtime();
                    }
                }
            } else {
                // Both pooled buffers were busy, so this frame never reached the sender thread.
                synchronized (statsLock) {
                    dropByBufferCount++;
                }
            }
        }
    };

    /**
     * Camera state events are forwarded to the listener on the sender thread with event codes 5,
     * 1, 2, 4 and 3 and the message shown for each.
     */
    private SwitchableCapturer.CameraListener cameraCallback = new SwitchableCapturer.CameraListener() {
        @Override
        public void onCameraOpened() {
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onCameraEvent(channelId(), 5, "open success");
                    }
                }
            });
        }

        @Override
        public void onCameraOpening(final int id) {
            // Stored right away under cameraLock so isFrontCamera and getCameraId show the camera
            // being opened before the event is delivered.
            synchronized (cameraLock) {
                cameraId = id;
            }
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    OrcTrace.info("VideoSender_J", "onCameraOpening :" + id);
                    if (eventListener != null) {
                        eventListener.onCameraEvent(channelId(), 1, "" + id);
                    }
                }
            });
        }

        @Override
        public void onCameraError(final String error) {
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    OrcTrace.info("VideoSender_J", "onCamera Error :" + error);
                    if (eventListener != null) {
                        eventListener.onCameraEvent(channelId(), 2, error);
                    }
                }
            });
        }

        @Override
        public void onCameraClosed() {
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    OrcTrace.info("VideoSender_J", "onCameraClosed");
                    if (eventListener != null) {
                        eventListener.onCameraEvent(channelId(), 4, "");
                    }
                }
            });
        }

        @Override
        public void onCameraFreezed(final String message) {
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    OrcTrace.info("VideoSender_J", "onCameraFreezed :" + message);
                    if (eventListener != null) {
                        eventListener.onCameraEvent(channelId(), 3, message);
                    }
                }
            });
        }
    };

    /**
     * Switch results are reported as event code 10 with the new facing as text on success, or code
     * 11 with the error text on failure.
     */
    private SwitchableCapturer.CameraSwitchListener switchCameraCallback = new SwitchableCapturer.CameraSwitchListener() {
        @Override
        public void onCameraSwitchError(final String error) {
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    OrcTrace.info("VideoSender_J", "onCameraSwitchError :" + error);
                    if (eventListener != null) {
                        eventListener.onCameraEvent(channelId(), 11, error);
                    }
                }
            });
        }

        @Override
        public void onCameraSwitchDone(final boolean isFront) {
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    OrcTrace.info("VideoSender_J", "onCameraSwitchDone :front=" + isFront);
                    if (eventListener != null) {
                        eventListener.onCameraEvent(channelId(), 10, Boolean.toString(isFront));
                    }
                }
            });
        }
    };

    Context context;
    private Engine engine;
    FpsDecimator fpsController;
    private PayloadPacker payloadPacker;
    private EglBase.Context eglContext;
    private HandlerThread senderThread;
    private Handler senderHandler;
    ThreadChecker threadChecker;
    VideoNative nativeSender;

    /**
     * The whole setup runs under handlerLock so no post can see the handler before the native
     * sender has been created on the sender thread.
     */
    public VideoSender(Context ctx, EglBase.Context eglContext, Engine engine, VideoSink eventListener) {
        synchronized (handlerLock) {
            this.context = ctx;
            this.engine = engine;
            this.eventListener = eventListener;
            this.fpsController = new FpsDecimator();
            this.payloadPacker = new PayloadPacker();
            this.eglContext = eglContext;

            this.senderThread = new HandlerThread("sender", -8);
            this.senderThread.start();
            this.senderHandler = new Handler(this.senderThread.getLooper());
            this.threadChecker = new ThreadChecker();
            // Both capture buffers start out free.
            Arrays.fill(bufferFree, true);
            this.nativeSender = new VideoNative();
            // Native creation and registration run on the sender thread, and that thread is
            // recorded as the owner, which is what later checkOwnerThread calls compare against.
            runOnSenderThreadSync(new Runnable() {
                @Override
                public void run() {
                    nativeSender.create();
                    nativeSender.registerSender(nativeSender.handle, VideoSender.this);
                    nativeSender.setCallbackBridge(new NativeCallbackBridge(context, 0L, VideoSender.this));
                    threadChecker.ownerThread = Thread.currentThread();
                }
            });
        }
    }

    /**
     * Changes the live capture mode; with no capturer the request is only logged, because stored
     * sizes and fps are applied by startSend.
     */
    private void changeCaptureFormat(int width, int height, int fps) {
        synchronized (capturerLock) {
            if (capturer == null) {
                OrcTrace.error("VideoSender_J", "changeCaptureFormat : Capturer is null!");
            } else {
                capturer.changeCaptureFormat(width, height, fps);
            }
        }
    }

    // 投递到发送线程队首并等待执行完成
    private void runOnSenderThreadSync(final Runnable task) {
        // Waits until the task has run on the sender thread. If the handler is already gone it
        // returns without running the task. Called on the sender thread itself it would wait
        // forever, since the task queues behind the current one.
        final CountDownLatch latch = new CountDownLatch(1);
        synchronized (handlerLock) {
            if (senderHandler == null) {
                return;
            }
            senderHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    latch.countDown();
                }
            });
        }
        // Waits uninterruptibly so the caller always continues with the task completed.
        ThreadUtils.awaitUninterruptibly(latch);
    }

    private void resetTraceCount() {
        traceSendCount.set(0);
    }

    /**
     * Going back to level 1 restarts the 20-second stats window after a format change.
     */
    private void resetDecimatorLevel() {
        synchronized (statsLock) {
            decimatorLevel = 1;
        }
    }

    @Override
    public final void requestKeyFrame() {
        postToSenderThread(new Runnable() {
            @Override
            public void run() {
                nativeSender.requestKeyFrame(nativeSender.handle);
            }
        });
    }

    /**
     * Stores the value for the next registerCodec call and also pushes it to the running encoder
     * on the sender thread.
     */
    @Override
    public final void setBitrate(final int bitrate) {
        synchronized (configLock) {
            this.bitrate = bitrate;
            OrcTrace.info("VideoSender_J", "set bitrate -> " + bitrate);
        }
        postToSenderThread(new Runnable() {
            @Override
            public void run() {
                nativeSender.setBitrate(nativeSender.handle, bitrate);
            }
        });
    }

    /**
     * fpsLock is held while changeCaptureFormat takes capturerLock, so in this path the order is
     * fpsLock, then capturerLock.
     */
    @Override
    public final void setFrameSize(int width, int height) {
        OrcTrace.info("VideoSender_J", "setFrameSize " + width + "x" + height);
        synchronized (fpsLock) {
            if (width == this.frameWidth && height == this.frameHeight) {
                OrcTrace.info("VideoSender_J", "frame  " + width + "x" + height + " already exist!");
            } else {
                changeCaptureFormat(width, height, fps);
            }
            this.frameWidth = width;
            this.frameHeight = height;
        }
        // A new size restarts short stats windows and lets a new round of send traces be logged.
        resetDecimatorLevel();
        resetTraceCount();
    }

    @Override
    public final void onEncodeParams(final int event, final int value, final int extra) {
        postToSenderThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onEncodeParams(channelId(), event, value, extra);
                }
            }
        });
    }

    /**
     * Runs synchronously so the native sender has the transport before this method returns.
     */
    @Override
    public final void setRecTransport(final long transport) {
        runOnSenderThreadSync(new Runnable() {
            @Override
            public void run() {
                nativeSender.setRecTransport(nativeSender.handle, transport);
            }
        });
    }

    @Override
    public final void onNativeResult(long id, final boolean success, final String message) {
        postToSenderThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onNativeResult(channelId(), success, message);
                }
            }
        });
    }

    @Override
    public final void setPreviewSurface(SurfaceView view) {
        synchronized (capturerLock) {
            previewSurface = view;
        }
    }

    /**
     * Only marks the crop dirty; the new encode size is computed with the next captured frame.
     */
    @Override
    public final void setRemoteFitSize(FitSize fitSize) {
        synchronized (configLock) {
            this.remoteFitSize = fitSize;
            cropDirty = true;
            OrcTrace.info("VideoSender_J",
                    "set remote fit size -> " + (fitSize == null ? "null" : fitSize.toString()));
        }
    }

    @Override
    public final void setSendingEnabled(boolean enabled) {
        synchronized (sendingLock) {
            OrcTrace.info("VideoSender_J", " enable sending -> " + enabled);
            this.sendingEnabled = enabled;
        }
    }

    /**
     * Refuses to start a second capture, then stores the requested size and rate before opening
     * the camera.
     */
    @Override
    public final void startSend(boolean front, int width, int height, int fps) {
        OrcTrace.info("VideoSender_J",
                "start : " + (front ? "front" : "back") + width + "x" + height + "@" + fps);
        synchronized (capturerLock) {
            if (capturer != null) {
                OrcTrace.error("VideoSender_J", "startSend : Capturer is running!");
                return;
            }
        }
        synchronized (fpsLock) {
            this.frameWidth = width;
            this.frameHeight = height;
            this.fps = fps;
        }
        synchronized (capturerLock) {
            // Camera index 1 is requested for the front camera and 0 for the back one.
            String cameraName = CameraUtil.getCameraName(front ? 1 : 0);
            OrcTrace.info("VideoSender_J", "startSend on camera : " + cameraName);
            try {
                capturer = new CameraCapturer(cameraName, cameraCallback);
            } catch (Exception e) {
                OrcTrace.error("VideoSender_J", e.getMessage());
            }
            if (capturer != null) {
                try {
                    textureHelper = SurfaceTextureHelper.create("capturer", eglContext);
                    capturer.initialize(textureHelper, context, captureCallback, previewSurface);
                    capturer.startCapture(width, height, fps);
                } catch (Exception e) {
                    capturer.dispose();
                    capturer = null;
                    if (textureHelper != null) {
                        textureHelper.dispose();
                        textureHelper = null;
                    }
                    OrcTrace.error("VideoSender_J", e.getMessage());
                }
            }
            // Failure is reported as onCapturerStarted(false) through the sender thread, the same
            // way a successful start is reported by the capture callback.
            if (capturer == null) {
                postToSenderThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onCapturerStarted(false);
                        }
                    }
                });
                return;
            }
        }
        // The decimator target and stats window are only set up once capture has started
        // successfully.
        fpsController.setTargetFramerate(fps);
        NetworkMonitor.getInstance().registerListener(this, true);
        synchronized (statsLock) {
            statsStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Only a change of bitrate or of limit resets the encoder bitrate, using the monitor's current
     * default; quality changes are ignored here.
     */
    @Override
    public final void onNetworkChanged(boolean bitrateChanged, boolean qualityChanged, boolean limitChanged) {
        if (bitrateChanged || limitChanged) {
            setBitrate(NetworkMonitor.getInstance().getStats().defaultBitrate);
        }
    }

    /**
     * Returns false with no changes when codec flag 128 is set or the sender has been disposed.
     */
    @Override
    public final boolean setupRender(SurfaceViewRender render, boolean mirror, int scalingType) {
        boolean result = false;
        if (!CodecFlags.isEnabled(128L)) {
            synchronized (handlerLock) {
                if (senderHandler == null) {
                    return result;
                }
            }
            synchronized (renderLock) {
                if (render != null) {
                    // A view already attached to this channel only gets its mirror and scaling
                    // updated. A view attached without a current renderView, or attached to
                    // another channel, causes an exception.
                    if (render.attached()) {
                        if (this.renderView == null) {
                            throw new RuntimeException("the canvas already attached a user");
                        }
                        if (render.attachedId() != channelId()) {
                            throw new RuntimeException("A render already exists");
                        }
                        this.renderView.setMirror(mirror);
                        this.renderView.setScalingType(RotationUtil.toScalingType(scalingType));
                        this.renderView.requestLayout();
                        return true;
                    }
                    // Claims the view for this channel before initializing it, so another sender
                    // cannot attach to it at the same time.
                    if (!render.tryAttachId(channelId())) {
                        OrcTrace.errorWithId("VideoSender_J", channelId(), "try attach id error");
                        return result;
                    }
                    render.init(eglContext, this);
                    render.setMirror(mirror);
                    render.setScalingType(RotationUtil.toScalingType(scalingType));
                    if (this.renderView != null) {
                        this.renderView.release();
                        this.renderView = null;
                    }
                    this.renderView = render;
                    this.renderView.requestLayout();
                } else if (this.renderView != null) {
                    this.renderView.release();
                    this.renderView = null;
                }
            }
            // The native renderer is rebuilt on the sender thread and the caller waits for it. The
            // native side is first given handle 0 so it stops using the old renderer before that
            // renderer is disposed.
            runOnSenderThreadSync(new Runnable() {
                @Override
                public void run() {
                    synchronized (renderLock) {
                        nativeSender.setRenderer(0L);
                        if (renderer != null) {
                            renderer.dispose();
                            renderer = null;
                        }
                        if (renderView != null) {
                            renderer = new VideoRenderer(renderView);
                            nativeSender.setRenderer(renderer.nativeHandle);
                        }
                    }
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * Returns false when the sender has been disposed or the handler rejects the task; callers
     * that hand over resources, such as pooled buffers, must clean up on false.
     */
    final boolean postToSenderThread(Runnable task) {
        synchronized (handlerLock) {
            return senderHandler != null && senderHandler.post(task);
        }
    }

    @Override
    public final void onNativeReset() {
        postToSenderThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onNativeReset(channelId());
                }
            }
        });
    }

    @Override
    public final void setDeviceOrientation(int orientation) {
        synchronized (orientationLock) {
            this.orientation = orientation;
            OrcTrace.info("VideoSender_J", "device orientation->" + orientation);
        }
    }

    /**
     * Compares the codec CodecPolicy would choose now for the current encode size with the
     * registered one; a difference makes the next frame register again.
     */
    @Override
    public final void checkCodecChange() {
        synchronized (configLock) {
            if (codecType != CodecPolicy.selectCodecType(context, encodeWidth, encodeHeight)) {
                codecDirty = true;
                OrcTrace.info("VideoSender_J", "reset video codec");
            }
        }
        resetTraceCount();
    }

    @Override
    public final void setProtocolVersion(int version) {
        synchronized (configLock) {
            OrcTrace.info("VideoSender_J", "set protocol ver -> " + version);
            this.protocolVersion = version;
        }
    }

    @Override
    public final void setChannelId(long id) {
        OrcTrace.info("VideoSender_J", "setChannelId->" + id);
        synchronized (channelLock) {
            channelId = id;
        }
    }

    @Override
    public final void setRenderingEnabled(boolean enabled) {
        synchronized (renderingLock) {
            OrcTrace.info("VideoSender_J", " enable rending -> " + enabled);
            this.renderingEnabled = enabled;
        }
    }

    /**
     * Only a different format value marks the codec dirty.
     */
    @Override
    public final void setFormat(int format) {
        synchronized (configLock) {
            if (this.format != format) {
                this.format = format;
                codecDirty = true;
            }
            OrcTrace.info("VideoSender_J", "set format -> " + format);
        }
    }

    @Override
    public final void setAutoCrop(boolean autoCrop) {
        synchronized (configLock) {
            if (this.autoCrop != autoCrop) {
                cropDirty = true;
            }
            this.autoCrop = autoCrop;
        }
        OrcTrace.info("VideoSender_J", "set video auto crop->" + autoCrop);
    }

    @Override
    public final boolean isSendingEnabled() {
        synchronized (sendingLock) {
            return sendingEnabled;
        }
    }

    /**
     * Stops capture and unregisters from network changes but keeps the sender thread and native
     * sender, so startSend can be called again.
     */
    @Override
    public final void stopSend() {
        OrcTrace.info("VideoSender_J", "stop");
        NetworkMonitor.getInstance().registerListener(this, false);
        synchronized (capturerLock) {
            if (capturer == null) {
                OrcTrace.error("VideoSender_J", "stopSend : capturer is null");
            } else {
                try {
                    capturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                capturer.dispose();
                capturer = null;
            }
            if (textureHelper != null) {
                textureHelper.dispose();
                textureHelper = null;
            }
        }
    }

    @Override
    public final void onNativeCode(final int code) {
        postToSenderThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onNativeCode(channelId(), code);
                }
            }
        });
    }

    @Override
    public final void setFrameFilter(boolean enabled) {
        OrcTrace.info("VideoSender_J", "set frame filter " + enabled);
        frameFilterEnabled.set(enabled);
    }

    @Override
    public final void switchCamera() {
        OrcTrace.info("VideoSender_J", "switchCamera");
        synchronized (capturerLock) {
            if (capturer == null) {
                // With no capturer the error is reported right away on the caller's thread rather
                // than posted.
                if (eventListener != null) {
                    eventListener.onCameraEvent(channelId(), 11, "switchCamera : capturer is null");
                }
            } else if (capturer instanceof SwitchableCapturer) {
                ((SwitchableCapturer) capturer).switchCamera(switchCameraCallback);
            }
        }
    }

    /**
     * 帧率设置
     * @param fps
     */
    @Override
    public final void setFramerate(int fps) {
        // While not capturing, only the value is stored; startSend or the next setFramerate call
        // applies it.
        if (!capturing.get()) {
            synchronized (fpsLock) {
                this.fps = fps;
            }
        } else {
            int currentFps;
            synchronized (fpsLock) {
                currentFps = this.fps;
            }
            // The current rate is the capture's maximum fps when it is known, otherwise the stored
            // fps.
            synchronized (formatLock) {
                if (captureFormat != null) {
                    currentFps = captureFormat.fpsMax;
                }
            }
            synchronized (fpsLock) {
                // The camera is reconfigured only when more fps is requested than it now delivers;
                // a lower rate is handled by the decimator alone. Example: capture max 15 and a
                // request of 24 triggers changeCaptureFormat with 24.
                if (fps > currentFps) {
                    changeCaptureFormat(frameWidth, frameHeight, fps);
                }
                this.fps = fps;
            }
            fpsController.setTargetFramerate(fps);
            postToSenderThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the sender thread because updateFramerate checks that it is on that
                    // thread and talks to the native encoder.
                    updateFramerate();
                }
            });
            resetDecimatorLevel();
            resetTraceCount();
        }
    }

    @Override
    public final void setCodecFrameSkip(boolean enabled) {
        synchronized (configLock) {
            OrcTrace.info("VideoSender_J", "set codec frame skip -> " + enabled);
            this.frameSkipEnabled = enabled;
        }
    }

    /**
     * Tears down in order: unregister, native renderer and sender disposal on the sender thread,
     * then the handler is cleared so later posts return false, then the thread quits.
     */
    @Override
    public final void dispose() {
        OrcTrace.info("VideoSender_J", "dispose");
        NetworkMonitor.getInstance().registerListener(this, false);
        synchronized (handlerLock) {
            if (senderHandler == null) {
                return;
            }
            // handlerLock is already held here, and runOnSenderThreadSync takes it again; this
            // works because Java monitors are re-entrant.
            runOnSenderThreadSync(new Runnable() {
                @Override
                public void run() {
                    nativeSender.setRenderer(0L);
                    nativeSender.dispose();
                }
            });
            senderHandler = null;
        }
        senderThread.quit();
        // The Java-side renderer and view are released only after the native sender no longer
        // refers to the renderer.
        synchronized (renderLock) {
            if (renderer != null) {
                renderer.dispose();
                renderer = null;
            }
            if (renderView != null) {
                renderView.release();
                renderView = null;
            }
        }
        synchronized (capturerLock) {
            if (capturer != null) {
                try {
                    capturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                capturer.dispose();
                capturer = null;
            }
            if (textureHelper != null) {
                textureHelper.dispose();
            }
        }
        OrcTrace.info("VideoSender_J", "statistics -> (send:" + sentCount + ")");
    }

    @Override
    public final boolean isFrontCamera() {
        synchronized (cameraLock) {
            return CameraUtil.isFrontFacing(cameraId);
        }
    }

    @Override
    public final int getCameraId() {
        synchronized (cameraLock) {
            return cameraId;
        }
    }

    @Override
    public final boolean isHardwareCodec() {
        synchronized (configLock) {
            return CodecPolicy.isHardwareCodec(codecType);
        }
    }

    /**
     * Returns false without posting when rendering is disabled or posting fails.
     */
    @Override
    public final boolean requestRender() {
        return isRenderingEnabled() && postToSenderThread(new Runnable() {
            @Override
            public void run() {
                nativeSender.requestRender();
            }
        });
    }

    /**
     * Uses the encode size once a frame has set it, and otherwise falls back to the requested
     * frame size from startSend or setFrameSize.
     */
    @Override
    public final int getResolutionLevel() {
        int height = 0;
        int width;
        synchronized (configLock) {
            if (encodeWidth * encodeHeight > 0) {
                width = encodeWidth;
                height = encodeHeight;
            } else {
                width = 0;
            }
        }
        if (width * height == 0) {
            synchronized (fpsLock) {
                width = frameWidth;
                height = frameHeight;
            }
        }
        return CodecPolicy.getResolutionLevel(width, height);
    }

    @Override
    public final boolean isCapturing() {
        return capturing.get();
    }

    @Override
    public final boolean isFrameFilterEnabled() {
        return frameFilterEnabled.get();
    }

    public final boolean isRenderingEnabled() {
        synchronized (renderingLock) {
            return renderingEnabled;
        }
    }

    /**
     * For codec type 1 a new rate requires a full re-registration, which the next frame performs;
     * other codecs get the new rate applied directly.
     */
    final void updateFramerate() {
        threadChecker.checkOwnerThread();
        int targetFps = getTargetFps();
        synchronized (configLock) {
            if (codecType == 1) {
                codecDirty = true;
            } else {
                nativeSender.setFramerate(nativeSender.handle, targetFps);
            }
        }
    }

    /**
     * Called back by the native encoder for each encoded frame. It relies on encodedFrame having
     * been created by the capture path, which happens when the first frame sets the encode size.
     */
    @Override
    public final int onEncoded(ByteBuffer buffer, int dataLen, byte frameType, byte layer, long timestamp,
            long encodeTime, boolean isFront, int rotation) {
        threadChecker.checkOwnerThread();
        // The copy is sized by the source buffer's capacity rather than dataLen, so it is
        // reallocated only when the native buffer grows.
        if (encodedBuffer == null || encodedBuffer.capacity() < buffer.capacity()) {
            encodedBuffer = ByteBuffer.allocateDirect(buffer.capacity());
        }
        ((Buffer) buffer).rewind();
        ((Buffer) encodedBuffer).rewind();
        encodedBuffer.put(buffer);
        this.encodedFrame.dataLen = dataLen;
        this.encodedFrame.data = encodedBuffer;
        this.encodedFrame.frameType = frameType;
        this.encodedFrame.layer = layer;
        this.encodedFrame.timestamp = timestamp;
        // Front-camera rotation is mirrored, so 90 becomes 270, while the back camera keeps the
        // angle as reported.
        this.encodedFrame.rotate = isFront ? (360 - rotation) % 360 : rotation;
        long now = SystemClock.elapsedRealtime();
        if (isSendingEnabled()) {
            threadChecker.checkOwnerThread();
            // Each key frame (type 1) starts a new GOP number; 127 wraps to 0.
            if (this.encodedFrame.frameType == 1) {
                gopIndex++;
                if (gopIndex == 127) {
                    gopIndex = 0;
                }
            }
            this.encodedFrame.gopIndex = gopIndex;
            this.encodedFrame.flags = sendFlags;
            this.encodedFrame.highPriority = false;
            // Key frames are always high priority, and layer 0 or 1 frames are too when the
            // protocol is above 0 and flag bit 1 is set in sendFlags.
            if (this.encodedFrame.frameType == 1 || protocolVersion > 0 && (sendFlags & 1) != 0
                    && (this.encodedFrame.layer == 0 || this.encodedFrame.layer == 1)) {
                this.encodedFrame.highPriority = true;
            }
            // The output array keeps 24 spare bytes, enough for the largest header written below.
            if (packetBuffer == null || packetBuffer.length < this.encodedFrame.data.capacity() + 24) {
                packetBuffer = ByteBuffer.allocateDirect(this.encodedFrame.data.capacity() + 24).array();
            }
            PayloadPacker packer = this.payloadPacker;
            EncodedFrame frame = this.encodedFrame;
            byte[] packet = packetBuffer;
            int packetLen;
            // 按协议版本打包
            switch (protocolVersion) {
                case 0: {
                    int length = frame.dataLen + 20;
                    if (packer.buffer.capacity() < length) {
                        packer.buffer = ByteBuffer.allocateDirect(length);
                    }
                    packer.writer.wrap(packer.buffer.array());
                    packer.writer.putInt(frame.dataLen).putLong(frame.timestamp);
                    packer.writer.putInt(frame.width).putInt(frame.height);
                    packer.writer.putBytes(frame.data, frame.dataLen);
                    packetLen = packer.writer.copyTo(packet);
                    break;
                }
                case 1: {
                    int length = frame.dataLen + 24;
                    if (packer.buffer.capacity() < length) {
                        packer.buffer = ByteBuffer.allocateDirect(length);
                    }
                    packer.writer.wrap(packer.buffer.array());
                    packer.writer.putInt(24).putLong(frame.timestamp);
                    packer.writer.putShort((short) frame.width).putShort((short) frame.height);
                    packer.writer.putByte(frame.gopIndex).putByte(frame.frameType);
                    packer.writer.putByte(frame.layer).putByte((byte) 0);
                    packer.writer.putInt(frame.flags);
                    packer.writer.putBytes(frame.data, frame.dataLen);
                    packetLen = packer.writer.copyTo(packet);
                    break;
                }
                case 2: {
                    int length = frame.dataLen + 24;
                    if (packer.buffer.capacity() < length) {
                        packer.buffer = ByteBuffer.allocateDirect(length);
                    }
                    packer.writer.wrap(packer.buffer.array());
                    packer.writer.putInt(24).putLong(frame.timestamp);
                    packer.writer.putShort((short) frame.width).putShort((short) frame.height);
                    packer.writer.putByte(frame.gopIndex).putByte(frame.frameType);
                    packer.writer.putByte(frame.layer);
                    int rotationCode;
                    // Only exact multiples of 90 map to codes 1 to 3; 0, 360 and any other angle
                    // are sent as 0.
                    switch (frame.rotate) {
                        case 0:
                        case 360:
                            rotationCode = 0;
                            break;
                        case 90:
                            rotationCode = 1;
                            break;
                        case 180:
                            rotationCode = 2;
                            break;
                        case 270:
                            rotationCode = 3;
                            break;
                        default:
                            rotationCode = 0;
                            break;
                    }
                    packer.writer.putByte((byte) rotationCode);
                    packer.writer.putInt(frame.flags);
                    packer.writer.putBytes(frame.data, frame.dataLen);
                    packetLen = packer.writer.copyTo(packet);
                    break;
                }
                default:
                    packetLen = -1;
                    break;
            }
            if (engine != null) {
                // High-priority frames are passed with priority 2, others with 0.
                engine.sendVideoPacket(packetBuffer, packetLen, this.encodedFrame.highPriority ? 2 : 0);
                sentCount++;
            }
        }
        // Logs the first of every 20 encoded frames, at most 8 times until resetTraceCount is
        // called; the delay is measured from the capture timestamp in the engine's clock.
        if (traceSendCount.get() < 8 && traceCount++ % 20 == 0) {
            long sendTime = SystemClock.elapsedRealtime();
            long delay = sendTime - timestamp - EngineClock.timeOffset;
            OrcTrace.info("VideoSender_J", "trace Frame to send:" + delay + " encTime:" + encodeTime
                    + " sendTime:" + (sendTime - now) + " keyFrame:" + (frameType == 1));
            traceSendCount.incrementAndGet();
        }
        return 0;
    }

    /**
     * Returns the requested fps capped at the capture's maximum; requesting 30 when the camera's
     * maximum is 24 returns 24.
     */
    final int getTargetFps() {
        int targetFps;
        synchronized (fpsLock) {
            targetFps = this.fps;
        }
        synchronized (formatLock) {
            if (captureFormat != null && targetFps > captureFormat.fpsMax) {
                targetFps = captureFormat.fpsMax;
            }
        }
        return targetFps;
    }

    /**
     * Must run on the sender thread. It chooses the codec for the current encode size, reports it
     * to the network monitor, and registers it with the native sender; nonzero return codes are
     * handled by the caller.
     */
    final int registerCodec() {
        threadChecker.checkOwnerThread();
        int targetFps = getTargetFps();
        synchronized (configLock) {
            this.codecType = CodecPolicy.selectCodecType(context, this.encodeWidth, this.encodeHeight);
            NetworkMonitor.getInstance().setCodecType(this.codecType);
            int level;
            // Device levels 1 and 2 map to 0, levels 3 and 4 map to 1, and every other level maps
            // to 2.
            switch (DeviceLevel.getDeviceLevel()) {
                case 1:
                case 2:
                    level = 0;
                    break;
                case 3:
                case 4:
                    level = 1;
                    break;
                default:
                    level = 2;
                    break;
            }
            String params = "";
            // Codec type 1 with a protocol above 0 sets flag 1 in sendFlags and builds an extra
            // parameter string. Frame skipping is requested only when enabled and the resolution
            // level is at least 4.
            if (protocolVersion > 0 && this.codecType == 1) {
                sendFlags = 1;
                CodecConfig config = new CodecConfig();
                config.mode = 4;
                config.interval = 16;
                config.limit = -1;
                config.frameSkip = frameSkipEnabled
                        && CodecPolicy.getResolutionLevel(this.encodeWidth, this.encodeHeight) >= 4;
                params = config.toParamString();
            }
            NetworkStats stats = NetworkMonitor.getInstance().getStats();
            // A bitrate of 0 means none has been set, so the monitor's default is used; the result
            // is then raised to at least the monitor's minimum.
            this.bitrate = this.bitrate == 0 ? stats.defaultBitrate : this.bitrate;
            if (this.bitrate < stats.minBitrate) {
                this.bitrate = stats.minBitrate;
            }
            if (CodecFlags.isEnabled(64L)) {
                nativeSender.encodeRawData(nativeSender.handle, true);
            }
            return nativeSender.registerSendCodec(nativeSender.handle, this.codecType, this.encodeWidth,
                    this.encodeHeight, targetFps, this.bitrate, 5242880, level, params);
        }
    }

    /**
     * Hands out the first free buffer index and marks it in use; the caller must release it on
     * every path through releaseBuffer.
     */
    final int acquireBufferIndex() {
        synchronized (bufferLock) {
            for (int i = 0; i < 2; i++) {
                if (bufferFree[i]) {
                    bufferFree[i] = false;
                    return i;
                }
            }
            return -1;
        }
    }

    final int getDeviceOrientation() {
        synchronized (orientationLock) {
            return orientation;
        }
    }
}
