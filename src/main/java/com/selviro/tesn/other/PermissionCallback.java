package com.selviro.tesn.other;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Permission callback whose denial needs no handling unless a screen adds its own.
 */
public abstract class PermissionCallback implements OnPermissionCallback {

    @Override
    public void onDenied(List<String> permissions, boolean never) {
    }
}
