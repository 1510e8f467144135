/*
 * Builds a dialog that asks for an EQ name, with a title for saving a new EQ or for renaming one.
 * The constructor wires the cancel and confirm buttons. Each button dismisses the dialog first and
 * then calls the listener that setListener stored. Because mListener is read at click time, the
 * listener may be set at any point before a button is pressed.
 */
package com.selviro.tesn.ui.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.tesn.R;

/**
 * Asks the name of a new EQ (isNew) or the new name of one.
 */
public final class EqSaveDialog {

    public static final class Builder {

        private final BaseDialog mDialog;
        private OnListener mListener;

        public Builder(Context context, boolean isNew) {
            mDialog = new BaseDialog(context);
            mDialog.setContentView(R.layout.eq_save_dialog);
            TextView title = mDialog.findViewById(R.id.tv_eq_dialog_title);
            title.setText(isNew ? R.string.eq_save_title : R.string.eq_rename_title);
            EditText nameView = mDialog.findViewById(R.id.et_eq_name);
            mDialog.findViewById(R.id.tv_eq_dialog_cancel).setOnClickListener(v -> {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onCancel(mDialog);
                }
            });
            mDialog.findViewById(R.id.tv_eq_dialog_confirm).setOnClickListener(v -> {
                mDialog.dismiss();
                if (mListener != null) {
                    // The text is trimmed, so an entry made only of spaces arrives as an empty
                    // string; this builder does not reject empty names.
                    mListener.onConfirm(mDialog, nameView.getText().toString().trim());
                }
            });
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public void show() {
            mDialog.show();
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String name);

        /**
         * Empty by default, so OnListener has a single abstract method and callers can pass a
         * lambda that handles only confirm.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
