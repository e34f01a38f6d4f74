/*
 * Maps a width and height to the nearest of seven fixed aspect ratios, each keyed by an integer
 * from 1 to 7 in a table built on first use.
 */
package com.netease.nrtc.video2.engine;

import com.netease.nrtc.util.FitSize;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AspectRatio {
    public static HashMap ratioTable;

    public static int nearestRatio(int width, int height) {
        // initRatios checks again under the class lock, so concurrent first calls build the table
        // only once.
        if (ratioTable == null) {
            initRatios();
        }
        float standard = ((float) width) / ((float) height);
        // Starting from the input's own ratio means an entry wins only if its difference is
        // smaller than that, and 0 is returned when no entry qualifies. Example: 1280x720 gives
        // 1.778, entry 6 (16:9) differs by about 0, so 6 is returned.
        float min = standard;
        int ratio = 0;
        Iterator it = ratioTable.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            float entryRatio = ((float) ((FitSize) entry.getValue()).width) / ((float) ((FitSize) entry.getValue()).height);
            // Because the comparison is strict, ties keep the first entry found in HashMap
            // iteration order.
            if (Math.abs(entryRatio - standard) < min) {
                min = Math.abs(entryRatio - standard);
                ratio = ((Integer) entry.getKey()).intValue();
            }
        }
        return ratio;
    }

    public static synchronized void initRatios() {
        synchronized (AspectRatio.class) {
            if (ratioTable == null) {
                ratioTable = new HashMap();
                ratioTable.put(1, new FitSize(1, 1));
                ratioTable.put(2, new FitSize(3, 2));
                ratioTable.put(3, new FitSize(2, 3));
                ratioTable.put(4, new FitSize(4, 3));
                ratioTable.put(5, new FitSize(3, 4));
                ratioTable.put(6, new FitSize(16, 9));
                ratioTable.put(7, new FitSize(9, 16));
            }
        }
    }
}
