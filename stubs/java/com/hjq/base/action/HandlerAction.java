package com.hjq.base.action;

// Stand-in for AndroidProject's HandlerAction: posting onto the main thread.
import android.os.Handler;
import android.os.Looper;

public interface HandlerAction {

    default Handler getHandler() {
        // Each call builds a new main-looper Handler rather than returning one shared instance.
        return new Handler(Looper.getMainLooper());
    }

    default boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        return getHandler().postDelayed(runnable, delayMillis);
    }
}
