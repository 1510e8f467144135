/*
 * Shows a tips_dialog with an icon and a message, and closes it by itself DURATION milliseconds
 * after each show(). The timer is a Handler on the main looper, and dismiss() can also be called
 * directly at any time.
 */
package com.selviro.tesn.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.selviro.tesn.R;

/**
 * A short tip with an icon that closes itself.
 */
public final class TipsDialog {

    public static final class Builder {

        private static final int DURATION = 2000;

        private final BaseDialog mDialog;
        private final ImageView mIconView;
        private final TextView mMessageView;
        /**
         * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
         * built the dialog.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public Builder(Context context) {
            mDialog = new BaseDialog(context);
            mDialog.setContentView(R.layout.tips_dialog);
            mIconView = mDialog.findViewById(R.id.iv_tips_icon);
            mMessageView = mDialog.findViewById(R.id.tv_tips_message);
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            mMessageView.setText(id);
            return this;
        }

        public void show() {
            mDialog.show();
            // Clears any pending dismiss first, so a second show() restarts the full 2000 ms
            // instead of closing early on the first timer.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(this::dismiss, DURATION);
        }

        public boolean isShowing() {
            return mDialog.isShowing();
        }

        public void dismiss() {
            // The timer can fire after the dialog was already closed by hand; this check skips a
            // second dismiss.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
