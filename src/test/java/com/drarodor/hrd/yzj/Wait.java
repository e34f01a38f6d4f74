package com.drarodor.hrd.yzj;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Lets requests on other threads answer while the main looper runs, as a user waits. */
public final class Wait {
    public static void until(Callable<Boolean> done) throws Exception {
        int i = 0;
        do {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        } while (++i < 200 && !done.call());
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }
}
