/*
 * Blocking helpers that run work on an Android Handler's thread and wait on latches and threads
 * while tolerating interrupts. callOnThread and runOnThread run the work inline when the caller is
 * already on the handler's looper thread. Otherwise they post it and block the caller on a
 * CountDownLatch until it finishes. The wait helpers catch InterruptedException, keep waiting, and
 * set the interrupt flag again afterwards so callers still see it.
 */
package com.netease.nrtc.util.thread;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    public static interface InterruptibleRunnable {
        void run() throws InterruptedException;
    }

    public static <V> V callOnThread(final Handler handler, final Callable<V> callable) {
        // Running inline avoids posting to this thread's own queue and then blocking on it, which
        // would never finish.
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            try {
                return callable.call();
            } catch (Exception e) {
                // Checked exceptions from the Callable are wrapped, and the original stack trace
                // is kept.
                RuntimeException runtimeException = new RuntimeException("Callable threw exception: " + e);
                runtimeException.setStackTrace(e.getStackTrace());
                throw runtimeException;
            }
        }
        // The local holder lets the anonymous Runnable hand back its result, because captured
        // locals must be effectively final.
        class R {
            public V result;

        }
        R r = new R();
        final CountDownLatch l = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    r.result = callable.call();
                } catch (Exception e) {
                    RuntimeException runtimeException = new RuntimeException("Callable threw exception: " + e);
                    runtimeException.setStackTrace(e.getStackTrace());
                    // This throw happens on the handler's thread. The finally block still counts
                    // down, so the caller wakes and returns the result field, which stays null.
                    throw runtimeException;
                } finally {
                    l.countDown();
                }
            }
        });
        awaitUninterruptibly(l);
        return r.result;
    }

    public static void runOnThread(Handler handler, final Runnable task) {
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            task.run();
            return;
        }
        final CountDownLatch l = new CountDownLatch(1);
        // Posting to the front of the queue makes the task run before messages already waiting on
        // that handler.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    l.countDown();
                }
            }
        });
        awaitUninterruptibly(l);
    }

    private static void runUninterruptibly(InterruptibleRunnable runnable) {
        boolean wasInterrupted = false;
        while (true) {
            try {
                runnable.run();
                break;
            } catch (InterruptedException e) {
                // The interrupt is remembered and the call is retried, so the whole operation
                // completes before returning.
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            // Sets again the interrupt status that was caught above.
            Thread.currentThread().interrupt();
        }
    }

    public static void awaitUninterruptibly(final CountDownLatch l) {
        runUninterruptibly(new InterruptibleRunnable() {
            @Override
            public void run() throws InterruptedException {
                l.await();
            }
        });
    }

    public static boolean joinThread(final Thread t) {
        long startTimeMs;
        boolean wasInterrupted = false;
        // Total wait budget of 500 ms, shared across retries.
        long timeoutMs = 500;
        startTimeMs = SystemClock.elapsedRealtime();
        while (timeoutMs > 0) {
            try {
                t.join(timeoutMs);
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
                // After an interrupt, only the rest of the 500 ms is waited. For example, an
                // interrupt at 320 ms leaves 180 ms, and at 500 ms or later the loop ends.
                timeoutMs = 500 - (SystemClock.elapsedRealtime() - startTimeMs);
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
        // True only if the thread finished within the budget.
        return !t.isAlive();
    }

    public static boolean awaitLatch(CountDownLatch l, long timeoutMs) {
        boolean down;
        long startTimeMs;
        boolean wasInterrupted = false;
        long remainingMs = timeoutMs;
        down = false;
        startTimeMs = SystemClock.elapsedRealtime();
        while (true) {
            try {
                // Returns false when the timeout runs out before the count reaches zero.
                down = l.await(remainingMs, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                wasInterrupted = true;
                // Remaining time is counted from the first call, so interrupts never stretch the
                // total wait past timeoutMs.
                remainingMs = timeoutMs - (SystemClock.elapsedRealtime() - startTimeMs);
                if (remainingMs <= 0) {
                    break;
                }
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
        return down;
    }

    public static void joinUninterruptibly(final Thread thread) {
        runUninterruptibly(new InterruptibleRunnable() {
            @Override
            public void run() throws InterruptedException {
                // Waits with no time limit.
                thread.join();
            }
        });
    }
}
