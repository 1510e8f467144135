/*
 * Builds a noise-control dialog that shows the depth as a percentage and has four mode buttons.
 * bind() maps each button to an AncModeRequest mode constant. A tap only reports that mode to the
 * listener and does not dismiss, so the dialog stays open until the caller uses dismiss(),
 * checking isShowing() when needed.
 */
package com.selviro.tesn.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.galvozo.devicemanager.cmd.request.AncModeRequest;
import com.hjq.base.BaseDialog;
import com.selviro.tesn.R;

/**
 * Noise control: off, noise cancelling, transparency or adaptive, with the earbuds' current depth.
 */
public final class NoiseDialog {

    public static final class Builder {

        private final BaseDialog mDialog;
        private OnListener mListener;

        public Builder(Context context, int percent, boolean autoAdapt) {
            mDialog = new BaseDialog(context);
            mDialog.setContentView(R.layout.noise_dialog);
            TextView depthView = mDialog.findViewById(R.id.tv_noise_depth);
            // percent fills the single format argument of the noise_depth string.
            depthView.setText(context.getString(R.string.noise_depth, percent));
            // Only the adaptive button gets its selected state from the constructor; the other
            // three keep whatever their layout sets.
            mDialog.findViewById(R.id.tv_noise_adapter).setSelected(autoAdapt);
            bind(R.id.tv_noise_off, AncModeRequest.ANC_MODE_OFF);
            bind(R.id.tv_noise_on, AncModeRequest.ANC_MODE_ON);
            bind(R.id.tv_noise_transparency, AncModeRequest.ANC_MODE_TRANSPARENCY);
            bind(R.id.tv_noise_adapter, AncModeRequest.ANC_MODE_ADAPTER);
        }

        /**
         * Each click lambda captures its own noiseMode and reads mListener when the click happens.
         * That is why setListener can be called after the constructor has bound the buttons.
         */
        private void bind(int id, int noiseMode) {
            mDialog.findViewById(id).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onSelected(mDialog, noiseMode);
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

        public boolean isShowing() {
            return mDialog.isShowing();
        }

        public void dismiss() {
            mDialog.dismiss();
        }
    }

    public interface OnListener {

        /** @param noiseMode one of AncModeRequest's modes */
        void onSelected(BaseDialog dialog, int noiseMode);
    }
}
