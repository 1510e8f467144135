/*
 * Wraps a type code and an optional payload in a MessageEvent and posts it to EventBus's default
 * bus.
 */
package com.selviro.tesn.other.event;

import org.greenrobot.eventbus.EventBus;

public final class EventUtils {

    public static void post(int type) {
        post(type, null);
    }

    public static void post(int type, Object data) {
        EventBus.getDefault().post(new MessageEvent(type, data));
    }
}
