/*
 * Holds one shared, writable time value in a static field.
 */
package com.netease.nrtc.engine;

public final class EngineClock {
    public static long current;
}
