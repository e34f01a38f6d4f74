/*
 * Front end of the video pipeline that routes each call to either the local sender or a remote
 * channel held in a VideoChannelManager. Calls that name mainUid go to the controller. Other uids
 * are looked up in the manager's channel map under its read lock, and unknown uids are ignored.
 * addChannel and removeChannel change the map under the write lock. Orientation and the shared
 * flag are also stored in the manager, so channels added later start with the latest values.
 */
package com.netease.nrtc.video2.engine;

import android.content.Context;

import com.netease.nrtc.engine.Engine;
import com.netease.nrtc.rec.RecordSink;
import com.netease.nrtc.trace.OrcTrace;
import com.netease.nrtc.video2.VideoChannelManager;
import com.netease.nrtc.video2.gl.EglBase;
import com.netease.nrtc.video2.sender.SenderBase;
import com.netease.nrtc.video2.sender.VideoChannel;
import com.netease.nrtc.video2.sender.VideoChannelImpl;
import com.netease.nrtc.video2.sender.VideoSender;

import java.util.Collection;

public final class VideoEngine implements RecordSink {
    public VideoChannelManager channelGroup;
    public SenderBase controller;
    public EglBase egl;
    /**
     * Uid whose calls go to the local sender instead of a remote channel; it stays 0 until a
     * caller assigns it.
     */
    public long mainUid;

    public VideoEngine(Context context, Engine engine, VideoSink sink) {
        this.controller = null;
        this.channelGroup = null;
        // The same egl.c() result is passed to both the sender and the channel manager.
        this.egl = EglBase.a();
        this.controller = new VideoSender(context, this.egl.c(), engine, sink);
        this.channelGroup = new VideoChannelManager(context, this.egl.c(), sink);
        OrcTrace.info("VideoEngine2_J", "video engine 2 create");
    }

    @Override
    public final void setRecorder(long uid) {
        // Recording is set on the sender only.
        this.controller.setRecorder(uid);
    }

    public final void enableSending() {
        this.controller.setSendingEnabled(true);
    }

    public final void disableSending() {
        this.controller.setSendingEnabled(false);
    }

    public final void setRendering(boolean play) {
        // true refreshes only the local sender; false refreshes every remote channel.
        if (play) {
            this.controller.refresh();
            return;
        }
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            // A read lock is enough because the map is only iterated; add and remove take the
            // write lock.
            videoChannelManager.lock.readLock().lock();
            for (VideoChannel videoChannel : (Collection<VideoChannel>) videoChannelManager.channels.values()) {
                videoChannel.refresh();
            }
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }

    public final void addChannel(long uid, int streamType) {
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            // The write lock makes the check and the put one step, so a duplicate uid keeps its
            // existing channel and no second one is made.
            videoChannelManager.lock.writeLock().lock();
            if (!videoChannelManager.channels.containsKey(uid)) {
                VideoChannel videoChannel = new VideoChannelImpl(videoChannelManager.context, videoChannelManager.eglContext, videoChannelManager.frameCache, videoChannelManager.sink, uid, streamType);
                videoChannelManager.channels.put(uid, videoChannel);
                // A new channel takes the stored orientation and shared flag. Because the setters
                // update under the read lock, which excludes this write lock, each update either
                // reaches this channel in its loop or was already stored before this read.
                videoChannel.setDeviceOrientation(videoChannelManager.deviceOrientation.get());
                videoChannel.setSharedFlag(videoChannelManager.sharedFlag.get());
            }
        } finally {
            videoChannelManager.lock.writeLock().unlock();
        }
    }

    public final void setDeviceOrientation(int rotation) {
        // The sender is updated outside the manager's lock.
        this.controller.setDeviceOrientation(rotation);
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.readLock().lock();
            for (VideoChannel videoChannel : (Collection<VideoChannel>) videoChannelManager.channels.values()) {
                videoChannel.setDeviceOrientation(rotation);
            }
            // Kept for channels added later.
            videoChannelManager.deviceOrientation.set(rotation);
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }

    public final void setFrameRate(int frameRate) {
        this.controller.setFrameRate(frameRate);
    }

    public final void removeChannel(long uid) {
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.writeLock().lock();
            // remove returns null for an unknown uid, so nothing is released; release runs while
            // the write lock is still held.
            VideoChannel videoChannel = (VideoChannel) videoChannelManager.channels.remove(uid);
            if (videoChannel != null) {
                videoChannel.release();
            }
        } finally {
            videoChannelManager.lock.writeLock().unlock();
        }
    }

    public final void setFormat(long uid, int format) {
        // mainUid goes to the sender, and any other uid to its remote channel if one exists.
        if (uid == this.mainUid) {
            this.controller.setFormat(format);
            return;
        }
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.readLock().lock();
            VideoChannel videoChannel = (VideoChannel) videoChannelManager.channels.get(uid);
            if (videoChannel != null) {
                videoChannel.setFormat(format);
            }
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }

    public final void setAutoCrop(boolean crop) {
        this.controller.setAutoCrop(crop);
    }

    public final void enableRendering(long uid) {
        if (uid == this.mainUid) {
            this.controller.setRenderingEnabled(true);
            return;
        }
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.readLock().lock();
            VideoChannel videoChannel = (VideoChannel) videoChannelManager.channels.get(uid);
            if (videoChannel != null) {
                videoChannel.setRenderingEnabled(true);
            }
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }

    public final void disableRendering(long uid) {
        if (uid == this.mainUid) {
            this.controller.setRenderingEnabled(false);
            return;
        }
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.readLock().lock();
            VideoChannel videoChannel = (VideoChannel) videoChannelManager.channels.get(uid);
            if (videoChannel != null) {
                videoChannel.setRenderingEnabled(false);
            }
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }

    public final void enableChannel(long uid) {
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.readLock().lock();
            // Only remote channels are looked up here, even when uid equals mainUid.
            VideoChannel videoChannel = (VideoChannel) videoChannelManager.channels.get(uid);
            if (videoChannel != null) {
                videoChannel.setEnabled(true);
            }
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }

    public final void disableChannel(long uid) {
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.readLock().lock();
            VideoChannel videoChannel = (VideoChannel) videoChannelManager.channels.get(uid);
            if (videoChannel != null) {
                videoChannel.setEnabled(false);
            }
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }

    public final void setSharedFlag(boolean shared) {
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.readLock().lock();
            for (VideoChannel videoChannel : (Collection<VideoChannel>) videoChannelManager.channels.values()) {
                videoChannel.setSharedFlag(shared);
            }
            // Kept for channels added later, as in setDeviceOrientation.
            videoChannelManager.sharedFlag.set(shared);
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }

    public final void setChannelMode(long uid, int mode) {
        if (uid == this.mainUid) {
            this.controller.setMode(mode);
            return;
        }
        VideoChannelManager videoChannelManager = this.channelGroup;
        try {
            videoChannelManager.lock.readLock().lock();
            VideoChannel videoChannel = (VideoChannel) videoChannelManager.channels.get(uid);
            if (videoChannel != null) {
                videoChannel.setMode(mode);
            }
        } finally {
            videoChannelManager.lock.readLock().unlock();
        }
    }
}
