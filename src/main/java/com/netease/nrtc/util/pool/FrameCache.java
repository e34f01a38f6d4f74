/*
 * Pools NRtcVideoFrame objects so their direct ByteBuffers can be reused. Released frames are kept
 * in a list sorted by buffer capacity, limited by a total byte budget and 30 entries, and the
 * smallest are evicted first. acquire hands out the smallest cached frame that is large enough, or
 * else creates a new instance of the configured class. All public methods are synchronized on the
 * cache.
 */
package com.netease.nrtc.util.pool;

import com.netease.nrtc.sdk.common.NRtcVideoFrame;
import com.netease.nrtc.trace.OrcTrace;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class FrameCache {


    /**
     * Comparator to sort the frame list in ascending order based on size of the capacity of the ByteBuffer.
     */
    protected static final Comparator comparator = new Comparator() {
        @Override
        public final int compare(Object obj1, Object obj2) {
            NRtcVideoFrame frm1 = (NRtcVideoFrame) obj1;
            NRtcVideoFrame frm2 = (NRtcVideoFrame) obj2;
            // Capacities are never negative, so the subtraction cannot overflow.
            return frm1.data.capacity() - frm2.data.capacity();
        }
    };

    /**
     * Kept in ascending capacity order. addFrame relies on this for its binary search, and acquire
     * relies on it for its first-fit scan.
     */
    private List frames = new ArrayList(64);
    private Class frameClass;
    private int maxCount;
    private int maxBytes;
    private int totalBytes;

    public FrameCache(Class frameClass, int maxBytes) {
        this.maxBytes = maxBytes;
        // 默认最多缓存 30 个
        this.maxCount = 30;

        this.frameClass = frameClass;

        // acquire casts the reflectively created instance to NRtcVideoFrame, so the class must be
        // that type or a subclass.
        if (!NRtcVideoFrame.class.isAssignableFrom(this.frameClass)) {
            throw new IllegalArgumentException("The element type error");
        }
    }


    private boolean addFrame(NRtcVideoFrame frame) {
        // Rejects null, frames already cached (checked with equals), and any single buffer too
        // large to ever fit in the byte budget.
        if (frame == null || frame.data.capacity() > maxBytes || frames.contains(frame)) {
            return false;
        }

        int res = Collections.binarySearch(frames, frame, comparator);

        if (res < 0) {
            // A miss returns -(insertion point) - 1. For example, inserting capacity 300 into
            // [100, 200, 400] gives -3, so res becomes 2 and the list becomes [100, 200, 300,
            // 400].
            res = -res - 1;
        }

        frames.add(res, frame);

        totalBytes += frame.data.capacity();

        // Evicts from index 0, which holds the smallest buffers. Example: maxBytes 1000, cached
        // [400, 400], and adding 300 makes the total 1100, so the 300 at the front is removed and
        // the total returns to 800.
        while (totalBytes > maxBytes || frames.size() > maxCount) {
            NRtcVideoFrame frm = (NRtcVideoFrame) frames.remove(0);
            totalBytes -= frm.data.capacity();
        }

        return true;

    }

    public synchronized NRtcVideoFrame acquire(Integer capacity) {

        for (int i = 0; i < frames.size(); i++) {
            NRtcVideoFrame obj = (NRtcVideoFrame) frames.get(i);
            // Because the list is sorted, the first match is the smallest buffer that fits. A
            // request for 250 from [100, 200, 300, 400] returns the 300 frame.
            if (obj.data.capacity() >= capacity) {
                totalBytes -= obj.data.capacity();
                frames.remove(i);
                return obj;
            }
        }
        //create
        NRtcVideoFrame result = null;
        try {
            OrcTrace.c("FramePool", "new instance, size " + capacity);
            // Needs an accessible no-arg constructor. If reflection fails, the error is printed
            // and null is returned.
            result = (NRtcVideoFrame) frameClass.newInstance();
            result.data = ByteBuffer.allocateDirect(capacity);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized boolean release(NRtcVideoFrame frame) {
        return addFrame(frame);
    }

    public synchronized boolean releaseAll(List frms) {
        Iterator it = frms.iterator();
        while (it.hasNext()) {
            NRtcVideoFrame frm = (NRtcVideoFrame) it.next();
            // Each frame is added on its own, so it may be rejected or evicted, and the method
            // still returns true.
            addFrame(frm);
        }
        return true;
    }

    public synchronized void clear(){
        frames.clear();
        totalBytes = 0;
    }

}
