/*
 * Builds a table of eleven resolutions keyed by level on first use, ascending from 176x144 at
 * level 1 to 1920x1080 at level 11, and looks them up by level.
 */
package com.netease.nrtc.video2.engine;

import java.util.HashMap;

public final class ResolutionTable {
    static HashMap resolutions;

    public static Resolution getResolution(int level) {
        // Called on every lookup; the null check inside the lock builds the table only once, even
        // with concurrent callers.
        initResolutions();
        // Levels outside 1 to 10, such as 0 or a negative value, fall back to level 4, which is
        // 352x288.
        if (level <= 0 || level > 10) {
            return (Resolution) resolutions.get(4);
        }
        return (Resolution) resolutions.get(level);
    }

    private static synchronized void initResolutions() {
        synchronized (ResolutionTable.class) {
            if (resolutions == null) {
                resolutions = new HashMap();
                resolutions.put(1, new Resolution(176, 144));
                resolutions.put(2, new Resolution(240, 160));
                resolutions.put(3, new Resolution(320, 240));
                resolutions.put(4, new Resolution(352, 288));
                resolutions.put(5, new Resolution(480, 320));
                resolutions.put(6, new Resolution(640, 480));
                resolutions.put(7, new Resolution(720, 480));
                resolutions.put(8, new Resolution(800, 480));
                resolutions.put(9, new Resolution(960, 720));
                resolutions.put(10, new Resolution(1280, 720));
                resolutions.put(11, new Resolution(1920, 1080));
            }
        }
    }
}
