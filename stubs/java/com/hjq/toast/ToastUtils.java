package com.hjq.toast;

// Stand-in for the Toaster library's ToastUtils: a short system Toast.
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(int id) {
        Toast.makeText(Utils.getApp(), id, Toast.LENGTH_SHORT).show();
    }
}
