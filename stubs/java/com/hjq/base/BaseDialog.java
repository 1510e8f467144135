package com.hjq.base;

// Stand-in for AndroidProject's BaseDialog: a plain AppCompatDialog.
import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
