/*
 * Hands work to the main thread or to one shared background pool.
 */
package com.galvozo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    /**
     * A cached pool starts threads on demand and reuses idle ones; daemon threads don't keep the
     * process alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "galvozo-background");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    /** Always queued, even when called on the main thread. */
    public static void postOnMainThread(Runnable runnable) {
        // A new Handler on each call still feeds the same main Looper queue, so posts run in the
        // order they were made.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
