package com.hjq.permissions;

// Stand-in for XXPermissions' OnPermissionCallback.
import java.util.List;

public interface OnPermissionCallback {

    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: a denied permission is denied for good (the system will not ask again). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
