/*
 * Builds a dialog with a message above one clickable row per string, plus a cancel button. setList
 * and setMsg only store or set content, and the rows are inflated in show(). So setList must come
 * before show(), and later changes to the list are not drawn. A row click dismisses the dialog and
 * reports the row's position and text. Cancel dismisses and reports onCancel.
 */
package com.selviro.tesn.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.selviro.tesn.R;

import java.util.List;

/**
 * A message over a list of choices.
 */
public final class MenuDialog {

    public static final class Builder {

        private final Activity mActivity;
        private final BaseDialog mDialog;
        private List<String> mList;
        private OnListener<String> mListener;

        public Builder(Activity activity) {
            mActivity = activity;
            mDialog = new BaseDialog(activity);
            mDialog.setContentView(R.layout.menu_dialog);
            mDialog.findViewById(R.id.tv_menu_cancel).setOnClickListener(v -> {
                mDialog.dismiss();
                if (mListener != null) {
                    mListener.onCancel(mDialog);
                }
            });
        }

        public Builder setList(List<String> list) {
            mList = list;
            return this;
        }

        public Builder setMsg(String message) {
            ((TextView) mDialog.findViewById(R.id.tv_menu_message)).setText(message);
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        public void show() {
            LinearLayout listView = mDialog.findViewById(R.id.ll_menu_list);
            // setList must have been called, because a null mList throws here. The rows are
            // appended to whatever ll_menu_list already holds.
            for (int i = 0; i < mList.size(); i++) {
                TextView item = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.menu_item, listView, false);
                item.setText(mList.get(i));
                // The loop index changes, so the lambda cannot capture it; this effectively final
                // copy gives each row its own position.
                int position = i;
                item.setOnClickListener(v -> {
                    mDialog.dismiss();
                    if (mListener != null) {
                        // The text is read from mList when the row is clicked, using the captured
                        // position.
                        mListener.onSelected(mDialog, position, mList.get(position));
                    }
                });
                listView.addView(item);
            }
            mDialog.show();
        }
    }

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T t);

        /**
         * Unlike the EQ save dialog's listener, this method has no default, so every implementer
         * must handle cancel.
         */
        void onCancel(BaseDialog dialog);
    }
}
