/*
 * Builds and shows dialogs at once. The confirm overloads resolve their string ids and end in one
 * AlertDialog builder with cancel and confirm buttons. showError and showWarning show a TipsDialog
 * with a fixed error or warning icon.
 */
package com.selviro.tesn.other;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.selviro.tesn.R;
import com.selviro.tesn.ui.dialog.TipsDialog;

/**
 * The app's confirm, error and warning dialogs.
 */
public final class DialogUtils {

    public static void showConfirm(Context context, int title, String message, OnConfirmListener listener) {
        // Cancel has no listener, so it only dismisses the dialog; the listener is used only when
        // confirm is tapped, and it receives the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> listener.onConfirm(dialog))
                .show();
    }

    public static void showConfirm(Context context, int title, int message, OnConfirmListener listener) {
        // Resolves the message id through the context before delegating to the String form.
        showConfirm(context, title, context.getString(message), listener);
    }

    public static void showConfirm(Context context, int message, OnConfirmListener listener) {
        // Uses the common tips string as the title.
        showConfirm(context, R.string.common_tips, message, listener);
    }

    public static void showError(Context context, int message) {
        new TipsDialog.Builder(context).setIcon(R.drawable.tips_error_ic).setMessage(message).show();
    }

    public static void showWarning(Context context, int message) {
        new TipsDialog.Builder(context).setIcon(R.drawable.tips_warning_ic).setMessage(message).show();
    }

    public interface OnConfirmListener {

        void onConfirm(DialogInterface dialog);
    }
}
